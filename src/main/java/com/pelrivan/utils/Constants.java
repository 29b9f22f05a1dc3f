package com.pelrivan.utils;

public class Constants {

    /**
     * Passed to GoogleAPI.setKey before every translation request.
     */
    public static final String GOOGLE_TRANSLATE_KEY = "YOUR_GOOGLE_TRANSLATE_API_KEY";
}
