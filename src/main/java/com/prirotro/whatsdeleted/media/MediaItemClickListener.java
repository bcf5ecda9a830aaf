/*
 * Handles a tap on a row. While the static action mode is active, the tap goes to the listener,
 * which toggles the row's selection. Otherwise the file opens in another app through a
 * FileProvider content URI typed by its extension, and a toast appears when no app can handle it.
 */
package com.prirotro.whatsdeleted.media;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

class MediaItemClickListener implements View.OnClickListener {
    final MediaAdapter adapter;
    final int position;
    final MediaItem item;

    MediaItemClickListener(MediaAdapter adapter, int position, MediaItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    public void onClick(View view) {
        // A non-null action mode means a selection is in progress, so the tap selects instead of
        // opening.
        if (MediaFragment.actionMode != null) {
            this.adapter.listener.onItemClick(this.position);
            return;
        }
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An unknown extension gives a null MIME type.
        String mimeTypeFromExtension = singleton.getMimeTypeFromExtension(this.item.getExtension());
        try {
            // The authority string must match the provider declared for the app.
            Uri uri = FileProvider.getUriForFile(this.adapter.context, "com.prirotro.whatsdeleted.provider", new File(this.item.getPath()));
            intent.setDataAndType(uri, mimeTypeFromExtension);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.adapter.context, "No Application Found!", Toast.LENGTH_SHORT).show();
        }
    }
}
