/*
 * Decodes the first usable audio track of a file into PCM on a background thread and writes the
 * bytes into a PipedOutputStream, which the paired track thread reads. run first advances to
 * bgmTime plus any requested skip and writes silence if the first sample lies later. It then feeds
 * and drains the decoder until end of stream, rewinding when looping, or until stop is called. It
 * closes the pipe before releasing the codec and extractor.
 */
package com.bralara.macaw;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;

public class BgmCodecThread implements Runnable {
    private final MediaExtractor extractor;
    private final MediaCodec codec;
    private final PipedOutputStream stream;
    private final int sampleRate;
    private final int channelCount;

    private long skipCount;
    private final float bgmTime;
    private final boolean loop;
    private volatile boolean stopSignal;

    /**
     * Throws if no track has both sample rate and channel count. The decoder is the one
     * MediaCodecList finds for that exact format, configured without a surface.
     */
    public BgmCodecThread(String file, float bgmTime, boolean loop) throws Exception {
        this.skipCount = 0;
        this.stopSignal = false;

        this.bgmTime = bgmTime;
        this.loop = loop;

        this.extractor = new MediaExtractor();
        this.extractor.setDataSource(file);
        MediaFormat mediaFormat = AudioUtils.selectAudioTrack(this.extractor);
        if (mediaFormat == null) {
            throw new Exception("Unsupported format");
        }

        this.sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        this.channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        this.codec = MediaCodec.createByCodecName(new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(mediaFormat));
        this.codec.configure(mediaFormat, null, null, 0);

        this.stream = new PipedOutputStream();
    }

    public PipedOutputStream getStream() {
        return this.stream;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public void start() {
        new Thread(this).start();
    }

    public void skip(long count) {
        this.skipCount = count;
    }

    public void stop() {
        this.stopSignal = true;
    }

    /**
     * Gives the start point in microseconds, with skipped bytes turned into seconds as bytes /
     * rate / channels / 2. With bgmTime 1.5 and 96000 bytes at 48000 Hz stereo, 1.5 + 0.5 = 2.0 s,
     * which is 2000000.
     */
    private long targetSampleTime() {
        return Math.round((this.bgmTime + (float) this.skipCount / this.sampleRate / this.channelCount / 2) * 1000000);
    }

    @Override
    public void run() {
        while (this.extractor.getSampleTime() != -1 && this.extractor.getSampleTime() < this.targetSampleTime()) {
            this.extractor.advance();
        }

        // Pads the gap before the first remaining sample. A sample at 2010000 µs against a 2000000
        // µs target at 48000 Hz stereo gives 480 frames, or 1920 bytes. At end of stream the
        // sample time is -1, so the count is negative and nothing is written.
        int zeroFillCount = Math.round((this.extractor.getSampleTime() - this.targetSampleTime()) / 1000000f * this.sampleRate) * this.channelCount * 2;
        if (zeroFillCount > 0) {
            try {
                this.stream.write(new byte[zeroFillCount]);
                this.stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.codec.start();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean inputEOS = false, outputEOS, lastEOS;
        while (!this.stopSignal) {
            if (!inputEOS) {
                int inputBufferId = this.codec.dequeueInputBuffer(-1);
                ByteBuffer inputBuffer = this.codec.getInputBuffer(inputBufferId);
                int sampleSize = this.extractor.readSampleData(inputBuffer, 0);
                long sampleTime = this.extractor.getSampleTime();
                // Input ends when advance finds no next sample or readSampleData returned -1. The
                // final, possibly empty, buffer still carries the end-of-stream flag so the
                // decoder emits its remaining output.
                inputEOS = !this.extractor.advance() || sampleSize == -1;
                this.codec.queueInputBuffer(inputBufferId, 0, Math.max(sampleSize, 0), sampleTime, inputEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM: 0);
            }

            outputEOS = lastEOS = false;
            // Drains the decoded buffers that are ready now, without waiting. INFO_TRY_AGAIN_LATER
            // goes back to feeding input, and other negative ids, such as format changes, are
            // polled again.
            while (!this.stopSignal && !outputEOS) {
                int outputBufferId = this.codec.dequeueOutputBuffer(bufferInfo, 0);
                if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                } else if (outputBufferId < 0) {
                    continue;
                }

                outputEOS = lastEOS = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;

                ByteBuffer outputBuffer = this.codec.getOutputBuffer(outputBufferId);
                try {
                    byte[] buffer;
                    int offset;
                    if (outputBuffer.hasArray()) {
                        buffer = outputBuffer.array();
                        offset = outputBuffer.arrayOffset();
                    } else {
                        buffer = new byte[bufferInfo.size];
                        outputBuffer.get(buffer);
                        offset = 0;
                    }
                    // Pipe writes block while the reader's buffer is full, so decoding is paced by
                    // playback.
                    this.stream.write(buffer, offset, bufferInfo.size);
                    this.stream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                this.codec.releaseOutputBuffer(outputBufferId, false);
            }

            // With no output end-of-stream, input keeps flowing. With one, the thread either
            // finishes or, when looping, flushes the decoder and rewinds the extractor.
            if (!lastEOS) {
                continue;
            }

            if (!this.loop) {
                break;
            }

            this.codec.flush();
            this.extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            inputEOS = false;
        }

        try {
            this.stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.codec.stop();
        this.codec.release();
        this.extractor.release();
    }
}
