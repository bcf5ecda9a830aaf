/*
 * Keeps two SQLite tables. The chats table has one row per chat name, holding its type, date and
 * latest message; the messages table has one row per kept message, with an autoincrement id. Every
 * method gets the database from the helper when called and leaves it open, so callers close the
 * helper or call save when done; MessageAdapter builds a fresh helper for each use. getChats sorts
 * by the date text and getMessages by id, both newest first.
 */
package com.prirotro.whatsdeleted;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirotro.whatsdeleted.chat.ChatMessage;
import com.prirotro.whatsdeleted.chat.ChatRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite store "deletemesseges": one row per chat for the chat list, and one row per kept
 * message. As NotifiServices builds a ChatRecord, its date holds the chat's name and its time the
 * time stamp, so the records' chat column is filled from getDate().
 */
public class ChatDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "deletemesseges";
    /**
     * Raising this runs onUpgrade, which drops both tables, so every kept chat and message is
     * lost.
     */
    private static final int DATABASE_VERSION = 1;

    public ChatDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chats (name TEXT PRIMARY KEY, type INTEGER, date TEXT, message TEXT)");
        db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, type INTEGER, chat TEXT, message TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS chats");
        db.execSQL("DROP TABLE IF EXISTS messages");
        onCreate(db);
    }

    /**
     * Adds the chat to the chat list, or brings its entry up to date with this latest message.
     */
    public void addMessage(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("name", message.getName());
        values.put("type", message.getType());
        values.put("date", message.getDate());
        values.put("message", message.getMessage());
        // name is the primary key, so REPLACE deletes the chat's old row and inserts this one: the
        // list keeps one row per chat, showing the message given last.
        getWritableDatabase().insertWithOnConflict("chats", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addRecord(ChatRecord record) {
        ContentValues values = new ContentValues();
        values.put("sender", record.getSender());
        values.put("type", record.getType());
        values.put("chat", record.getDate());
        values.put("message", record.getMessage());
        values.put("time", record.getTime());
        // Only id is unique here, so the same text twice becomes two rows unless containsMessage
        // is checked first.
        getWritableDatabase().insert("messages", null, values);
    }

    public boolean containsMessage(String chat, String message) {
        // The values are bound as arguments, so quotes in a chat name or text need no escaping;
        // any count above zero means found.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "messages", "chat = ? AND message = ?", new String[]{chat, message}) > 0;
    }

    /**
     * One entry per chat, the newest first; the dates' "yyyy-MM-dd HH:mm:ss SSS" form sorts as text.
     */
    public List<ChatMessage> getChats() {
        List<ChatMessage> chats = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("chats", new String[]{"name", "type", "date", "message"}, null, null, null, null, "date DESC")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order above; try-with-resources closes the
                // cursor even when reading fails.
                chats.add(new ChatMessage(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
            }
        }
        return chats;
    }

    /**
     * The chat's messages, the newest first.
     */
    public List<ChatRecord> getMessages(String chat) {
        List<ChatRecord> records = new ArrayList<>();
        // id DESC orders by insertion, not by the time text, so the record inserted last comes
        // first.
        try (Cursor cursor = getReadableDatabase().query("messages", new String[]{"sender", "type", "chat", "message", "time"}, "chat = ?", new String[]{chat}, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                records.add(new ChatRecord(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        }
        return records;
    }

    public void deleteChat(String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("chats", "name = ?", new String[]{name});
        // Removes the chat's kept messages too, matched on the chat column that addRecord fills
        // from getDate.
        db.delete("messages", "chat = ?", new String[]{name});
    }

    public void deleteRecord(ChatRecord record) {
        // Every row matching chat, text and time goes, so identical rows with the same time are
        // all deleted.
        getWritableDatabase().delete("messages", "chat = ? AND message = ? AND time = ?", new String[]{record.getDate(), record.getMessage(), record.getTime()});
    }

    /**
     * Starts the store afresh, with no chats and no messages.
     */
    public void open() {
        SQLiteDatabase db = getWritableDatabase();
        // Empties both tables instead of opening anything; the tables themselves stay.
        db.delete("chats", null, null);
        db.delete("messages", null, null);
    }

    /**
     * Each write is done when its call returns; this lets the database go.
     */
    public void save() {
        // After close, the next call reopens the database through the helper.
        close();
    }
}
