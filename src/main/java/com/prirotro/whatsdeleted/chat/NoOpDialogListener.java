/*
 * Positive button for chatview's info dialog. It does nothing itself, since an AlertDialog button
 * click closes the dialog anyway.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    private final chatview activity;

    NoOpDialogListener(chatview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do here.
    }
}
