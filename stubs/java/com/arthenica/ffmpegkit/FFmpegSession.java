package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for FFmpegKit's session: one ffmpeg process whose log lines, progress times and exit code
 * go to the callbacks.
 */
public class FFmpegSession {
    // ffmpeg writes "Duration: ", the value and the rest of that line by separate log calls.
    private static final Pattern durationLine = Pattern.compile("^(\\s*Duration: )([^,]*)(.*)$", Pattern.DOTALL);
    private static final Pattern timeField = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d)\\.(\\d\\d)");

    private Process process;
    private boolean cancelled;
    private ReturnCode returnCode;

    FFmpegSession(List<String> arguments, FFmpegSessionCompleteCallback completeCallback,
                  LogCallback logCallback, StatisticsCallback statisticsCallback) {
        new Thread(() -> {
            int code;
            try {
                synchronized (this) {
                    if (cancelled) {
                        throw new IOException("Cancelled");
                    }
                    process = new ProcessBuilder(arguments).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                }
                readLog(new InputStreamReader(process.getErrorStream()), logCallback, statisticsCallback);
                code = process.waitFor();
            } catch (IOException | InterruptedException e) {
                // A program that can't start, or a session cancelled first, counts as failed.
                code = 1;
            }
            returnCode = new ReturnCode(code);
            completeCallback.apply(this);
        }).start();
    }

    private static void readLog(Reader reader, LogCallback logCallback, StatisticsCallback statisticsCallback) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            line.append((char) c);
            // Progress lines end with \r, the others with \n.
            if (c != '\n' && c != '\r') {
                continue;
            }
            Matcher duration = durationLine.matcher(line);
            if (duration.matches()) {
                for (int i = 1; i <= 3; i++) {
                    logCallback.apply(new Log(duration.group(i)));
                }
            } else {
                logCallback.apply(new Log(line.toString()));
            }
            Matcher time = timeField.matcher(line);
            if (time.find()) {
                statisticsCallback.apply(new Statistics(((Long.parseLong(time.group(1)) * 60 + Long.parseLong(time.group(2))) * 60
                        + Long.parseLong(time.group(3))) * 1000 + Long.parseLong(time.group(4)) * 10));
            }
            line.setLength(0);
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
