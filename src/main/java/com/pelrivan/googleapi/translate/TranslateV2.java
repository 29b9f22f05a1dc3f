/*
 * Translates text by posting it through the inherited retrieveJSON and reading
 * data.translations[0].translatedText from the JSON reply. Only the single-text method sends a
 * request. The array overloads call it once per entry, in index order, so n texts cost n requests.
 * The first failure aborts the loop and discards earlier results.
 */
package com.pelrivan.googleapi.translate;

import com.pelrivan.googleapi.GoogleAPI;
import com.pelrivan.googleapi.GoogleAPIException;
import com.pelrivan.utils.Constants;

import org.json.JSONException;

/**
 * Translation through the Google Translate API v2, at Constants.TRANSLATE_API_URL.
 */
public class TranslateV2 extends GoogleAPI implements Translate {

	/**
	 * {@inheritDoc}
	 */
	public String execute(final String text, final Language from, final Language to)
			throws GoogleAPIException {
		// A null text or language fails here, before any request is sent.
		if (text == null || from == null || to == null) {
			throw new GoogleAPIException("No text or language to translate: " + from + " to " + to);
		}
		try {
			// Only the first translation of the reply is used; a reply without any of these keys
			// throws JSONException, which is rethrown as GoogleAPIException.
			return retrieveJSON(Constants.TRANSLATE_API_URL, "q", text, "source",
					from.toString(), "target", to.toString()).getJSONObject("data")
					.getJSONArray("translations").getJSONObject(0).getString("translatedText");
		} catch (JSONException e) {
			throw new GoogleAPIException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] execute(final String text, final Language from, final Language[] to)
			throws GoogleAPIException {
		String[] translations = new String[to.length];
		for (int i = 0; i < to.length; i++) {
			translations[i] = execute(text, from, to[i]);
		}
		return translations;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] execute(final String[] text, final Language[] from, final Language[] to)
			throws GoogleAPIException {
		// The three arrays pair up by index, so all must have the same length; for example, two
		// texts need exactly two source and two target languages.
		if (text.length != from.length || text.length != to.length) {
			throw new GoogleAPIException("The texts and languages differ in number");
		}
		String[] translations = new String[text.length];
		for (int i = 0; i < text.length; i++) {
			translations[i] = execute(text[i], from[i], to[i]);
		}
		return translations;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] execute(final String[] text, final Language from, final Language to)
			throws GoogleAPIException {
		String[] translations = new String[text.length];
		for (int i = 0; i < text.length; i++) {
			translations[i] = execute(text[i], from, to);
		}
		return translations;
	}
}
