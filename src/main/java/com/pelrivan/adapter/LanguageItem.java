/*
 * Mutable record of a language's display name, its code and its flag drawable resource id.
 */
package com.pelrivan.adapter;

public class LanguageItem {

    public String languageName = "";
    public String languageCode = "";
    public int flagId = 0;

}
