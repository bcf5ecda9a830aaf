/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 * This switch is the stand-in's own, not the SDK's: no ad network is reached, so a load reports
 * onError (no fill) unless a test sets deliverAds, and then onAdLoaded.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {

    /** Set only by a test's own call: loads then deliver an ad. */
    public static boolean deliverAds;

    private StandIn() {
    }

    /** Tells the listener, on the main thread, how the load of the ad went; returns whether it filled. */
    static boolean answer(final Ad ad, final AdListener listener) {
        final boolean filled = deliverAds;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, new AdError("No fill"));
                }
            }
        });
        // Returned at once, so an ad reads as loaded before onAdLoaded runs. An SDK ad is loaded
        // only when the network answers.
        return filled;
    }
}
