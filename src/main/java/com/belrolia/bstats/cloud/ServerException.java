/*
 * An IOException that carries a numeric server error code along with the detail message.
 */
package com.belrolia.bstats.cloud;

import java.io.IOException;

public class ServerException extends IOException {
	
	private int mErrorCode;

	public ServerException(int errorCode, String detailMsg) {
		super(detailMsg);
		mErrorCode = errorCode;
	}
	
	

}
