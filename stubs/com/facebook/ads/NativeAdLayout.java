/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 * A plain container that shows nothing of its own.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
