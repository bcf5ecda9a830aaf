/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
