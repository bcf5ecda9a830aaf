/*
 * Shows the files of the WhatsApp Deleted folder on external storage as RecyclerView rows, each
 * with name, size, time, date and a thumbnail or icon chosen by extension. Rows bind from the
 * items list given at construction. refreshItems replaces that list by rescanning the folder, and
 * removeItem deletes a file on disk before dropping its entry. Selection lives in a
 * SparseBooleanArray keyed by adapter position: toggleSelection sets it, getSelectedPositions
 * reads it, and it is shown only while MediaFragment.actionMode is non-null.
 */
package com.prirotro.whatsdeleted.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.prirotro.whatsdeleted.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {


    Context context;
    MediaListener listener;
    /**
     * Static, so every MediaAdapter instance shares it; -1 means none, and removeItem resets it to
     * that value.
     */
    private static int selectedPosition = -1;
    private List<MediaItem> items;

    /**
     * Holds only selected positions, because toggleSelection deletes a key instead of storing
     * false, so size() equals the number selected.
     */
    private SparseBooleanArray selectedItems;

    MediaAdapter(Context context, List<MediaItem> items, MediaListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
    }

    private String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        return simpleDateFormat.format(new Date(time));
    }

    private void setClickListeners(MediaAdapter.MediaViewHolder holder, final int position, MediaItem item) {
        holder.rootView.setOnClickListener(new MediaItemClickListener(this, position, item));
        holder.rootView.setOnLongClickListener(new MediaLongClickListener(this, position));
    }

    /**
     * Tries up to three deletions and stops once the file is gone: the path as given, then its
     * canonical form with symbolic links resolved, then Context.deleteFile on the bare name, which
     * only reaches a file of that name in the app's private files directory.
     */
    private void deleteMediaFile(String path) throws IOException {

        File file = new File(path);
        file.delete();
        if (file.exists()) {
            file.getCanonicalFile().delete();
            if (file.exists()) {
                context.deleteFile(file.getName());
            }
        }

    }

    private String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(new Date(time));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        int p = holder.getAdapterPosition();
        MediaItem item = items.get(p);
        holder.sizeText.setText(item.getSize());
        holder.nameText.setText(item.getName());
        holder.sizeText.setText(item.getSize());
        // getDate holds epoch milliseconds as a decimal string, which is how loadFiles stores
        // lastModified, so a non-numeric date throws NumberFormatException here.
        holder.timeText.setText(formatTime(Long.parseLong(item.getDate())));
        holder.dateText.setText(formatDate(Long.parseLong(item.getDate())));
        // Extensions are compared exactly and case-sensitively, so JPG or MP4 fall to the help
        // icon. Every branch sets videoView's visibility because holders are recycled, and a row
        // that last showed an mp4 would otherwise keep its video marker.
        if (item.getExtension().equals("jpg") || item.getExtension().equals("webp") || item.getExtension().equals("jpeg")) {
            RequestBuilder<Drawable> request = Glide.with(context).load(new File(item.getPath()));
            request.apply(new RequestOptions().centerCrop());
            request.into(holder.imageView);
            holder.videoView.setVisibility(View.INVISIBLE);
        } else if (item.getExtension().equals("mp4")) {
            RequestBuilder<Drawable> request = Glide.with(context).load(new File(item.getPath()));
            request.apply(new RequestOptions().centerCrop());
            request.into(holder.imageView);
            holder.videoView.setVisibility(View.VISIBLE);
        } else if (item.getExtension().equals("pdf")) {
            holder.imageView.setImageResource(R.drawable.pdf);
            holder.videoView.setVisibility(View.INVISIBLE);
        } else if (item.getExtension().equals("mp3")) {
            holder.imageView.setImageResource(R.drawable.ic_music_note_black_24dp);
            holder.videoView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_help_black_24dp);
            holder.videoView.setVisibility(View.INVISIBLE);
        }
        // Listeners are rebuilt on every bind because they capture the position and item of this
        // binding.
        setClickListeners(holder, holder.getAdapterPosition(), item);
        // The background is set in both branches so that a recycled row never keeps the grey of an
        // earlier selection.
        if (MediaFragment.actionMode != null && getSelectedPositions().contains(holder.getAdapterPosition())) {
            holder.rootView.setBackgroundResource(R.color.grey);
        } else {
            holder.rootView.setBackgroundResource(R.color.back);
        }
        holder.shareButton.setOnClickListener(new MediaRowClickListener(this, holder));

    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_media, parent, false);
        return new MediaViewHolder(itemView);
    }


    void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    void removeItem(int i) {
        try {
            // The file is deleted before the entry is dropped, and an IOException is only printed.
            // A full rebind then renews the positions captured by every row's listeners, which
            // shift down by one above i.
            deleteMediaFile(items.get(i).getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        items.remove(i);
        resetSelectedPosition();
        notifyDataSetChanged();
    }


    int getSelectedCount() {
        return selectedItems.size();
    }

    void shareItem(int i) {
        try {
            MediaItem item = items.get(i);
            // The authority has to match a FileProvider declared for the app, and getUriForFile
            // throws IllegalArgumentException for a file outside its paths, which is only printed
            // here. The MIME type is null when the extension has no entry in MimeTypeMap.
            Uri uri = FileProvider.getUriForFile(context, "com.prirotro.whatsdeleted.provider", new File(item.getPath()));
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.getExtension());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mime);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    List<Integer> getSelectedPositions() {
        // SparseBooleanArray keys come out in ascending order, so toggling 5 and then 2 yields [2,
        // 5].
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    void toggleSelection(int i) {
        selectedPosition = i;
        // A second toggle of the same position removes it again, and only row i is rebound to show
        // the change.
        if (selectedItems.get(i, false)) {
            selectedItems.delete(i);
        } else {
            selectedItems.put(i, true);
        }
        notifyItemChanged(i);
    }

    void refreshItems() {
        // No notify call is made here, so rows that are already bound keep their content until the
        // adapter is next notified.
        items=loadFiles();
    }

    private List<MediaItem> loadFiles() {
        List<MediaItem> mediaItems = new ArrayList<>();
        // When storage is not mounted, the user sees a toast and an empty list is returned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Toast.makeText(context, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Deleted/");
            path.mkdirs();

            if (path.isDirectory()) {
                File[] files = path.listFiles();
                Arrays.sort(files, new AdapterFileComparator(this));
                DecimalFormat df = new DecimalFormat("#.#");
                for (final File file : files) {
                    // skip directories
                    if (file.isDirectory()) {
                        continue;
                    }
                    else {
                        // Each regular file becomes one MediaItem. A name without a dot keeps the
                        // whole name as its extension, because lastIndexOf returns -1 and the
                        // substring starts at 0.
                        MediaItem item = new MediaItem();
                        item.setPath(file.getAbsolutePath());
                        item.setName(file.getName());
                        item.setDate(Long.toString(file.lastModified()));
                        // Size is shown in KB with at most one decimal and switches to MB above
                        // 900 KB: 1,048,576 bytes is 1024 KB, so it shows 1 MB, while 921,600
                        // bytes is exactly 900 KB and stays in KB.
                        double file_size = file.length() * 1.0 / 1024;
                        item.setSize(df.format(file_size) + " KB");
                        if (file_size > 900) {
                            file_size = file_size / 1024;
                            item.setSize(df.format(file_size) + " MB");
                        }
                        // extension without the leading dot
                        item.setExtension(file.getName().substring(file.getName().lastIndexOf('.') + 1));
                        mediaItems.add(item);

                    }
                }
            }
        }
        return mediaItems;
    }

    private void resetSelectedPosition() {
        selectedPosition = -1;
    }

    /**
     * Each callback takes the adapter position of the row acted on; the view holder calls
     * onItemClick and onItemLongClick.
     */
    public interface MediaListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

        void onShareClick(int position);

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        TextView nameText, dateText, timeText,sizeText;
        ImageView imageView,videoView;
        Button shareButton;
        View rootView;

        MediaViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.media_txt);
            dateText = itemView.findViewById(R.id.media_date);
            timeText = itemView.findViewById(R.id.media_time);
            sizeText = itemView.findViewById(R.id.media_size);
            imageView = itemView.findViewById(R.id.media_image);
            videoView = itemView.findViewById(R.id.media_video);
            itemView.setOnLongClickListener(this);
            shareButton = itemView.findViewById(R.id.share_b);
        }

        @Override
        public void onClick(View v) {
            // Clicks are forwarded only while MediaFragment.actionMode is non-null, with haptic
            // feedback after the callback.
            if (MediaFragment.actionMode != null) {
                listener.onItemClick(getAdapterPosition());
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClick(getAdapterPosition());
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Returning true consumes the long press, so no ordinary click fires for it.
            return true;
        }
    }

}
