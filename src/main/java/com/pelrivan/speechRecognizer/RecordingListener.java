package com.pelrivan.speechRecognizer;

/**
 * Told by RecognizerIntentService when a recording has to end.
 */
public interface RecordingListener {

    void onStopRecording();
}
