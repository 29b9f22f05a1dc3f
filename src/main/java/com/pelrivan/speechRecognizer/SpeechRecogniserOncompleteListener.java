package com.pelrivan.speechRecognizer;

import com.pelrivan.businessobject.SpeechRecognizerResultItem;

/**
 * Receives the rewritten transcript once SpeechRecognizer has finished.
 */
public interface SpeechRecogniserOncompleteListener {

    void onComplete(SpeechRecognizerResultItem resultItem);
}
