/*
 * Each test taps MainActivity's mic button while Host feeds the microphone. It then checks
 * RecognizerIntentService's working state, the WAV it writes, and the toasts. A fixture answers
 * every recognition request, the service is bound before the activity is built, and the network is
 * announced online first.
 */
package com.pelrivan.speechRecognizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.nuapp.easyspelling.R;
import com.pelrivan.Host;
import com.pelrivan.view.MainActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The recording job as the user runs it: MainActivity's mic button, RecognizerIntentService
 * recording the microphone the host feeds, and InternetReceiver's view of the network.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private static final int RATE = 16000;
    private RecognizerIntentService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The file a finished recording is written to, read back here to check the header and samples.
     */
    private final File wav = new File(Environment.getExternalStorageDirectory(),
            "SpeechLibrary/speech.wav");

    @Before
    public void openMainScreen() throws Exception {
        // Answers the recognition request that follows every recording with "nothing heard".
        Host.useFixture(exchange -> {
            byte[] body = "{\"result\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service = Host.bindRecognizerService(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.announceNetwork(activity, true);
    }

    @After
    public void releaseMicrophone() {
        if (service != null) {
            service.releaseResources();
        }
    }

    @Test
    public void pauseAfterSpeechEndsTheRecording() throws Exception {
        // The phrase is followed by endless silence, so the recording can only end by detecting
        // the pause or by the length limit.
        File speech = Host.speak("the cat sat on the mat");
        Host.feedMicrophone(speech, -1);
        activity.findViewById(R.id.mic_button).performClick();
        // Working is already true right after the click, before the looper runs.
        assertTrue(service.isWorking());

        Host.idleUntil(() -> !service.isWorking(), 15000);

        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        // These offsets are the plain 44-byte header: RIFF and size, WAVE, fmt with format,
        // channels, rate, byte rate and bits, then data and its size at 40, with no other chunk in
        // between.
        assertEquals("RIFF", ascii(file, 0));
        assertEquals(file.capacity() - 8, file.getInt(4));
        assertEquals("WAVEfmt ", ascii(file, 8) + ascii(file, 12));
        assertEquals(1, file.getShort(20));       // PCM
        assertEquals(1, file.getShort(22));       // mono
        assertEquals(RATE, file.getInt(24));
        assertEquals(RATE * 2, file.getInt(28));
        assertEquals(16, file.getShort(34));
        assertEquals("data", ascii(file, 36));
        assertEquals(file.capacity() - 44, file.getInt(40));

        short[] spoken = Host.readPcm(speech);
        short[] heard = Host.readPcm(wav);
        // The recording must begin with exactly the spoken samples and then add some silence, more
        // than none but at most 4 × 16000 = 64000 samples.
        assertArrayEquals(spoken, Arrays.copyOf(heard, spoken.length));
        assertTrue("samples: " + heard.length,
                heard.length > spoken.length && heard.length <= spoken.length + 4 * RATE);
        // No toast shows the recording was not stopped by the length limit.
        assertNull(ShadowToast.getTextOfLatestToast());   // not the length limit
    }

    /** Leaving mid-recording keeps stoprecording set, so the next tap binds again first. */
    @Test
    public void aTapAfterLeavingMidRecordingRecordsOnceBound() throws Exception {
        Host.feedMicrophone(Host.speak("the cat sat on the mat"), -1);
        activity.findViewById(R.id.mic_button).performClick();
        assertTrue(service.isWorking());
        // Going through pause, stop, restart and resume stops the service mid-recording.
        controller.pause().stop().restart().resume();
        assertFalse(service.isWorking());

        activity.findViewById(R.id.mic_button).performClick();
        // The bind runs through the main looper, so recording resumes only after it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isWorking());
    }

    @Test
    public void offlineTapOnlyToasts() throws Exception {
        Host.feedMicrophone(Host.speak("the cat sat on the mat"), -1);
        // With no network, the tap must toast and neither start the service nor write the WAV.
        Host.announceNetwork(activity, false);
        activity.findViewById(R.id.mic_button).performClick();

        assertEquals("You don't have a network connection", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isWorking());
        assertFalse(wav.exists());
    }

    @Test
    public void lengthLimitStopsThroughTheListener() throws Exception {
        // Silence from the first sample, with no speech and no end, so only the length limit can
        // stop it.
        Host.feedMicrophone(null, -1);
        activity.findViewById(R.id.mic_button).performClick();
        assertTrue(service.isWorking());

        // The feed runs at real-time pace, so the 10-second limit needs real time; 25 s leaves
        // room for that.
        Host.idleUntil(() -> "recording stopped".equals(ShadowToast.getTextOfLatestToast()), 25000);

        assertFalse(service.isWorking());
        // Exactly 10 × 16000 = 160000 samples: the limit cuts at ten seconds.
        assertEquals(10 * RATE, Host.readPcm(wav).length);
    }

    private static String ascii(ByteBuffer file, int at) {
        // array() is indexed from the start of the file because the buffer wraps the whole byte
        // array at offset 0.
        return new String(file.array(), at, 4, StandardCharsets.US_ASCII);
    }
}
