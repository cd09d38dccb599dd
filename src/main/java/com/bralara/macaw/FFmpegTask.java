/*
 * Runs an FFmpeg command asynchronously through FFmpegKit and exposes its state for polling.
 * Callbacks fill volatile fields: the log callback parses a total duration, statistics give the
 * processed time, and completion gives the result.
 */
package com.bralara.macaw;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegTask {
    private static final Pattern durationPattern = Pattern.compile("^(\\d\\d):(\\d\\d):(\\d\\d)\\.(\\d\\d)$");

    private FFmpegSession ffmpegSession;

    private volatile float duration;
    private volatile float time;
    private volatile boolean isCompleted;
    private volatile boolean isSuccess;

    public FFmpegTask(String command) {
        try {
            // isSuccess is written before isCompleted, so a poller that sees completion through
            // the volatile flag also sees the result.
            this.ffmpegSession = FFmpegKit.executeAsync(command, session -> {
                this.isSuccess = session.getReturnCode().isValueSuccess();
                this.isCompleted = true;
            }, log -> {
                Matcher durationMatcher = durationPattern.matcher(log.getMessage());
                if (!durationMatcher.matches()) {
                    return;
                }

                // Only log messages that are exactly HH:MM:SS.cc count; "00:01:30.50" gives 90.5
                // seconds.
                this.duration =
                        Integer.parseInt(durationMatcher.group(1)) * 3600 +
                        Integer.parseInt(durationMatcher.group(2)) * 60 +
                        Integer.parseInt(durationMatcher.group(3)) * 1 +
                        Integer.parseInt(durationMatcher.group(4)) * 0.01f;
            }, statistics -> {
                // Statistics time is in milliseconds.
                this.time = statistics.getTime() / 1000f;
            });
        } catch (Exception e) {
            // If the session cannot be started, the task reports completed but not successful.
            this.isCompleted = true;
        }
    }

    public void cancel() {
        if (this.ffmpegSession != null) {
            this.ffmpegSession.cancel();
        }
    }

    public float progress() {
        // Fraction processed, so 45 s of 90.5 s is about 0.5. It stays 0 until a duration has been
        // parsed.
        return this.duration > 0 ? this.time / this.duration: 0;
    }

    public boolean isCompleted() {
        return this.isCompleted;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }
}
