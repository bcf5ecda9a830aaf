/*
 * Makes the activity's Google banner visible once it loads; FacebookBannerListener attaches it
 * when the Facebook banner fails to load.
 */
package com.prirotro.whatsdeleted;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener {
    final FacebookBannerListener bannerListener;
    AdLoadedListener(FacebookBannerListener facebookBannerListener) {
        bannerListener = facebookBannerListener;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        bannerListener.activity.adView.setVisibility(LinearLayout.VISIBLE);
    }
}
