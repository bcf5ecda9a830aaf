/*
 * Does the reverse of CreateBackupListener: copies the fixed backup file from the external
 * "backups" folder over the app's chat database, reports the outcome with a toast, and on success
 * broadcasts the local "Msg" intent. A missing backup file produces a "No Backup Available!" toast
 * and changes nothing.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class RestoreBackupListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestoreBackupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Path of the live chat database inside the app's data folder, for whichever user runs it.
        String internalFilename = activity.getDatabasePath("deletemesseges").getPath();
        // Must match the path CreateBackupListener writes, "/backups/WhatsappDeletedBackup.db"
        // under external storage, or no backup is ever found.
        String externalFilename = Environment.getExternalStorageDirectory() + "/backups/WhatsappDeletedBackup.db";

        File file = new File(externalFilename);
        if (file.exists()) {
            try {
                // The destination is the live database path, so the copy targets the file the chat
                // store reads.
                activity.copyFile(new File(externalFilename), new File(internalFilename));
                Toast.makeText(activity, "Old Chat Restored", Toast.LENGTH_SHORT).show();
                // Broadcast only after a successful copy; on failure listeners are not told to
                // reload.
                Intent refresh = new Intent("Msg");
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(refresh);
            } catch (IOException e) {
                // On a failed copy the user is told that nothing was restored.
                e.printStackTrace();
                Toast.makeText(activity, "Restore Failed!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "No Backup Available!", Toast.LENGTH_SHORT).show();
        }

    }
}
