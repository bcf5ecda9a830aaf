/*
 * Handles Never on the rating prompt by setting FIRSTRUN false and committing synchronously, so
 * chatview stops offering the prompt from its next creation on.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SaveFirstRunListener implements DialogInterface.OnClickListener {
    private final chatview activity;
    private final SharedPreferences.Editor editor;

    SaveFirstRunListener(chatview activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        editor.putBoolean("FIRSTRUN", false);
        editor.commit();
    }
}
