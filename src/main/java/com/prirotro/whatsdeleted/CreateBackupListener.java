/*
 * When the user confirms the backup dialog, this copies the app's chat database file from its
 * private database folder to a fixed file in a "backups" folder on external storage, and reports
 * the result with a toast.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class CreateBackupListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CreateBackupListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        String internalFilename = activity.getDatabasePath("deletemesseges").getPath();
        File file = new File(internalFilename);
        // If no database file exists yet, the click does nothing and shows no toast.
        if (file.exists()) {
            String externalFilename = Environment.getExternalStorageDirectory() + "/backups";
            // The boolean result is ignored, and a folder that already exists is fine.
            new File(externalFilename).mkdirs();
            try {
                // The file name is fixed, so there is a single backup slot that
                // RestoreBackupListener reads back from the same path.
                activity.copyFile(new File(internalFilename), new File(externalFilename + "/WhatsappDeletedBackup.db"));
                Toast.makeText(activity, "Backup created in \"backups\" folder", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Backup Failed!", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
