/*
 * Maps a language code to the form the Microsoft translator expects.
 */
package com.pelrivan.googleapi.translate;

import android.text.TextUtils;

public class LanguageCompact {
	public static String getMicrosoftLangCode(String langCode) {
		// A null or empty code is returned unchanged.
		if(TextUtils.isEmpty(langCode))
			return langCode;
		
		if (langCode.equals("zh-CN"))
			langCode = "zh-CHS";
		else if (langCode.equals("zh-TW"))
			langCode = "zh-CHT";
		else if (langCode.equals("iw"))
			langCode = "he";
		return langCode;
	}
}
