/*
 * Notification listener service that watches notifications from three WhatsApp package names. It
 * splits each one into a chat name, a sender and text, stores new messages in ChatDatabase, then
 * broadcasts a local "Msg" intent. When the text is the deletion placeholder, it posts its own
 * alert naming the chat instead. On creation it schedules two repeating alarms, cache cleanup and
 * restart, but only if the media service isn't running and storage permissions are granted.
 */
package com.prirotro.whatsdeleted;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.prirotro.whatsdeleted.chat.ChatMessage;
import com.prirotro.whatsdeleted.chat.ChatRecord;
import com.prirotro.whatsdeleted.media.MediaListenerService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class NotifiServices extends NotificationListenerService {

    // Shows a notification that a message of the given chat was deleted
    private void showNotification(String app) {
        // Any failure while building or posting the alert is logged and swallowed.
        try {
            NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O; creating a channel with an existing id changes
            // nothing, so this runs on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "prirotro1";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                        "prirotro1",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");

                notifManager.createNotificationChannel(notificationChannel);
            }
            // The channel id here must match the one created above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "prirotro1");

            builder.setSmallIcon(R.drawable.icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon));
            builder.setContentTitle("New Message Deleted");
            builder.setContentText(app + " deleted message(s)!");
            builder.setColor(Color.WHITE);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            // Tapping opens MainActivity; request code 0 with FLAG_UPDATE_CURRENT reuses one
            // PendingIntent for every alert.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            // Fixed id 0, so each new deletion alert replaces the previous one instead of
            // stacking.
            notifManager.notify(0, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Checks if the user has given all required permissions
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or with a null context or permission array, no check runs and the
        // result is true; an empty array also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isMediaServiceRunning() {
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit asks for every running service. The loop keeps going
        // after a match, and the result is the same either way.
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MediaListenerService.class.getName().equals(serviceInfo.service.getClassName())) {
                // Service is running
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    // Schedules the cache cleanup every 30 minutes
    public void scheduleCleanupAlarm() {

        Intent intent = new Intent(this, deleteAlarmReceiver.class);

        PendingIntent pendingIntent;

        // Request code 0 and flags 0 reuse a matching existing PendingIntent, so calling this
        // again replaces the earlier alarm rather than adding another.
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, and the interval is 30*60*1000 = 1,800,000 ms. It is inexact,
        // so the system may shift it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(),
                30 * 60 * 1000, pendingIntent);
    }

    // Schedules a service restart every 5 minutes
    public void scheduleRestartAlarm() {

        // The target is a different receiver than the cleanup alarm's, so the two PendingIntents
        // stay distinct even though both use request code 0.
        Intent intent = new Intent(this, autostart.class);

        intent.setAction("RestartService");

        PendingIntent pendingIntent;

        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 60*1000*5 = 300,000 ms, i.e. every five minutes, also inexact.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis(),
                60 * 1000 * 5, pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Set in onCreate and used later for the database and local broadcasts.
     */
    Context appContext;

    // Schedules the alarms on service start if the media service isn't running and storage permissions are granted
    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        Log.i("Msg", "ncreated");
        String[] required = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        // Alarms are scheduled only here. If the permissions are granted later, nothing is
        // scheduled until the service is created again.
        if (!isMediaServiceRunning() && hasPermissions(this.getApplicationContext(), required)) {
            // Schedule repeating cache cleanup
            scheduleCleanupAlarm();

            // Schedule repeating service restart
            scheduleRestartAlarm();
        }
    }

    /**
     * Replaced with a new ChatDatabase for every notification that parses into a message.
     */
    ChatDatabase chatStore;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("Msg", "posted");
        String pack = sbn.getPackageName();
        String ticker = "";
        try {
            // A null tickerText throws here, and the outer catch drops the notification.
            ticker = sbn.getNotification().tickerText.toString();

            // Only these three package names pass; a ticker of exactly "WhatsApp" is dropped too.
            if (!(pack.equals("com.whatsapp") || pack.equals("com.whatsapp.w4b") || pack.equals("com.gbwhatsapp")) || ticker.equals("WhatsApp")) {
                return;
            }

            String sender = "";
            String text = "";
            Bundle extras = sbn.getNotification().extras;
            try {
                // If the text extra is missing, requireNonNull throws; that is logged and text
                // stays empty.
                text = Objects.requireNonNull(extras.getCharSequence("android.text")).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getString returns null when the title is missing or not a String, so sender can
                // be null further down.
                sender = extras.getString("android.title");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String msgbody = "";

            boolean isGroup = false;

            CharSequence[] lines = null;

            try {
                // When several lines are bundled, only the last one is parsed below.
                lines = extras.getCharSequenceArray("android.textLines");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lines != null) {
                msgbody = lines[lines.length - 1].toString();
                // A " @ " in the ticker marks a group. Example: sender "Family" and line "Alice:
                // hi" become "Family @ Alice: hi" with isGroup set.
                if (ticker.contains(" @ ") && !msgbody.contains(" @ ")) {
                    msgbody = sender + " @ " + msgbody;
                    isGroup = true;
                } else if (!Objects.requireNonNull(sender).equals("WhatsApp")) {
                    msgbody = sender + ": " + msgbody;
                }
            } else {
                if (ticker.contains(" @ ")) {
                    msgbody = sender + " @ " + text;
                    isGroup = true;
                } else {
                    try {
                        msgbody = sender + ": " + text;
                    } catch (Exception ignored) {
                    }
                }
            }

            // A body with " @ " but no ": " makes indexOf return -1, so substring throws and the
            // outer catch drops it.
            if ((msgbody.contains(" @ ") || msgbody.contains(": ")) ) {
                Intent intent = new Intent("Msg");
                String senderuser = msgbody.substring(0, msgbody.indexOf(": ", 0));
                int type;
                if (senderuser.contains(" @ ")) {
                    // Type 1 marks a " @ " message and type 0 a direct one; both are passed to
                    // ChatMessage and ChatRecord.
                    type = 1;
                    int endOfSender = msgbody.indexOf(" @ ", 0);
                    sender = msgbody.substring(0, endOfSender);
                    // +3 skips " @ " and, at the next line, +2 skips ": ". For "Family @ Alice:
                    // hi" this gives sender "Family", senderuser "Alice", msgbody "hi".
                    senderuser = msgbody.substring(endOfSender + 3, msgbody.indexOf(": ", 0));
                    msgbody = msgbody.substring(msgbody.indexOf(": ", 0) + 2, msgbody.length());
                } else {
                    type = 0;
                    sender = msgbody.substring(0, msgbody.indexOf(": ", 0));
                    // Example: "Bob: hello" gives sender and senderuser "Bob" and msgbody "hello".
                    msgbody = msgbody.substring(msgbody.indexOf(": ", 0) + 2, msgbody.length());
                    senderuser = sender;
                }
                // When the " @ " was added above, the swap leaves the part before " @ " in
                // senderuser. In the example, senderuser becomes "Family" and sender "Alice".
                if (isGroup) {
                    String temp = senderuser;
                    senderuser = sender;
                    sender = temp;
                }
                // The suffix keeps chats of the same name from different apps apart, because
                // senderuser is the key used for the checks and storage below.
                if (pack.equals("com.whatsapp.w4b")) {
                    senderuser += " - Business";
                } else if (pack.equals("com.gbwhatsapp")) {
                    senderuser += " - Gb";
                }

                chatStore = new ChatDatabase(appContext);

                // Only this exact, case-sensitive text triggers the deletion alert, and it is not
                // stored.
                if (msgbody.equals("This message was deleted")) {
                    showNotification(senderuser);
                } else if (!chatStore.containsMessage(senderuser, msgbody) && !senderuser.equals("WhatsApp")) {
                    // formatTimestamp is called separately for the message and the record, so the
                    // two stamps can differ by a few milliseconds.
                    ChatMessage cmsg = new ChatMessage(senderuser, type, formatTimestamp(), msgbody);

                    chatStore.addMessage(cmsg);

                    ChatRecord record = new ChatRecord(sender, type, senderuser, msgbody, formatTimestamp());

                    chatStore.addRecord(record);

                    // Saved once, after both the message and the record are added.
                    chatStore.save();

                    Log.i("Msg", "Notification added");

                    // The "Msg" broadcast goes out only after save returns, and only for a newly
                    // stored message.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private String formatTimestamp() {
        // Milliseconds in the pattern separate messages stored within the same second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
        Date resultdate = new Date();
        return sdf.format(resultdate);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals are only logged; stored messages are kept.
        Log.i("Msg", "Notification Removed");
    }

}
