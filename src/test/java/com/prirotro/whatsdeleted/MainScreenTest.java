/*
 * Drives MainActivity under Robolectric. Each test seeds the notification-listener setting, and
 * sometimes the database file, then builds the activity through start. It then works the drawer,
 * options menu, dialogs and back key, and checks the intents, toasts and views that result. All
 * instance helpers read the field a, so start must run before nav, click or openDrawer. nav opens
 * the drawer, selects an item, requires the drawer to close, and returns the next started intent.
 */
package com.prirotro.whatsdeleted;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Action expected on the intent fired by the positive button of the access dialog, whether it
     * was shown at start or from the drawer.
     */
    static final String SETTINGS = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
    /**
     * Every store page from the unseen and games dialogs must begin with this prefix; the shared
     * text is this prefix plus the package name.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * The activity under test; start replaces it and every instance helper reads it.
     */
    MainActivity a;

    /**
     * The deliverAds flags are static, so without this reset a test that turns ads on would leak
     * banners and interstitials into later tests.
     */
    @After
    public void resetAds() {
        com.facebook.ads.StandIn.deliverAds = false;
        com.google.android.gms.ads.StandIn.deliverAds = false;
    }

    /**
     * The app's own listener service as a flattened package/class name, the form that
     * enabled_notification_listeners lists; putting it in that setting is how a test grants
     * access.
     */
    private static String own() {
        return new ComponentName(RuntimeEnvironment.getApplication(), NotifiServices.class).flattenToString();
    }

    // Always set: NotificationManagerCompat keeps its last answer while the setting is null.
    private void start(String listeners) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", listeners);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted to the main looper during setup, so dialogs and views are settled
        // before any assertion.
        idle();
        // Drops intents started during setup, so the first getNextStartedActivity in a test
        // returns only what the test itself triggered.
        shadowOf(a).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DrawerLayout drawer() {
        return a.findViewById(R.id.drawer_layout);
    }

    /**
     * Static and given an activity, so it also works on activities built without start; reads the
     * drawer's storage item title, where the database size is reported.
     */
    private static String storeTitle(MainActivity m) {
        return ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().findItem(R.id.text_storage).getTitle().toString();
    }

    /**
     * Creates or resizes the deletemesseges database file to exactly size bytes; only its length
     * matters. mkdirs is needed because the databases folder may not exist yet in a fresh app.
     */
    private static void dbSize(long size) throws Exception {
        File f = RuntimeEnvironment.getApplication().getDatabasePath("deletemesseges");
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
    }

    private void openDrawer() {
        // Passing false skips the animation, so the drawer is open at once and the assertion holds
        // without idling.
        drawer().openDrawer(Gravity.START, false);
        assertTrue(drawer().isDrawerOpen(Gravity.START));
    }

    // Nothing draws here, so the close animation is advanced by hand.
    private void assertDrawerClosed() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // computeScroll steps the drawer's scroller after time advances; without it the drawer
        // would still report open.
        drawer().computeScroll();
        idle();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
    }

    private Intent nav(int id) {
        openDrawer();
        // Calls the listener directly instead of clicking the menu view; opening the drawer first
        // lets the caller check that selecting an item closes it.
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(id));
        idle();
        assertDrawerClosed();
        // Returns null when the item started no activity, which the unseen and tvseries checks
        // rely on.
        return shadowOf(a).getNextStartedActivity();
    }

    private static AlertDialog dialog(String text) {
        // Requires the latest dialog to be showing and to contain the given text, so a stale or
        // different dialog fails here.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(views(d, text).isEmpty());
        return d;
    }

    private static ArrayList<View> views(AlertDialog d, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the string, ignoring case, searched from the dialog's
        // decor view.
        d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private Intent click(View v) {
        v.performClick();
        idle();
        // Returns null when the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startSetsUpToolbarStoreSizeAndAds() throws Exception {
        // 1536 bytes is 1.5 × 1024, so the title reads 1.5 KB.
        dbSize(1536);
        start(own());
        assertNotNull(a.getSupportActionBar());
        assertEquals("1.5 KB used", storeTitle(a));
        assertSame(a.findViewById(R.id.adView_main), a.adView);
        // With both ad flags off, neither banner is visible.
        assertEquals(View.GONE, a.adView.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fbbanner).getVisibility());
    }

    @Test
    public void storeSizeIsKbUpTo900KbAndMbAbove() throws Exception {
        // 921600 bytes is 900 × 1024, the largest size still shown in KB. 2048000 bytes is 2000
        // KB, past 900, and is expected as 2 MB. Only create() runs, so the title must already be
        // set in onCreate.
        dbSize(921600);
        assertEquals("900 KB used", storeTitle(Robolectric.buildActivity(MainActivity.class).create().get()));
        dbSize(2048000);
        assertEquals("2 MB used", storeTitle(Robolectric.buildActivity(MainActivity.class).create().get()));
    }

    @Test
    public void withoutAccessStartAndDrawerAskAndAllowOpensListenerSettings() {
        // Only another package's listener is enabled, so the app lacks access and the dialog
        // appears on start.
        start("other.app/other.app.Listener");
        AlertDialog first = dialog("Allow Notification Access");
        assertEquals(SETTINGS, click(first.getButton(BUTTON_POSITIVE)).getAction());
        nav(R.id.noti);
        AlertDialog second = dialog("Allow Notification Access");
        // The drawer item builds a fresh dialog rather than reshowing the first one.
        assertNotSame(first, second);
        assertEquals(SETTINGS, click(second.getButton(BUTTON_POSITIVE)).getAction());
    }

    @Test
    public void withAccessNoDialogAndDrawerSaysAlreadyAllowed() {
        // Entries in the setting are colon-separated; listing the app second checks that access is
        // found anywhere in the list.
        start("other.app/other.app.Listener:" + own());
        assertNull(ShadowDialog.getLatestDialog());
        nav(R.id.noti);
        assertEquals("Already Allowed!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerLinksOpenShareAndPagesAndCloseDrawer() {
        start(own());
        Intent chooser = nav(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE + "com.prirotro.whatsdeleted", send.getStringExtra(Intent.EXTRA_TEXT));
        Intent privacy = nav(R.id.privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://policy.example/deleted-whatsappmessage", privacy.getDataString());
        Intent more = nav(R.id.nav_send);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", more.getDataString());
    }

    @Test
    public void unseenAndGamesDialogsOpenStorePages() {
        start(own());
        // The item opens a dialog, not an activity, so nav returns null.
        assertNull(nav(R.id.unseen));
        Set<String> pages = new HashSet<>();
        // Clicking the dialog's text view itself opens a store page.
        pages.add(click(views(dialog("Read messages unseen"), "Read messages unseen").get(0)).getDataString());
        assertNull(nav(R.id.tvseries));
        AlertDialog games = dialog("Close");
        for (int id : new int[] {R.id.game1, R.id.game2, R.id.game3}) {
            Intent i = click(games.findViewById(id));
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            pages.add(i.getDataString());
        }
        // Four distinct pages are expected, one link plus three games; a repeated link would
        // shrink the set.
        assertEquals(4, pages.size());
        for (String p : pages) {
            assertTrue(p, p.startsWith(STORE));
        }
    }

    @Test
    public void warnAllowOpensBrandAutostartScreen() {
        // The brand chooses which autostart screen the warning dialog opens.
        ShadowBuild.setBrand("xiaomi");
        start(own());
        shadowOf(a).clickMenuItem(R.id.warn);
        idle();
        Intent i = click(dialog("Allow Autostart").getButton(BUTTON_POSITIVE));
        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"), i.getComponent());
    }

    @Test
    public void toggleReenablesListenerRequestsRebindAndToasts() {
        start(own());
        // The options-menu toggle re-enables the listener component and asks for one rebind;
        // exactly two toasts are shown, with the Done text last.
        shadowOf(a).clickMenuItem(R.id.toggle);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                a.getPackageManager().getComponentEnabledSetting(new ComponentName(a, NotifiServices.class)));
        assertEquals(1, ShadowNotificationListenerService.getRebindRequestCount());
        assertTrue(ShadowToast.showedToast("Troubleshooting.."));
        assertEquals("Troubleshooting Done", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backClosesOpenDrawerFirstThenFinishesWithoutAds() {
        start(own());
        openDrawer();
        // The first back only closes the open drawer; with no ad loaded, the second back finishes
        // the activity.
        a.onBackPressed();
        assertDrawerClosed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backShowsDeliveredFacebookInterstitialAndBannerShows() {
        com.facebook.ads.StandIn.deliverAds = true;
        start(own());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fbbanner).getVisibility());
        // When the com.facebook.ads banner is delivered, adView stays null, so the adView_main
        // banner is never set up.
        assertNull(a.adView);
        // The first back shows the delivered interstitial instead of finishing; the second back
        // finishes.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void whenFacebookFailsAdMobBannerAndInterstitialShow() {
        com.google.android.gms.ads.StandIn.deliverAds = true;
        start(own());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView_main).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fbbanner).getVisibility());
        // The interstitial is loaded at start; showing it on the first back uses it up, so
        // isLoaded turns false and the next back finishes.
        assertTrue(a.interstitialAd.isLoaded());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertFalse(a.interstitialAd.isLoaded());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
