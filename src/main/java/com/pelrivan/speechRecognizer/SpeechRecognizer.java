/*
 * Turns a recorded WAV clip into recognised text and hands it to a listener. doInBackground
 * encodes the clip from external storage to FLAC, posts it to the speech service and takes the
 * first transcript from the JSON reply. It then rewrites that transcript: a spelled-out
 * alternative is preferred when it has digits, forms like 3x4 become times phrases,
 * resource-listed words are swapped, and digit runs become words in the recognition language. The
 * result stays in the output field, and onPostExecute passes it with the language code to the
 * listener, so setSpeechRecogniserOncompleteListener must be called before the task finishes.
 */
package com.pelrivan.speechRecognizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nuapp.easyspelling.R;
import com.pelrivan.businessobject.SpeechRecognizerResultItem;
import com.pelrivan.flacencoder.FLAC_FileEncoder;
import com.pelrivan.integertowordsconverter.EnglishNumberToWords;
import com.pelrivan.utils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.allegro.finance.tradukisto.ValueConverters;

/**
 * The AsyncTask result is only a status string, NETWORK ISSUE after an I/O failure and otherwise
 * null; the transcript itself travels through the output field.
 */
public class SpeechRecognizer extends AsyncTask<Void, Void, String> {

    Context mContext;
    private static final long MAX = 900000009999999L;
    private static final long MIN = 10000000L;
    private String output = "";
    /**
     * Keeps the first transcript unchanged so that an empty rewrite can fall back to what the
     * service returned.
     */
    private String rawTranscript = "";
    /**
     * Gathers the rewritten tokens, each followed by a space, during one run; it starts empty and
     * is trimmed before it replaces output.
     */
    String convertedOutput = "";
    /**
     * Used both as the lang parameter of the request and to choose the number-to-words converter;
     * the one-argument constructor keeps en-US.
     */
    String language_code = "en-US";
    private SpeechRecogniserOncompleteListener speechRecogniserOncompleteListener = null;

    public SpeechRecognizer(Context mContext) {
        this.mContext = mContext;
    }

    public SpeechRecognizer(Context mContext, String languageCode) {
        this.mContext = mContext;
        this.language_code = languageCode;
    }

    public void setSpeechRecogniserOncompleteListener(SpeechRecogniserOncompleteListener speechRecogniserOncompleteListener) {
        this.speechRecogniserOncompleteListener = speechRecogniserOncompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e("Testing ", "testing");
    }

