/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here.
 * It reaches no ad network, so the settings the app gives have nothing to act on.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
