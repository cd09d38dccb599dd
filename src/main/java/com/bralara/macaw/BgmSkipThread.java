package com.bralara.macaw;

import java.io.IOException;
import java.io.PipedInputStream;

// Reads and discards bytes from the pipe on a background thread until totalCount bytes are skipped.
public class BgmSkipThread implements Runnable
{
    private final PipedInputStream stream;
    private volatile long totalCount = 0; 
    private Thread thread;
    
    public BgmSkipThread(PipedInputStream stream, long totalCount)
    {
        this.stream = stream;    
        this.totalCount = totalCount;
        thread = new Thread(this);
        thread.start();
    }
    
    /**
     * Takes effect only while the thread is still running.
     */
    public void add(long count)
    {
        totalCount += count;
    }
    
    public long totalCount()
    {
        return totalCount;
    }
    
    public boolean isAlive()
    {
        return thread.isAlive();
    }
    
    @Override
    public void run()
    {
        byte[] buffer = new byte[1024];
        long count = 0;
        while(true)
        {
            // Take one snapshot per pass, since add() may grow the target meanwhile
            final long total = totalCount;
            if(count >= total) break;
            try
            {
                // Caps each read at the bytes still owed, so nothing past the target is consumed;
                // with 300 left it reads 300, not 1024.
                final int rc = stream.read(buffer, 0, (int) Math.min(total - count, buffer.length));
                // End of stream or a read error stops the skip early, short of the target.
                if(rc != -1) count += rc;
                else break;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                break;
            }
        }
    }
}
