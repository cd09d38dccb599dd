package stubs.device;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stand-in for the device's metadata retriever under Robolectric: the duration of a 16-bit PCM WAV
 * file.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowWavRetriever {
    private Wav wav;

    @Implementation
    protected void setDataSource(String path) {
        try {
            wav = new Wav(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        return keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION && wav != null ? String.valueOf(wav.timeUs(wav.data.length) / 1000) : null;
    }
}
