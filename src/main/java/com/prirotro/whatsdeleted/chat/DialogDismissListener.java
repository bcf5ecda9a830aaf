/*
 * Closes the rating dialog when Later is pressed, leaving FIRSTRUN unchanged so the prompt can
 * return on a later visit.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    private final chatview activity;

    DialogDismissListener(chatview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
