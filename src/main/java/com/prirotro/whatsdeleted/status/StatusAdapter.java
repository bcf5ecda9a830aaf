/*
 * Supplies GridView cells for status files, one per entry in filePaths. Each cell shows a Glide
 * thumbnail and an overlay for .mp4 names. In mode 1 it also shows a checkbox when savedNames
 * contains the same file name. Cells are recycled through an ImageHolder kept as the view's tag.
 */
package com.prirotro.whatsdeleted.status;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirotro.whatsdeleted.R;

import java.io.File;
import java.util.Arrays;

public class StatusAdapter extends BaseAdapter {

    private Activity activity;
    private String[] filePaths;
    private String[] fileNames;
    private String[] savedNames;
    int mode;


    /**
     * filePaths and fileNames are parallel arrays of paths and names; savedNames holds the names
     * of saved files.
     */
    StatusAdapter(Activity activity, String[] filePaths, String[] fileNames, String[] savedNames, int mode) {
        this.activity = activity;
        this.filePaths = filePaths;
        this.fileNames = fileNames;
        this.savedNames = savedNames;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return filePaths.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands in for the item; no file object is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageHolder imageHolder = null;
        View v = convertView;
        // Inflates and tags a new cell only when there is no recycled view to reuse.
        if (convertView == null) {
            imageHolder = new ImageHolder();
            v = LayoutInflater.from(activity).inflate(R.layout.gridview_item, parent, false);
            imageHolder.thumbnail = (ImageView) v.findViewById(R.id.image);
            v.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) convertView.getTag();
        }
        imageHolder.thumbnail.setId(position);
        // Only .mp4 names show the overlay and only .jpg names hide it, and the suffix test is
        // case-sensitive.
        if (fileNames[position].endsWith(".mp4"))
            v.findViewById(R.id.transparentOverlay).setVisibility(View.VISIBLE);
        if (fileNames[position].endsWith(".jpg"))
            v.findViewById(R.id.transparentOverlay).setVisibility(View.INVISIBLE);
        if (mode==1) {
            // Matching is by name alone, with a linear scan per cell. savedNames must be non-null
            // in mode 1, because Arrays.asList rejects a null array.
            if (Arrays.asList(savedNames).contains(fileNames[position]))
                v.findViewById(R.id.checkBox).setVisibility(View.VISIBLE);
            else v.findViewById(R.id.checkBox).setVisibility(View.INVISIBLE);

        }
        try {
            Glide.with(activity).load(new File(filePaths[position])).into(imageHolder.thumbnail);

        } catch (Exception e) {
            // thumbnails that fail to load are skipped
        }
        return v;
    }
}
