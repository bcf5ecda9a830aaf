/*
 * Dialog button handler whose click does nothing beyond the dialog's default closing; it only
 * keeps a reference to the main activity.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {

    }

}
