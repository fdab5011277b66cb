/*
 * Keeps only the name and uid from a BatterySipperParcel through from; every other usage figure is
 * dropped.
 */
package com.belrolia.bstats.model;

public class TrustApp {

	public String name;
	public int uid;

	public static TrustApp from(BatterySipperParcel sipper) {
		TrustApp app = new TrustApp();
		app.name = sipper.name;
		app.uid = sipper.uid;
		return app;
	}

	@Override
	public String toString() {
		return "TrustApp [uid=" + uid + ", name=" + name + "]";
	}

}
