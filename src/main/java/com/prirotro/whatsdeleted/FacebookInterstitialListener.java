package com.prirotro.whatsdeleted;

import com.google.android.gms.ads.AdRequest;

/**
 * Holds the request prepared by the activity for its fallback interstitial.
 */
class FacebookInterstitialListener implements com.facebook.ads.InterstitialAdListener {
    final MainActivity activity;
    final AdRequest adRequest;

    FacebookInterstitialListener(MainActivity activity, AdRequest adRequest) {
        this.activity = activity;
        this.adRequest = adRequest;
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
    }

    /**
     * On error, loads the activity's interstitialAd with the stored request instead.
     */
    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        activity.interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

    }
}