    @Override
    protected String doInBackground(Void... params) {
        EnglishNumberToWords converter = new EnglishNumberToWords();

        String url;
        // Both branches build the same query for en-US; any other code is inserted into the URL as
        // given.
        if (language_code.equals("en-US")) {
            url = Constants.SPEECH_API_URL + "?output=json&lang=en-US&key=YOUR_API_KEY";
        } else {
            url = Constants.SPEECH_API_URL + "?output=json&lang=" + language_code + "&key=YOUR_API_KEY";
        }
        Log.e("SpeechRecognizer  url:", url);
        try {
            Log.e("", "started speech to text");
            FLAC_FileEncoder encoder = new FLAC_FileEncoder();
            // The recording is read from SpeechLibrary/speech.wav in external storage and encoded
            // beside it as speech.flac, which is read back below for upload.
            File inputfile = new File(Environment.getExternalStorageDirectory().getPath() + "/SpeechLibrary/speech.wav");
            File outputfile = new File(Environment.getExternalStorageDirectory().getPath() + "/SpeechLibrary/speech.flac");

            // Sample rate declared in the Content-Type header sent with the FLAC body.
            int rate = 16000;
            // A missing or empty recording has length 0, so no request is made and output becomes
            // empty.
            if (inputfile.length() > 0) {
                encoder.encode(inputfile, outputfile);
                URL conn_url = new URL(url);
                HttpURLConnection con = (HttpURLConnection) conn_url
                        .openConnection();
                con.setDefaultUseCaches(true);
                con.setConnectTimeout(20000);
                con.setReadTimeout(60000);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(true);
                con.setRequestMethod("POST");

                con.setRequestProperty("Content-Type", "audio/x-flac;rate="
                        + rate);

                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/SpeechLibrary/speech.flac");

                // The whole FLAC file is loaded into one array sized from its length and written
                // as the request body before the response is read.
                byte[] buffer = new byte[(int) file.length()];
                FileInputStream fis = new FileInputStream(file);
                fis.read(buffer);
                fis.close();
                OutputStream os = con.getOutputStream();
                os.write(buffer);
                os.close();
                con.connect();

                con.getResponseMessage();
                InputStreamReader in = new InputStreamReader(
                        con.getInputStream(), "UTF-8");
                BufferedReader br = new BufferedReader(in);
                String s = null;
                StringBuilder result = new StringBuilder();

                // Every line of the reply is kept and joined with newlines, so the reply may hold
                // several JSON objects in a row until the empty one is stripped below.
                while ((s = br.readLine()) != null) {

                    result.append(s + "\n");

                }
                br.close();
                con.disconnect();
                String tmp = result.toString();

                // Drop the empty result object so the real result can be parsed.
                tmp = tmp.replace("{\"result\":[]}", "");

                JSONObject response = new JSONObject(tmp);
                JSONArray jsonArray = response.getJSONArray("result");
                Log.e("Response String: ",
                        result.toString());
                // Alternatives of the first result; index 0 supplies the transcript and the rest
                // are only searched when that transcript has a digit.
                JSONArray alternatives = jsonArray.getJSONObject(0).getJSONArray(
                        "alternative");
                if (jsonArray.length() != 0) {
                    JSONObject firstAlternative = alternatives.getJSONObject(0);
                    output = firstAlternative.getString("transcript");
                    rawTranscript = output;
                    Pattern pattern = Pattern.compile("[0-9]");
                    Matcher matcher = pattern.matcher(output);
                    boolean hasDigit = matcher.find();
                    // For a transcript a1 the spelled form is "a 1 "; if a later alternative reads
                    // "a 1", that form plus a space becomes output, so each character turns into
                    // its own token below.
                    if (hasDigit) {
                        // Prefer an alternative that spells the transcript character by character.
                        char[] characters = output.toCharArray();
                        String spelledOut = "";
                        for (char c : characters) {
                            spelledOut = spelledOut + c + " ";
                        }
                        for (int i = 1; i < alternatives.length(); i++) {
                            JSONObject alternative = alternatives.getJSONObject(i);
                            String alternativeTranscript = alternative.getString("transcript");

                            if (spelledOut.trim().equals(alternativeTranscript.trim())) {
                                output = spelledOut + " ";
                            }
                        }
                    }
                    if (output != null) {
                        // Each digits-x-digits run is rewritten in place, so 3x4 becomes "3 times
                        // 4" and the token loop then spells out 3 and 4.
                        Pattern timesPattern = Pattern.compile("[0-9]+x[0-9]+");
                        Matcher timesMatcher = timesPattern.matcher(output);

                        while (timesMatcher.find()) {
                            String txt = timesMatcher.group();
                            txt = txt.replace("x", " times ");
                            output = output.replaceFirst(timesMatcher.group(), txt);
                        }

                        String[] output_arr = output.split(" ");
                        String[] replace_words_arr = mContext
                                .getResources()
                                .getStringArray(
                                        R.array.replace_words);
                        String[] new_words_arr = mContext
                                .getResources()
                                .getStringArray(
                                        R.array.new_words);
                        List<String> replace_words_lst = new ArrayList<String>();
                        // replace_words and new_words are parallel arrays: a token whose
                        // lower-case form sits at index k of the first is replaced by entry k of
                        // the second, so the second must be at least as long.
                        replace_words_lst = Arrays.asList(replace_words_arr);
                        if (output_arr.length > 0) {
                            for (int i = 0; i < output_arr.length; i++) {
                                int indw = replace_words_lst
                                        .indexOf(output_arr[i].toLowerCase());
                                if (indw != -1) {
                                    output_arr[i] = new_words_arr[indw];
                                }
                                // Every signed digit run in the token is converted;
                                // Integer.parseInt throws for a run outside int range, and the
                                // outer catch then leaves output empty.
                                Pattern p = Pattern.compile("-?\\d+");
                                Matcher m = p.matcher(output_arr[i]);

                                // Spell out numbers in the recognition language.
                                while (m.find()) {
                                    String temp;
                                    // de, ru, cs and pl use the tradukisto converters; every other
                                    // code, en-US included, uses EnglishNumberToWords.
                                    switch (language_code) {
                                        case "de":
                                            temp = ValueConverters.GERMAN_INTEGER.asWords(Integer.parseInt(m.group()));
                                            break;
                                        case "ru":
                                            temp = ValueConverters.RUSSIAN_INTEGER.asWords(Integer.parseInt(m.group()));
                                            break;
                                        case "cs":
                                            temp = ValueConverters.CZECH_INTEGER.asWords(Integer.parseInt(m.group()));
                                            break;
                                        case "pl":
                                            temp = ValueConverters.POLISH_INTEGER.asWords(Integer.parseInt(m.group()));
                                            break;
                                        default:
                                            temp = converter.convert(Integer.parseInt(m.group()));
                                            break;
                                    }

                                    // Replaces every occurrence of the matched digits within the
                                    // token by the words.
                                    output_arr[i] = output_arr[i].replace(m.group(), temp);

                                    // A token like 1st keeps its suffix after the digits are
                                    // replaced, so words ending in one, two, three, five, eight or
                                    // ty get joined to st, nd, rd or th; these replacements mend
                                    // such joins into first, second, third, fifth, eighth or
                                    // tieth.
                                    if (output_arr[i].contains("onest")) {
                                        output_arr[i] = output_arr[i].replace("onest", "first");
                                    }

                                    if (output_arr[i].contains("twond")) {
                                        output_arr[i] = output_arr[i].replace("twond", "second");
                                    }

                                    if (output_arr[i].contains("threerd")) {
                                        output_arr[i] = output_arr[i].replace("threerd", "third");
                                    }

                                    if (output_arr[i].contains("fiveth")) {
                                        output_arr[i] = output_arr[i].replace("fiveth", "fifth");
                                    }

                                    if (output_arr[i].contains("eightth")) {
                                        output_arr[i] = output_arr[i].replace("eightth", "eighth");
                                    }

                                    if (output_arr[i].contains("tyth")) {
                                        output_arr[i] = output_arr[i].replace("tyth", "tieth");
                                    }
                                }
                                // Tokens are appended with a trailing space; the total is trimmed
                                // once after the loop.
                                convertedOutput = convertedOutput
                                        + output_arr[i] + " ";
                            }

                        }
                    }

                    if (convertedOutput != null
                            && !TextUtils.isEmpty(convertedOutput)) {
                        convertedOutput = convertedOutput.trim();
                        output = convertedOutput;
                    }

                    // If the rewrite produced nothing, the unmodified transcript is used.
                    if (TextUtils.isEmpty(output)) {
                        output = rawTranscript;
                    }
                } else if (jsonArray.length() == 0) {
                    output = "";
                }

            } else {
                output = "";
            }

        } catch (Exception e) {
            // Any failure ends with an empty output. A failed exchange (an unknown host, a refused
            // connection, a timeout or an HTTP error) is also reported as a network issue.
            output = "";
            e.printStackTrace();
            Log.e("ERROR IN PARSING:", e.toString());
            // JSON and number-format failures are not IOExceptions, so they end with a null result
            // and no toast.
            if (e instanceof IOException) {
                output = "";
                return "NETWORK ISSUE";
            }
        }

        // Null tells onPostExecute that no network failure happened, whatever output holds.
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A cancelled task delivers nothing to the listener; otherwise even a network failure
        // delivers its empty output before the toast below.
        if (!this.isCancelled()) {
            SpeechRecognizerResultItem speechRecognizerResultItem = new SpeechRecognizerResultItem();
            speechRecognizerResultItem.output = output;
            speechRecognizerResultItem.language_code = language_code;
            speechRecogniserOncompleteListener.onComplete(speechRecognizerResultItem);
        }
        if ((result != null) && result.equals("NETWORK ISSUE")) {
            Toast.makeText(mContext,
                    "The Operation could not be completed",
                    Toast.LENGTH_LONG).show();
        }
        Log.e("", "speech  " + output + "$");
    }

    /**
     * Checks input as a base-10 integer through the radix overload.
     */
    public boolean isInteger(String input) {
        return isInteger(input, 10);

    }

    /**
     * Accepts an optional leading minus followed by at least one digit valid in radix: -12 is true
     * in base 10, a lone minus and the empty string are false, and 1a is false in base 10 but true
     * in base 16. Length is not checked, so a digit string beyond any integer range still passes.
     */
    @SuppressLint("NewApi")
    public boolean isInteger(String input, int radix) {
        if (input.isEmpty()) {
            return false;
        }
        for (int i = 0; i < input.length(); i++) {
            if (i == 0 && input.charAt(i) == '-') {
                if (input.length() == 1) {
                    return false;
                } else {
                    continue;
                }
            }
            if (Character.digit(input.charAt(i), radix) < 0) {
                return false;
            }
        }
        return true;
    }

}
