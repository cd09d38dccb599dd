/*
 * Static audio helpers that read the device's output sample rate, probe a file's playable
 * duration, pick a decodable track from a MediaExtractor, and convert between clock times and byte
 * counts of interleaved PCM.
 */
package com.bralara.macaw;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class AudioUtils {
    public static long getTime() {
        return System.nanoTime();
    }

    public static int getSampleRate(Context context) {
        String value = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // Falls back to 44100 Hz when the property is unavailable.
        return value == null ? 44100: Integer.parseInt(value);
    }

    /**
     * Returns the duration in seconds, so metadata "12345" gives 12.345. It returns -1 when no
     * track has a sample rate and channel count, the rate is not positive, the layout is neither
     * mono nor stereo, the duration is missing, or a runtime or I/O exception occurs.
     */
    public static float probe(String file) {
        MediaMetadataRetriever retriever = null;
        MediaExtractor extractor = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file);

            extractor = new MediaExtractor();
            extractor.setDataSource(file);

            MediaFormat mediaFormat = selectAudioTrack(extractor);
            if (mediaFormat == null) {
                return -1;
            }

            int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            if (sampleRate <= 0) {
                return -1;
            }

            int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (channelCount != 1 && channelCount != 2) {
                return -1;
            }

            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Integer.parseInt(duration) / 1000f: -1;
        } catch (RuntimeException | IOException e) {
            return -1;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Selects and returns the format of the first track that declares both sample rate and channel
     * count, or null if none does. The track selection is left on the extractor.
     */
    public static MediaFormat selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            if (mediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) && mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                extractor.selectTrack(i);
                return mediaFormat;
            }
        }
        return null;
    }

    /**
     * Gives the byte offset at time2, given that frame played at time1. For frame 1000, a 0.5 s
     * gap and 48000 Hz stereo 16-bit audio: (1000 + 24000) frames × 2 × 2 = 100000 bytes.
     */
    public static long getBytePosition(long frame, long time1, long time2, int sampleRate, int channelCount, int sampleSize) {
        return (frame + (time2 - time1) * sampleRate / 1000000000) * channelCount * sampleSize;
    }

    /**
     * Inverse of getBytePosition: 100000 bytes is 25000 frames, minus 1000 leaves 24000 frames,
     * which is 500000000 ns after time.
     */
    public static long getTimePosition(long frame, long time, long byteCount, int sampleRate, int channelCount, int sampleSize) {
        return (byteCount / channelCount / sampleSize - frame) * 1000000000 / sampleRate + time;
    }
}
