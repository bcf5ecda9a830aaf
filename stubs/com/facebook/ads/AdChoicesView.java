/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 * A plain view that shows nothing of its own.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Both ad arguments are ignored.
     */
    public AdChoicesView(Context context, NativeBannerAd nativeAd, NativeAdLayout adLayout) {
        super(context);
    }
}
