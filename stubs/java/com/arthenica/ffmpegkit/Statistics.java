package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's statistics: the progress time that ffmpeg reports, in milliseconds.
 */
public class Statistics {
    private final long time;

    Statistics(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
