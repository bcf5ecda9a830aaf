/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 */
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
