/*
 * Shows the download manager's two lists in an expandable list, one group for downloads still to
 * finish and one for those done, and opens a done row's photo in a dialog. While the screen lives
 * it hands its adapter to the shared DownloadManager, so each status change of an item redraws the
 * list; it takes the adapter back when destroyed.
 */
package com.huawei.hidisk.ui.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.huawei.gallery.R;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.logic.download.DownloadManager;
import com.huawei.hidisk.logic.model.DownloadItem;
import com.huawei.hidisk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download tab of the transfer screen: the downloads still to finish (tap pause, continue or
 * retry on a row) and those done (tap a row to look at the photo).
 */
public class DownloadActivity extends Activity {

    private DownloadManager manager;

    private DownloadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_manager_activity);
        Util.res = getResources();
        manager = DownloadManager.getInstance(this);
        // Group order matters: the click listener below treats group 1 as the downloaded list.
        // Each group map holds its title under the key "name", which the adapter binds to
        // R.id.group_text.
        List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
        groups.add(group(getString(R.string.downloading)));
        groups.add(group(getString(R.string.downloaded)));
        adapter = new DownloadAdapter(this, manager, groups, R.layout.group_item_layout, new String[] { "name" },
                new int[] { R.id.group_text });
        ExpandableListView list = (ExpandableListView) findViewById(R.id.downing_ExpandableListView);
        list.setAdapter(adapter);
        list.expandGroup(0);
        list.expandGroup(1);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // Only rows of the done group open a photo; a tap on a row still to finish does
                // nothing here, and true marks the click as handled either way.
                if (groupPosition == 1) {
                    lookAt((DownloadItem) DownloadManager.getCacheValue(FusionField.DOWNLOADED_LIST).get(childPosition));
                }
                return true;
            }
        });
        // Registered once the list is set up, so the manager's changed() calls
        // notifyDataSetChanged on this adapter.
        manager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // The manager is a singleton that outlives this screen; clearing its adapter stops it from
        // notifying a destroyed list.
        manager.setAdapter(null);
        super.onDestroy();
    }

    private static Map<String, String> group(String name) {
        Map<String, String> group = new HashMap<String, String>();
        group.put("name", name);
        return group;
    }

    /** Shows the downloaded photo. */
    private void lookAt(DownloadItem item) {
        ImageView image = new ImageView(this);
        image.setImageBitmap(BitmapFactory.decodeFile(item.savePath));
        // When this tab runs inside the transfer screen's ActivityGroup, the dialog is built on
        // the parent activity; otherwise it is built on this one.
        new AlertDialog.Builder(getParent() != null ? getParent() : this).setTitle(item.fileName).setView(image)
                .show();
    }
}
