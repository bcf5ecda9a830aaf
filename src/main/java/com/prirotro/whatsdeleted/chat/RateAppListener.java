package com.prirotro.whatsdeleted.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * "Ok Sure" button of the rating prompt.
 */
class RateAppListener implements DialogInterface.OnClickListener {
    private final chatview activity;
    private final RatingBar ratingBar;
    private final SharedPreferences.Editor editor;

    RateAppListener(chatview activity, RatingBar ratingBar, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A progress above 3 opens this package's store page; anything lower only shows a toast.
        if (ratingBar.getProgress() > 3) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } else {
            Toast.makeText(activity, "Thank you for rating!", Toast.LENGTH_SHORT).show();
        }
        // FIRSTRUN is cleared whatever the rating, so the prompt never returns. apply writes
        // asynchronously.
        editor.putBoolean("FIRSTRUN", false);
        editor.apply();
    }
}
