/*
 * Tests the deleted-media feature with external storage mounted. MediaFragment inside MainActivity
 * lists files from the recovered-media folder. MediaListenerService's FileMover watchers copy new
 * media into a hidden .cache folder and move it out when the source is deleted. Alarms restart the
 * service and purge old cache files. setUp points root at the shadow external storage, file makes
 * sized files with set timestamps, start finds the fragment, and row lays out the list before
 * reading a child.
 */
package com.prirotro.whatsdeleted.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.prirotro.whatsdeleted.MainActivity;
import com.prirotro.whatsdeleted.NotifiServices;
import com.prirotro.whatsdeleted.R;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    /**
     * Write, then read; the permission test expects write to be the first permission requested.
     */
    static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * A fixed millisecond time, so modification times and formatted dates are repeatable; tests
     * add offsets to it to order files.
     */
    static final long T = 1_600_000_000_000L;
    Application app;
    File root, del;
    MainActivity act;
    MediaFragment frag;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // The folder recovered media ends up in; files placed here are what the fragment lists,
        // newest first.
        del = new File(root, "WhatsApp Deleted");
        // FileProvider caches its roots statically, but each test gets a new external storage dir
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    @After
    public void tearDown() {
        MediaFragment.actionMode = null;
    }

    /**
     * Creates the folder if needed, writes size zero bytes and sets the modification time, which
     * the list sorts and dates by.
     */
    File file(File dir, String name, int size, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(time);
        return f;
    }

    void start() {
        // setup() runs the full lifecycle, so the fragment has already checked permissions by the
        // time the loop picks it; if several match, the last one wins.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment x : act.getSupportFragmentManager().getFragments())
            if (x instanceof MediaFragment) frag = (MediaFragment) x;
    }

    /**
     * Drains the main looper so posted loads reach the adapter, then lays out the list at 2000 by
     * 2000 pixels. getChildAt gives null for a child that is not laid out.
     */
    View row(int i) {
        shadowOf(Looper.getMainLooper()).idle();
        int s = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        frag.recyclerView.measure(s, s);
        frag.recyclerView.layout(0, 0, 2000, 2000);
        return frag.recyclerView.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View v) {
        // Returns the drawable resource id that Robolectric recorded when the row's image was
        // created.
        return shadowOf(((ImageView) v.findViewById(R.id.media_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void deletedVoiceNoteIsKeptAsMp3AndListReloads() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        start();
        // waitingText shows while there is nothing to list.
        assertEquals(View.VISIBLE, frag.waitingText.getVisibility());
        String[] kinds = "Images,Video,Audio,Voice Notes,Documents".split(",");
        // The five media folders exist before the service is created; the check below expects a
        // mover for each one.
        for (String k : kinds) new File(root, "WhatsApp/Media/WhatsApp " + k).mkdirs();
        ServiceController<MediaListenerService> sc = Robolectric.buildService(MediaListenerService.class).create();
        String dirs = "";
        FileMover voice = null;
        for (FileMover m : sc.get().movers) {
            dirs += m.sourceDir + "|";
            if (m.sourceDir.endsWith("Voice Notes/")) voice = m;
        }
        // Each expected path is followed by "|", so one folder cannot pass by being a prefix of
        // another.
        for (String k : kinds) assertTrue(dirs.contains(root + "/WhatsApp/Media/WhatsApp " + k + "/|"));
        File src = file(new File(voice.sourceDir), "v.opus", 3000, T), cache = new File(del, ".cache");
        voice.onEvent(FileObserver.CLOSE_WRITE, "v.opus"); // Robolectric's watcher never reports CLOSE_WRITE
        // Closing a write copies the file into .cache and leaves the source in place; the copy
        // keeps all 3000 bytes.
        assertTrue(src.exists());
        assertEquals(3000, cache.listFiles()[0].length());
        src.delete();
        // The move and the reload finish asynchronously. The test polls for up to ten seconds,
        // draining the main looper every 20 ms, until the adapter exists and .cache is empty.
        long end = System.currentTimeMillis() + 10000;
        while ((frag.recyclerView.getAdapter() == null || cache.list().length > 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        sc.destroy();
        // Voice notes ending in .opus are kept under an .mp3 name; the size of 3000 shows the
        // bytes moved unchanged.
        assertEquals(3000, new File(del, "v.mp3").length());
        assertEquals(0, cache.list().length);
        assertEquals("v.mp3", text(row(0), R.id.media_txt));
        assertEquals(View.GONE, frag.waitingText.getVisibility());
        file(new File(voice.sourceDir), "w.opus", 5, T);
        voice.onEvent(FileObserver.CLOSE_WRITE, "w.opus");
        new File(del, "w.mp3").mkdir(); // a folder of that name: the move fails
        voice.onEvent(FileObserver.DELETE, "w.opus");
        // When the final move fails, the cached copy stays in .cache under the source name plus
        // .tmp.
        assertTrue(new File(cache, "w.opus.tmp").exists());
    }

    @Test
    public void listsNewestFirstWithSizeDateTimeAndTypeIcon() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        file(del, "c.mp4", 10, T);
        // Times T, T+2,000,000 ms and T+1,000,000 ms order the list as a.mp3, b c.pdf, c.mp4. 2048
        // bytes shows as 2 KB and 1,536,000 bytes as 1.5 MB.
        file(del, "a.mp3", 2048, T + 2_000_000);
        file(del, "b c.pdf", 1_536_000, T + 1_000_000); // documents keep their senders' names
        // .cache is present but must not be listed, as the count of 3 shows.
        new File(del, ".cache").mkdirs();
        start();
        assertEquals(View.GONE, frag.waitingText.getVisibility());
        assertEquals(3, frag.recyclerView.getAdapter().getItemCount());
        View a = row(0), b = row(1), c = row(2);
        // The expected string uses the default locale and time zone, the same ones the row formats
        // its date and time with.
        assertEquals("a.mp3 2 KB " + new SimpleDateFormat("dd MMM yy HH:mm").format(new Date(T + 2_000_000)),
                text(a, R.id.media_txt) + " " + text(a, R.id.media_size) + " " + text(a, R.id.media_date) + " " + text(a, R.id.media_time));
        assertEquals(R.drawable.ic_music_note_black_24dp, icon(a));
        assertEquals("b c.pdf 1.5 MB", text(b, R.id.media_txt) + " " + text(b, R.id.media_size));
        assertEquals(R.drawable.pdf, icon(b));
        assertEquals("c.mp4", text(c, R.id.media_txt));
        // Video rows show an extra marker view.
        assertEquals(View.VISIBLE, c.findViewById(R.id.media_video).getVisibility());
    }

    @Test
    public void tapOpensShareSendsLongPressSelectsAndDeleteRemoves() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        File x = file(del, "x.mp4", 5, T + 3000), y = file(del, "y.mp3", 5, T + 2000), z = file(del, "z.mp3", 5, T);
        start();
        // The content URI the app's FileProvider gives for x.mp4 under its external_files root;
        // the space in the folder name is percent-encoded.
        String uri = "content://com.prirotro.whatsdeleted.provider/external_files/WhatsApp%20Deleted/x.mp4";
        row(0).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + uri + " video/mp4", i.getAction() + " " + i.getData() + " " + i.getType());
        // Without the read grant, the viewing app could not open the content URI.
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        row(0).findViewById(R.id.share_b).performClick();
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // from API 24 a file:// URI leaving the app throws FileUriExposedException, which shareItem swallows
        assertEquals(Intent.ACTION_SEND + " " + uri, send.getAction() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the next tap shows the no-app toast.
        shadowOf(app).checkActivities(true);
        row(0).performClick();
        assertEquals("No Application Found!", ShadowToast.getTextOfLatestToast());
        // Rows are newest first, so 0 is x and 2 is z; deleting them leaves only y on disk and in
        // the list.
        row(0).performLongClick();
        assertEquals("1", MediaFragment.actionMode.getTitle());
        row(2).performClick();
        assertEquals("2", MediaFragment.actionMode.getTitle());
        MediaFragment.actionMode.getMenu().performIdentifierAction(R.id.item_delete, 0);
        assertFalse(x.exists() || z.exists());
        assertTrue(y.exists());
        assertEquals(1, frag.recyclerView.getAdapter().getItemCount());
        assertEquals("y.mp3", text(row(0), R.id.media_txt));
    }

    @Test
    public void asksPermissionThenListsAndSetsAlarmsThatRestartAndClean() throws Exception {
        long now = System.currentTimeMillis();
        file(del, "k.mp3", 5, now);
        // o.tmp is 70 minutes old and n.tmp 60 minutes old; the cleanup must delete only the older
        // one, so its cutoff lies between the two.
        File old = file(new File(del, ".cache"), "o.tmp", 1, now - 70 * 60000), young = file(new File(del, ".cache"), "n.tmp", 1, now - 60 * 60000);
        start();
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        // Before permission, the list stays unloaded, no alarms are set, and write permission is
        // the first one requested.
        assertNull(frag.recyclerView.getAdapter());
        assertTrue(am.getScheduledAlarms().isEmpty());
        assertEquals(PERMS[0], shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(PERMS);
        // Both results are 0, PackageManager.PERMISSION_GRANTED, which makes the fragment load the
        // list and set the alarms.
        frag.onRequestPermissionsResult(1, PERMS, new int[] {0, 0});
        assertEquals("k.mp3", text(row(0), R.id.media_txt));
        assertEquals(2, am.getScheduledAlarms().size());
        int rebinds = ShadowNotificationListenerService.getRebindRequestCount();
        // Loops over a copy, so firing an alarm cannot disturb the loop.
        for (ShadowAlarmManager.ScheduledAlarm al : new ArrayList<>(am.getScheduledAlarms())) {
            assertTrue(al.getTriggerAtMs() <= System.currentTimeMillis());
            boolean restart = "RestartService".equals(shadowOf(al.operation).getSavedIntent().getAction());
            // The RestartService alarm repeats every 300000 ms, 5 minutes; the cleanup alarm
            // repeats every 1800000 ms, 30 minutes. Both are due no later than now.
            assertEquals(restart ? 300000 : 1800000, al.getIntervalMs());
            am.fireAlarm(al);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Firing the alarms starts MediaListenerService, deletes only the older cache file and
        // requests exactly one listener rebind.
        assertEquals(MediaListenerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(old.exists());
        assertTrue(young.exists());
        assertEquals(rebinds + 1, ShadowNotificationListenerService.getRebindRequestCount());
    }

    @Test
    public void notifiServicesSetsBothAlarmsOnlyWhileMediaServiceIsDown() {
        shadowOf(app).grantPermissions(PERMS);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MediaListenerService.class);
        ShadowActivityManager sam = shadowOf(app.getSystemService(ActivityManager.class));
        // With MediaListenerService reported as running, a new NotifiServices sets no alarms; once
        // the list is empty, the next one sets both.
        sam.setServices(Collections.singletonList(info));
        Robolectric.buildService(NotifiServices.class).create();
        ShadowAlarmManager am = shadowOf(app.getSystemService(AlarmManager.class));
        assertTrue(am.getScheduledAlarms().isEmpty());
        sam.setServices(new ArrayList<>());
        Robolectric.buildService(NotifiServices.class).create();
        assertEquals(2, am.getScheduledAlarms().size());
    }
}
