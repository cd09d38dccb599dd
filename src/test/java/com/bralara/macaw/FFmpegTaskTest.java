package com.bralara.macaw;

import com.bralara.Example;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FFmpegTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static FFmpegTask await(FFmpegTask task) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!task.isCompleted() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(task.isCompleted());
        return task;
    }

    @Test
    public void convertsAFile() throws Exception {
        File in = new File(folder.getRoot(), "in put.wav");
        File out = new File(folder.getRoot(), "out.ogg");
        Example.writeWav(in.getPath(), 8000, 1, new byte[16000]);

        FFmpegTask task = await(new FFmpegTask("-y -i \"" + in + "\" " + out));
        assertTrue(task.isSuccess());
        assertEquals(1, task.progress(), 0.1f);
        assertTrue(out.length() > 0);
    }

    @Test
    public void failsOnAMissingInputOrWhenCancelled() throws Exception {
        assertFalse(await(new FFmpegTask("-y -i " + new File(folder.getRoot(), "missing.wav") + " out.ogg")).isSuccess());

        FFmpegTask task = new FFmpegTask("-re -f lavfi -i sine=d=600 -f null -");
        Thread.sleep(500);
        task.cancel();
        assertFalse(await(task).isSuccess());
    }
}
