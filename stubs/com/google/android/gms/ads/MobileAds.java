/*
 * Stand-in for Google's mobile ads SDK (com.google.android.gms.ads), which is not served here.
 * It keeps the settings the app gives and reaches no ad network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String appId;
    private static boolean appMuted;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
