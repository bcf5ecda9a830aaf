/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
