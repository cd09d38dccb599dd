package com.bralara.macaw;

import android.media.AudioTrack;

import com.bralara.Example;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BgmPlayerTest {
    // 0.256 s at 8000 Hz stereo; bgmTime 0.128 s starts at byte 4096.
    private static final int RATE = 8000, BYTES = 8192, FROM = 4096;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private AudioTrack track;
    private byte[] pcm;

    /**
     * Plays 1 s from now, until the track is released or enough is heard; returns the byte at
     * which the music starts.
     */
    private int play(boolean loop, int enough) throws Exception {
        pcm = new byte[BYTES];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (1 + i % 251);
        }
        String file = folder.newFile().getPath();
        Example.writeWav(file, RATE, 2, pcm);
        ShadowAudioTrack.addAudioDataListener((audioTrack, data, format) -> {
            track = audioTrack;
            heard.write(data, 0, data.length);
        });

        BgmPlayer player = new BgmPlayer(file, AudioUtils.getTime() + 1000000000, 0.128f, 1, 1, loop, false);
        player.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && heard.size() < enough
                && (track == null || track.getState() != AudioTrack.STATE_UNINITIALIZED)) {
            Thread.sleep(10);
        }
        player.stop();
        deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline && track.getState() != AudioTrack.STATE_UNINITIALIZED) {
            Thread.sleep(10);
        }
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertEquals(RATE, track.getSampleRate());

        byte[] heard = this.heard.toByteArray();
        int start = 0;
        while (start < heard.length && heard[start] == 0) {
            start++;
        }
        assertTrue(start > 0);
        return start;
    }

    @Test
    public void playsTheFileFromBgmTimeAfterSilence() throws Exception {
        int start = play(false, Integer.MAX_VALUE);
        byte[] heard = this.heard.toByteArray();

        assertArrayEquals(Arrays.copyOfRange(pcm, FROM, BYTES), Arrays.copyOfRange(heard, start, heard.length));
    }

    @Test
    public void loopsFromTheStart() throws Exception {
        int start = play(true, 48000);
        byte[] heard = this.heard.toByteArray();

        assertArrayEquals(Arrays.copyOfRange(pcm, FROM, BYTES), Arrays.copyOfRange(heard, start, start + BYTES - FROM));
        assertArrayEquals(pcm, Arrays.copyOfRange(heard, start + BYTES - FROM, start + 2 * BYTES - FROM));
    }
}
