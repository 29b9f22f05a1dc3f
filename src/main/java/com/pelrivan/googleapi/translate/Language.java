package com.pelrivan.googleapi.translate;

/**
 * The languages of the translation service, by their codes.
 */
public enum Language {

	ARABIC("ar"), CHINESE("zh"), CZECH("cs"), DUTCH("nl"), ENGLISH("en"), FRENCH("fr"), GERMAN("de"),
	GREEK("el"), JAPANESE("ja"), KOREAN("ko"), PERSIAN("fa"), POLISH("pl"), RUSSIAN("ru"),
	SPANISH("es");

	/** The language code. */
	private final String language;

	private Language(final String pLanguage) {
		language = pLanguage;
	}

	/**
	 * Finds the language of a code.
	 * 
	 * @param pLanguage
	 *            the language code, such as "es"
	 * 
	 * @return the language, or null when no language has the code
	 */
	public static Language fromString(final String pLanguage) {
		for (Language l : values()) {
			if (l.toString().equals(pLanguage)) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Returns the language code.
	 * 
	 * @return the language code
	 */
	@Override
	public String toString() {
		return language;
	}
}
