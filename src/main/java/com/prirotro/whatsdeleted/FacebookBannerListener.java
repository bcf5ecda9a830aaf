package com.prirotro.whatsdeleted;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;

/**
 * Shows the given layout when called with the ad alone.
 */
class FacebookBannerListener implements com.facebook.ads.c_2 {
    final MainActivity activity;
    final LinearLayout layout;

    FacebookBannerListener(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void a(com.facebook.ads.a_2 ad) {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b_2 adError) {
        activity.adView = (AdView) activity.findViewById(R.id.adView_main);
        d_2 adRequest = new d_2.a_2().a();
        activity.adView.a(adRequest);
        activity.adView.setAdListener(new AdLoadedListener(this));
    }

    @Override
    public void b(com.facebook.ads.a_2 ad) {

    }

    @Override
    public void c(com.facebook.ads.a_2 ad) {

    }
}
