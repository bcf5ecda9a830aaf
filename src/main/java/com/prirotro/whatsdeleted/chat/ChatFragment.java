/*
 * Lists chats in a RecyclerView through ChatAdapter, and shows a help text when the database holds
 * none. Row taps reach onItemClick or onItemLongClick. The first selection opens a contextual
 * action mode whose title tracks the number of selected rows, and its delete item removes those
 * chats and closes the mode. A receiver for the Msg local broadcast reloads the list. actionMode
 * is static, and ChatAdapter and ChatClickListener read it to decide whether a tap selects or
 * opens.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirotro.whatsdeleted.ChatDatabase;
import com.prirotro.whatsdeleted.R;

import java.util.List;
import java.util.Objects;

public class ChatFragment extends Fragment implements ChatAdapter.ChatAdapterListener {

    List<ChatMessage> messages;
    TextView waitingText;
    /**
     * Gives onReceive access to adapter and waitingText, so both must be set in onCreateView
     * before a broadcast arrives.
     */
    private BroadcastReceiver refreshReceiver = new ChatReceiver(this);
    ChatAdapter adapter;
    ChatDatabase database;
    private ChatFragmentActionCallback callback;
    /**
     * Static so the adapter and click listeners can test for selection mode. It is nulled when the
     * mode finishes or is torn down.
     */
    public static ActionMode actionMode;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateView(...). Throws if getActivity() returns null.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(refreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatfragment, container, false);

        callback = new ChatFragmentActionCallback();

        // Reads the chats once, only to choose between help text and list. Later reloads go
        // through the adapter.
        database = new ChatDatabase(getContext());
        messages = database.getChats();
        database.close();
        waitingText = view.findViewById(R.id.waiting_text_chat);
        waitingText.setText(Html.fromHtml("" +
                "<h2>Waiting for messages..</h2>" +
                "<h2><u>How it works?</u></h2>" +
                "<h5>1) Open this this app and Configure installation and give the permissions that it requires.</h5>" +
                "<h5>2) To check deleted messages, just open this app and check them out.</h5>" +
                "<h5>3) You will be notified when someone deletes his/her message.</h5>" +
                "<h5>4) Open original WhatsApp Messenger App and watch Status of WhatsApp and other media files.</h5>"));

        // With no chats the help text is shown; ChatReceiver hides it once a reload finds rows.
        if(messages.size()>0){
            waitingText.setVisibility(View.GONE);
            Log.e("wait","gone");
        }else {
            waitingText.setVisibility(View.VISIBLE);
            Log.e("wait","visible");
        }

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The fragment serves both as the selection listener and as the fragment that starts
        // chatview.
        adapter = new ChatAdapter(messages, getActivity(), this, this);
        recyclerView.setAdapter(adapter);

        // Must stay paired with the unregister in onDestroy().
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(refreshReceiver,new IntentFilter("Msg"));

        return view;
    }

    private void handleSelection(int position){
        if(actionMode == null){
            // The host must be an AppCompatActivity; any other host throws ClassCastException.
            actionMode = ((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(callback);
        }
        updateSelection(position);
    }

    /**
     * Toggles first, then counts. Deselecting the last row finishes the mode; otherwise the title
     * shows the count, so three selected rows give the title 3.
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

    @Override
    public void onItemClick(int position){
        handleSelection(position);
    }

    @Override
    public void onItemLongClick(int position){
        handleSelection(position);
    }

    /**
     * Positions come back ascending, so deleting from the end keeps the remaining indices valid.
     * With [1, 3], removing 3 and then 1 hits the right rows; removing 1 first would shift old row
     * 4 to index 3.
     */
    private void deleteSelected(){
        List<Integer> positions = adapter.getSelectedPositions();
        for(int i = positions.size()-1; i>=0; i--){
            adapter.deleteMessage(positions.get(i));
        }
        adapter.notifyDataSetChanged();
        actionMode = null;
    }

    private class ChatFragmentActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.con_menu, menu);
            return true;
        }

        /**
         * Runs on every finish, including after a delete and after the last deselect. It clears
         * the selection and redraws rows with their avatars.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.clearSelection();
            actionMode = null;
        }

        /**
         * Returning false tells the framework that invalidate() did not change the menu.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // mode.finish() after deleting triggers onDestroyActionMode, which clears selection
            // keys that no longer match rows.
            if(item.getItemId() == R.id.item_delete){
                deleteSelected();
                mode.finish();
                return true;
            }
            return false;
        }
    }
}
