package com.prirotro.whatsdeleted.chat;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Attached to the fallback banner. Until onAdLoaded() runs, adView keeps its layout visibility.
 */
class AdViewListener extends AdListener {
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
