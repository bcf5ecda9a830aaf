/*
 * Dialog button handler whose click does nothing beyond the dialog's default closing; it only
 * keeps a reference to the main activity.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
