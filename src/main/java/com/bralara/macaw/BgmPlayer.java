/*
 * Pairs a decoder thread and a playback thread that share a pipe. start launches the decoder
 * first, stop signals both threads, and fade is handled by the playback side only.
 */
package com.bralara.macaw;

public class BgmPlayer {
    private final BgmCodecThread codecThread;
    private final BgmTrackThread trackThread;

    public BgmPlayer(String file, long time, float bgmTime, float bgmSpeed, float bgmVolume, boolean loop, boolean isPrecise) throws Exception {
        this.codecThread = new BgmCodecThread(file, bgmTime, loop);
        this.trackThread = new BgmTrackThread(this.codecThread, time, bgmSpeed, bgmVolume, isPrecise);
    }

    public void start() {
        this.codecThread.start();
        this.trackThread.start();
    }

    public void stop() {
        this.codecThread.stop();
        this.trackThread.stop();
    }

    public void fade(long duration) {
        this.trackThread.fade(duration);
    }
}
