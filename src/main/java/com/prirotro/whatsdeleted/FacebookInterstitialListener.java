package com.prirotro.whatsdeleted;

import com.google.android.gms.ads.d_2;

/**
 * Holds the request prepared by the activity for its fallback interstitial.
 */
class FacebookInterstitialListener implements com.facebook.ads.s {
    final MainActivity activity;
    final d_2 adRequest;

    FacebookInterstitialListener(MainActivity activity, d_2 adRequest) {
        this.activity = activity;
        this.adRequest = adRequest;
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
    }

    /**
     * On error, loads the activity's interstitialAd with the stored request instead.
     */
    @Override
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
        activity.interstitialAd.a(adRequest);
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {
    }

    @Override
    public void c(com.facebook.ads.a_2 ad) {

    }

    @Override
    public void d(com.facebook.ads.a_2 ad) {
    }

    @Override
    public void e(com.facebook.ads.a_2 ad) {

    }
}
