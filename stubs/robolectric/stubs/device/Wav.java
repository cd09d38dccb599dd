/*
 * Reads a whole WAV file, walks its RIFF chunks, and keeps the sample rate, channel count and
 * bytes of the first data chunk that comes after a 16-bit PCM fmt chunk.
 */
package stubs.device;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Part of the device stand-in: a 16-bit PCM WAV file, read whole.
 */
final class Wav {
    int sampleRate;
    int channelCount;
    byte[] data;

    Wav(String path) throws IOException {
        byte[] file = Files.readAllBytes(Paths.get(path));
        ByteBuffer bytes = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        if (file.length < 12 || !chunk(file, 0, "RIFF") || !chunk(file, 8, "WAVE")) {
            throw new IOException("Not a WAV file: " + path);
        }
        int format = 0, bits = 0;
        for (long at = 12, size; at + 8 <= file.length; at += 8 + size + (size & 1)) {
            int chunk = (int) at;
            size = bytes.getInt(chunk + 4) & 0xffffffffL;
            if (chunk(file, chunk, "fmt ")) {
                format = bytes.getShort(chunk + 8);
                channelCount = bytes.getShort(chunk + 10);
                sampleRate = bytes.getInt(chunk + 12);
                bits = bytes.getShort(chunk + 22);
            } else if (chunk(file, chunk, "data") && format == 1 && bits == 16) {
                data = Arrays.copyOfRange(file, chunk + 8, (int) Math.min(file.length, at + 8 + size));
                return;
            }
        }
        throw new IOException("Not a 16-bit PCM WAV file: " + path);
    }

    private static boolean chunk(byte[] file, int at, String id) {
        return new String(file, at, 4, StandardCharsets.US_ASCII).equals(id);
    }

    int frameSize() {
        return channelCount * 2;
    }

    /** Time in microseconds of a byte position in the data. */
    long timeUs(long position) {
        return position / frameSize() * 1000000L / sampleRate;
    }
}
