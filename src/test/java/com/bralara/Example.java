package com.bralara;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.view.View;

import com.bralara.auth.Auth;
import com.bralara.macaw.AudioUtils;
import com.bralara.macaw.BgmPlayer;
import com.bralara.macaw.BgmSkipThread;
import com.bralara.macaw.FFmpegTask;
import com.bralara.macaw.FileUtils;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import net.soltalin.sdk.admob.PremiumNativeAdMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import stubs.device.ShadowOutputAudioSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the game engine's part, calling every job on the -D inputs that the README
 * names, and prints what each returns. Run with mvn -q test -Dtest=Example -D...
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private static String in(String key, String value) {
        return System.getProperty(key, value);
    }

    private static long number(String key, String value) {
        return Long.parseLong(in(key, value));
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The output rate, and the byte and time positions at that rate, stereo 16-bit.
        ShadowOutputAudioSystem.setOutputSampleRate((int) number("outputRate", "0"));
        int sampleRate = AudioUtils.getSampleRate(activity);
        long frame = number("frame", "0"), time = AudioUtils.getTime(), later = time + number("after", "500000000");
        long bytes = AudioUtils.getBytePosition(frame, time, later, sampleRate, 2, 2);
        System.out.println("getSampleRate: " + sampleRate);
        System.out.println("getBytePosition: " + bytes + ", getTimePosition - getTime: "
                + (AudioUtils.getTimePosition(frame, time, bytes, sampleRate, 2, 2) - time) + " ns");

        // Probe and read a file.
        String file = in("file", "");
        byte[] content = FileUtils.readAllBytes(file);
        System.out.println("probe: " + AudioUtils.probe(file));
        System.out.println("readAllBytes: " + (content == null ? null : content.length + " bytes"));

        // Skip bytes of the file through a pipe.
        byte[] piped = content == null ? new byte[0] : content;
        try (PipedOutputStream pipeIn = new PipedOutputStream(); PipedInputStream pipeOut = new PipedInputStream(pipeIn, piped.length + 1)) {
            BgmSkipThread skipThread = new BgmSkipThread(pipeOut, number("skip", "0"));
            pipeIn.write(piped);
            pipeIn.close();
            while (skipThread.isAlive()) {
                Thread.sleep(10);
            }
            int left = pipeOut.available();
            System.out.println("BgmSkipThread: dropped " + (piped.length - left)
                    + " of " + skipThread.totalCount() + " asked, next byte: " + (left > 0 ? pipeOut.read() : -1));
        }

        play(in("wav", file), in("out", "target/heard.wav"));

        // An FFmpeg command, cancelled after cancelAfter ms.
        FFmpegTask task = new FFmpegTask(in("ffmpeg", "-version"));
        long cancelAt = System.currentTimeMillis() + number("cancelAfter", "600000");
        while (!task.isCompleted()) {
            System.out.println("progress: " + task.progress());
            if (System.currentTimeMillis() > cancelAt) {
                task.cancel();
            }
            Thread.sleep(200);
        }
        System.out.println("FFmpegTask: completed " + task.isCompleted() + ", success " + task.isSuccess() + ", progress " + task.progress());

        // The sign-in page.
        Auth.open(activity, in("url", "https://localhost/sign-in"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("Auth.open started: " + intent.getAction() + " " + intent.getData()
                + " with extras " + (intent.getExtras() == null ? null : new ArrayList<>(intent.getExtras().keySet())));

        // A native ad whose assets come from -Dad.<name>.
        Ad ad = new Ad(name -> System.getProperty("ad." + name, "0"));
        PremiumNativeAdMapper mapper = new PremiumNativeAdMapper(ad);
        NativeAdView adView = new NativeAdView(activity);
        mapper.trackViews(adView, Collections.emptyMap(), Collections.emptyMap());
        mapper.trackViews(new View(activity), Collections.emptyMap(), Collections.emptyMap());
        System.out.println("PremiumNativeAdMapper: " + mapper.getHeadline() + " | " + mapper.getBody() + " | " + mapper.getAdvertiser()
                + " | " + mapper.getCallToAction() + " | " + mapper.getStore() + " | " + mapper.getPrice() + " | stars " + mapper.getStarRating()
                + " | ratio " + mapper.getMediaContentAspectRatio() + " | video " + mapper.getHasVideoContent() + " | extras " + mapper.getExtras()
                + " | override click " + mapper.getOverrideClickHandling() + ", impression " + mapper.getOverrideImpressionRecording()
                + " | NativeAdView bound to the ad: " + (adView.getNativeAd() == ad));
    }

    /**
     * Plays a WAV delay ms from now, fades after fadeAfter ms over fadeFor ms, stops after
     * stopAfter ms, and writes what the AudioTrack received to out.
     */
    private static void play(String wav, String out) throws Exception {
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        AudioTrack[] track = new AudioTrack[1];
        ShadowAudioTrack.addAudioDataListener((audioTrack, data, format) -> {
            track[0] = audioTrack;
            heard.write(data, 0, data.length);
        });
        BgmPlayer player;
        try {
            player = new BgmPlayer(wav, AudioUtils.getTime() + number("delay", "500") * 1000000,
                    Float.parseFloat(in("bgmTime", "0")), Float.parseFloat(in("speed", "1")), Float.parseFloat(in("volume", "1")),
                    Boolean.parseBoolean(in("loop", "false")), Boolean.parseBoolean(in("precise", "false")));
        } catch (Exception e) {
            System.out.println("BgmPlayer: " + e);
            return;
        }
        player.start();
        long fadeAfter = number("fadeAfter", "2000"), stopAfter = number("stopAfter", "4000");
        Thread.sleep(fadeAfter);
        player.fade(number("fadeFor", "1000") * 1000000);
        Thread.sleep(Math.max(stopAfter - fadeAfter, 0));
        player.stop();
        while (track[0] == null || track[0].getState() != AudioTrack.STATE_UNINITIALIZED) {
            Thread.sleep(10);
        }
        byte[] pcm = heard.toByteArray();
        writeWav(out, track[0].getSampleRate(), track[0].getChannelCount(), pcm);
        int start = 0;
        while (start < pcm.length && pcm[start] == 0) {
            start++;
        }
        System.out.println("BgmPlayer: " + pcm.length + " bytes at " + track[0].getSampleRate() + " Hz written to " + out
                + ", first sound at byte " + start);
    }

    public static void writeWav(String file, int sampleRate, int channelCount, byte[] pcm) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channelCount).putInt(sampleRate).putInt(sampleRate * channelCount * 2)
                .putShort((short) (channelCount * 2)).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(header.array());
            stream.write(pcm);
        }
    }

    /**
     * A native ad whose assets are given by name.
     */
    public static class Ad extends NativeAd implements MediaContent {
        private final Function<String, String> asset;
        private final Image icon = new Image() {
        };
        private final Bundle extras = new Bundle();

        public Ad(Function<String, String> asset) {
            this.asset = asset;
            extras.putString("extra", asset.apply("extra"));
        }

        public String getAdvertiser() { return asset.apply("advertiser"); }
        public String getBody() { return asset.apply("body"); }
        public String getCallToAction() { return asset.apply("callToAction"); }
        public Bundle getExtras() { return extras; }
        public MediaContent getMediaContent() { return this; }
        public String getHeadline() { return asset.apply("headline"); }
        public Image getIcon() { return icon; }
        public List<Image> getImages() { return Collections.singletonList(icon); }
        public Double getStarRating() { return Double.valueOf(asset.apply("starRating")); }
        public String getStore() { return asset.apply("store"); }
        public String getPrice() { return asset.apply("price"); }
        public boolean hasVideoContent() { return Boolean.parseBoolean(asset.apply("video")); }
        public float getAspectRatio() { return Float.parseFloat(asset.apply("aspectRatio")); }
    }
}
