/*
 * Boots the app through the Application class its manifest declares and checks what the launcher
 * screen shows. It also checks how emoji setup depends on the font provider's signing certificate.
 * The first test prints the toolbar title, tab titles and drawer items to standard output, then
 * asserts the tab text, the drawer size and that setup logged an outcome. The second test installs
 * a com.google.android.gms package signed with a chosen certificate, reruns Application.onCreate
 * and returns the first EmojiCompatApplication log line. FontProvider answers every query with one
 * successful font row, so only the certificate decides the result.
 */
package com.prirotro.whatsdeleted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.FontResourcesParserCompat;
import android.support.v4.provider.FontsContractCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the manifest declares it and prints what the main screen shows; the README's
 * start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsToolbarTabsAndDrawer() {
        // The emoji log checked at the end comes from this Application class, so the check fails
        // early if another one is in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EmojiCompatApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        StringBuilder tabTitles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Joins the titles with " | " and no leading separator, the format the expected string
            // below relies on.
            tabTitles.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
        }
        System.out.println("Tabs: " + tabTitles);
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            System.out.println("Drawer: " + drawer.getItem(i).getTitle());
        }

        assertEquals("CHATS | DELETED MEDIA | STATUS", tabTitles.toString());
        assertEquals(8, drawer.size());
        boolean emojiReported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmojiCompatApplication")) {
            // The prefix is shared by "initialized" and "initialization failed", so this requires
            // only that setup reported an outcome, not which one.
            emojiReported |= item.msg.startsWith("EmojiCompat initiali");
        }
        assertTrue(emojiReported);
    }

    @Test
    public void emojiCompatInitialisesOnlyWithTheFontProvidersReleaseCertificate() throws Exception {
        // Stays null unless some certificate in the app's font certificate array has the expected
        // SHA-1 fingerprint, in which case the assert below fails.
        byte[] release = null;
        for (List<byte[]> certs : FontResourcesParserCompat.readCerts(
                RuntimeEnvironment.getApplication().getResources(), R.array.com_google_android_gms_fonts_certs)) {
            for (byte[] cert : certs) {
                StringBuilder sha1 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(cert)) {
                    // Uppercase two-digit hex pairs joined by colons, the same form as the
                    // fingerprint compared below.
                    sha1.append(sha1.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                if (sha1.toString().equals("38:91:8A:45:3D:07:19:93:54:F8:B1:9A:F0:5E:C6:56:2C:ED:57:88")) {
                    release = cert;
                }
            }
        }
        assertNotNull(release);
        // Registers FontProvider under the authority the font request targets, so its queries
        // reach the class below.
        Robolectric.setupContentProvider(FontProvider.class, "com.google.android.gms.fonts");

        // A certificate missing from the array must make initialization fail, while the listed one
        // succeeds with the same provider answers.
        assertEquals("EmojiCompat initialization failed", startWithFontProviderSignedBy(new byte[] {1, 2, 3}));
        assertEquals("EmojiCompat initialized", startWithFontProviderSignedBy(release));
    }

    /**
     * Returns the first message logged under EmojiCompatApplication after rerunning onCreate.
     * get(0) throws when nothing was logged, so the outcome must be logged before onCreate
     * returns.
     */
    private static String startWithFontProviderSignedBy(byte[] certificate) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.signatures = new Signature[] {new Signature(certificate)};
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = gms.packageName;
        // The provider belongs to this package, so its package's signatures are what the font
        // request checks against the certificate array.
        gms.providers = new ProviderInfo[] {provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // Clearing the log first makes get(0) this run's message, not one from an earlier start or
        // call.
        ShadowLog.clear();
        RuntimeEnvironment.getApplication().onCreate();
        return ShadowLog.getLogsForTag("EmojiCompatApplication").get(0).msg;
    }

    /** Google Play services' font provider as FontsContractCompat asks it: one font, found. */
    public static class FontProvider extends ContentProvider {

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the URI and arguments; one row with id 1 and RESULT_CODE_OK is treated as a
            // found font.
            MatrixCursor fonts = new MatrixCursor(new String[] {FontsContractCompat.Columns._ID, FontsContractCompat.Columns.RESULT_CODE});
            fonts.addRow(new Object[] {1, FontsContractCompat.Columns.RESULT_CODE_OK});
            return fonts;
        }

        /**
         * Nothing in a font query uses the remaining operations, and here they do nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
