package com.pelrivan.microsoftapi;

/**
 * Represents a translation error.
 */
public class TranslateException extends Exception {
	/**
	 * Carries only a message; no cause is attached.
	 */
	public TranslateException(final String detailMessage) {
		super(detailMessage);
	}
}
