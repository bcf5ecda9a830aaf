/*
 * Exercises the chatview screen against a real ChatDatabase. rec writes messages and open launches
 * the activity for one chat name and type. Tests read rows from the RecyclerView, laid out by
 * hand, to check order, sender display, copying, multi-select delete, the info dialog, the rating
 * prompt counted in shared preferences, and ad fallback. Every opened controller is kept and
 * destroyed after the test, and the static actionMode and ad flags are reset too, since they
 * outlive a test.
 */
package com.prirotro.whatsdeleted.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.prirotro.whatsdeleted.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChatviewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller so tearDown can destroy them; the rating tests also index it to reach
     * the activity a given back() opened.
     */
    private final List<ActivityController<chatview>> started = new ArrayList<>();

    @After public void tearDown() {
        for (ActivityController<chatview> c : started) c.destroy();
        // actionMode is static, so selection mode left open would carry into the next test.
        chatview.actionMode = null;
        com.facebook.ads.StandIn.deliverAds = false;
        com.google.android.gms.ads.StandIn.deliverAds = false;
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Writes one record and closes the database, so the activity reads a stored row. min is
     * appended as a single character to the minute field, so only 0 to 9 give a valid time; min 2
     * gives minute 02, shown as 10:02 with seconds and the last field dropped.
     */
    private void rec(String chat, int type, String sender, String msg, int min) {
        ChatDatabase db = new ChatDatabase(ctx);
        db.addRecord(new ChatRecord(sender, type, chat, msg, "2024-05-01 10:0" + min + ":00 000"));
        db.close();
    }

    private chatview open(String chat, int type) {
        // The chatname and cond extras carry the chat name and the chat type.
        ActivityController<chatview> c = Robolectric.buildActivity(chatview.class,
                new Intent(ctx, chatview.class).putExtra("chatname", chat).putExtra("cond", type)).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /**
     * Robolectric does not lay out views by itself, so the list is measured at 1000 by 3000 pixels
     * and laid out by hand. Without this, findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView list(chatview a) {
        RecyclerView rv = a.findViewById(R.id.rescyclerChat);
        rv.forceLayout();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    /**
     * Lays out again on each call, so rows reflect adapter changes; a position not on screen gives
     * a NullPointerException.
     */
    private static View row(chatview a, int p) { return list(a).findViewHolderForAdapterPosition(p).itemView; }

    private static TextView text(View v, int id) { return v.findViewById(id); }

    /**
     * Opens a fresh Anna chat and presses back. It returns the new dialog if one appeared, or null
     * if the activity finished. The assert requires exactly one of the two.
     */
    private AlertDialog back() {
        Object before = ShadowDialog.getLatestDialog();
        chatview a = open("Anna", 0);
        a.onBackPressed();
        Object d = ShadowDialog.getLatestDialog();
        assertEquals(d == before, a.isFinishing());
        return d == before ? null : (AlertDialog) d;
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /**
     * commit writes the stored back count synchronously, so the next back() reads the value set
     * here.
     */
    private void times(int n) { PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("times", n).commit(); }

    @Test public void showsChatNewestAtBottomAndReloads() {
        rec("Team", 1, "Bob", "one", 1);
        rec("Team", 1, "Cid", "two", 2);
        // A message in another chat must not appear in the Team list, hence the count of 2.
        rec("Anna", 0, "Anna", "other", 3);
        chatview a = open("Team", 1);
        assertEquals("Team", a.getTitle());
        assertEquals(2, list(a).getAdapter().getItemCount());
        // Adapter position 0 is the newest message, yet it is drawn lowest, as the getTop
        // comparison checks.
        View newest = row(a, 0);
        assertEquals("two", text(newest, R.id.msg_text).getText().toString());
        assertEquals("Cid", text(newest, R.id.msg_sender).getText().toString());
        // The sender line shows for type 1 chats; for type 0 it is hidden.
        assertEquals(View.VISIBLE, text(newest, R.id.msg_sender).getVisibility());
        assertEquals("2024-05-01 10:02", text(newest, R.id.msg_time).getText().toString());
        assertTrue(newest.getTop() > row(a, 1).getTop());
        rec("Team", 1, "Bob", "three", 4);
        // A local broadcast with action Msg makes the open screen reload from the database,
        // putting the new message at position 0.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("Msg"));
        idle();
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertEquals("three", text(row(a, 0), R.id.msg_text).getText().toString());
    }

    @Test public void tapCopiesMessage() {
        rec("Anna", 0, "Anna", "hello", 1);
        chatview a = open("Anna", 0);
        View r = row(a, 0);
        assertEquals(View.GONE, text(r, R.id.msg_sender).getVisibility());
        // A plain tap, outside selection mode, copies the message to the clipboard and confirms
        // with a snackbar.
        r.performClick();
        idle();
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Message Copied!", ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test public void longPressSelectsAndDeletesMessages() {
        rec("Anna", 0, "Anna", "a", 1);
        rec("Anna", 0, "Anna", "b", 2);
        rec("Anna", 0, "Anna", "c", 3);
        chatview a = open("Anna", 0);
        // A long press starts selection mode; the title counts the selected rows.
        row(a, 0).performLongClick();
        assertEquals("1", chatview.actionMode.getTitle());
        // In selection mode a plain tap toggles a row instead of copying. Position 2 is the
        // oldest, a, and position 0 the newest, c.
        row(a, 2).performClick();
        assertEquals("2", chatview.actionMode.getTitle());
        // Deleting removes c and a from both list and database, leaves b, and ends selection mode.
        chatview.actionMode.getMenu().performIdentifierAction(R.id.item_delete, 0);
        assertNull(chatview.actionMode);
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("b", text(row(a, 0), R.id.msg_text).getText().toString());
        List<ChatRecord> left = new ChatDatabase(ctx).getMessages("Anna");
        assertEquals(1, left.size());
        assertEquals("b", left.get(0).getMessage());
        // Selecting and then deselecting the same row ends selection mode once the count drops to
        // zero.
        row(a, 0).performLongClick();
        row(a, 0).performClick();
        assertNull(chatview.actionMode);
    }

    @Test public void infoItemShowsDialog() {
        chatview a = open("Anna", 0);
        // The menu item with id refresh opens the Info dialog.
        assertTrue(shadowOf(a).clickMenuItem(R.id.refresh));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Info!", text(d.getWindow().getDecorView(), R.id.alertTitle).getText().toString());
    }

    @Test public void ratingPromptOnEveryFifthBack() {
        // Six backs on fresh activities; the prompt shows for i 0 and 5, the first and sixth
        // press. Declining with the negative button does not stop later prompts.
        for (int i = 0; i < 6; i++) {
            AlertDialog d = back();
            assertEquals(i % 5 == 0, d != null);
            if (d != null) {
                assertEquals("Enjoying..", text(d.getWindow().getDecorView(), R.id.alertTitle).getText().toString());
                press(d, AlertDialog.BUTTON_NEGATIVE);
            }
        }
        // The seventh back, on the first activity, finishes it without a prompt.
        chatview a = started.get(0).get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test public void okSureAndNeverEndPrompt() {
        AlertDialog d = back();
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(4);
        press(d, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(started.get(0).get()).getNextStartedActivity();
        assertEquals("market://details?id=com.prirotro.whatsdeleted", store.getDataString());
        times(5);
        assertNull(back());

        // Clearing preferences resets both the back count and whatever ended the prompt.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
        d = back();
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(3);
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Thank you for rating!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(started.get(2).get()).getNextStartedActivity());
        times(10);
        assertNull(back());

        PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
        // The neutral button also ends prompting, as the count of 15 then shows no dialog.
        press(back(), AlertDialog.BUTTON_NEUTRAL);
        times(15);
        assertNull(back());
    }

    @Test public void nativeAdOrBannerFallback() {
        // With the com.facebook.ads native ad delivered, the native container fills and
        // adView_main stays hidden; with only the gms ads delivering, the reverse holds.
        com.facebook.ads.StandIn.deliverAds = true;
        chatview a = open("Anna", 0);
        View box = a.findViewById(R.id.native_banner_ad_container);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("Stand-in ad", text(box, R.id.native_ad_title).getText().toString());
        assertEquals(View.VISIBLE, box.findViewById(R.id.native_ad_call_to_action).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.adView_main).getVisibility());

        com.facebook.ads.StandIn.deliverAds = false;
        com.google.android.gms.ads.StandIn.deliverAds = true;
        a = open("Anna", 0);
        assertEquals(View.GONE, a.findViewById(R.id.native_banner_ad_container).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView_main).getVisibility());
    }
}
