/*
 * Robolectric tests that feed synthetic notifications to NotifiServices and drive MainActivity's
 * chat tab, then check what ChatDatabase holds. A local receiver counts "Msg" broadcasts. post
 * builds a StatusBarNotification, posts it and idles the main looper so broadcasts and list
 * updates have run. chats() and records() turn the store's contents into compact strings, and
 * chat() seeds a chat row directly. list() and row() force a layout so rows can be read and
 * clicked, and drawer dialogs are driven through the navigation menu.
 */
package com.prirotro.whatsdeleted;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.os.*;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.prirotro.whatsdeleted.chat.*;
import java.io.File;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ChatDatabase db = new ChatDatabase(ctx);
    /**
     * One per "Msg" broadcast; tests expect one per kept message and none for skipped or deleted
     * ones.
     */
    private int msgs;
    private final BroadcastReceiver counter = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent i) { msgs++; }
    };
    private NotifiServices svc;
    private ActivityController<MainActivity> main;

    @Before public void setUp() {
        // LocalBroadcastManager is one per process, so the receiver is registered for each test
        // and removed in tearDown.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(counter, new IntentFilter("Msg"));
    }

    @After public void tearDown() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(counter);
        if (main != null) main.destroy();
        // actionMode is static, so clearing it stops a test that ended in selection mode from
        // affecting the next one.
        ChatFragment.actionMode = null;
        db.close();
    }

    /**
     * Local broadcasts and posted UI work run on the main looper, so asserts come after an idle.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private void post(String pack, String ticker, String title, String text, String... lines) {
        if (svc == null) svc = Robolectric.buildService(NotifiServices.class).create().get();
        Notification n = new Notification();
        n.tickerText = ticker;
        n.extras.putString("android.title", title);
        n.extras.putCharSequence("android.text", text);
        // textLines is added only when lines are given, so the other calls test the single-text
        // forms.
        if (lines.length > 0) n.extras.putCharSequenceArray("android.textLines", lines);
        svc.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0, 0, n, android.os.Process.myUserHandle(), 0));
        idle();
    }

    private void post(String title, String text) { post("com.whatsapp", title + ": " + text, title, text); }

    private String chats() {
        // A TreeSet sorts the entries, so the string does not depend on the date order of
        // getChats; each entry reads name, type, colon, message.
        Set<String> s = new TreeSet<>();
        for (ChatMessage m : db.getChats()) s.add(m.getName() + m.getType() + ":" + m.getMessage());
        return s.toString();
    }

    private String records(String chat) {
        StringBuilder s = new StringBuilder();
        for (ChatRecord r : db.getMessages(chat)) s.append(r.getSender()).append('>').append(r.getMessage()).append(';');
        return s.toString();
    }

    /**
     * Seeds a chat row whose date is in the stored "yyyy-MM-dd HH:mm:ss SSS" form, built from the
     * day digit and time given, with the name plus "!" as its message.
     */
    private void chat(String name, int type, String date) {
        db.addMessage(new ChatMessage(name, type, "2024-05-0" + date + " 000", name + "!"));
        db.close();
    }

    private RecyclerView list() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) {
                RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
                // Measures and lays out the list at a fixed 1000 by 3000 size, so its view holders
                // are bound and findViewHolderForAdapterPosition can find them.
                rv.forceLayout();
                rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1000, 3000);
                return rv;
            }
        }
        return null;
    }

    private View row(int p) { return list().findViewHolderForAdapterPosition(p).itemView; }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    private AlertDialog drawer(int item, int button) {
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The menu action is expected to show a dialog; the latest dialog is taken and the given
        // button pressed.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        idle();
        return d;
    }

    /**
     * A plain "title: text" ticker from the main package becomes a type-0 chat named by the title.
     * It gives one record whose date holds the chat name and whose time matches the stored form,
     * and one broadcast.
     */
    @Test public void keepsWhatsAppMessageUnderItsChat() {
        post("Anna", "hi");
        assertEquals("[Anna0:hi]", chats());
        ChatRecord r = db.getMessages("Anna").get(0);
        assertEquals("Anna>hi;", records("Anna"));
        assertEquals("Anna", r.getDate());
        assertTrue(r.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{3}"));
        assertEquals(1, msgs);
    }

    /**
     * Three forms. A group title with the text "Sender: text" gives a type-1 chat named by the
     * title, with the sender taken from the text. With stacked lines, only the last line is kept.
     * Under a summary title, the last line's "Sender @ Group: text" gives both the group and the
     * sender.
     */
    @Test public void groupAndStackedLineForms() {
        post("com.whatsapp", "Team @ Bob: hello", "Team", "Bob: hello");
        post("com.whatsapp", "Anna: two", "Anna", null, "one", "two");
        post("com.whatsapp", "Cid @ Club: yo", "WhatsApp", null, "Anna: x", "Cid @ Club: yo");
        assertEquals("[Anna0:two, Club1:yo, Team1:hello]", chats());
        assertEquals("Bob>hello;", records("Team"));
        assertEquals("Anna>two;", records("Anna"));
        assertEquals("Cid>yo;", records("Club"));
    }

    /**
     * The same text twice in one chat is kept once, and a new text adds a record. The same text
     * from two other packages lands in separate chats with " - Business" and " - Gb" suffixes,
     * giving 4 broadcasts in all.
     */
    @Test public void keepsTextOncePerChatAndSuffixesOtherApps() {
        post("O'Neil", "it's");
        post("O'Neil", "it's");
        post("O'Neil", "again");
        post("com.whatsapp.w4b", "t", "O'Neil", "it's");
        post("com.gbwhatsapp", "t", "O'Neil", "it's");
        assertEquals("O'Neil>again;O'Neil>it's;", records("O'Neil"));
        assertEquals("[O'Neil - Business0:it's, O'Neil - Gb0:it's, O'Neil0:again]", chats());
        assertEquals(4, msgs);
    }

    /**
     * Nothing is kept or broadcast for another app's package, a ticker equal to the app name, a
     * null ticker, or a summary of new messages.
     */
    @Test public void passesOverOtherNotifications() {
        post("org.telegram.messenger", "Anna: hi", "Anna", "hi");
        post("com.whatsapp", "WhatsApp", "Anna", "hi");
        post("com.whatsapp", null, "Anna", "hi");
        post("com.whatsapp", "2 new messages", "WhatsApp", "2 new messages");
        assertEquals("[]", chats());
        assertEquals(0, msgs);
    }

    /**
     * The deletion placeholder text is neither stored nor broadcast; instead one notification on
     * the app's channel names the chat that deleted messages and opens MainActivity.
     */
    @Test public void deletedMessageRaisesAlertOpeningMain() {
        post("Anna", "This message was deleted");
        assertEquals("[]", chats());
        assertEquals(0, msgs);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("prirotro1", n.getChannelId());
        assertNotNull(nm.getNotificationChannel("prirotro1"));
        assertEquals("New Message Deleted", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Anna deleted message(s)!", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * The waiting text shows while the store is empty and hides once a posted message refreshes
     * the list.
     */
    @Test public void chatsTabWaitsUntilFirstMessage() {
        start();
        TextView waiting = main.get().findViewById(R.id.waiting_text_chat);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        post("Anna", "hi");
        assertNotEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals("hi", text(row(0), R.id.chatmsg));
    }

    /**
     * Chats are listed newest date first, so the day-2 group is row 0, with the group icon and
     * hour:minute and day-month-year labels. Clicking the person row starts chatview with the chat
     * name, and with its type as cond.
     */
    @Test public void chatsTabListsChatsAndOpensOne() {
        chat("Anna", 0, "1 09:05:00");
        chat("Team", 1, "2 18:30:00");
        MainActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.waiting_text_chat).getVisibility());
        View top = row(0);
        assertEquals("Team", text(top, R.id.chatname));
        assertEquals("Team!", text(top, R.id.chatmsg));
        assertEquals("18:30", text(top, R.id.timeb));
        assertEquals("02 May 24", text(top, R.id.dateb));
        assertEquals(R.drawable.grp, shadowOf(((ImageView) top.findViewById(R.id.pic)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.prsn, shadowOf(((ImageView) row(1).findViewById(R.id.pic)).getDrawable()).getCreatedFromResId());
        row(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(chatview.class.getName(), i.getComponent().getClassName());
        assertEquals("Anna", i.getStringExtra("chatname"));
        assertEquals(0, i.getIntExtra("cond", -1));
    }

    /**
     * With rows C, B and A, newest first, a long press on row 0 starts selection (title 1) and a
     * click on row 2 adds A (title 2). Delete then removes both chats and C's record, ends the
     * mode and leaves only B. A long press and a click on one row unselect it and end the mode.
     */
    @Test public void selectedChatsAreDeleted() {
        chat("A", 0, "1 10:00:00");
        chat("B", 0, "2 10:00:00");
        chat("C", 0, "3 10:00:00");
        db.addRecord(new ChatRecord("C", 0, "C", "x", "t"));
        start();
        row(0).performLongClick();
        assertEquals("1", ChatFragment.actionMode.getTitle());
        row(2).performClick();
        assertEquals("2", ChatFragment.actionMode.getTitle());
        ChatFragment.actionMode.getMenu().performIdentifierAction(R.id.item_delete, 0);
        assertNull(ChatFragment.actionMode);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("B", text(row(0), R.id.chatname));
        assertEquals("[B0:B!]", chats());
        assertEquals("", records("C"));
        row(0).performLongClick();
        row(0).performClick();
        assertNull(ChatFragment.actionMode);
    }

    /**
     * The storage item's title shows a nonzero "KB used"; confirming its dialog empties both the
     * store and the list.
     */
    @Test public void deleteAllEmptiesStoreAndList() {
        chat("Anna", 0, "1 10:00:00");
        MainActivity a = start();
        String used = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.text_storage).getTitle().toString();
        assertTrue(used, used.matches("[1-9][\\d.]* KB used"));
        drawer(R.id.text_storage, AlertDialog.BUTTON_POSITIVE);
        assertEquals("[]", chats());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    /**
     * Restore with no backup only shows a toast. Backup writes a file of the same length as the
     * database. A chat added afterwards appears after a "Msg" broadcast and is gone after restore.
     */
    @Test public void backupAndRestoreChats() {
        chat("Anna", 0, "1 10:00:00");
        start();
        drawer(R.id.backup, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("No Backup Available!", ShadowToast.getTextOfLatestToast());
        drawer(R.id.backup, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Backup created in \"backups\" folder", ShadowToast.getTextOfLatestToast());
        File backup = new File(Environment.getExternalStorageDirectory(), "backups/WhatsappDeletedBackup.db");
        assertEquals(ctx.getDatabasePath("deletemesseges").length(), backup.length());
        chat("Bob", 0, "2 10:00:00");
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("Msg"));
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
        drawer(R.id.backup, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Old Chat Restored", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("[Anna0:Anna!]", chats());
    }
}
