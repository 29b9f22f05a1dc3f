package com.pelrivan.googleapi;

/**
 * An exception with Google API.
 */
public class GoogleAPIException extends Exception {

	/** The serial version UID. */
	private static final long serialVersionUID = 1904924954995479356L;

	/**
	 * Instantiates a new Google API exception.
	 * 
	 * @param message
	 *            the message
	 */
	public GoogleAPIException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new Google API exception.
	 * 
	 * @param cause
	 *            the cause
	 */
	public GoogleAPIException(Exception cause) {
		// Keeps the given exception as the cause, so its stack trace is preserved.
		super(cause);
	}

}
