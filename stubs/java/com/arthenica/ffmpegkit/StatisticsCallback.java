package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's StatisticsCallback.
 */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
