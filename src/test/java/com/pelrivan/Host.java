package com.pelrivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pelrivan.speechRecognizer.RecognizerIntentService;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.ServiceStandIn;

/**
 * Plays the host's part for tests and the start: the services on stub.port, the bound recording
 * service, connectivity, and waiting for background work.
 */
public final class Host {

    private Host() {
    }

    /** Runs the stand-in services of stubs/ on stub.port, once for the whole JVM. */
    public static void useStandIn() throws Exception {
        if (!"standin".equals(System.getProperties().get("host.server.kind"))) {
            stopServer();
            keep(ServiceStandIn.start(Integer.getInteger("stub.port")), "standin");
        }
    }

    /** Answers every request on stub.port with the given handler, until useStandIn. */
    public static void useFixture(HttpHandler handler) throws Exception {
        stopServer();
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port")), 0);
        server.createContext("/", handler);
        server.start();
        keep(server, "fixture");
    }

    private static void keep(HttpServer server, String kind) {
        // System properties outlive Robolectric's class loaders, so every sandbox sees one server.
        System.getProperties().put("host.server", server);
        System.getProperties().put("host.server.kind", kind);
    }

    private static void stopServer() {
        Object server = System.getProperties().remove("host.server");
        System.getProperties().remove("host.server.kind");
        if (server != null) {
            ((HttpServer) server).stop(0);
        }
    }

    /** Lets bindService reach RecognizerIntentService, as the platform would. */
    public static RecognizerIntentService bindRecognizerService(Application app) {
        RecognizerIntentService service = Robolectric.buildService(RecognizerIntentService.class)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecognizerIntentService.class),
                service.onBind(new Intent(app, RecognizerIntentService.class)));
        return service;
    }

    /** Speaks the phrase (espeak-ng, then sox) into a 16 kHz mono 16-bit WAV, cached by phrase. */
    public static File speak(String phrase) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "host-speech");
        dir.mkdirs();
        File out = new File(dir, Integer.toHexString(phrase.hashCode()) + ".wav");
        if (!out.isFile()) {
            File raw = File.createTempFile("espeak", ".wav", dir);
            File part = File.createTempFile("sox", ".wav", dir);
            runTool("espeak-ng", "-v", "en-us+klatt", "-s", "150", "-w", raw.getPath(), phrase);
            runTool("sox", "-D", raw.getPath(), "-r", "16000", "-c", "1", "-b", "16", part.getPath());
            raw.delete();
            Files.move(part.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return out;
    }

    private static void runTool(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed");
        }
    }

    /** The 16-bit PCM samples of a WAV file's data chunk. */
    public static short[] readPcm(File wav) throws IOException {
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        int at = 12;
        while (file.getInt(at) != 0x61746164) { // "data"
            at += 8 + file.getInt(at + 4);
        }
        short[] pcm = new short[file.getInt(at + 4) / 2];
        ((ByteBuffer) file.position(at + 8)).asShortBuffer().get(pcm);
        return pcm;
    }

    /**
     * Plays the microphone for every AudioRecord made from now on: the WAV's samples (none when
     * wav is null), then silenceMillisAfter ms of digital silence (endless when negative), at
     * real-time pace; after that, reads deliver nothing.
     */
    public static void feedMicrophone(File wav, int silenceMillisAfter) throws IOException {
        short[] speech = wav == null ? new short[0] : readPcm(wav);
        // The provider is asked on every read, so each AudioRecord keeps its own feed.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> feeds =
                Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> feeds.computeIfAbsent(record,
                r -> new MicFeed(speech, silenceMillisAfter, r.getSampleRate())));
    }

    /** One AudioRecord's microphone: speech, then silence, served at real-time pace. */
    private static final class MicFeed implements ShadowAudioRecord.AudioRecordSource {
        private final short[] speech;
        private final long total;
        private final int rate;
        private long served;
        private long start;

        MicFeed(short[] speech, int silenceMillisAfter, int rate) {
            this.speech = speech;
            this.rate = rate;
            total = silenceMillisAfter < 0 ? Long.MAX_VALUE
                    : speech.length + silenceMillisAfter * (long) rate / 1000;
        }

        @Override
        public int readInShortArray(short[] out, int offset, int size, boolean blocking) {
            start = start == 0 ? System.nanoTime() : start;
            int n = (int) Math.min(size, total - served);
            for (int i = 0; i < n; i++, served++) {
                out[offset + i] = served < speech.length ? speech[(int) served] : 0;
            }
            long due = start + served * 1_000_000_000L / rate;
            try {
                Thread.sleep(Math.max(n == 0 ? 10 : 0, (due - System.nanoTime()) / 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return n;
        }

        @Override
        public int readInByteArray(byte[] out, int offset, int size, boolean blocking) {
            short[] samples = new short[size / 2];
            int n = readInShortArray(samples, 0, samples.length, blocking);
            ByteBuffer.wrap(out, offset, n * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    .put(samples, 0, n);
            return n * 2;
        }
    }

    /** Sets the active network and announces it with a CONNECTIVITY_ACTION broadcast. */
    public static void announceNetwork(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; fails
     * after the timeout.
     */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            Thread.sleep(50);
        }
    }

    /** Gives any data source half a second of media, so a clip prepares, plays and completes. */
    public static void playAnyMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 200));
    }

    /**
     * Brings up the platform speech engine last created, with the given languages installed:
     * Robolectric's engine never calls onInit itself.
     */
    public static void startSpeechEngine(Locale... languages) {
        for (Locale language : languages) {
            ShadowTextToSpeech.addLanguageAvailability(language);
        }
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(android.speech.tts.TextToSpeech.SUCCESS);
    }
}
