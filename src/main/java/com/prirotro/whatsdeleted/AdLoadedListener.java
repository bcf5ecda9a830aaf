package com.prirotro.whatsdeleted;

import android.widget.LinearLayout;

/**
 * Attached by FacebookBannerListener to the fallback banner; shows adView_main.
 */
class AdLoadedListener extends com.google.android.gms.ads.b_2 {
    final FacebookBannerListener bannerListener;
    AdLoadedListener(FacebookBannerListener facebookBannerListener) {
        bannerListener = facebookBannerListener;
    }

    @Override
    public void d() {
        super.d();
        bannerListener.activity.adView.setVisibility(LinearLayout.VISIBLE);
    }
}
