/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 * A plain banner view that shows nothing of its own; see StandIn for how a load answers.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener listener;

    /**
     * The placement ID and size are ignored, and no ad request is made.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd() {
        StandIn.answer(this, listener);
    }

    public void destroy() {
        listener = null;
    }
}
