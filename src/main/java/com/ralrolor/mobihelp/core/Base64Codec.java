/*
 * Static Base64 helpers that delegate to android.util.Base64 and pass flags through unchanged; the
 * shorter overloads cover the whole array, and encodeToString returns the encoded bytes as
 * US-ASCII text.
 */
package com.ralrolor.mobihelp.core;

import java.io.UnsupportedEncodingException;

public class Base64Codec {

	private Base64Codec() {
	}
	
	public static byte[] decode(String str, int flags) {
        // The string is turned into bytes with the platform default charset, which matches ASCII
        // for Base64 text whenever that charset is ASCII-compatible.
        return decode(str.getBytes(), flags);
    }

	public static byte[] decode(byte[] input, int flags) {
		return decode(input, 0, input.length, flags);
	}

	public static byte[] decode(byte[] input, int offset, int len, int flags) {
		return android.util.Base64.decode(input, offset, len, flags);
	}
	
	public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // US-ASCII is guaranteed to be available.
            throw new AssertionError(e);
        }
    }

	public static byte[] encode(byte[] input, int offset, int len, int flags) {
        return android.util.Base64.encode(input, offset, len, flags);
    }
	
	public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }
}
