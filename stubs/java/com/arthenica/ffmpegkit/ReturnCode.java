package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's return code: the ffmpeg process's exit code.
 */
public class ReturnCode {
    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public boolean isValueSuccess() {
        return value == 0;
    }
}
