/*
 * Binds one chat's ChatRecords, newest first, to single_message rows and tracks the selected
 * positions in a SparseBooleanArray. A row is highlighted only while chatview.actionMode is set
 * and its position is selected, so ending the mode goes with clearSelection. The click and
 * long-click listeners are rebuilt on every bind with the bound position. deleteMessage and
 * loadMessages each open a fresh ChatDatabase and close it at once.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotro.whatsdeleted.ChatDatabase;
import com.prirotro.whatsdeleted.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one chat's messages in chatview, with multi-select and deletion; the twin of
 * ChatAdapter.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private List<ChatRecord> messages;
    Context context;
    MessageAdapterListener listener;
    private RecyclerView recyclerView;
    private String chatName;
    /**
     * Holds only true entries, keyed by adapter position, so its keys go stale when rows are
     * removed; clearSelection empties it.
     */
    private SparseBooleanArray selectedItems;

    public interface MessageAdapterListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    MessageAdapter(List<ChatRecord> messages, Context context, RecyclerView recyclerView, String chatName, MessageAdapterListener listener) {
        this.messages = messages;
        this.context = context;
        this.recyclerView = recyclerView;
        this.chatName = chatName;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageView, timeView, senderView;

        MessageViewHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.msg_text);
            timeView = view.findViewById(R.id.msg_time);
            senderView = view.findViewById(R.id.msg_sender);
        }
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        ChatRecord record = messages.get(position);

        holder.messageView.setText(record.getMessage());
        // The time stamp is "yyyy-MM-dd HH:mm:ss SSS"; the row shows it to the minute.
        holder.timeView.setText(record.getTime().substring(0, 16));
        // Only a group chat names who sent each message.
        if (record.getType() == 1) {
            holder.senderView.setText(record.getSender());
            holder.senderView.setVisibility(View.VISIBLE);
        } else {
            holder.senderView.setVisibility(View.GONE);
        }

        // Both listeners capture this bind's position; notifyDataSetChanged after a delete rebinds
        // every row, so the captured positions match the list again.
        holder.itemView.setOnClickListener(new CopyMessageClickListener(this, position, record, holder));
        holder.itemView.setOnLongClickListener(new ChatLongPressListener(this, position));

        // A selection left over after action mode ends shows no highlight, since both conditions
        // must hold.
        if (chatview.actionMode != null && getSelectedPositions().contains(position)) {
            holder.itemView.setBackgroundResource(R.color.grey);
        } else {
            holder.itemView.setBackgroundResource(R.color.back);
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * pos must be a current index. Drops the message from the list and from the store.
     */
    void deleteMessage(int pos) {
        ChatDatabase database = new ChatDatabase(context);
        // The store row is deleted while pos still points at this record, and only then is the
        // list entry removed. Example: selected [1, 3] deleted as 3 and then 1 leaves index 1
        // valid, since removing 3 shifts nothing before it.
        database.deleteRecord(messages.get(pos));
        database.close();
        messages.remove(pos);
        notifyDataSetChanged();
    }

    int getSelectedCount() {
        return selectedItems.size();
    }

    void toggleSelection(int pos) {
        // Unselecting deletes the key instead of storing false, so size() equals the number
        // selected; example: toggling 2 twice leaves size 0.
        if (selectedItems.get(pos, false))
            selectedItems.delete(pos);
        else
            selectedItems.put(pos, true);
        notifyItemChanged(pos);
    }

    /**
     * Ascending, as SparseBooleanArray keeps its keys sorted; the backward delete loop relies on it.
     */
    List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++)
            positions.add(selectedItems.keyAt(i));
        return positions;
    }

    /**
     * Reads the chat again from the store and shows its newest message, at the bottom.
     */
    void loadMessages() {
        ChatDatabase database = new ChatDatabase(context);
        // No notify call is made here, so rows already bound show the old list until the adapter
        // is notified; position 0 is the newest record.
        messages = database.getMessages(chatName);
        database.close();
        recyclerView.scrollToPosition(0);
    }

    void saveMessage(Context context, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with plain text labelled "message"; it uses the context
        // argument, not the adapter's field.
        clipboard.setPrimaryClip(ClipData.newPlainText("message", message));
    }
}
