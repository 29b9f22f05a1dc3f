/*
 * Drives ResultPage with speaking turned on and checks what it fetches and plays. Every speech
 * request goes to the handler installed through Host.useFixture, which records each decoded query
 * into requests, while the create listener captures each MediaPlayer's shadow into players.
 * makeWav fills wav once for the class, so a 200 answer carries audio bytes. Each test installs a
 * handler or calls Host.useStandIn, then calls open, and waits with Host.idleUntil on player
 * states before asserting. Both lists are synchronized so the handler and the test can share them.
 */
package com.pelrivan.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.nuapp.easyspelling.R;
import com.pelrivan.Host;
import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.view.ResultPage;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;

/** ResultPage, opened as MainActivity opens it with speaking on, speaks the result. */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTest {

    private static final String ORIGINAL = "I like green apples";
    private static final String TRANSLATION = "Me gustan las manzanas verdes";
    /**
     * Shared by all tests of the class; set once in makeWav before any test and read only by the
     * 200 branch of the handler.
     */
    private static byte[] wav;

    /**
     * One shadow per MediaPlayer the page creates, in creation order; index 0 is the first clip
     * played and index 1 the second, as completed expects.
     */
    private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
    /**
     * One decoded query per speech request, in arrival order; tests compare q with the spoken text
     * and tl with the language.
     */
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void makeWav() throws Exception {
        // Takes the bytes of the file Host.speak produces, once, so every fixture answer with
        // status 200 carries the same body.
        wav = Files.readAllBytes(Host.speak("hello").toPath());
    }

    /** Answers every speech request with the status (and the WAV for 200), noting its query. */
    private void fixture(int status) throws Exception {
        Host.useFixture(exchange -> {
            Map<String, String> query = new HashMap<>();
            // Splits the raw, still percent-encoded query at each & and each pair at its first =
            // only, so a value holding = stays whole; decoding after the split keeps an encoded &
            // in the text from cutting a pair.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            requests.add(query);
            // Only status 200 gets the WAV; 500 or any other status is answered with an empty
            // body.
            byte[] body = status == 200 ? wav : new byte[0];
            // An empty body is announced with length -1 rather than 0; otherwise the exact byte
            // count is sent.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            // Closing the response stream ends the exchange, and try-with-resources closes it even
            // when the body is empty.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private ResultPage open(String result, String translated, String toLanguage) {
        PreferenceManager prefs = new PreferenceManager(RuntimeEnvironment.getApplication());
        prefs.rotationcontroller(true);
        prefs.setTextToSpeech(true);
        // An empty toLanguage turns translations off, so only the original is spoken.
        prefs.setTranslations(!toLanguage.isEmpty());
        prefs.setToLanguageCode(toLanguage);
        Host.playAnyMedia();
        // Registered before setup(), since the page may create its first player while being set
        // up.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultPage.class)
                .putExtra("Result", result).putExtra("TranslatedResult", translated)
                .putExtra("output_language", "en-US").putExtra("TranslationCode", toLanguage)
                .putExtra("fromMainOrNot", true);
        // setup() runs create, start, post-create, resume and visible, so speaking can begin
        // inside this call.
        return Robolectric.buildActivity(ResultPage.class, intent).setup().get();
    }

    /**
     * True once the player with this index exists and has played to the end; the size check keeps
     * get from throwing while earlier clips are still loading.
     */
    private boolean completed(int player) {
        return players.size() > player && players.get(player).getState() == State.PLAYBACK_COMPLETED;
    }

    /**
     * listFiles returns null when the directory can't be listed, which counts as no clips.
     */
    private static int clips(ResultPage page) {
        File[] files = page.getCacheDir().listFiles((dir, name) -> name.startsWith("voice"));
        return files == null ? 0 : files.length;
    }

    @Test
    public void theStandInsSpeechIsPlayedAndReplayed() throws Exception {
        Host.useStandIn();
        ResultPage page = open(ORIGINAL, "", "");
        Host.idleUntil(() -> completed(0), 20000);
        File[] clip = page.getCacheDir().listFiles((dir, name) -> name.startsWith("voice"));
        try (InputStream in = Files.newInputStream(clip[0].toPath())) {
            byte[] riff = new byte[4];
            // A WAV file starts with the four ASCII letters RIFF, so the stored clip is audio
            // rather than an error body.
            in.read(riff);
            assertEquals("RIFF", new String(riff, "US-ASCII"));
        }

        page.findViewById(R.id.replay_sound).performClick();
        // Replay restarts the same player at once: it is STARTED right after the click, and the
        // size of 1 afterwards shows no second player was made.
        assertEquals(State.STARTED, players.get(0).getState());
        Host.idleUntil(() -> completed(0), 5000);
        assertEquals(1, players.size());
    }

    @Test
    public void theTranslationFollowsInTheTargetLanguageAndReplaysWithTheOriginal() throws Exception {
        fixture(200);
        ResultPage page = open(ORIGINAL, TRANSLATION, "es");
        // completed(1) waits for the second player, the translation that follows the original.
        Host.idleUntil(() -> completed(1), 20000);
        assertEquals(2, requests.size());
        // The first request speaks the original in output_language en-US, the second the
        // translation in TranslationCode es.
        assertEquals(Arrays.asList("en-US", ORIGINAL), Arrays.asList(requests.get(0).get("tl"), requests.get(0).get("q")));
        assertEquals(Arrays.asList("es", TRANSLATION), Arrays.asList(requests.get(1).get("tl"), requests.get(1).get("q")));
        assertEquals("UTF-8", requests.get(1).get("ie"));

        // Replay plays the stored original, then the translation, from the bytes already fetched.
        page.findViewById(R.id.replay_sound).performClick();
        // Waits for four voice files in the cache, two per playing, with the second player
        // completed again.
        Host.idleUntil(() -> clips(page) == 4 && completed(1), 10000);
        assertEquals(2, requests.size());
    }

    @Test
    public void aTextOverAHundredCharactersIsFetchedInChunksSplitAtSpaces() throws Exception {
        fixture(200);
        // Well over 200 characters with spaces throughout, so at most 100 characters per chunk
        // needs three requests.
        String text = "the quick brown fox jumps over the lazy dog and then runs far away into the "
                + "green forest where many tall trees grow beside a quiet river that flows slowly "
                + "down to the sea past little houses with red roofs and small gardens full of flowers";
        open(text, "", "");
        Host.idleUntil(() -> completed(0), 20000);
        List<String> chunks = new ArrayList<>();
        for (Map<String, String> request : requests) {
            chunks.add(request.get("q"));
        }
        assertEquals(3, chunks.size());
        // Joining with single spaces restores the text, so each cut drops exactly one space and
        // breaks no word; only the first two chunks are bound to 100 characters.
        assertEquals(text, String.join(" ", chunks));
        assertTrue(chunks.toString(), chunks.get(0).length() <= 100 && chunks.get(1).length() <= 100);
    }

    @Test
    public void aLongTextWithNoSpaceIsFetchedInWholeWindows() throws Exception {
        fixture(200);
        // 25 copies of a ten-letter run give 250 characters with no space, so the cuts fall at
        // each hundred: 100, 100 and the last 50.
        String text = String.join("", Collections.nCopies(25, "abcdefghij"));
        open(text, "", "");
        Host.idleUntil(() -> completed(0), 20000);
        List<String> chunks = new ArrayList<>();
        for (Map<String, String> request : requests) {
            chunks.add(request.get("q"));
        }
        assertEquals(Arrays.asList(text.substring(0, 100), text.substring(100, 200),
                text.substring(200)), chunks);
    }

    @Test
    public void withTheServiceDownThePlatformEngineSpeaks() throws Exception {
        fixture(500);
        open(ORIGINAL, "", "");
        // With no clip to play, the page falls back to a platform TextToSpeech; the test waits for
        // its instance, then Host.startSpeechEngine starts it with English before the spoken text
        // is read.
        Host.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 20000);
        Host.startSpeechEngine(Locale.ENGLISH);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine gets the original followed by a newline, in English.
        assertEquals(ORIGINAL + "\n", engine.getLastSpokenText());
        assertEquals("en", engine.getCurrentLanguage().getLanguage());
        // QUEUE_FLUSH drops anything queued before this text.
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
    }
}
