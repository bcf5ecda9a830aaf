/*
 * Receives Facebook Audience Network callbacks for chatview's native banner. A successful load is
 * drawn through chatview.loadNativeAd. A failed load switches to an AdMob banner, which
 * AdViewListener makes visible once it arrives. The click, impression and media callbacks do
 * nothing.
 */
package com.prirotro.whatsdeleted.chat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.prirotro.whatsdeleted.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

class NativeAdListener implements com.facebook.ads.NativeAdListener {
    final chatview activity;

    NativeAdListener(chatview activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only show the ad that was requested last
        if (activity.nativeAd == null || activity.nativeAd != ad) {
            return;
        }
        // Inflate Native Ad into Container
        activity.loadNativeAd(activity.nativeAd);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Sets the activity's adView field here so AdViewListener can reach it later.
        activity.adView = (AdView) activity.findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);
        AdViewListener adListener = new AdViewListener(this);
        activity.adView.setAdListener(adListener);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
