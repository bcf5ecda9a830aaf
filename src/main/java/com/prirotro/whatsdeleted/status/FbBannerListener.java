/*
 * Handles events from the com.facebook.ads banner on a PAGER_V screen. A loaded ad reveals its
 * container. An error switches to the Google Mobile Ads view in the layout, requests an ad for it
 * and attaches an AdLoadedListener that shows the view once loaded. Clicks and impressions are
 * ignored.
 */
package com.prirotro.whatsdeleted.status;

import android.view.View;
import android.widget.LinearLayout;

import com.prirotro.whatsdeleted.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

class FbBannerListener implements AdListener {
    final PAGER_V pager;
    final LinearLayout container;

    FbBannerListener(PAGER_V statusActivity, LinearLayout linearLayout) {
        pager = statusActivity;
        container = linearLayout;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // The view is stored on the pager so that AdLoadedListener can show it and onDestroy can
        // destroy it.
        pager.adView = (AdView) pager.findViewById(R.id.adView_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load the adView with the ad request.
        pager.adView.loadAd(adRequest);
        // When an ad is loaded, show the adView.
        pager.adView.setAdListener(new AdLoadedListener(this));
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
