/*
 * Shows the messages of one chat, named by the chatname extra, in a reversed RecyclerView fed by
 * MessageAdapter, and reloads them on each Msg local broadcast. Selection works as in
 * ChatFragment: taps toggle rows under a contextual action mode whose delete item removes them.
 * onCreate also starts loading ads, trying a Facebook native banner first and an AdMob banner if
 * that fails. It reads the FIRSTRUN preference, which onBackPressed uses to decide on a rating
 * prompt.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.prirotro.whatsdeleted.ChatDatabase;
import com.prirotro.whatsdeleted.R;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class chatview extends AppCompatActivity implements MessageAdapter.MessageAdapterListener{

    String chatName;
    MessageAdapter adapter;
    ChatDatabase database;
    private BroadcastReceiver refreshReceiver = new ChatRefreshReceiver(this);
    /**
     * The cond extra, which ChatClickListener fills with the chat's ChatMessage type.
     */
    int condition;
    private ChatActionCallback callback;
    /**
     * Static so CopyMessageClickListener can test for selection mode. It is separate from
     * ChatFragment.actionMode.
     */
    public static ActionMode actionMode;

    SharedPreferences prefs;
    /**
     * Loaded from FIRSTRUN in onCreate and cleared after this instance's first back press, so the
     * prompt logic runs at most once per activity instance.
     */
    Boolean firstRun;
    /**
     * The most recently requested native banner. NativeAdListener ignores loads for any other ad
     * object.
     */
    NativeBannerAd nativeAd;
    private NativeAdLayout adContainer;
    private LinearLayout adLayout;
    AdView adView;

    /**
     * Called from NativeAdListener.onAdLoaded. Unregistering first detaches the ad from views it
     * was tied to before. A fresh fb_native_banner_custom layout is then inflated into the
     * container and filled from the ad's metadata.
     */
    void loadNativeAd(NativeBannerAd nativeAd) {
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);
        adContainer.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adLayout = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_custom, adContainer, false);
        adContainer.addView(adLayout);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        // The AdChoices view goes in at index 0 of its emptied container, so only one sits there.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);

        // Set the Text.
        TextView nativeAdTitle =  adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext =  adLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel =  adLayout.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon =  adLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // Hides the call-to-action button when the ad has none, but INVISIBLE keeps its space in
        // the layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and call-to-action respond to clicks; the icon view is passed separately
        // as the ad's icon.
        nativeAd.registerViewForInteraction(adLayout, nativeAdIcon, clickableViews);
    }

    private void handleSelection(int position){
        if(actionMode == null){
            actionMode = startSupportActionMode(callback);
        }
        updateSelection(position);
    }

    /**
     * Toggles, then counts. Removing the last selected row finishes the mode; otherwise the title
     * becomes the count, so two rows give 2.
     */
    private void updateSelection(int position){
        adapter.toggleSelection(position);
        int selectedCount = adapter.getSelectedCount();
        if(selectedCount == 0){
            actionMode.finish();
            actionMode = null;
        } else {
            actionMode.setTitle(String.valueOf(selectedCount));
            actionMode.invalidate();
        }
    }

    /**
     * Walks the positions from last to first. If they are ascending, as ChatAdapter returns them,
     * each removal leaves the rest at their indices: [0, 2] removes 2 and then 0.
     */
    private void deleteSelected(){
        List<Integer> positions = adapter.getSelectedPositions();
        for(int i = positions.size()-1; i>=0; i--){
            adapter.deleteMessage(positions.get(i));
        }
        adapter.notifyDataSetChanged();
        actionMode = null;
    }

    private class ChatActionCallback implements ActionMode.Callback{
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.con_menu, menu);
            return true;
        }

        /**
         * Runs whenever the mode finishes, including after a delete and after the last deselect.
         * It clears the selection and redraws the rows.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
            actionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // After the delete, finish() ends the mode and triggers onDestroyActionMode, which
            // clears the stale selection keys.
            if(item.getItemId() == R.id.item_delete){
                deleteSelected();
                mode.finish();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onItemClick(int position) {
        handleSelection(position);
    }

    @Override
    public void onItemLongClick(int position) {
        handleSelection(position);
    }

    /**
     * Initialises and mutes AdMob up front so the fallback in NativeAdListener.onError can use it.
     * nativeAd is assigned before loadAd so the listener's identity check matches this ad.
     */
    public void setupAds(){
        MobileAds.initialize(this,getString(R.string.AdMob_app_id));
        MobileAds.setAppMuted(true);

        nativeAd = new NativeBannerAd(this, getString(R.string.Fb_native_id));
        NativeAdListener listener = new NativeAdListener(this);
        nativeAd.setAdListener(listener);
        nativeAd.loadAd();
    }

    /**
     * times counts, across launches, the back presses that reach the prompt logic. With firstRun
     * true, the prompt shows when times is a multiple of 5, and the activity then stays open;
     * otherwise it closes normally. For example, times 0 shows the prompt and stores 1; launches
     * with 1 to 4 just close; 5 prompts again.
     */
    @Override
    public void onBackPressed() {
        int times = prefs.getInt("times",0);
        if(firstRun){
            View view = getLayoutInflater().inflate(R.layout.rating_bar,null,false);
            RatingBar bar = view.findViewById(R.id.ratingBar);

            SharedPreferences.Editor editor = prefs.edit();

            if(times%5 == 0){
                AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setTitle("Enjoying..");
                build.setIcon(R.drawable.ic_rate);
                build.setView(view);
                build.setPositiveButton("Ok Sure", new RateAppListener(this, bar, editor));
                build.setNegativeButton("Later", new DialogDismissListener(this));
                build.setNeutralButton("Never", new SaveFirstRunListener(this, editor));
                build.create().show();
            } else{
                super.onBackPressed();
            }
            // Pre-increment stores times + 1, and commit writes it synchronously before any dialog
            // button uses the same editor.
            editor.putInt("times", ++times);
            editor.commit();
            // Further back presses in this instance skip the prompt and close the activity.
            firstRun = false;
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatview);

        setupAds();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        chatName = intent.getStringExtra("chatname");
        // requireNonNull throws if the activity was started without extras; getInt returns 0 when
        // cond is absent.
        condition = Objects.requireNonNull(intent.getExtras()).getInt("cond");

        setTitle(chatName);

        callback = new ChatActionCallback();

        RecyclerView recyclerView = findViewById(R.id.rescyclerChat);
        recyclerView.setHasFixedSize(true);

        // reverseLayout true draws item 0 at the bottom and fills upward.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,true);
        recyclerView.setLayoutManager(layoutManager);

        database = new ChatDatabase(getApplicationContext());
        List<ChatRecord> messages = database.getMessages(chatName);
        database.close();

        adapter = new MessageAdapter(messages,this,recyclerView,chatName,this);
        recyclerView.setAdapter(adapter);

        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,new IntentFilter("Msg"));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to true until a rating dialog button that writes FIRSTRUN is pressed.
        firstRun = prefs.getBoolean("FIRSTRUN", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The refresh item does not reload data; it only shows an info dialog built from
        // R.layout.dialogue.
        if(id == R.id.refresh){
            View view = getLayoutInflater().inflate(R.layout.dialogue,null,false);
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle("Info!");
            build.setIcon(R.drawable.ic_info_outline_white_24dp);
            build.setView(view);
            build.setPositiveButton("Ok", new NoOpDialogListener(this));
            build.create().show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
