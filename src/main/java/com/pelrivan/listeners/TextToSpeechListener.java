package com.pelrivan.listeners;

/**
 * A Java Interface for sending Callback
 */
public interface TextToSpeechListener {
	/**
	 * Receives the speech result as a byte array.
	 */
	void onTextToSpeechCompleted(byte[] speechByte);

    void EnableDefaultAndroidTextSpeech();

    void onTextToSpeechCompletedForReplay();
}
