package com.ralrolor.mobihelp.core;

/**
 * Output buffer of a Base64 coder.
 */
abstract class Base64Coder {

	/**
	 * outputLength counts bytes written and may be less than output.length.
	 */
	public byte[] output;
	public int outputLength;
	

}
