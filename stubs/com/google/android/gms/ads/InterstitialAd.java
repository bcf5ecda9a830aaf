/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here.
 * A load stays unloaded unless StandIn.deliverAds is set; show() only uses the loaded ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
        // Loaded at once, while the SDK's interstitial loads asynchronously.
        loaded = StandIn.deliverAds;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
