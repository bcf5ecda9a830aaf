/*
 * Makes the pager's fallback banner view visible once that view reports a loaded ad.
 */
package com.prirotro.whatsdeleted.status;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdLoadedListener extends AdListener {
    final FbBannerListener owner;

    AdLoadedListener(FbBannerListener fbBannerListener) {
        owner = fbBannerListener;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        owner.pager.adView.setVisibility(View.VISIBLE);
    }
}
