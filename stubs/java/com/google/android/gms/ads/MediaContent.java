package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's media content (an ad SDK is not rebuilt here).
 */
public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();
}
