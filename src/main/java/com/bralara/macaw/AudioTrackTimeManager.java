/*
 * Ties an AudioTrack's playback position to the System.nanoTime clock once playback has settled.
 * Callers poll update until it returns true. From then on, getFrame and getTime give one fixed
 * pair: a frame count and the latency-corrected nanoTime at which that frame was heard.
 */
package com.bralara.macaw;

import android.media.AudioTrack;

import java.lang.reflect.Method;

public class AudioTrackTimeManager {
    private final AudioTrack track;
    private final int bufferSize;
    private boolean isAvailable;
    private long firstTime;
    private long frame;
    private long time;

    public AudioTrackTimeManager(AudioTrack track, int bufferSize, boolean isPrecise) {
        this.track = track;
        this.bufferSize = bufferSize;
        // With isPrecise, firstTime starts at Long.MAX_VALUE so update records when the head first
        // moves; zero makes the half-second wait count as already over.
        this.firstTime = isPrecise ? Long.MAX_VALUE : 0;
    }

    public boolean update() {
        if (this.isAvailable) {
            return true;
        }
        if (this.track.getPlaybackHeadPosition() <= 0) {
            return false;
        }
        this.firstTime = Math.min(System.nanoTime(), this.firstTime);
        // Waits 500 ms after the head starts moving before taking the anchor.
        if (System.nanoTime() - this.firstTime < 500000000) {
            return false;
        }
        long latency = this.getLatency();

        this.isAvailable = true;
        this.frame = this.track.getPlaybackHeadPosition();
        this.time = System.nanoTime() - latency;

        return true;
    }

    public boolean getIsAvailable() {
        return this.isAvailable;
    }

    public long getFrame() {
        return this.frame;
    }

    public long getTime() {
        return this.time;
    }

    private long getLatency() {
        try {
            // Buffer length in nanoseconds, assuming 2-byte samples: 1000000000 × bytes / channels
            // / 2 / rate. The reflected getLatency result, in milliseconds, is reduced by this,
            // and any reflection failure gives zero.
            long bufferDuration = 1000000000L * this.bufferSize / this.track.getChannelCount() / 2 / this.track.getSampleRate();
            Method method = AudioTrack.class.getMethod("getLatency");
            int latency = (int) method.invoke(this.track);
            return 1000000L * latency - bufferDuration; // value in method is in milliseconds
        } catch (Exception e) {
            return 0;
        }
    }
}
