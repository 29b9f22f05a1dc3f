package com.pelrivan.speechRecognizer;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Started and bound service that records the microphone (mono, 16-bit PCM) on a worker thread
 * into /SpeechLibrary/speech.wav, the file SpeechRecognizer reads. It notices when the speaker
 * pauses, and asks its RecordingListener to stop after MAX_SECONDS of audio.
 */
public class RecognizerIntentService extends Service {

    public enum State {
        IDLE, RECORDING
    }

    private static final String TAG = "RecognizerIntentService";
    /** A buffer whose RMS amplitude reaches this level counts as speech (about -36 dBFS). */
    private static final int SPEECH_LEVEL = 500;
    private static final int PAUSE_SECONDS = 1;
    private static final int MAX_SECONDS = 10;
    private static final int HEADER_SIZE = 44;

    private final IBinder mBinder = new RecognizerBinder();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile State mState = State.IDLE;
    private volatile boolean mStopRequested;
    private volatile boolean mSpeechHeard;
    private volatile long mSilentSamples;
    private volatile RecordingListener mListener;
    private int mSampleRate;
    private Thread mWorker;

    /** Hands the service itself to the activity that binds it. */
    public class RecognizerBinder extends Binder {
        public RecognizerIntentService getService() {
            return RecognizerIntentService.this;
        }
    }

    /** Posted by the worker when the length limit is reached. */
    private final Runnable mAskListenerToStop = new Runnable() {
        @Override
        public void run() {
            RecordingListener listener = mListener;
            if (listener != null) {
                listener.onStopRecording();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Opens the microphone and the WAV file and starts the worker thread; the state is RECORDING
     * when this returns, unless the microphone or the file could not be opened. A failed
     * microphone also removes an earlier speech.wav, so SpeechRecognizer does not send it again.
     */
    public void start(int sampleRate) {
        if (mState == State.RECORDING) {
            return;
        }
        finishWorker();
        File folder = new File(Environment.getExternalStorageDirectory(), "SpeechLibrary");
        File file = new File(folder, "speech.wav");
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, sampleRate * 2));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "microphone not available");
            record.release();
            file.delete(); // no stale recording for SpeechRecognizer
            return;
        }
        final RandomAccessFile out;
        try {
            folder.mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            Log.e(TAG, "cannot open speech.wav", e);
            record.release();
            return;
        }
        mSampleRate = sampleRate;
        mSpeechHeard = false;
        mSilentSamples = 0;
        mStopRequested = false;
        record.startRecording();
        mState = State.RECORDING;
        mWorker = new Thread(() -> capture(record, out), "recorder");
        mWorker.start();
    }

    /** Ends the recording; returns once speech.wav is complete. Does nothing when idle. */
    public void stop() {
        finishWorker();
        mMainHandler.removeCallbacks(mAskListenerToStop);
    }

    public boolean isWorking() {
        return mState == State.RECORDING;
    }

    public State getState() {
        return mState;
    }

    /** True once speech was heard and then PAUSE_SECONDS of silence were read. */
    public boolean isPausing() {
        return isWorking() && mSpeechHeard && mSilentSamples >= (long) mSampleRate * PAUSE_SECONDS;
    }

    public void setSpeechRecognitionListener(RecordingListener listener) {
        mListener = listener;
    }

    /** Stops any recording and frees the microphone without telling the listener. */
    public void releaseResources() {
        mListener = null;
        stop();
    }

    private void finishWorker() {
        mStopRequested = true;
        if (mWorker != null) {
            boolean interrupted = false;
            while (mWorker.isAlive()) {
                try {
                    mWorker.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            mWorker = null;
        }
    }

    /**
     * The worker: reads buffers of 100 ms until stopped or MAX_SECONDS were read, appends them to
     * the file, tracks speech and silence, then writes the header sizes and frees the microphone.
     */
    private void capture(AudioRecord record, RandomAccessFile out) {
        short[] samples = new short[mSampleRate / 10];
        byte[] bytes = new byte[samples.length * 2];
        long total = 0;
        boolean limitReached = false;
        try {
            while (!mStopRequested && !limitReached) {
                int n = record.read(samples, 0, samples.length);
                if (n < 0) {
                    Log.e(TAG, "microphone read failed: " + n);
                    break;
                }
                long sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += samples[i] * samples[i];
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                out.write(bytes, 0, 2 * n);
                total += n;
                if (n > 0 && Math.sqrt((double) sum / n) >= SPEECH_LEVEL) {
                    mSpeechHeard = true;
                    mSilentSamples = 0;
                } else {
                    mSilentSamples += n;
                }
                limitReached = total >= (long) mSampleRate * MAX_SECONDS;
            }
            out.seek(0);
            out.write(header(mSampleRate, total * 2));
        } catch (IOException e) {
            Log.e(TAG, "cannot write speech.wav", e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close speech.wav", e);
            }
            record.stop();
            record.release();
            mState = State.IDLE;
        }
        if (limitReached) {
            mMainHandler.post(mAskListenerToStop);
        }
    }

    /** The 44-byte RIFF/WAVE header of mono 16-bit PCM. */
    private static byte[] header(int sampleRate, long dataSize) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        header.putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataSize);
        return header.array();
    }
}
