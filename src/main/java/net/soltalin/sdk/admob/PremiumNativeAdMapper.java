/*
 * Wraps an already loaded NativeAd as a mediation NativeAdMapper by copying its assets into the
 * mapper at construction, then binding the same ad to the NativeAdView once the views are tracked.
 */
package net.soltalin.sdk.admob;

import android.view.View;

import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;

public class PremiumNativeAdMapper extends NativeAdMapper {
    private NativeAd ad;

    /**
     * Every getter runs on ad right away, so a null ad throws before any field is copied.
     */
    public PremiumNativeAdMapper(NativeAd ad) {
        this.ad = ad;

        setAdvertiser(ad.getAdvertiser());
        setBody(ad.getBody());
        setCallToAction(ad.getCallToAction());
        setExtras(ad.getExtras());
        setHasVideoContent(ad.getMediaContent().hasVideoContent());
        setHeadline(ad.getHeadline());
        setIcon(ad.getIcon());
        setImages(ad.getImages());
        setStarRating(ad.getStarRating());
        setMediaContentAspectRatio(ad.getMediaContent().getAspectRatio());
        setStore(ad.getStore());
        setPrice(ad.getPrice());

        // With both flags false, the Mobile Ads SDK records clicks and impressions rather than
        // this mapper.
        setOverrideClickHandling(false);
        setOverrideImpressionRecording(false);
    }

    @Override
    public void trackViews(View view,
                           Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
        super.trackViews(view, clickableAssetViews, nonClickableAssetViews);
        // Only a NativeAdView can receive the ad; other root views get the superclass tracking
        // alone.
        if (view instanceof NativeAdView) {
            if (ad != null) {
                ((NativeAdView)view).setNativeAd(ad);
            }
        }
    }

    /**
     * This method and the two below only delegate to the superclass.
     */
    @Override
    public void recordImpression() {
        super.recordImpression();
    }

    @Override
    public void handleClick(View view) {
        super.handleClick(view);
    }

    @Override
    public void untrackView(View view) {
        super.untrackView(view);
    }
}
