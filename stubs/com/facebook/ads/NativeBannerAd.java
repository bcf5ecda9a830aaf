/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 * See StandIn for how a load answers; a delivered stand-in ad names itself as such.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {

    private NativeAdListener listener;
    private boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        loaded = StandIn.answer(this, listener);
    }

    public void unregisterView() {
    }

    /**
     * Empty: the views get no ad click handling or impression logging, which the SDK sets up here.
     */
    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }

    public boolean hasCallToAction() {
        return loaded;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getAdvertiserName() {
        return loaded ? "Stand-in ad" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "No ad network here" : null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
