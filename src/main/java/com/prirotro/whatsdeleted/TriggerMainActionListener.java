/*
 * On click, asks the activity to open its auto-start settings; any exception is logged and
 * swallowed, so a failure does not crash the dialog flow.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;

class TriggerMainActionListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    TriggerMainActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        try {
            activity.openAutoStartSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
