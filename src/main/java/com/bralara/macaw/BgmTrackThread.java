/*
 * Plays PCM from the decoder's pipe through a streaming 16-bit AudioTrack whose rate is the source
 * rate times speed, so speed changes pitch and tempo together. run writes silence until
 * AudioTrackTimeManager gives an anchor, then turns startTime into a byte target. It aligns to
 * that target by padding with silence, discarding late bytes, or making the decoder skip when no
 * data has arrived yet. It then copies 10 ms chunks to the track, applying any fade, until stop is
 * called or the pipe ends.
 */
package com.bralara.macaw;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.PipedInputStream;

public class BgmTrackThread implements Runnable {
    private final BgmCodecThread codecThread;
    private final AudioTrack track;
    private final PipedInputStream stream;
    private final int minBufferSize;
    private final int sampleRate;
    private final int channelCount;
    private final float volume;
    private final long startTime;
    private final boolean isPrecise;

    private volatile boolean stopSignal;
    private long fadeStartTime;
    private long fadeEndTime;

    public BgmTrackThread(BgmCodecThread codecThread, long time, float speed, float volume, boolean isPrecise) throws IOException {
        this.stopSignal = false;
        this.fadeStartTime = Long.MAX_VALUE;
        this.fadeEndTime = Long.MAX_VALUE;

        this.codecThread = codecThread;
        this.startTime = time;
        this.volume = volume;
        this.isPrecise = isPrecise;

        // For example, 44100 Hz at speed 1.5 plays at 66150 Hz.
        this.sampleRate = Math.round(codecThread.getSampleRate() * speed);
        this.channelCount = codecThread.getChannelCount();
        int channelMask = this.channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO: AudioFormat.CHANNEL_OUT_STEREO;
        this.minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        this.track = new AudioTrack(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build(),
                new AudioFormat.Builder().setChannelMask(channelMask).setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(this.sampleRate).build(),
                this.minBufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
        this.track.setVolume(this.volume);

        // The pipe holds one second of output: rate × channels × 2 bytes.
        this.stream = new PipedInputStream(codecThread.getStream(), this.sampleRate * this.channelCount * 2);
    }

    public void start() {
        new Thread(this).start();
    }

    public void stop() {
        this.stopSignal = true;
    }

    /**
     * Starts a linear fade from now that lasts duration nanoseconds. Long.MAX_VALUE in both fields
     * means no fade.
     */
    public void fade(long duration) {
        this.fadeStartTime = System.nanoTime();
        this.fadeEndTime = this.fadeStartTime + duration;
    }

    @Override
    public void run() {
        this.track.play();

        int minWriteSize = 1024;
        // Ten milliseconds of audio: 48000 Hz stereo gives 480 × 2 × 2 = 1920 bytes.
        int minReadSize = this.sampleRate / 100 * this.channelCount * 2;
        AudioTrackTimeManager timeManager = new AudioTrackTimeManager(this.track, this.minBufferSize, this.isPrecise);

        byte[] buffer = new byte[minWriteSize];
        long byteCount = 0;
        // The buffer is all zeros, so this plays silence while byteCount tracks how many bytes the
        // track has taken.
        while (!this.stopSignal && !timeManager.update()) {
            byteCount += buffer.length;
            this.track.write(buffer, 0, buffer.length);
        }

        long targetByteCount = AudioUtils.getBytePosition(timeManager.getFrame(), timeManager.getTime(),
                this.startTime, this.sampleRate, this.channelCount, 2);

        while (!this.stopSignal && byteCount < targetByteCount) {
            int writeSize = (int) Math.min(targetByteCount - byteCount, minWriteSize);
            byteCount += writeSize;
            this.track.write(buffer, 0, writeSize);
        }

        try {
            if (this.stream.available() > 0) {
                // The track is already past startTime, so the overshoot is read from the pipe and
                // dropped. For example, byteCount 10240 against a target of 8000 drops 2240 bytes.
                if (byteCount > targetByteCount) {
                    buffer = new byte[64 * minWriteSize];
                    while (!this.stopSignal && byteCount > targetByteCount) {
                        int readSize = (int) Math.min(byteCount - targetByteCount, buffer.length);
                        readSize = this.stream.read(buffer, 0, readSize);
                        if (readSize == -1) {
                            break;
                        }
                        targetByteCount += readSize;
                    }
                }
            } else {
                // No decoded data yet, so silence keeps playing and the decoder is told to start
                // later by the overshoot so far.
                while (!this.stopSignal && this.stream.available() == 0) {
                    byteCount += minWriteSize;
                    this.codecThread.skip(byteCount - targetByteCount);
                    this.track.write(buffer, 0, buffer.length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] streamBuffer = new byte[minReadSize];
        while (!this.stopSignal) {
            long time = System.nanoTime();
            long fadeStartTime = this.fadeStartTime;
            if (time >= fadeStartTime) {
                long fadeEndTime = this.fadeEndTime;
                // Linear ramp: a 1 s fade that is 250 ms in gives a ratio of 0.75, and past the
                // end the ratio is 0. The fields are read once into locals for this pass.
                float ratio = time >= fadeEndTime ? 0: (float) (fadeEndTime - time) / (fadeEndTime - fadeStartTime);
                this.track.setVolume(this.volume * Math.min(ratio, 1));
            }

            int streamSize;
            try {
                // Blocks until data arrives; -1 means the decoder has closed the pipe.
                streamSize = this.stream.read(streamBuffer);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if (streamSize == -1) {
                break;
            }

            this.track.write(streamBuffer, 0, streamSize);
        }

        try {
            this.stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.track.pause();
        this.track.flush();
        this.track.release();
    }
}
