package com.pelrivan.googleapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of the Google API clients: holds the HTTP referrer and the API key, and posts the
 * requests of its subclasses.
 */
public abstract class GoogleAPI {

	/** The encoding of requests and replies. */
	private static final String ENCODING = "UTF-8";

	/** The HTTP referrer sent with every request. */
	private static String referrer;

	/** The API key passed with every request. */
	private static String key;

	/**
	 * Sets the HTTP referrer.
	 * 
	 * @param pReferrer
	 *            the HTTP referrer
	 */
	public static void setHttpReferrer(final String pReferrer) {
		referrer = pReferrer;
	}

	/**
	 * Sets the API key.
	 * 
	 * @param pKey
	 *            the API key
	 */
	public static void setKey(final String pKey) {
		key = pKey;
	}

	/**
	 * Posts the form to the URL, adding the API key, and returns the JSON reply.
	 * 
	 * @param url
	 *            the service address
	 * @param parameters
	 *            the form, as name and value pairs
	 * 
	 * @return the JSON reply
	 * 
	 * @throws GoogleAPIException
	 *             on a failed request, a reply other than 200, or a reply with an error object
	 */
	protected static JSONObject retrieveJSON(final String url, final String... parameters)
			throws GoogleAPIException {
		try {
			StringBuilder form = new StringBuilder("key=").append(URLEncoder.encode(
					key == null ? "" : key, ENCODING));
			for (int i = 0; i + 1 < parameters.length; i += 2) {
				form.append('&').append(parameters[i]).append('=')
						.append(URLEncoder.encode(parameters[i + 1], ENCODING));
			}
			byte[] body = form.toString().getBytes(ENCODING);

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				if (referrer != null) {
					connection.setRequestProperty("Referer", referrer);
				}
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + ENCODING);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();

				int status = connection.getResponseCode();
				InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream()
						: connection.getErrorStream();
				String reply = in == null ? "" : read(in);
				JSONObject json = reply.trim().startsWith("{") ? new JSONObject(reply) : null;
				if (json != null && json.has("error")) {
					JSONObject error = json.optJSONObject("error");
					throw new GoogleAPIException("Error " + status + ": "
							+ (error == null ? json.get("error") : error.optString("message")));
				}
				if (status != HttpURLConnection.HTTP_OK || json == null) {
					throw new GoogleAPIException("Error " + status + ": " + reply);
				}
				return json;
			} finally {
				connection.disconnect();
			}
		} catch (IOException | JSONException e) {
			throw new GoogleAPIException(e);
		}
	}

	private static String read(final InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(ENCODING);
		} finally {
			in.close();
		}
	}
}
