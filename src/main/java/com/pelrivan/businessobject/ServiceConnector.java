package com.pelrivan.businessobject;

import android.util.Log;

import com.pelrivan.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the speech-synthesis service at Constants.TEXT_TO_SPEECH_URL.
 */
public class ServiceConnector {

    private static final String TAG = "ServiceConnector";

    /**
     * Requests the spoken audio of a text.
     *
     * @param text the text to speak
     * @param lang the language to speak it in, such as "en-US"
     * @return the audio of a 200 reply, or null when the request fails or the reply is not 200
     */
    public InputStream getResponseSpeech(String text, String lang) {
        try {
            URL url = new URL(Constants.TEXT_TO_SPEECH_URL + "?ie=UTF-8&tl="
                    + URLEncoder.encode(lang, "UTF-8") + "&q=" + URLEncoder.encode(text, "UTF-8")
                    + "&client=tw-ob");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // The service refuses requests that do not look like a browser's.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "speech reply " + connection.getResponseCode());
                connection.disconnect();
                return null;
            }
            return connection.getInputStream();
        } catch (IOException e) {
            Log.e(TAG, "speech request failed: " + e);
            return null;
        }
    }
}
