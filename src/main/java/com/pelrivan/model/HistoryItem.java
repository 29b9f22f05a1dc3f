/*
 * Plain holder for the string fields of one history row, filled through setters. The id can be set
 * but has no getter. HistoryLog shows the content and passes the remaining fields on to
 * ResultPage.
 */
package com.pelrivan.model;

/**
 * One history row as DatabaseHelper reads it back.
 */
public class HistoryItem {

    private String id;
    private String content;
    private String translatedContent;
    /**
     * HistoryLog sends this to ResultPage as output_language, and translationCountryCode as
     * TranslationCode.
     */
    private String countryCode;
    private String translationCountryCode;

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslatedContent() {
        return translatedContent;
    }

    public void setTranslatedContent(String translatedContent) {
        this.translatedContent = translatedContent;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getTranslationCountryCode() {
        return translationCountryCode;
    }

    public void setTranslationCountryCode(String translationCountryCode) {
        this.translationCountryCode = translationCountryCode;
    }
}
