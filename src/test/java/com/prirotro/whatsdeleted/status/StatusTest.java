/*
 * Robolectric tests of the status grid and its full-screen viewer. setUp mounts external storage,
 * clears FileProvider's cached roots, and writes three statuses with distinct modification times
 * plus one already-saved copy. Each test starts MainActivity, finds its StatusFragment through the
 * fragment manager and checks the grid. A tapped cell's intent is launched as PAGER_V to drive the
 * save, play and share buttons. The ad test flips the static deliverAds switches of both StandIn
 * classes, and tearDown resets them so they cannot leak into later tests.
 */
package com.prirotro.whatsdeleted.status;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import com.prirotro.whatsdeleted.MainActivity;
import com.prirotro.whatsdeleted.R;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * Order matters: the first test expects WRITE to be requested first, and the granted results
     * {0, 0} given later line up with these by index.
     */
    static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The folder the viewer's save button copies into. setUp leaves s3.jpg here so that this
     * status starts out marked as saved.
     */
    File saved;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider caches its roots statically, but each test gets a new external storage dir
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        File root = Environment.getExternalStorageDirectory(), st = new File(root, "WhatsApp/Media/.Statuses");
        saved = new File(root, "WhatsApp Status");
        // The times are 1, 3 and 2 seconds past the base and are written out of that order. Newest
        // first must therefore come out as s1.mp4, s2.jpg, s3.jpg, by time alone.
        put(st, "s3.jpg", 1);
        put(st, "s1.mp4", 3);
        put(st, "s2.jpg", 2);
        // This has the same name as the oldest status, so the saved mark is expected at grid
        // position 2.
        put(saved, "s3.jpg", 1);
    }

    @After
    public void tearDown() {
        com.facebook.ads.StandIn.deliverAds = false;
        com.google.android.gms.ads.StandIn.deliverAds = false;
    }

    /**
     * Writes the file's own name as its content, so a copy can later be checked against its name.
     * t counts seconds past a fixed base; for example, t = 3 gives 1_600_000_003_000 ms.
     */
    static void put(File dir, String name, long t) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), name.getBytes());
        f.setLastModified(1_600_000_000_000L + t * 1000);
    }

    static StatusFragment start() {
        return status(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static StatusFragment status(MainActivity a) {
        // Gives null when no StatusFragment is attached, and callers then fail on their first use
        // of it.
        for (Fragment x : a.getSupportFragmentManager().getFragments())
            if (x instanceof StatusFragment) return (StatusFragment) x;
        return null;
    }

    static PAGER_V viewer(Intent i) {
        PAGER_V p = Robolectric.buildActivity(PAGER_V.class, i).setup().get();
        // Runs the work posted to the main looper, such as the ad callbacks, before the caller
        // asserts on the views.
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    @Test
    public void asksThenShowsStatusesNewestFirstWithVideoAndSavedMarks() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        StatusFragment f = status(c.get());
        assertNull(f.gridView.getAdapter());
        assertEquals(PERMS[0], shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // the platform answers the one pending request (MediaFragment's asked first; a second is cancelled at once)
        c.pause();
        // A result of 0 is PERMISSION_GRANTED, for both permissions. Pausing before and resuming
        // after matches the activity going behind the permission dialog and coming back.
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {0, 0}));
        c.resume();
        ListAdapter ad = f.gridView.getAdapter();
        assertEquals(3, ad.getCount());
        View v = null;
        // Passing the previous view back in exercises view reuse. Position 0 is the video s1.mp4,
        // and position 2 is the saved s3.jpg.
        for (int i = 0; i < 3; i++) {
            v = ad.getView(i, v, f.gridView);
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, v.findViewById(R.id.transparentOverlay).getVisibility());
            assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, v.findViewById(R.id.checkBox).getVisibility());
        }
    }

    @Test
    public void tappedCellOpensViewerThatPagesSavesPlaysAndShares() throws Exception {
        // Granted up front, so the grid can fill without a permission round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        StatusFragment f = start();
        f.gridView.performItemClick(null, 1, 1);
        PAGER_V p = viewer(shadowOf(f.getActivity()).getNextStartedActivity());
        ViewPager vp = p.findViewById(R.id.pagerV);
        assertEquals(1, vp.getCurrentItem());
        String shown = "";
        // Adds one letter per page the pager has laid out: i for a shown image, v for a shown
        // video icon. Three letters with exactly one v are expected: two image pages and one video
        // page.
        for (int k = 0; k < vp.getChildCount(); k++) {
            View c = vp.getChildAt(k);
            shown += c.findViewById(R.id.full_image_view).getVisibility() == View.VISIBLE ? "i" : "";
            shown += c.findViewById(R.id.vidIc).getVisibility() == View.VISIBLE ? "v" : "";
        }
        assertEquals(3, shown.length());
        assertEquals(2, shown.replace("v", "").length());
        // The bar is the second child of the pager's parent. Its children 0, 1 and 2 are clicked
        // as save, play and share.
        ViewGroup bar = (ViewGroup) ((ViewGroup) vp.getParent()).getChildAt(1);
        bar.getChildAt(0).performClick();
        assertEquals("s2.jpg", new String(Files.readAllBytes(new File(saved, "s2.jpg").toPath())));
        assertEquals("Saved in \"WhatsApp Status\"", ShadowToast.getTextOfLatestToast());
        new File(p.filePaths[1]).delete(); // the status expired while it was shown
        bar.getChildAt(0).performClick();
        assertEquals("Error! Not Saved!", ShadowToast.getTextOfLatestToast());
        vp.setCurrentItem(0);
        bar.getChildAt(1).performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW content://com.prirotro.whatsdeleted.provider/external_files/WhatsApp/Media/.Statuses/s1.mp4 video/*",
                i.getAction() + " " + i.getData() + " " + i.getType());
        // Without this read grant, the app handling the content URI could not open the file.
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        bar.getChildAt(2).performClick();
        // Share goes through a chooser, so the ACTION_SEND intent sits in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " video/mp4", send.getAction() + " " + send.getType());
        // from API 24 a file:// URI leaving the app throws FileUriExposedException, which onClicshare swallows
        assertEquals(i.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void bannerShowsOnFillAndFallsBackToAdMobOnError() {
        // Empty path and name arrays leave only the banners under test.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PAGER_V.class)
                .putExtra("filepath", new String[0]).putExtra("filename", new String[0]);
        com.facebook.ads.StandIn.deliverAds = true;
        PAGER_V p = viewer(i);
        assertEquals(View.VISIBLE, p.findViewById(R.id.fbbanner).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.adView_main).getVisibility());
        com.facebook.ads.StandIn.deliverAds = false;
        com.google.android.gms.ads.StandIn.deliverAds = true;
        p = viewer(i);
        assertEquals(View.GONE, p.findViewById(R.id.fbbanner).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.adView_main).getVisibility());
    }

    @Test
    public void withoutStorageSaysSoInsteadOfCrashing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        assertEquals(0, start().gridView.getCount());
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }
}
