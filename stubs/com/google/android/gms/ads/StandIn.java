/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here.
 * This switch is the stand-in's own, not the SDK's: no ad network is reached, so a load leaves the
 * ad unloaded unless a test sets deliverAds.
 */
package com.google.android.gms.ads;

public final class StandIn {

    /** Set only by a test's own call: loads then deliver an ad. */
    public static boolean deliverAds;

    private StandIn() {
    }
}
