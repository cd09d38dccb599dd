package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FFmpegKit (no registry here serves it): hands each command to the ffmpeg program of
 * Debian's ffmpeg package, in the background.
 */
public class FFmpegKit {
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        List<String> arguments = new ArrayList<>();
        arguments.add("ffmpeg");
        arguments.addAll(split(command));
        return new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
    }

    /**
     * Splits the command into words as a shell splits plain words; a quoted argument is kept whole.
     */
    static List<String> split(String command) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0 && c != quote) {
                word.append(c);
            } else if (quote != 0) {
                quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
                word = word == null ? new StringBuilder() : word;
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
