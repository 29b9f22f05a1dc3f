package com.pelrivan.listeners;

/**
 * A Java Interface for sending Callback
 */
public interface TranslationListener {
	/**
	 * Receives the translated text on success; onError is called instead on failure.
	 */
	void OnTranslationCompleteListener(String string);
	void onError();
}
