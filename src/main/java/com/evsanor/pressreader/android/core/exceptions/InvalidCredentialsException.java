package com.evsanor.pressreader.android.core.exceptions;

/**
 * Thrown when a sharing service rejects the user name or password.
 */
public class InvalidCredentialsException extends Exception {

	public InvalidCredentialsException(String message) {
		super(message);
	}
}
