/*
 * Runs one translation off the UI thread and reports back through a TranslationListener. The
 * constructor reduces any English variant code to "en" for both sides. doInBackground configures
 * the API client, checks connectivity, and calls Translate.DEFAULT.execute. When the network is
 * down or a GoogleAPIException is thrown, it posts onError to the UI thread and returns null.
 * onPostExecute forwards only non-null text, so a failed run reaches the listener through onError
 * alone. setTranslationListener must be called before execute, and the Context must be an
 * Activity.
 */
package com.pelrivan.translation;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pelrivan.googleapi.GoogleAPI;
import com.pelrivan.googleapi.GoogleAPIException;
import com.pelrivan.googleapi.translate.Language;
import com.pelrivan.googleapi.translate.Translate;
import com.pelrivan.listeners.TranslationListener;
import com.pelrivan.microsoftapi.MstKeys;
import com.pelrivan.utils.Constants;

public class TranslationTask  extends AsyncTask<Void, Boolean, String> {

    private TranslationListener translationListener;
    Context mContext;
    String from;
    String to;
    String translatingText;
    int totalLength;

    /**
     * text must be non-null because its length is read immediately. fromLanguage and toLanguage
     * must also be non-null, because startsWith is called on both.
     */
    public TranslationTask(Context context, String text, String fromLanguage, String toLanguage){
        this.translatingText = text;
        totalLength  = text.length();
        mContext = context;
        from = fromLanguage;
        to = toLanguage;
        // Collapses regional English codes so both sides use the plain code, for example "en-US"
        // becomes "en". Other codes, such as "fr", pass through unchanged.
        if(from.startsWith("en")){
            from="en";
        }if(to.startsWith("en")){
            to="en";
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        GoogleAPI.setHttpReferrer("http://translate.google.com.vn/");
        // Set the Google Translate API key
        GoogleAPI.setKey(Constants.GOOGLE_TRANSLATE_KEY);
        //Set the Microsoft Translate API keys
        MstKeys keys = MstKeys.init(mContext);
        // Initialises the key holder from the Context before any request is sent. The returned
        // value is not used here.
        keys.getKey();


        String translatedText = null;
        try {

            // The connectivity check runs before Language.fromString, so nothing is parsed or sent
            // while offline.
            if(isNetworkOnline()){
                Language googlefromLan = Language.fromString(from);
                Language googletoLan = Language.fromString(to);
                translatedText = Translate.DEFAULT.execute(translatingText, googlefromLan, googletoLan);
            }else{
                // Publishes false, but onProgressUpdate only calls super, so this has no visible
                // effect. The user sees the error through onError.
                publishProgress(false);
                onError();
            }
        } catch (GoogleAPIException e) {
            e.printStackTrace();
           onError();
        }

        return translatedText;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if(translationListener != null && s != null){
            translationListener.OnTranslationCompleteListener(s);
        }

    }

    /**
     * Casts mContext to Activity so that the listener runs on the UI thread, because this is
     * called from the background thread.
     */
    private void onError() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                translationListener.onError();
            }
        });
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        super.onProgressUpdate(values);
    }

    private boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active. The null check therefore
        // makes that case count as offline.
        return ni != null && ni.isConnected();
    }

    private boolean isTranslationValid(String result){

        // indexOf returns -1 when the marker is absent, so this is true unless the result begins
        // with the marker.
        return (result.indexOf("ArgumentOutOfRangeException") != 0);
    }

    private boolean isLimitReached(String result){
        // True only when the result text begins with the marker, not when the marker appears later
        // in the text.
        return (result.indexOf("TranslateApiException") == 0);
    }

    public void setTranslationListener(TranslationListener translationListener){
        this.translationListener = translationListener;
    }

}
