/*
 * Holds one message shown inside a single chat: sender, type, date, time and message text.
 * chatview gets a list of these from ChatDatabase.getMessages for a chat name and hands it to
 * MessageAdapter. CopyMessageClickListener uses getMessage(). Unlike ChatMessage, it keeps the
 * time in its own field.
 */
package com.prirotro.whatsdeleted.chat;

public class ChatRecord {

    private String sender, date, message, time;
    private int type;

    public ChatRecord() {
    }

    public ChatRecord(String sender, int type, String date, String message, String time) {
        this.sender = sender;
        this.type = type;
        this.date = date;
        this.message = message;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getTime(){ return time; }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }
}
