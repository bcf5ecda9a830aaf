/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here.
 * A plain view that shows nothing of its own; a load stays unloaded unless StandIn.deliverAds is
 * set, and then the listener hears of the loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener listener;
    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        // When deliverAds is false the listener hears nothing, whereas the SDK reports a failed
        // load through onAdFailedToLoad.
        loading = StandIn.deliverAds;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loading && listener != null) {
                    loading = false;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        loading = false;
    }
}
