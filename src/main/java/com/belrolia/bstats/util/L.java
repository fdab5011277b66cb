/*
 * Logging entry points whose bodies are empty, so calls produce no output.
 */
package com.belrolia.bstats.util;

public class L {
	private static String tag = "BattrStats";
	
	// Logging is disabled
	public static void d(String format, Object... obj) {
	}

	public static void e(String format, Object... obj) {
	}
}
