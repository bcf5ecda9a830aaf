package com.prirotro.whatsdeleted.chat;

import com.prirotro.whatsdeleted.R;
import com.facebook.ads.L;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;

/**
 * Handles the native ad's callbacks. A failure switches to the banner adView_main.
 */
class NativeAdListener implements L {
    final chatview activity;

    NativeAdListener(chatview activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
        // Only show the ad that was requested last
        if (activity.nativeAd == null || activity.nativeAd != ad) {
            return;
        }
        // Inflate Native Ad into Container
        activity.loadNativeAd(activity.nativeAd);
    }

    @Override
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
        // This is the fallback path after a native ad error: request the banner and let
        // AdViewListener reveal it.
        activity.adView = (AdView) activity.findViewById(R.id.adView_main);
        d_2 adRequest = new d_2.a_2().a();
        activity.adView.a(adRequest);
        AdViewListener adListener = new AdViewListener(this);
        activity.adView.setAdListener(adListener);
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {

    }

    @Override
    public void c(com.facebook.ads.a_2 ad) {

    }

    @Override
    public void f(com.facebook.ads.a_2 ad) {

    }
}
