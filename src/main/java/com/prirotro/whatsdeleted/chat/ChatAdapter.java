/*
 * Feeds the chat list RecyclerView from ChatMessage rows read through ChatDatabase, and tracks
 * which rows are selected. onBindViewHolder fills each row and attaches ChatClickListener and
 * ChatLongClickListener. Those route taps to the ChatAdapterListener, which drives
 * toggleSelection, getSelectedPositions and deleteMessage. The message list and selectedPosition
 * are static, so every adapter instance shares them. Rows are drawn differently while the static
 * ChatFragment.actionMode is non-null.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirotro.whatsdeleted.ChatDatabase;
import com.prirotro.whatsdeleted.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * Static, so loadMessages replaces it for every ChatAdapter instance, and the list passed to
     * the constructor is dropped on the next reload.
     */
    private static List<ChatMessage> messages;
    Context context;
    Fragment fragment;
    ChatAdapterListener listener;
    private ChatDatabase database;
    /**
     * Keys are the adapter positions of selected rows. A key exists only while its row is
     * selected, so size() is the selection count.
     */
    private SparseBooleanArray selectedItems;
    /**
     * -1 means no recent toggle. toggleSelection sets it and deleteMessage resets it.
     */
    private static int selectedPosition = -1;

    public interface ChatAdapterListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    ChatAdapter(List<ChatMessage> messages, Context context, ChatAdapterListener listener, Fragment fragment) {
        ChatAdapter.messages = messages;
        this.context = context;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
        this.fragment = fragment;
    }

    /**
     * The listeners capture position and item at bind time, so a row must be rebound after the
     * list changes to act on its current index. The long-click listener set here replaces the one
     * the holder installed in its constructor.
     */
    private void bindClickListeners(ChatViewHolder holder, int position, ChatMessage item) {
        holder.itemView.setOnClickListener(new ChatClickListener(this, position, item));
        holder.itemView.setOnLongClickListener(new ChatLongClickListener(this, position));
    }

    private void resetSelectedPosition() {
        selectedPosition = -1;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        TextView nameView, messageView, dateView, timeView;
        ImageView picView;

        ChatViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.chatname);
            dateView = view.findViewById(R.id.dateb);
            timeView = view.findViewById(R.id.timeb);
            messageView = view.findViewById(R.id.chatmsg);
            picView = view.findViewById(R.id.pic);
            view.setOnLongClickListener(this);
        }


        @Override
        public boolean onLongClick(View v) {
            listener.onItemClick(getAdapterPosition());
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        }

        @Override
        public void onClick(View view) {
            if(ChatFragment.actionMode != null) {
                listener.onItemLongClick(getAdapterPosition());
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatMessage chatMessage = messages.get(position);

        holder.nameView.setText(chatMessage.getName());
        holder.messageView.setText(chatMessage.getMessage());
        // Stored dates follow yyyy-MM-dd HH:mm:ss SSS, so characters 11 to 15 are the HH:mm part.
        // A string shorter than 16 characters throws StringIndexOutOfBoundsException.
        holder.timeView.setText(chatMessage.getDate().substring(11,16));

        // Reparses the same text to show it as dd MMM yy. On ParseException the date view keeps
        // whatever text the recycled holder last had.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.getDefault());
        Date parsed = null;
        try {
            parsed = sourceFormat.parse(chatMessage.getDate());
            SimpleDateFormat destinationFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
            holder.dateView.setText(destinationFormat.format(parsed));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Type 1 gets the grp drawable; any other value gets the prsn drawable.
        if(chatMessage.getType() == 1)
            holder.picView.setImageResource(R.drawable.grp);
        else
            holder.picView.setImageResource(R.drawable.prsn);

        bindClickListeners(holder,position,chatMessage);

        // In selection mode a selected row shows a check icon in place of its avatar. Unselected
        // rows get their avatar set again because holders are recycled.
        if(ChatFragment.actionMode != null){
            if(getSelectedPositions().contains(position))
                holder.picView.setImageResource(R.drawable.ic_check_circle_black_24dp);
            else
                if(chatMessage.getType() == 1)
                    holder.picView.setImageResource(R.drawable.grp);
                else
                    holder.picView.setImageResource(R.drawable.prsn);
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_row, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    void clearSelection(){
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Deletes the chat from the database by name, then drops list entry pos. When several rows are
     * deleted, callers must go from highest to lowest position, since each removal shifts later
     * indices down by one.
     */
    void deleteMessage(int pos){
        database = new ChatDatabase(context);
        database.deleteChat(messages.get(pos).getName());

        messages.remove(pos);

        database.close();
        resetSelectedPosition();
        notifyDataSetChanged();
    }

    int getSelectedCount(){
        return selectedItems.size();
    }

    /**
     * Flips pos in or out of selectedItems and redraws only that row, so its icon switches between
     * check and avatar.
     */
    void toggleSelection(int pos){
        selectedPosition = pos;
        if(selectedItems.get(pos,false))
            selectedItems.delete(pos);
        else
            selectedItems.put(pos,true);
        notifyItemChanged(pos);
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the list is ascending: selecting rows 4 then 1
     * yields [1, 4].
     */
    List<Integer> getSelectedPositions(){
        List<Integer> positions = new ArrayList<>(selectedItems.size());
        for(int i=0; i<selectedItems.size(); i++)
            positions.add(selectedItems.keyAt(i));
        return positions;
    }

    /**
     * Rereads all chats into the shared static list and reports whether any exist. The caller must
     * still notify the adapter to redraw.
     */
    boolean loadMessages(){
        database = new ChatDatabase(context);
        messages = database.getChats();
        database.close();
        return messages.size() > 0;
    }
}
