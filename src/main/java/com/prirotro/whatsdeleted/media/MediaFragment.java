/*
 * Lists the files in the "WhatsApp Deleted" folder of external storage, newest first, with size
 * and extension, and lets the user multi-select rows in an action mode and delete them. Once
 * storage permission is held, at creation or on grant, it loads the list, binds the adapter and
 * schedules two repeating alarms. A "Media" local broadcast makes MediaRefreshReceiver reload the
 * list. Selection state lives in the adapter, while the static actionMode tells
 * MediaItemClickListener whether a click selects a row or opens its file.
 */
package com.prirotro.whatsdeleted.media;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirotro.whatsdeleted.R;
import com.prirotro.whatsdeleted.autostart;
import com.prirotro.whatsdeleted.deleteAlarmReceiver;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class MediaFragment extends Fragment implements MediaAdapter.MediaListener {
    private ActionModeCallback actionModeCallback;
    MediaAdapter adapter;
    /**
     * Static so MediaItemClickListener can read it. It is non-null while the contextual bar is
     * shown and is cleared in onDestroyActionMode, deleteSelected and updateSelection.
     */
    public static ActionMode actionMode;
    RecyclerView recyclerView;
    TextView waitingText;
    List<MediaItem> mediaFiles;


    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports the menu as unchanged when updateSelection calls
            // invalidate().
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.con_menu, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.item_delete:
                    // Deletion runs first. finish() then triggers onDestroyActionMode, which
                    // clears the adapter's selections.
                    deleteSelected();
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the bar closes, including through the back button, so selections are
            // dropped along with it.
            adapter.clearSelections();
            actionMode = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mediafragment, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        actionModeCallback = new ActionModeCallback();
        waitingText=(TextView) rootView.findViewById(R.id.waiting);
        // Request code 1 is the value onRequestPermissionsResult checks.
        String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
        if(!hasPermissions(getActivity(), permissions))
        {
            //ask permissions
            requestPermissions(permissions,1);
        }
        else
        {
            // With no files, the adapter stays null and MediaRefreshReceiver creates it on the
            // next broadcast.
            mediaFiles=loadMediaFiles();
            if(mediaFiles.size()>0) {
                waitingText.setVisibility(View.GONE);
                adapter = new MediaAdapter(getActivity(), mediaFiles,this);
                recyclerView.setAdapter(adapter);
            }
            else
            {
                waitingText.setVisibility(View.VISIBLE);
            }
            // Alarms are scheduled only once permission is held. Because the same PendingIntent is
            // passed again, AlarmManager replaces the earlier alarm instead of adding one.
            scheduleDeleteAlarm();
            scheduleAutoStart();
        }
        // Registered whether or not permission was granted. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).registerReceiver(receiver,new IntentFilter("Media"));
        return rootView;
    }

    /**
     * Created with the fragment, before onCreateView registers it.
     */
    private BroadcastReceiver receiver =new MediaRefreshReceiver(this);


    private List<MediaItem> loadMediaFiles()
    {
        List<MediaItem> tmpMediaFiles=new ArrayList<MediaItem>();
        // When storage is not mounted, only the toast is shown and an empty list is returned.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!",Toast.LENGTH_LONG).show();
        }
        else{
            File dir= new File(Environment.getExternalStorageDirectory()+ File.separator +"WhatsApp Deleted/");
            // Creates the folder if it is absent, so a first run lists nothing instead of failing
            // on a missing directory.
            dir.mkdirs();

            if(dir.isDirectory()) {

                File[] contents = dir.listFiles();
                Arrays.sort(contents, new NewestFirstFileComparator(this));
                DecimalFormat df = new DecimalFormat("#.#");
                for (File item : contents) {

                    // Subfolders are skipped; only plain files become items.
                    if (!item.isDirectory()) {
                        MediaItem taskItem = new MediaItem();
                        taskItem.setPath(item.getAbsolutePath());
                        taskItem.setName(item.getName());
                        taskItem.setDate(Long.toString(item.lastModified()));

                        // For example, 1,572,864 bytes gives 1536 KB, which is over 900, so it
                        // becomes 1.5 and shows "1.5 MB".
                        double size = item.length() * 1.0 / 1024;
                        taskItem.setSize(df.format(size) + " KB");
                        // Sizes up to 900 KB stay in KB. 950 KB becomes 0.927 and shows "0.9 MB".
                        if(size>900)
                        {
                            size=size/1024;
                            taskItem.setSize(df.format(size) + " MB");
                        }
                        // As in MediaAdapter, the part after the last dot, so names with spaces keep theirs.
                        String ext="abc";
                        try {
                            ext = item.getName().substring(item.getName().lastIndexOf('.') + 1).toLowerCase();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        taskItem.setExtension(ext);
                        tmpMediaFiles.add(taskItem);

                    }
                }
            }
        }
        return tmpMediaFiles;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M the runtime checks are skipped and true is returned. A null context or a
        // null array also yields true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==1)
        {
            // Only the first result, write storage, is checked. On denial nothing is loaded and no
            // alarm is scheduled.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                mediaFiles=loadMediaFiles();
                if(mediaFiles.size()>0) {
                    waitingText.setVisibility(View.GONE);
                    adapter = new MediaAdapter(getActivity(), mediaFiles,this);
                    recyclerView.setAdapter(adapter);
                }
                else
                {
                    waitingText.setVisibility(View.VISIBLE);
                }
                scheduleDeleteAlarm();
                scheduleAutoStart();
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        toggleSelection(position);
    }

    private void deleteSelected() {
        // do delete
        List<Integer> selectedItemPositions =
                adapter.getSelectedPositions();

        // Removing from the last index back keeps earlier indices from shifting, provided the
        // positions come in ascending order.
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            adapter.removeItem(selectedItemPositions.get(i));
        }

        // A single refresh covers all the removals.
        adapter.notifyDataSetChanged();
        actionMode=null;
    }

    private void toggleSelection(int position) {
        // The first selected row starts the action mode; later taps only toggle rows.
        if (actionMode == null) {
            actionMode =((AppCompatActivity) Objects.requireNonNull(getActivity())).startSupportActionMode(actionModeCallback);
        }
        updateSelection(position);
    }

    @Override
    public void onItemClick(int position) {
        toggleSelection(position);
    }

    @Override
    public void onShareClick(int position) {
        adapter.shareItem(position);
    }

    private void updateSelection(int position) {
        adapter.toggleSelection(position);
        // set cab title
        int count = adapter.getSelectedCount();

        // Deselecting the last row closes the bar. Otherwise the title shows the count, for
        // example "3".
        if (count == 0) {
            actionMode.finish();
            actionMode=null;
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    public void scheduleDeleteAlarm()
    {
        Intent alarmIntent = new Intent(getActivity(), deleteAlarmReceiver.class);
        // Request code 0 with no flags reuses any matching PendingIntent, so rescheduling replaces
        // the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
        AlarmManager manager = (AlarmManager) Objects.requireNonNull(getActivity()).getSystemService(Context.ALARM_SERVICE);
        // 30 min is 1,800,000 ms. The start time is now, so the first firing is due at once.
        int interval = 30*60*1000;
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), interval, pendingIntent);
    }

    public void scheduleAutoStart()
    {
        Intent alarmIntent = new Intent(getActivity(), autostart.class);
        alarmIntent.setAction("RestartService");
        // This also uses request code 0, but a different receiver class and action make it a
        // separate PendingIntent from the delete alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
        AlarmManager manager = (AlarmManager) Objects.requireNonNull(getActivity()).getSystemService(Context.ALARM_SERVICE);
        // 5 min is 300,000 ms. The repeat is inexact, so the system may batch it.
        int interval = 5*60*1000;
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), interval, pendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).unregisterReceiver(receiver);
    }
}
