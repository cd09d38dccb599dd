package com.bralara.macaw;

import org.junit.Test;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BgmSkipThreadTest {
    private static byte[] bytes(int from, int to) {
        byte[] bytes = new byte[to - from];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (from + i);
        }
        return bytes;
    }

    private static void waitFor(BgmSkipThread skipThread) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (skipThread.isAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(skipThread.isAlive());
    }

    @Test
    public void dropsExactlyTheBytesAsked() throws Exception {
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream(out, 10000);
        BgmSkipThread skipThread = new BgmSkipThread(in, 3000);
        out.write(bytes(0, 2000));
        skipThread.add(1000);
        out.write(bytes(2000, 5000));
        waitFor(skipThread);

        assertEquals(4000, skipThread.totalCount());
        assertEquals((byte) 4000, (byte) in.read());
        assertEquals(999, in.available());
    }

    @Test
    public void stopsShortAtEndOfStream() throws Exception {
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream(out, 10000);
        BgmSkipThread skipThread = new BgmSkipThread(in, 1000);
        out.write(bytes(0, 500));
        out.close();
        waitFor(skipThread);

        assertEquals(-1, in.read());
    }
}
