/*
 * Holds one app's traffic figures as ready-made strings, together with its name, package, uid and
 * icon bitmap, and passes them across processes as a Parcelable. writeToParcel and CREATOR share
 * one field order, so a change to one must be mirrored in the other.
 */
package com.belrolia.bstats.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class TrafficApp implements Parcelable {

	public String name;
	public String pkgName;
	public Bitmap icon;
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
		out.writeString(name);
		out.writeString(pkgName);
		out.writeString(upString);
		out.writeString(downString);
		out.writeString(totalString);
		out.writeInt(uid);
		// The icon goes last as a nested Parcelable; a null icon is written as null and read back
		// as null.
		out.writeParcelable(icon, 0);
	}

	public static final Parcelable.Creator<TrafficApp> CREATOR = new Parcelable.Creator<TrafficApp>() {
		public TrafficApp createFromParcel(Parcel in) {
			// reads in the order writeToParcel writes
			TrafficApp app = new TrafficApp();
			app.name = in.readString();
			app.pkgName = in.readString();
			app.upString = in.readString();
			app.downString = in.readString();
			app.totalString = in.readString();
			app.uid = in.readInt();
			// Bitmap's class loader is passed so the nested Parcelable can be rebuilt.
			app.icon = in.readParcelable(Bitmap.class.getClassLoader());
			return app;
		}

		public TrafficApp[] newArray(int size) {
			return new TrafficApp[size];
		}
	};

	@Override
	public String toString() {
		return name + " " + pkgName;
	}
}
