/*
 * Speaks text using audio fetched from ServiceConnector and played with a MediaPlayer.
 * doInBackground takes the text and target language as params[0] and params[1], strips HTML, and
 * requests speech for it, in chunks of about 100 characters for longer text. All returned bytes go
 * into one buffer that voicePlay keeps for replay, writes to a temporary cache file and plays. The
 * listener hears when playback completes or when default Android speech should be used, so
 * setTextToSpeechListener must be called before execute and before any replay method.
 */
package com.pelrivan.texttospeech;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.pelrivan.businessobject.ServiceConnector;
import com.pelrivan.listeners.TextToSpeechListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class TextToSpeech extends AsyncTask<String, Void, Void> {
    String TAG = "TextToSpeech";
    String response;
    Context context;
    boolean flag = false;
    /**
     * Last audio played while translation is enabled; passed to onTextToSpeechCompleted and
     * replayable through playTranslatingBaf.
     */
    byte[] translatingBaf;
    /**
     * Last audio played with translation disabled outside a replay, used by playTranslatedBaf.
     */
    byte[] translatedBaf;
    /**
     * Created in getResponseTranslated, so the replay methods do nothing, or fall back, until the
     * task has run.
     */
    MediaPlayer mp;
    boolean isTranslationEnabled = false;
    private TextToSpeechListener textToSpeechListener;
    /**
     * Set only by playTranslatingBaf; while true, translatedBaf is not overwritten and completion
     * goes to onTextToSpeechCompletedForReplay.
     */
    private boolean isFromReplay = false;

    public TextToSpeech(Context context, boolean isTranslationEnabled) {
        this.context = context;
        this.isTranslationEnabled = isTranslationEnabled;
    }


    @Override
    protected Void doInBackground(String... params) {
        try {
            getResponseTranslated(params[0], params[1]);
        } catch (Exception e) {
            Log.e(TAG, "some error in do in backgroud");
        }
        return null;
    }

    private void getResponseTranslated(String result, String lang_to) {
        try {
            mp = new MediaPlayer();
            String resp = Html.fromHtml(result).toString();
            InputStream is = null;
            ServiceConnector connector = new ServiceConnector();
            ByteArrayBuffer baf = new ByteArrayBuffer(150);
            if (resp.length() > 100) {
                // Long text is requested in chunks of up to 100 characters, split at spaces.
                String text_extract = resp.substring(0, 100);
                text_extract = text_extract.trim();
                // For 250 characters there are 3 chunks, 250/100 being 2 with remainder 50. With
                // the first window's last space at 95, chunk one is 0 to 95 and the next starts at
                // 96; a space at offset 90 in window 96 to 196 gives chunk two as 96 to 186, and
                // chunk three is the rest from 187.
                int num_of_iteration = resp.length() / 100;
                int reminder = resp.length() % 100;
                if (reminder > 0) {
                    ++num_of_iteration;
                }
                int first_index = 0;
                // last_index is counted from first_index. Each chunk stops before that space, and
                // the next chunk starts one past it; a window with no space is taken whole.
                int last_index = text_extract.lastIndexOf(" ");
                String voice_request_text;
                for (int i = 1; i <= num_of_iteration; i++) {
                    if (i == num_of_iteration) {
                        voice_request_text = resp
                                .substring(first_index, resp.length());
                    } else {
                        voice_request_text = resp.substring(first_index, first_index
                                + (last_index < 0 ? text_extract.length() : last_index));
                    }
                    is = connector.getResponseSpeech(voice_request_text,
                            lang_to);

                    // A null stream asks the listener to fall back to the default Android speech.
                    if (is == null) {
                        textToSpeechListener.EnableDefaultAndroidTextSpeech();
                    }
                    BufferedInputStream readerval = new BufferedInputStream(is);
                    int val = 0;
                    // Every chunk is appended to the same buffer, so the chunks play as one clip;
                    // a read failure plays what has been gathered so far.
                    try {
                        while ((val = readerval.read()) != -1) {
                            baf.append((byte) val);
                        }
                        readerval.close();
                    } catch (IOException e) {
                        byte[] voi = baf.toByteArray();
                        voicePlay(voi);
                    }

                    first_index = first_index + (last_index < 0 ? text_extract.length() : last_index + 1);
                    // On the second-to-last pass the window runs to the end of the text; the final
                    // pass takes the whole remainder anyway.
                    int end_string = (i == num_of_iteration - 1) ? resp.length()
                            : first_index + 100;
                    if (i != num_of_iteration) {
                        text_extract = resp.substring(first_index, end_string).trim();
                        last_index = text_extract.lastIndexOf(" ");
                    }
                }

                // Plays once after the loop, and only if the last chunk returned a stream.
                if (is != null) {
                    byte[] voi = baf.toByteArray();
                    voicePlay(voi);
                }
            } else {
                is = connector.getResponseSpeech(resp, lang_to);
                if (is != null) {
                    BufferedInputStream reader = new BufferedInputStream(is);
                    int current = 0;
                    try {
                        while ((current = reader.read()) != -1) {
                            baf.append((byte) current);
                        }
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    byte[] voi = baf.toByteArray();
                    voicePlay(voi);
                } else {
                    textToSpeechListener.EnableDefaultAndroidTextSpeech();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            textToSpeechListener.EnableDefaultAndroidTextSpeech();
        }

    }

    private void voicePlay(byte[] baf) {
        // With translation enabled the audio is always stored in translatingBaf; otherwise it goes
        // to translatedBaf unless this is a replay.
        if (isTranslationEnabled) {
            translatingBaf = baf;
        } else {
            if (!isFromReplay) {
                translatedBaf = baf;
            }
        }

        if (baf != null) {
            // reset returns the single shared player to idle so it can take a new data source on
            // each call.
            mp.reset();
            File audioStore = null;
            try {
                // The clip is written to a temp file with prefix voice in the cache directory;
                // deleteOnExit only removes it when the VM exits.
                audioStore = File.createTempFile("voice", "",
                        context.getCacheDir());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            audioStore.deleteOnExit(); // deletes file on exit


            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(audioStore);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            try {
                fos.write(baf);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(audioStore);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            mp.setLooping(false);
            try {
                mp.setDataSource(fis.getFD());
                fis.close();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            try {
                // Preparation runs asynchronously and playback starts from the prepared callback.
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        TextToSpeech.this.mp.start();
                    }
                });
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Replays report to the replay callback; otherwise the listener receives
                    // translatingBaf, which stays null if translation was never enabled.
                    if (!isFromReplay) {
                        textToSpeechListener.onTextToSpeechCompleted(translatingBaf);
                    } else {
                        textToSpeechListener.onTextToSpeechCompletedForReplay();
                    }
                }
            });

            // Returning false makes MediaPlayer call the completion listener after an error, so
            // the listener still hears that playback ended.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });

        }

    }

    /**
     * Pauses only when isStop is false; true leaves playback running.
     */
    public void pausePlayback(boolean isStop) {
        if (!isStop) {
            if (mp != null) {
                mp.pause();
            }
        }
    }

    /**
     * Restarts the current clip from its start, or falls back to default speech if no player
     * exists yet.
     */
    public void playAgain() {
        if (mp != null) {
            mp.seekTo(0);
            mp.start();
        } else {
            textToSpeechListener.EnableDefaultAndroidTextSpeech();
        }
    }

    public void setTextToSpeechListener(TextToSpeechListener textToSpeechListener){
        this.textToSpeechListener = textToSpeechListener;
    }

    public void playTranslatedBaf(){
        if(mp!=null){
            voicePlay(translatedBaf);
        }
    }

    /**
     * The flag persists for later calls, so it also shapes storage and completion of any later
     * playback.
     */
    public void playTranslatingBaf(boolean isFromReplay,byte[] translatingBaf){
        this.isFromReplay = isFromReplay;
        if(mp!=null){
            voicePlay(translatingBaf);
        }
    }
}
