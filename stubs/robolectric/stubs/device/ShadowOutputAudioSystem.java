package stubs.device;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

/**
 * Stand-in for the device's audio system under Robolectric: an output sample rate that the caller
 * sets; with none set (0), none is reported.
 */
@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class ShadowOutputAudioSystem extends ShadowAudioSystem {
    private static int outputSampleRate;

    public static void setOutputSampleRate(int sampleRate) {
        outputSampleRate = sampleRate;
    }

    @Implementation
    protected static int getPrimaryOutputSamplingRate() {
        return outputSampleRate;
    }
}
