package com.prirotro.whatsdeleted.chat;

import android.view.View;

/**
 * Attached to the fallback banner. Until d() runs, adView keeps its layout visibility.
 */
class AdViewListener extends com.google.android.gms.ads.b_2 {
    private final NativeAdListener listener;

    AdViewListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void d() {
        super.d();
        listener.activity.adView.setVisibility(View.VISIBLE);
    }
}
