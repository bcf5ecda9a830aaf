package com.prirotro.whatsdeleted.chat;

import android.view.View;

/**
 * Attached to the fallback banner. Until d() runs, adView keeps its layout visibility.
 */
class AdViewListener extends com.google.android.gms.ads.AdListener {
    private final NativeAdListener listener;

    AdViewListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        listener.activity.adView.setVisibility(View.VISIBLE);
    }
}
