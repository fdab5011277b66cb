package com.ralrolor.mobihelp.core;

import java.io.UnsupportedEncodingException;

public class Base64Codec {

	private Base64Codec() {
	}
	
	public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }

	public static byte[] decode(byte[] input, int flags) {
		return decode(input, 0, input.length, flags);
	}

	/**
	 * Buffer sized len * 3 / 4, e.g. 8 chars give 6 bytes. Padding shortens the result, so it is
	 * copied to exact length. Invalid input throws IllegalArgumentException.
	 */
	public static byte[] decode(byte[] input, int offset, int len, int flags) {
		// Allocate space for the most output data possible
		Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);
		if (!decoder.process(input, offset, len, true)) {
			throw new IllegalArgumentException("bad base-64");
		}
		// Maybe we got lucky and allocated exactly enough output space
		if (decoder.outputLength == decoder.output.length) {
			return decoder.output;
		}
		// Need to shorten the array, so allocate a new one of the
		// right size and copy
		byte[] temp = new byte[decoder.outputLength];
		System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
		return temp;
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
        Base64Encoder encoder = new Base64Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            // E.g. len 5: 5 / 3 * 4 = 4, then 8 with padding or 7 without.
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }

        // Account for the newlines, if any.
        if (encoder.breakLines && len > 0) {
            // One terminator per 57 input bytes (76 output chars), e.g. len 58 gives 2.
            int lines = (len - 1) / 57 + 1;
            output_len += lines * (encoder.useCrlf ? 2 : 1);
        }

        encoder.output = new byte[output_len];
        encoder.process(input, offset, len, true);

        assert encoder.outputLength == output_len;
        return encoder.output;
    }
	
	public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }
}
