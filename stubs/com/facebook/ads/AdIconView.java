/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not served here.
 * A plain view that shows nothing of its own.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
