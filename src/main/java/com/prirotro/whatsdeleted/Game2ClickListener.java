/*
 * Each click starts an ACTION_VIEW intent for one fixed store address from the stored
 * MainActivity, and the system picks the app that shows it.
 */
package com.prirotro.whatsdeleted;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the games dialog's game 2.
 */
class Game2ClickListener implements View.OnClickListener {
    final MainActivity activity;

    Game2ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.game2"));
        activity.startActivity(browserIntent);
    }
}
