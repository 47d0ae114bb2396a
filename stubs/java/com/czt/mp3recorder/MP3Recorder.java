// Stand-in for mp3recorder's MP3Recorder (com.czt.mp3recorder), which is not served: records from the
// microphone into the given file as 16-bit mono PCM in a WAV container (no MP3 encoder here).
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * start() opens the microphone and a writer thread; pause() and reStart() drop or keep the samples
 * read meanwhile, so the file holds only the unpaused parts; stop() ends the thread and fills in
 * the WAV header sizes. Media players detect the format from the content, whatever the file name.
 */
public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    private final File file;
    private AudioRecord audioRecord;
    private Thread writer;
    private volatile boolean recording = false;
    private volatile boolean paused = false;
    private volatile int realVolume = 0;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        final int bufferSize = Math.max(minBuffer, SAMPLE_RATE / 5 * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new IOException("microphone could not be opened");
        }
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        writeHeader(out, 0);
        audioRecord.startRecording();
        recording = true;
        paused = false;
        final AudioRecord record = audioRecord;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                long dataSize = 0;
                try {
                    while (recording) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read > 1) {
                            realVolume = rms(buffer, read);
                        }
                        if (read > 0 && !paused) {
                            out.write(buffer, 0, read);
                            dataSize += read;
                        }
                    }
                    out.seek(0);
                    writeHeader(out, dataSize);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    record.stop();
                    record.release();
                }
            }
        }, "MP3Recorder");
        writer.start();
    }

    public void pause() {
        paused = true;
    }

    public void reStart() {
        paused = false;
    }

    /**
     * Loudness of the last samples read: the root mean square of the 16-bit values (0 to 32767),
     * 0 before start and after stop.
     */
    public int getRealVolume() {
        return realVolume;
    }

    private static int rms(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int v = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (long) v * v;
        }
        return (int) Math.sqrt((double) sum / samples);
    }

    /**
     * Returns once the file is complete.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        writer = null;
        audioRecord = null;
        realVolume = 0;
    }

    private static void writeHeader(RandomAccessFile out, long dataSize) throws IOException {
        int byteRate = SAMPLE_RATE * 2;
        out.writeBytes("RIFF");
        writeIntLE(out, (int) (dataSize + HEADER_SIZE - 8));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        writeIntLE(out, 16);
        writeShortLE(out, 1);            // PCM
        writeShortLE(out, 1);            // mono
        writeIntLE(out, SAMPLE_RATE);
        writeIntLE(out, byteRate);
        writeShortLE(out, 2);            // block align
        writeShortLE(out, 16);           // bits per sample
        out.writeBytes("data");
        writeIntLE(out, (int) dataSize);
    }

    private static void writeIntLE(RandomAccessFile out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void writeShortLE(RandomAccessFile out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
