/*
 * Handles the Facebook banner's load events. Success shows the container layout that was passed
 * in. An error switches to a Google banner found in the activity's layout, loads it, and gives it
 * an AdLoadedListener that reveals it.
 */
package com.prirotro.whatsdeleted;

import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

class FacebookBannerListener implements AdListener {
    final MainActivity activity;
    final LinearLayout layout;

    FacebookBannerListener(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The banner is stored in the activity's shared adView field, which AdLoadedListener later
        // reaches through this listener's activity reference.
        activity.adView = (AdView) activity.findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is built fresh on each error with default settings.
        activity.adView.loadAd(adRequest);
        activity.adView.setAdListener(new AdLoadedListener(this));
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
