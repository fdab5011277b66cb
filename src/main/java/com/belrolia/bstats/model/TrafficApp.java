package com.belrolia.bstats.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class TrafficApp implements Parcelable {

	public String name;
	public String pkgName;
	public Bitmap iconId;
	public String upString;
	public String downString;
	public String totalString;
	public int uid;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order is the parcel layout: five strings, then uid, then the icon bitmap last. Any
		// reader must follow it exactly.
		out.writeString(name);
		out.writeString(pkgName);
		out.writeString(upString);
		out.writeString(downString);
		out.writeString(totalString);
		out.writeInt(uid);
		out.writeParcelable(iconId, 0);
	}

	@Override
	public String toString() {
		return name + " " + pkgName;
	}
}
