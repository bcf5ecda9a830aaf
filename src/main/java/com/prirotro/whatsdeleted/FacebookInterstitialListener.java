/*
 * Listens to a Facebook interstitial and, when it fails, loads the activity's Google interstitial
 * using the request given at construction; every other event is ignored.
 */
package com.prirotro.whatsdeleted;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

class FacebookInterstitialListener implements InterstitialAdListener {
    final MainActivity activity;
    final AdRequest adRequest;

    FacebookInterstitialListener(MainActivity activity, AdRequest adRequest) {
        this.activity = activity;
        this.adRequest = adRequest;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // This reads the activity's interstitialAd field, which must already be set before a
        // Facebook error can arrive.
        activity.interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }
}
