/*
 * Shows status files full screen in a ViewPager. The files and starting page come from the
 * launching intent, and there are buttons to save, share or open the current page as video. Each
 * button handler reads the pager's current item into currentPosition and indexes filePaths with
 * it, the same array that StatusPagerAdapter pages through. onCreate also starts a banner ad,
 * which FbBannerListener replaces with a second banner on error.
 */
package com.prirotro.whatsdeleted.status;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirotro.whatsdeleted.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PAGER_V extends AppCompatActivity {

    String[] filePaths = null;
    String[] fileNames = null;
    int currentPosition = 0;

    /**
     * Streams src into dst through a 1 KB buffer, creating or truncating dst. The nested finally
     * blocks close the output and then the input, even when a read or write throws. read returns
     * -1 at end of file, which ends the > 0 loop.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, length);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    private com.facebook.ads.AdView fbAdView;
    AdView adView;

    /**
     * Needs setContentView to have run first, or findViewById returns null for the fbbanner
     * container. The listener is attached before loadAd so that the load result reaches it.
     */
    void setupAds() {
        MobileAds.initialize(this, getString(R.string.AdMob_app_id));
        // banner ad
        fbAdView = new com.facebook.ads.AdView(this, getString(R.string.Fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.fbbanner);
        adContainer.addView(fbAdView);
        fbAdView.setAdListener(new FbBannerListener(this, adContainer));
        fbAdView.loadAd();
    }

    /**
     * Copies the current page into "WhatsApp Status" under the same name, then asks the media
     * scanner to index the copy. A failed copy only shows an error toast.
     */
    public void onClicksave(View view) {
        // The position is read again at click time because the user may have swiped since
        // onCreate.
        ViewPager myPager = (ViewPager) findViewById(R.id.pagerV);
        currentPosition = myPager.getCurrentItem();
        File path = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Status");
        path.mkdirs();
        File first = new File(filePaths[currentPosition]);
        // The copy keeps the source name, so saving the same status twice overwrites the earlier
        // copy, and StatusAdapter uses that name to show its saved checkbox.
        File last = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Status" + File.separator + first.getName());
        try {
            copyFile(first , last);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Error! Not Saved!", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(last));
        this.sendBroadcast(intent);
        Toast.makeText(getBaseContext(), "Saved in \"WhatsApp Status\"", Toast.LENGTH_LONG).show();
    }

    public void onClickvid(View view) {
        ViewPager myPager = (ViewPager) findViewById(R.id.pagerV);
        currentPosition = myPager.getCurrentItem();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePaths[currentPosition]));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);

    }

    /**
     * Shares the current file with a MIME type taken from its extension, so a path ending .jpg
     * gives jpg and image/jpeg. If extraction throws, the placeholder abc is looked up instead.
     */
    public void onClicshare(View view) {
        ViewPager myPager = (ViewPager) findViewById(R.id.pagerV);
        currentPosition = myPager.getCurrentItem();
        String file_path = filePaths[currentPosition];

        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(file_path));
            String extension = "abc";
            try {
                extension = MimeTypeMap.getFileExtensionFromUrl(file_path).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(mime);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pager);
        setupAds();
        Intent i = getIntent();
        filePaths = i.getStringArrayExtra("filepath");
        fileNames = i.getStringArrayExtra("filename");
        currentPosition = i.getExtras().getInt("position");

        StatusPagerAdapter adapter = new StatusPagerAdapter(this, filePaths, fileNames);

        ViewPager myPager = (ViewPager) findViewById(R.id.pagerV);
        myPager.setAdapter(adapter);
        // Must follow setAdapter, since the pager has no pages to move to before then.
        myPager.setCurrentItem(currentPosition);
    }
    @Override
    protected void onDestroy() {
        // adView is assigned only when the first banner fails, so it can be null here.
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }



}
