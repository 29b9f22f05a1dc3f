/*
 * Wraps one private SharedPreferences file with a getter and a setter for each setting. Each
 * getter supplies its own default when the key was never written. Every setter commits at once, so
 * the value is written to storage before the setter returns, and the caller's thread waits for
 * that write.
 */
package com.pelrivan.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. Every getter reads the stored value, so separate
 * instances see each other's changes.
 */
public class PreferenceManager {

    private static final String PREF_NAME = "EasySpellingPrefs";
    private static final String LANGUAGE_CODE = "language_code";
    private static final String TO_LANGUAGE_CODE = "to_language_code";
    private static final String TOUCH_MICROPHONE = "touch_microphone";
    private static final String WRITING_STYLE = "writing_style";
    private static final String BACKGROUND_STYLE = "background_style";
    private static final String TRANSLATION = "translation";
    private static final String ROTATION_CONTROLLER = "rotation_controller";
    private static final String TEXT_TO_SPEECH = "text_to_speech";
    private static final String UPPERCASE = "uppercase";
    private static final String DYSLEXIA_ENABLED = "dyslexia_enabled";
    private static final String DYSLEXIA_ID = "dyslexia_id";

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        // The file is looked up by name, so every instance reads and writes the same stored
        // values.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getLanguageCode() {
        // The recognition language defaults to "en-US" until one is stored.
        return preferences.getString(LANGUAGE_CODE, "en-US");
    }

    public void setLanguageCode(String languageCode) {
        // commit writes synchronously and returns a success flag, which the setters here do not
        // read.
        preferences.edit().putString(LANGUAGE_CODE, languageCode).commit();
    }

    public String getToLanguageCode() {
        // Both the default and a null passed to the setter come back as an empty string, which
        // stands for no target language chosen.
        return preferences.getString(TO_LANGUAGE_CODE, "");
    }

    public void setToLanguageCode(String toLanguageCode) {
        preferences.edit().putString(TO_LANGUAGE_CODE, toLanguageCode == null ? "" : toLanguageCode).commit();
    }

    /**
     * True until MainActivity's first run clears it.
     */
    public boolean getTouchmicrophoneEnabled() {
        return preferences.getBoolean(TOUCH_MICROPHONE, true);
    }

    public void setTouchmicrophoneEnabled(boolean enabled) {
        preferences.edit().putBoolean(TOUCH_MICROPHONE, enabled).commit();
    }

    public int getWritingStyle() {
        // The writing and background styles both default to 0 when never set.
        return preferences.getInt(WRITING_STYLE, 0);
    }

    public void setWritingStyle(int writingStyle) {
        preferences.edit().putInt(WRITING_STYLE, writingStyle).commit();
    }

    public int getBackgroundStyle() {
        return preferences.getInt(BACKGROUND_STYLE, 0);
    }

    public void setBackgroundStyle(int backgroundStyle) {
        preferences.edit().putInt(BACKGROUND_STYLE, backgroundStyle).commit();
    }

    public boolean isTranslationEnabled() {
        // Translation, rotation control, uppercase and dyslexia default to off; text-to-speech and
        // the touch microphone default to on.
        return preferences.getBoolean(TRANSLATION, false);
    }

    public void setTranslations(boolean enabled) {
        preferences.edit().putBoolean(TRANSLATION, enabled).commit();
    }

    /**
     * HistoryLog sets this to true just before it opens ResultPage.
     */
    public boolean getrotationcontroller() {
        return preferences.getBoolean(ROTATION_CONTROLLER, false);
    }

    /**
     * This is the setter for the rotation flag, though its name lacks "set".
     */
    public void rotationcontroller(boolean value) {
        preferences.edit().putBoolean(ROTATION_CONTROLLER, value).commit();
    }

    public boolean getTextToSpeech() {
        return preferences.getBoolean(TEXT_TO_SPEECH, true);
    }

    public void setTextToSpeech(boolean enabled) {
        preferences.edit().putBoolean(TEXT_TO_SPEECH, enabled).commit();
    }

    public boolean isUpperCaseSelected() {
        return preferences.getBoolean(UPPERCASE, false);
    }

    public void setUppercase(boolean enabled) {
        preferences.edit().putBoolean(UPPERCASE, enabled).commit();
    }

    public boolean getIsDyslexiaEnabled() {
        return preferences.getBoolean(DYSLEXIA_ENABLED, false);
    }

    public void setIsDyslexiaEnabled(boolean enabled) {
        preferences.edit().putBoolean(DYSLEXIA_ENABLED, enabled).commit();
    }

    /**
     * The dyslexia id is stored apart from the enabled flag and defaults to 0, whether or not
     * dyslexia is enabled.
     */
    public int getDyslexiaId() {
        return preferences.getInt(DYSLEXIA_ID, 0);
    }

    public void setDyslexiaId(int dyslexiaId) {
        preferences.edit().putInt(DYSLEXIA_ID, dyslexiaId).commit();
    }
}
