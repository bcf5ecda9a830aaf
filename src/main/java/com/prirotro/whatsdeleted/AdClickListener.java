/*
 * Builds an ACTION_VIEW intent for a fixed store address and starts it from the MainActivity given
 * at construction, so the system opens whichever app handles that link.
 */
package com.prirotro.whatsdeleted;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the app that the "unseen" dialog shows.
 */
class AdClickListener implements View.OnClickListener {
    final MainActivity activity;

    AdClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.unseen"));
        activity.startActivity(browserIntent);
    }
}
