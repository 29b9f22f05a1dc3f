package com.pelrivan.flacencoder;

import net.sourceforge.javaflacencoder.FLACEncoder;
import net.sourceforge.javaflacencoder.FLACFileOutputStream;
import net.sourceforge.javaflacencoder.StreamConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Encodes a PCM WAV file to FLAC with javaFlacEncoder. The WAV is read here rather than through
 * javax.sound, which Android lacks: the RIFF chunks are walked to find "fmt " (channels, sample
 * rate, bits per sample) and "data" (little-endian samples, 16-bit as the recorder writes them).
 */
public class FLAC_FileEncoder {

    /**
     * Writes the whole WAV file as one FLAC stream and returns the number of samples per channel
     * encoded. A file that is not PCM WAV throws an IOException and leaves the output untouched.
     */
    public int encode(File inputFile, File outputFile) throws IOException {
        byte[] wav = new byte[(int) inputFile.length()];
        FileInputStream in = new FileInputStream(inputFile);
        try {
            int read = 0;
            while (read < wav.length) {
                int n = in.read(wav, read, wav.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        if (wav.length < 12 || !"RIFF".equals(new String(wav, 0, 4, "US-ASCII"))
                || !"WAVE".equals(new String(wav, 8, 4, "US-ASCII"))) {
            throw new IOException("not a WAV file: " + inputFile);
        }

        int channels = 0, sampleRate = 0, bits = 0, dataStart = -1, dataLength = 0;
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4, "US-ASCII");
            long declared = littleEndian(wav, pos + 4, 4) & 0xFFFFFFFFL;
            int body = pos + 8;
            // A size past the end of the file is cut to the file; a data size of 0 (a recorder that
            // never patched its header) is taken as data up to the end of the file.
            int size = (int) Math.min(declared, wav.length - body);
            if ("fmt ".equals(id) && size >= 16) {
                if (littleEndian(wav, body, 2) != 1 && littleEndian(wav, body, 2) != 0xFFFE) {
                    throw new IOException("not PCM: " + inputFile);
                }
                channels = littleEndian(wav, body + 2, 2);
                sampleRate = littleEndian(wav, body + 4, 4);
                bits = littleEndian(wav, body + 14, 2);
            } else if ("data".equals(id)) {
                dataStart = body;
                dataLength = declared == 0 ? wav.length - body : size;
                break;
            }
            // Chunks are padded to an even length.
            pos = body + size + (size & 1);
        }
        if (channels == 0 || dataStart < 0 || bits < 8 || bits > 24) {
            throw new IOException("no PCM format or data in " + inputFile);
        }

        int bytesPerSample = (bits + 7) / 8;
        int shift = 32 - 8 * bytesPerSample;
        int[] samples = new int[dataLength / bytesPerSample];
        for (int i = 0; i < samples.length; i++) {
            int value = littleEndian(wav, dataStart + i * bytesPerSample, bytesPerSample);
            // 8-bit WAV is unsigned; wider samples are signed two's complement.
            samples[i] = bits <= 8 ? value - 128 : (value << shift) >> shift;
        }
        int frames = samples.length / channels;

        StreamConfiguration config = new StreamConfiguration();
        config.setChannelCount(channels);
        config.setSampleRate(sampleRate);
        config.setBitsPerSample(bits);
        FLACEncoder encoder = new FLACEncoder();
        encoder.setStreamConfiguration(config);
        FLACFileOutputStream out = new FLACFileOutputStream(outputFile);
        try {
            encoder.setOutputStream(out);
            encoder.openFLACStream();
            encoder.addSamples(samples, frames);
            return encoder.encodeSamples(frames, true);
        } finally {
            out.close();
        }
    }

    /** Reads an unsigned little-endian value of 1 to 4 bytes. */
    private static int littleEndian(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
