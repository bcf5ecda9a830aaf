/*
 * Main screen of an app that saves messages captured from notifications. It sets up a toolbar, a
 * navigation drawer and a three-tab pager for chats, deleted media and status, and shows the
 * message database's size on a drawer item. Drawer and options-menu items open dialogs whose
 * button actions live in separate listener classes that receive this activity, or they start
 * intents, or they restart the notification listener service NotifiServices. onStart prompts for
 * listener access while it is missing. onCreate starts banner and interstitial ads, onBackPressed
 * may show an interstitial instead of closing, and onDestroy releases the ads.
 */
package com.prirotro.whatsdeleted;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirotro.whatsdeleted.chat.ChatFragment;
import com.prirotro.whatsdeleted.media.MediaFragment;
import com.prirotro.whatsdeleted.status.StatusFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{


    /**
     * Created in initAds and added to the fbbanner container, then destroyed in onDestroy.
     */
    private com.facebook.ads.AdView bannerAd;

    AdView adView;
    /**
     * Loaded in initAds. onBackPressed checks it before the AdMob interstitial, so it wins when
     * both are ready.
     */
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Gets its unit id in initAds. onBackPressed shows it only when the other interstitial is not
     * loaded.
     */
    InterstitialAd interstitialAd;
    ChatDatabase messageStore;
    /**
     * Navigation drawer menu, kept from onCreate so the storage item's title can be set.
     */
    Menu menu;

    /**
     * Set in onCreate and hosts the three tab fragments.
     */
    protected ViewPager viewPager;
    Toolbar toolbar;


    /**
     * Copies in 1 KB chunks, and an existing output file is overwritten because FileOutputStream
     * opens it without append. Try-with-resources closes both streams even when a read or write
     * throws, and the IOException then reaches the caller.
     */
    void copyFile(File inputPath, File outputPath) throws IOException
    {
        try (InputStream in = new FileInputStream(inputPath)) {
            try (OutputStream out = new FileOutputStream(outputPath)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop. len limits each write to
                // the bytes just read, so a final partial chunk is not padded with stale buffer
                // bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }
    /**
     * Opens the autostart or background-start screen of a vendor security app. The vendor is
     * chosen by Build.BRAND for the first four branches and by Build.MANUFACTURER for the last
     * two, and on any other device nothing happens. startActivity throws when the named activity
     * is missing. The first four branches do not catch that, so the exception reaches the caller.
     */
    final void openAutoStartSettings()
    {
        Intent intent=null;

        if(Build.BRAND.equalsIgnoreCase("xiaomi")){

            intent=new Intent();
            ComponentName component=new ComponentName("com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity");
            intent.setComponent(component);
            startActivity(intent);

        }else if(Build.BRAND.equalsIgnoreCase("Letv")){

            intent=new Intent();
            ComponentName component=new ComponentName("com.letv.android.letvsafe","com.letv.android.letvsafe.AutobootManageActivity");
            intent.setComponent(component);
            startActivity(intent);

        }else if(Build.BRAND.equalsIgnoreCase("Honor")){

            intent=new Intent();
            ComponentName component=new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(component);
            startActivity(intent);

        } else if(Build.BRAND.equalsIgnoreCase("oneplus")){
            intent=new Intent();
            ComponentName componentName = new ComponentName("com.oneplus.security","com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
            intent.setComponent(componentName);

            startActivity(intent);
        }else if(Build.MANUFACTURER.equalsIgnoreCase("oppo")){
            // Tries three component names in turn. Each catch moves on to the next name, and a
            // printed stack trace appears only when the third also fails.
            Intent intent1 = null;
            try {
                intent1 = new Intent();
                intent1.setClassName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                startActivity(intent1);
            } catch (Exception e) {
                try {
                    intent1 = new Intent();
                    intent1.setClassName("com.oppo.safe",
                            "com.oppo.safe.permission.startup.StartupAppListActivity");
                    startActivity(intent1);
                } catch (Exception ex) {
                    try {
                        intent1 = new Intent();
                        intent1.setClassName("com.coloros.safecenter",
                                "com.coloros.safecenter.startupapp.StartupAppListActivity");
                        startActivity(intent1);
                    } catch (Exception exx) {

                        exx.printStackTrace();
                    }
                }
            }
        }
        else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            // Same three-step fallback chain. The first two targets are set through ComponentName
            // and the third through setClassName; all three are explicit targets either way.
            try {
                Intent intent1 = new Intent();
                intent1.setComponent(new ComponentName("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                startActivity(intent1);
            } catch (Exception e) {
                try {
                    Intent intent1 = new Intent();
                    intent1.setComponent(new ComponentName("com.vivo.permissionmanager",
                            "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    startActivity(intent1);
                } catch (Exception ex) {
                    try {
                        Intent intent1 = new Intent();
                        intent1.setClassName("com.iqoo.secure",
                                "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                        startActivity(intent1);
                    } catch (Exception exx) {

                        ex.printStackTrace();
                    }
                }
            }
        }

    }
    private boolean isNotificationAccessGranted()
    {
        boolean yes = false;
        // An empty set, meaning no app has listener access, leaves the result false.
        Set<String> pkgNames = NotificationManagerCompat.getEnabledListenerPackages(this);

        for (String packageName : pkgNames) {
            if (packageName.equals(getPackageName())) {
                yes = true;
            }
        }
        return yes;
    }

    //Disables and re-enables the notification listener
    private void toggleNotificationService()
    {
        PackageManager packageManager = getPackageManager();
        // DONT_KILL_APP keeps this process running while the component state changes. The disable
        // has to come before the enable so the service is turned off and back on, rather than left
        // enabled.
        packageManager.setComponentEnabledSetting(new ComponentName(this, NotifiServices.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(this, NotifiServices.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Every drawer item shows a dialog or starts an intent. Afterwards the drawer closes and true
     * is returned, so the item counts as handled, including ids not matched here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();


        // The dialog appears only while access is missing. Otherwise a toast says access is
        // already allowed, and no settings screen opens.
        if (id == R.id.noti) {

            //show the dialog for requisite access/permission

            if (isNotificationAccessGranted()) {
                Toast.makeText(this, "Already Allowed!", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Allow Notification Access");
                builder.setMessage("This app reads your WhatsApp notification and saves them, please allow access.");
                builder.setPositiveButton("Allow", new OpenListenerSettingsListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }else if (id == R.id.backup) {


            // Backup, restore and cancel each get their own listener bound to this activity. The
            // backup or restore work happens only when one of those buttons is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Backup/Restore Chats");
            builder.setMessage(Html.fromHtml("You can Backup your existing chat and Restore old Chats.<br/><b>Be Careful! You can loose your chats</b>"));
            builder.setPositiveButton("Backup", new CreateBackupListener(this));
            builder.setNeutralButton("Restore", new RestoreBackupListener(this));
            builder.setNegativeButton("Cancel", new CancelDialogListener(this));
            builder.setIcon(R.drawable.ic_settings_backup_restore_black_24dp);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (id == R.id.unseen) {

            LayoutInflater inflater = getLayoutInflater();
            // A null root with attachToRoot false gives a detached view that the dialog takes in
            // through setView.
            View view = inflater.inflate(R.layout.dialoguead, null, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setNegativeButton("Close", new ConfirmDialogListener(this));
            builder.create().show();
            // The click listener goes on the whole inflated view, so a tap anywhere in the
            // dialog's custom content reaches AdClickListener.
            view.setOnClickListener(new AdClickListener(this));

        } else if (id == R.id.tvseries) {

            //show all games apps dialog to be opened

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.ashishad, null, false);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view);
            builder.setNegativeButton("Close", new NeutralDialogListener(this));
            builder.create().show();


            // Looked up on the inflated dialog view, not on the activity, because these images
            // exist only in the dialog layout. A missing id would return null and throw at
            // setOnClickListener.
            ImageView game1 = (ImageView) view.findViewById(R.id.game1);
            ImageView game2 = (ImageView) view.findViewById(R.id.game2);
            ImageView game3 = (ImageView) view.findViewById(R.id.game3);

            game1.setOnClickListener(new Game1ClickListener(this));
            game2.setOnClickListener(new Game2ClickListener(this));
            game3.setOnClickListener(new Game3ClickListener(this));



        } else if (id == R.id.nav_share) {

            //Directly take to share dialog

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hi This app is very nice. It can show your deleted WhatsApp messeges");
            // createChooser makes the system show the app picker each time instead of using a
            // saved default share target.
            startActivity(Intent.createChooser(intent, "Share"));

        } else if (id == R.id.privacy) {

            //Directly browse page related to privacy policy

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/deleted-whatsappmessage"));
            startActivity(browserIntent);

        } else if (id == R.id.nav_send) {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
            startActivity(browserIntent);
        } else if (id == R.id.text_storage) {

            //Show the used storage and delete it

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // This only builds the confirmation dialog. ResetChatListener does the deletion when
            // Delete All is pressed.
            builder.setTitle("Cleanup Database");
            builder.setIcon(R.drawable.ic_delete_black_24dp);
            builder.setMessage("This will delete all messeges!!");
            builder.setPositiveButton("Delete All", new ResetChatListener(this));
            builder.setNegativeButton("Cancel", new DismissDialogListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();

        }

        // Runs for every item, so the drawer closes whether or not a dialog opened.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sets up ads in a fixed order. AdMob is initialised and muted and its interstitial gets a
     * unit id. Then the banner is added to the fbbanner container and loaded, and last the other
     * interstitial is created and loaded. The AdRequest built here is not loaded directly; it is
     * handed to FacebookInterstitialListener.
     */
    public void initAds()
    {
        MobileAds.initialize(this, getString(R.string.AdMob_app_id)); //initialising admob
        MobileAds.setAppMuted(true);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_int_id));
        AdRequest request = new AdRequest.Builder().build();


        //banner

        bannerAd = new com.facebook.ads.AdView(this, getString(R.string.Fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // The view lookup needs setContentView to have run, which is why onCreate calls initAds
        // after setting the layout.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.fbbanner);
        adContainer.addView(bannerAd);
        // The listener also receives the container, so banner load events can act on the layout
        // that holds the ad.
        bannerAd.setAdListener(new FacebookBannerListener(this, adContainer));
        bannerAd.loadAd();

        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.Fb_int_id));

        fbInterstitialAd.setAdListener(new FacebookInterstitialListener(this,request));

        fbInterstitialAd.loadAd();

    }

    public void resetNotificationListener()
    {
        //toggle it such that the notification is stopped and started again properly

        toggleNotificationService(); //rebind it
        // requestRebind exists only from API 24 (N). Older versions rely on the component toggle
        // alone to restart the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(new ComponentName(getApplicationContext(), NotifiServices.class));
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer. Otherwise it shows whichever interstitial is loaded,
        // and it leaves through super only when neither is ready. When an ad is shown the activity
        // stays open, so another press is needed to exit.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (this.fbInterstitialAd.isAdLoaded()) {
            this.fbInterstitialAd.show();
        } else if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Also kept in the field, because the drawer toggle below reads this.toolbar.
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Runs after the listener is added, so the toolbar's drawer icon matches the drawer's
        // current open state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        initAds();

        this.viewPager = (ViewPager) findViewById(R.id.tabviewPager);
        // With three tabs, an offscreen limit of 2 keeps every fragment alive while swiping, so
        // none is rebuilt on return.
        this.viewPager.setOffscreenPageLimit(2);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        ChatFragment chatFragment = new ChatFragment();
        MediaFragment mediaFragment = new MediaFragment();
        StatusFragment statusFragment = new StatusFragment();

        // Tab titles and positions follow insertion order: chats 0, deleted media 1, status 2.
        adapter.addFragment(chatFragment, "CHATS");
        adapter.addFragment(mediaFragment, "DELETED MEDIA");
        adapter.addFragment(statusFragment,"STATUS");

        this.viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(this.viewPager);

        // File.length gives 0 for a missing database file, so a fresh install shows 0 KB used.
        double fileSize = getDatabasePath("deletemesseges").length();
        // Converts bytes to KB. For example, 512000 bytes become 500.0 and display as 500 KB used.
        fileSize = fileSize / 1024.0d;
        // The pattern keeps at most one decimal digit and drops a trailing zero: 500.0 prints as
        // 500 and 12.34 as 12.3.
        Format df = new DecimalFormat("#.#");
        this.menu = navigationView.getMenu();
        MenuItem txt = this.menu.findItem(R.id.text_storage);
        txt.setTitle(df.format(fileSize) + " KB used");
        // Above 900 KB the title is replaced by an MB figure using a divisor of 1000, not 1024.
        // For example, 1536 KB shows as 1.5 MB used.
        if (fileSize > 900.0d) {
            txt.setTitle(df.format(fileSize / 1000.0d) + " MB used");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_act, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Each ad object is checked for null before destroy, because it may never have been
        // assigned. super.onDestroy runs last, after the ads are released.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        if (this.adView != null) {
            this.adView.destroy();
        }

        if (this.fbInterstitialAd != null) {
            this.fbInterstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Handled items return true so the menu stops there. Any other id goes to super.
        if (id == R.id.warn) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Allow Autostart");
            builder.setIcon(R.drawable.ic_warning_black_24dp);
            builder.setMessage("For Un-interrupted Service you must allow this feature otherwise this app may not work sometime.\n\nYou can also start it manually in your Device Setting.\n Open security app > permissions > auto-start \n\nPlease allow access (Ignore If already Allowed).");
            // TriggerMainActionListener receives this activity and runs only when Allow is
            // pressed.
            builder.setPositiveButton("Allow", new TriggerMainActionListener(this));
            builder.create().show();
            return true;
        }
        if (id == R.id.toggle) {

            Toast.makeText(this, "Troubleshooting..", Toast.LENGTH_SHORT).show();
            // resetNotificationListener returns without waiting for the system to rebind, so the
            // second toast appears whether or not the listener has actually reconnected.
            resetNotificationListener();
            Toast.makeText(this, "Troubleshooting Done", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // onStart runs every time the activity becomes visible, so the prompt comes back on each
        // return until access is granted. Its Allow button uses a different listener class from
        // the drawer item's dialog.
        if (!isNotificationAccessGranted()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Allow Notification Access");
            builder.setMessage("This app reads your WhatsApp notification and saves them, please allow access.");
            builder.setPositiveButton("Allow", new OpenNotificationSettingsListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();

        }


    }
}
