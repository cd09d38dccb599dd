package stubs.device;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the device's pacing of audio output under Robolectric: a blocking write returns
 * once all but one buffer of what was written has had time to play, as on a device.
 */
@Implements(AudioTrack.class)
public class ShadowPacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long startTime;

    @Implementation
    @Override
    protected int native_write_byte(byte[] audioData, int offsetInBytes, int sizeInBytes, int format, boolean isBlocking) {
        int written = super.native_write_byte(audioData, offsetInBytes, sizeInBytes, format, isBlocking);
        startTime = startTime == 0 ? System.nanoTime() : startTime;
        long due = startTime + (track.getPlaybackHeadPosition() - track.getBufferSizeInFrames()) * 1000000000L / track.getSampleRate();
        long wait = due - System.nanoTime();
        if (isBlocking && wait > 0) {
            try {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return written;
    }
}
