/*
 * Lists the server error cases, each carrying a fixed human-readable message that getMessage
 * returns.
 */
package com.ralrolor.mobihelp.core;

public enum ServerErrorType {
	ACCOUNT_SUSPENDED("The helpdesk account has been suspended"), APP_DELETED(
			"The mobihelp app has been deleted"), INVALID_APP_CREDENTIALS(
			"Invalid App Credentials. Please check the configuration");

	private String message;

	private ServerErrorType(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}
}
