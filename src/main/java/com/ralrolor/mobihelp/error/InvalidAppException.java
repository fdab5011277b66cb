/*
 * Unchecked exception that carries an enum reason, which appears in the message and is returned by
 * getReason.
 */
package com.ralrolor.mobihelp.error;

public class InvalidAppException extends RuntimeException {
	private Enum reason;
	
	public InvalidAppException(Enum reason) {
		super("Mobihelp App is invalid : " + reason);
		this.reason=reason;
	}
	
	public Enum getReason(){
		return reason;
	}
}
