/*
 * Each recognise call points a fixture at stub.port, runs SpeechRecognizer on the WAV written
 * before each test, and returns the rewritten transcript, while the handler records the query,
 * content type and body. The checks cover how digits and symbols are spelled, which alternative is
 * picked, the FLAC payload, Parcel round-tripping, and the full microphone-to-ResultPage path.
 */
package com.pelrivan.speechRecognizer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;

import com.nuapp.easyspelling.R;
import com.pelrivan.Host;
import com.pelrivan.businessobject.SpeechRecognizerResultItem;
import com.pelrivan.persistence.PreferenceManager;
import com.pelrivan.view.MainActivity;
import com.pelrivan.view.ResultPage;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Recognition as MainActivity runs it: SpeechRecognizer encodes SpeechLibrary/speech.wav to FLAC,
 * posts it to the speech service (a fixture or the stand-in of stubs/) and rewrites the transcript.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    /**
     * Written on the HTTP server's thread and read on the test thread, hence volatile; each
     * request overwrites the last.
     */
    private static volatile String query;
    private static volatile String contentType;
    private static volatile byte[] posted;

    private Application app;
    private File wav;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The same path is rewritten before every test, so each recognition reads the known
        // half-second signal.
        wav = new File(Environment.getExternalStorageDirectory(), "SpeechLibrary/speech.wav");
        assertTrue(wav.getParentFile().isDirectory() || wav.getParentFile().mkdirs());
        writeWav(wav);
    }

    @Test
    public void numbersAndSymbolsAreSpelledInEnglish() throws Exception {
        // The digit is spelled out and the query carries the output format, the language and the
        // key in that order.
        assertEquals("I have three cats", recognise("en-US", reply("I have 3 cats")));
        assertEquals("output=json&lang=en-US&key=YOUR_API_KEY", query);
        // Ordinals, an x between digits and a plus sign are each turned into words.
        assertEquals("twenty first", recognise("en-US", reply("21st")));
        assertEquals("three times four", recognise("en-US", reply("3x4")));
        assertEquals("five plus two", recognise("en-US", reply("5 + 2")));
    }

    @Test
    public void germanNumbersComeFromTradukisto() throws Exception {
        // Both the German spelling and the lang=de query show the language code flows through to
        // the request.
        assertEquals("drei Katzen", recognise("de", reply("3 Katzen")));
        assertEquals("output=json&lang=de&key=YOUR_API_KEY", query);
    }

    @Test
    public void spelledAlternativeIsTakenForDigitTranscript() throws Exception {
        // The first alternative holds a digit; the result "a one" comes from the second, "a 1",
        // with its digit then spelled.
        assertEquals("a one", recognise("en-US", reply("a1", "a 1")));
    }

    @Test
    public void emptyReplyGivesEmptyOutput() throws Exception {
        // A reply holding only an empty result line yields an empty string, not null.
        assertEquals("", recognise("en-US", "{\"result\":[]}\n"));
    }

    @Test
    public void resultItemComesBackFromABundle() {
        SpeechRecognizerResultItem item = new SpeechRecognizerResultItem();
        item.output = "three cats";
        item.language_code = "en-GB";
        item.confidence = 0.5;
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        // writeToParcel leaves the position at the end, so setDataPosition(0) rewinds before
        // reading; readBundle needs the item's class loader to rebuild the Parcelable.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(SpeechRecognizerResultItem.class.getClassLoader());
        SpeechRecognizerResultItem back = read.getParcelable("item");
        // Comparing lists checks all three fields in one assertion; 0.5 is boxed to a Double on
        // both sides.
        assertEquals(Arrays.asList("three cats", "en-GB", 0.5),
                Arrays.asList(back.output, back.language_code, back.confidence));
    }

    /** The posted FLAC decodes with Debian's flac to the WAV's samples. */
    @Test
    public void postedFlacHoldsTheRecordedSamples() throws Exception {
        recognise("en-US", reply("hello"));
        // The fixture saw a FLAC body declared at the 16 kHz rate the WAV uses.
        assertEquals("audio/x-flac;rate=16000", contentType);
        File flac = File.createTempFile("posted", ".flac");
        File raw = new File(flac.getPath() + ".raw");
        flac.deleteOnExit();
        raw.deleteOnExit();
        Files.write(flac.toPath(), posted);
        // -d decodes, -f allows overwriting the output, and the raw-format flags give headerless
        // little-endian signed samples, the same layout as the WAV's data chunk.
        Process p = new ProcessBuilder("flac", "-s", "-d", "-f", "--force-raw-format",
                "--endian=little", "--sign=signed", "-o", raw.getPath(), flac.getPath())
                .inheritIO().start();
        assertEquals(0, p.waitFor());
        byte[] wavBytes = Files.readAllBytes(wav.toPath());
        // The samples follow the 56 header bytes writeWav puts before them.
        assertArrayEquals(Arrays.copyOfRange(wavBytes, 56, wavBytes.length),
                Files.readAllBytes(raw.toPath()));
    }

    /** The whole path: speech into the microphone, through the stand-in recogniser, to ResultPage. */
    @Test
    public void spokenPhraseReachesResultPage() throws Exception {
        String phrase = "the cat sat on the mat";
        // Bound before the activity exists, so its bind at setup reaches this service.
        RecognizerIntentService service = Host.bindRecognizerService(app);
        Host.useStandIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("en-US", new PreferenceManager(app).getLanguageCode());
        Host.announceNetwork(activity, true);
        // After the spoken phrase the feed gives endless silence, so only the app's own
        // end-of-speech handling can stop the recording.
        Host.feedMicrophone(Host.speak(phrase), -1);
        try {
            activity.findViewById(R.id.mic_button).performClick();
            Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 90000);
        } finally {
            // Released in finally, so a timed-out wait still frees the recording service.
            service.releaseResources();
        }
        // getNextStartedActivity consumes the intent the wait only peeked at; the transcript must
        // equal the phrase exactly.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultPage.class.getName(), started.getComponent().getClassName());
        assertEquals(phrase, started.getStringExtra("Result"));
    }

    /** Runs SpeechRecognizer as MainActivity.stopRecording does; the fixture answers with reply. */
    private String recognise(String languageCode, String reply) throws Exception {
        // useFixture stops whatever server held stub.port, so each call answers with this call's
        // reply.
        Host.useFixture(exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            posted = exchange.getRequestBody().readAllBytes();
            byte[] body = reply.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A one-element array lets the listener lambda hand the item back; idleUntil runs the main
        // looper until it arrives or 30 s pass.
        SpeechRecognizerResultItem[] result = new SpeechRecognizerResultItem[1];
        SpeechRecognizer recognizer = new SpeechRecognizer(app, languageCode);
        recognizer.setSpeechRecogniserOncompleteListener(item -> result[0] = item);
        recognizer.execute();
        Host.idleUntil(() -> result[0] != null, 30000);
        // The result must echo the requested language, whatever the transcript.
        assertEquals(languageCode, result[0].language_code);
        return result[0].output;
    }

    /** The service's lines: an empty result, then one final result with these alternatives. */
    private static String reply(String... transcripts) {
        // Only the first alternative gets a confidence of 0.9; for example, reply("a1", "a 1")
        // gives [{"transcript":"a1","confidence":0.9},{"transcript":"a 1"}].
        StringBuilder alternatives = new StringBuilder();
        for (int i = 0; i < transcripts.length; i++) {
            alternatives.append(i == 0 ? "" : ",").append("{\"transcript\":\"")
                    .append(transcripts[i]).append(i == 0 ? "\",\"confidence\":0.9}" : "\"}");
        }
        return "{\"result\":[]}\n{\"result\":[{\"alternative\":[" + alternatives
                + "],\"final\":true}],\"result_index\":0}\n";
    }

    /** A 16 kHz mono 16-bit WAV with a LIST chunk between "fmt " and "data". */
    private static void writeWav(File file) throws Exception {
        // 8000 samples at 16000 Hz is half a second. The 56 header bytes are RIFF 12, fmt 8 + 16,
        // LIST 8 + 4 and the data chunk header 8.
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(56 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size excludes its first 8 bytes: 56 + 16000 - 8 = 16048.
        b.put("RIFF".getBytes(UTF_8)).putInt(b.capacity() - 8).put("WAVE".getBytes(UTF_8));
        // PCM, mono, 16000 Hz, byte rate 16000 × 2 = 32000, block align 2, 16 bits.
        b.put("fmt ".getBytes(UTF_8)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16);
        // A LIST chunk holding only INFO sits before data, so a reader has to walk the chunks
        // instead of expecting data at byte 36.
        b.put("LIST".getBytes(UTF_8)).putInt(4).put("INFO".getBytes(UTF_8));
        b.put("data".getBytes(UTF_8)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            // A sine of amplitude 12000 plus a 0 to 7363 sawtooth, shifted down by 3700, stays
            // between -15700 and 15663, inside the short range.
            b.putShort((short) (12000 * Math.sin(i / 5.0) + 37 * (i % 200) - 3700));
        }
        Files.write(file.toPath(), b.array());
    }
}
