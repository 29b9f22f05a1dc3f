package com.pelrivan.utils;

public class Constants {

    /**
     * Passed to GoogleAPI.setKey before every translation request.
     */
    public static final String GOOGLE_TRANSLATE_KEY = "YOUR_GOOGLE_TRANSLATE_API_KEY";

    /**
     * Service addresses; each can be pointed elsewhere with the system property of its name.
     */
    public static final String SPEECH_API_URL = System.getProperty("speech.api.url",
            "https://www.google.com/speech-api/v2/recognize");
    public static final String TRANSLATE_API_URL = System.getProperty("translate.api.url",
            "https://www.googleapis.com/language/translate/v2");
    public static final String TEXT_TO_SPEECH_URL = System.getProperty("tts.api.url",
            "https://translate.google.com/translate_tts");
}
