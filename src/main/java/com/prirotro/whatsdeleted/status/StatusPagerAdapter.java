/*
 * Supplies one full-screen page per file for the PAGER_V ViewPager by inflating view_image. For
 * .jpg names Glide loads the image into full_image_view. For .mp4 names Glide loads a still frame
 * into the video view and its icon is shown. Pages are the inflated views themselves, which
 * isViewFromObject compares by identity and destroyItem removes from the container.
 */
package com.prirotro.whatsdeleted.status;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirotro.whatsdeleted.R;

import java.io.File;

/*This class outputs the view of the fullscreen image viewer,
* That extends a standard PagerAdapter Class*/
public class StatusPagerAdapter extends PagerAdapter {

    private String[] filePaths;
    private String[] fileNames;

    private Context context;
    private LayoutInflater inflater;

    /**
     * filePaths and fileNames are parallel arrays, and the suffix in fileNames decides how each
     * page is shown.
     */
    StatusPagerAdapter(Context context, String[] filePaths, String[] fileNames) {

        this.fileNames = fileNames;
        this.filePaths = filePaths;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return filePaths.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {

        return v == o;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View viewLayout = inflater.inflate(R.layout.view_image, container,
                false);

        // Names ending in neither .jpg nor .mp4 get a page with both views left as the layout
        // defines them, and the suffix test is case-sensitive.
        if (fileNames[position].endsWith(".jpg")) {
            ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.full_image_view);
            imgDisplay.setVisibility(View.VISIBLE);
            Glide.with(context).load(new File(filePaths[position])).into(imgDisplay);
        }
        if (fileNames[position].endsWith(".mp4")) {
            ImageView video = (ImageView) viewLayout.findViewById(R.id.video);
            viewLayout.findViewById(R.id.vidIc).setVisibility(View.VISIBLE);
            video.setVisibility(View.VISIBLE);
            Glide.with(context).load(new File(filePaths[position])).into(video);
        }
        // The pager expects instantiateItem to add the page to the container itself before
        // returning it.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The cast assumes the root of view_image is a ConstraintLayout; any other root type
        // throws ClassCastException here.
        container.removeView((ConstraintLayout) object);

    }
}
