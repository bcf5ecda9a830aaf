/*
 * Shows the files in WhatsApp/Media/.Statuses as a grid, newest first, marking those already
 * copied to the WhatsApp Status folder. buildAdapter runs only once storage permissions are held:
 * in onCreateView, after a granted request, or in onResume while the grid still has no adapter. It
 * also stores the path and name arrays on the fragment, which GridItemClickListener hands to
 * PAGER_V.
 */
package com.prirotro.whatsdeleted.status;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.prirotro.whatsdeleted.R;

import java.io.File;
import java.util.Arrays;

public class StatusFragment extends Fragment {


    File statusDir;
    File savedDir;
    GridView gridView;
    String[] filePaths;
    String[] fileNames;
    private String[] savedNames;

    /**
     * Returns true below API 23 or when context or permissions is null; otherwise it returns false
     * at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gridview,container,false);

        gridView = v.findViewById(R.id.gridview);
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!hasPermissions(getContext(), PERMISSIONS)) {
            // Request code 1 must match the check in onRequestPermissionsResult.
            requestPermissions(PERMISSIONS, 1);
        } else {
            StatusAdapter statusAdapter = buildAdapter();
            gridView.setAdapter(statusAdapter);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills a grid left empty by a pending or refused request once permissions are held on
        // return, or after storage was unmounted earlier.
        if (gridView.getAdapter() == null && hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            gridView.setAdapter(buildAdapter());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE in the order
        // requested.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            StatusAdapter statusAdapter = buildAdapter();
            gridView.setAdapter(statusAdapter);
        }

    }

    /*Lists the status files and the saved ones and builds the grid adapter*/
    public StatusAdapter buildAdapter() {
        // Returns null when storage is not mounted; setAdapter(null) leaves the grid empty, and
        // onResume tries again.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getContext(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
            return null;
        } else {

            statusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp/Media/.Statuses");
            savedDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Status");

            statusDir.mkdirs();
            savedDir.mkdirs();
        }

        // NewestFirstComparator puts the largest lastModified first, so index 0 is the newest
        // status. filePaths and fileNames are filled at the same indices, which keeps them
        // parallel.
        if (statusDir.isDirectory()) {
            File[] files = statusDir.listFiles();
            Arrays.sort(files, new NewestFirstComparator(this));
            filePaths = new String[files.length];
            fileNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filePaths[i] = files[i].getAbsolutePath();
                fileNames[i] = files[i].getName();
            }
        }

        if (savedDir.isDirectory()) {
            File[] files = savedDir.listFiles();
            savedNames = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                savedNames[i] = files[i].getName();
            }
        }
        StatusAdapter statusAdapter = new StatusAdapter(getActivity(), filePaths, fileNames, savedNames, 1);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        return statusAdapter;
    }

}
