/*
 * Holds one chat list entry: name, type, date text and message. ChatAdapter shows type 1 with the
 * grp icon and reads the date as yyyy-MM-dd HH:mm:ss SSS. ChatClickListener passes name and type
 * on to chatview as extras.
 */
package com.prirotro.whatsdeleted.chat;

public class ChatMessage {

    private String name, date, message;
    private int type;

    public ChatMessage() {
    }

    public ChatMessage(String name, int type, String date, String message) {
        this.name = name;
        this.type = type;
        this.date = date;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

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

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
