/*
 * Opens PAGER_V at the tapped grid position. It passes the fragment's current filePaths and
 * fileNames arrays, the position as the starting page, and cond set to 1.
 */
package com.prirotro.whatsdeleted.status;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final StatusFragment owner;

    GridItemClickListener(StatusFragment statusFragment) {
        owner = statusFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(owner.getContext(), PAGER_V.class);
        i.putExtra("filepath", owner.filePaths);
        i.putExtra("filename", owner.fileNames);
        i.putExtra("cond", 1);
        i.putExtra("position", position);
        owner.startActivity(i);

    }
}
