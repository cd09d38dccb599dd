package com.bralara.macaw;

import com.bralara.Example;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.device.ShadowOutputAudioSystem;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String wav(int sampleRate, int channelCount, int frames) throws Exception {
        String file = folder.newFile().getPath();
        Example.writeWav(file, sampleRate, channelCount, new byte[frames * channelCount * 2]);
        return file;
    }

    @Test
    public void sampleRateIsTheDevicesOr44100() {
        ShadowOutputAudioSystem.setOutputSampleRate(48000);
        assertEquals(48000, AudioUtils.getSampleRate(RuntimeEnvironment.getApplication()));
        ShadowOutputAudioSystem.setOutputSampleRate(0);
        assertEquals(44100, AudioUtils.getSampleRate(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void timePositionUndoesBytePosition() {
        long time = AudioUtils.getTime();
        assertEquals(96000, AudioUtils.getBytePosition(0, time, time + 500000000, 48000, 2, 2));
        assertEquals(time + 500000000, AudioUtils.getTimePosition(0, time, 96000, 48000, 2, 2));
    }

    @Test
    public void probeGivesTheDuration() throws Exception {
        assertEquals(1.5f, AudioUtils.probe(wav(8000, 2, 12000)), 0.001f);
    }

    @Test
    public void probeGivesMinusOneForWhatItCannotPlay() throws Exception {
        File text = folder.newFile();
        Files.write(text.toPath(), "not audio".getBytes());

        assertEquals(-1, AudioUtils.probe(text.getPath()), 0);
        assertEquals(-1, AudioUtils.probe(new File(folder.getRoot(), "missing.wav").getPath()), 0);
        assertEquals(-1, AudioUtils.probe(wav(8000, 3, 8000)), 0);
        assertEquals(-1, AudioUtils.probe(wav(0, 2, 8000)), 0);
    }
}
