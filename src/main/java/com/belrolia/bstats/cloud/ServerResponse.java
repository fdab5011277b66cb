/*
 * Holds one server reply: an error code, a message, and lists of averaged app and device entries.
 */
package com.belrolia.bstats.cloud;

import java.util.ArrayList;

public class ServerResponse {
	
	private int error;
	private String message;
	private String method;
	private ArrayList apps;
	private ArrayList devices;
	
	public ServerResponse() {
		init();
	}
	
	public ServerResponse(int error, String message) {
		this.error = error;
		this.message = message;
		init();
	}
	
	/**
	 * Both constructors call this, so the lists are never null; the getters hand out these same
	 * lists for callers to fill.
	 */
	private void init() {
		apps = new ArrayList<AvgApp>();
		devices = new ArrayList<AvgDevice>();
	}
	
	public final ArrayList getApps() {
		return apps;
	}

	public final ArrayList getDevices() {
		return devices;
	}

	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMethod(final String method) {
		this.method = method;
	}
	
	/**
	 * Casts each list item, so an item that is not an AvgApp or AvgDevice respectively throws
	 * ClassCastException; method is not printed.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("ServerResponse:[");
		sb.append("error=");
		sb.append(error);
		sb.append(", message=");
		sb.append(message);
		sb.append("\n");
		
		for (Object item : apps) {
			AvgApp app = (AvgApp)item;
			sb.append("app: ");
			sb.append(app.toString());
		}
		for (Object item : devices) {
			AvgDevice dev = (AvgDevice)item;
			sb.append("dev: ");
			sb.append(dev.toString());
		}
		
		sb.append("]");
		return sb.toString();
	}
}
