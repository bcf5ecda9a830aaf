/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 * See StandIn for how a load answers; show() tells the listener the ad was displayed.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        loaded = StandIn.answer(this, listener);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows no screen. It calls onInterstitialDisplayed at once and never onInterstitialDismissed,
     * unlike the SDK.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
