package stubs.device;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the device's media extractor under Robolectric: one audio/raw track from a 16-bit
 * PCM WAV file, in samples of 1024 frames, and a PCM pass-through decoder for it.
 */
@Implements(MediaExtractor.class)
public class ShadowWavExtractor {
    private static final String DECODER = "pcm.passthrough.decoder";
    private static final int SAMPLE_FRAMES = 1024;

    private Wav wav;
    private long position;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        wav = new Wav(path);
        MediaFormat format = getTrackFormat(0);
        // Registered before any look-up: MediaCodecList keeps the first list that it reads.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(DECODER)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build());
        ShadowMediaCodec.addDecoder(DECODER, new ShadowMediaCodec.CodecConfig(sampleSize(), sampleSize(), (in, out) -> out.put(in)));
    }

    private int sampleSize() {
        return SAMPLE_FRAMES * wav.frameSize();
    }

    @Implementation
    protected int getTrackCount() {
        return wav == null ? 0 : 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, wav.sampleRate, wav.channelCount);
    }

    @Implementation
    protected int readSampleData(ByteBuffer byteBuf, int offset) {
        int size = (int) Math.min(sampleSize(), wav.data.length - position);
        if (size <= 0) {
            return -1;
        }
        byteBuf.clear();
        byteBuf.position(offset);
        byteBuf.put(wav.data, (int) position, size);
        byteBuf.limit(offset + size);
        byteBuf.position(offset);
        return size;
    }

    @Implementation
    protected boolean advance() {
        position = Math.min(position + sampleSize(), wav.data.length);
        return position < wav.data.length;
    }

    @Implementation
    protected long getSampleTime() {
        return position < wav.data.length ? wav.timeUs(position) : -1;
    }

    /**
     * Every sample is a sync sample: the position goes to the start of the sample holding timeUs.
     */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        long sample = timeUs * wav.sampleRate / 1000000L / SAMPLE_FRAMES;
        position = Math.min(Math.max(sample, 0) * sampleSize(), wav.data.length);
    }
}
