package com.pelrivan.googleapi.translate;

import com.pelrivan.googleapi.GoogleAPIException;

/**
 * The Interface Translate.
 */
public interface Translate {

	/** The default implementation. */
	public static final Translate DEFAULT = new TranslateV2();

	/**
	 * Executes text translation request returning back the translation result.
	 * 
	 * @param text
	 *            the text to translate
	 * @param from
	 *            the language of the provided text
	 * @param to
	 *            the language we want to translate into
	 * 
	 * @return the translated text
	 * 
	 * @throws GoogleAPIException
	 *             the Google API exception
	 */
	public String execute(String text, Language from, Language to) throws GoogleAPIException;

	/**
	 * Executes text translation request returning back the translations on to
	 * the provided languages list.
	 * 
	 * @param text
	 *            the text to translate
	 * @param from
	 *            the language of the provided text
	 * @param to
	 *            the list of languages to translate into
	 * 
	 * @return the translations
	 * 
	 * @throws GoogleAPIException
	 *             the Google API exception
	 */
	public String[] execute(String text, Language from, Language[] to) throws GoogleAPIException;

	/**
	 * Executes multiple text translation with provided languages.
	 * 
	 * @param text
	 *            a list of texts to translate
	 * @param from
	 *            the languages of the provide text
	 * @param to
	 *            languages we want to translate into
	 * 
	 * @return the list of translations
	 * 
	 * @throws GoogleAPIException
	 *             the Google API exception
	 */
	public String[] execute(String[] text, Language[] from, Language[] to) throws GoogleAPIException;

	/**
	 * Executes multiple text translations to the provide language.
	 * 
	 * @param text
	 *            a list of texts to translate
	 * @param from
	 *            the language of the provided text
	 * @param to
	 *            the language we want to translate into
	 * 
	 * @return the translations
	 * 
	 * @throws GoogleAPIException
	 *             the Google API exception
	 */
	public String[] execute(String[] text, Language from, Language to) throws GoogleAPIException;

}
