package net.soltalin.sdk.admob;

import android.view.View;

import com.bralara.Example;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PremiumNativeAdMapperTest {
    @Test
    public void mapsEveryAssetAndBindsANativeAdView() {
        Example.Ad ad = new Example.Ad(name -> name.equals("starRating") || name.equals("aspectRatio") ? "1.5"
                : name.equals("video") ? "true" : name + "!");
        PremiumNativeAdMapper mapper = new PremiumNativeAdMapper(ad);

        assertEquals("advertiser!", mapper.getAdvertiser());
        assertEquals("body!", mapper.getBody());
        assertEquals("callToAction!", mapper.getCallToAction());
        assertSame(ad.getExtras(), mapper.getExtras());
        assertEquals(true, mapper.getHasVideoContent());
        assertEquals("headline!", mapper.getHeadline());
        assertSame(ad.getIcon(), mapper.getIcon());
        assertEquals(ad.getImages(), mapper.getImages());
        assertEquals(1.5, mapper.getStarRating(), 0);
        assertEquals(1.5f, mapper.getMediaContentAspectRatio(), 0);
        assertEquals("store!", mapper.getStore());
        assertEquals("price!", mapper.getPrice());
        assertFalse(mapper.getOverrideClickHandling());
        assertFalse(mapper.getOverrideImpressionRecording());

        NativeAdView adView = new NativeAdView(RuntimeEnvironment.getApplication());
        mapper.trackViews(adView, Collections.emptyMap(), Collections.emptyMap());
        mapper.trackViews(new View(RuntimeEnvironment.getApplication()), Collections.emptyMap(), Collections.emptyMap());
        assertSame(ad, adView.getNativeAd());
    }
}
