/*
 * Lists the uploads that UploadManager keeps, one row each with the file name, a state line, a
 * progress bar and how many days ago the upload started. The adapter reads the manager's list on
 * every call instead of copying it. It is handed to the manager while the screen lives, so each
 * changed() call redraws the rows.
 */
package com.huawei.hidisk.ui.upload;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.gallery.R;
import com.huawei.hidisk.logic.model.UploadItem;
import com.huawei.hidisk.logic.upload.UploadManager;
import com.huawei.hidisk.util.Util;

/**
 * The upload tab of the transfer screen: each upload with its state, progress and day.
 */
public class UploadActivity extends Activity {

    private UploadManager manager;

    /**
     * The adapter reads manager only when the list asks for rows, so it must not be attached to a
     * view before onCreate assigns manager.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            return manager.getUploadList().size();
        }

        public Object getItem(int position) {
            return manager.getUploadList().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is refilled in full below, since it may still show another item's
            // state.
            View v = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.upload_item, parent, false);
            UploadItem item = manager.getUploadList().get(position);
            ((ImageView) v.findViewById(R.id.downloading_image)).setImageBitmap(Util.getIconBitmap(6));
            ((TextView) v.findViewById(R.id.appName)).setText(item.fileName);
            TextView state = (TextView) v.findViewById(R.id.appSize);
            ImageView icon = (ImageView) v.findViewById(R.id.downloading_image_status);
            ProgressBar bar = (ProgressBar) v.findViewById(R.id.download_progressbar);
            // Percent of bytes sent: 512 of 2048 gives 25. A zero size gives 0 rather than
            // dividing by zero.
            bar.setProgress(item.fileSize == 0 ? 0 : (int) (item.uploadLen * 100 / item.fileSize));
            bar.setVisibility(item.status == 2 ? View.GONE : View.VISIBLE);
            // Status 2 (done) shows the total size, 5 (failed) and 3 (waiting) show a fixed text,
            // and any other status (1, uploading) shows bytes sent over the total.
            if (item.status == 2) {
                state.setText(Util.getSize(item.fileSize, false));
                icon.setImageResource(R.drawable.icon_list_download_finished);
            } else if (item.status == 5) {
                state.setText(R.string.upload_fail);
                icon.setImageResource(R.drawable.icon_list_download_failed);
            } else if (item.status == 3) {
                state.setText(R.string.upload_waiting);
                icon.setImageResource(R.drawable.icon_list_download_downloading);
            } else {
                state.setText(Util.getSize(item.uploadLen, false) + "/" + Util.getSize(item.fileSize, true));
                icon.setImageResource(R.drawable.icon_list_download_downloading);
            }
            TextView time = (TextView) v.findViewById(R.id.uploadTime);
            // dateDistance counts whole days since the stored upload time: 0 reads today, 1
            // yesterday, and 3 reads "3" followed by the day string.
            if (item.dateDistance == 0) {
                time.setText(R.string.today);
            } else if (item.dateDistance == 1) {
                time.setText(R.string.yesterday);
            } else {
                time.setText(item.dateDistance + getString(R.string.day));
            }
            return v;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_activity);
        Util.res = getResources();
        // The file icon bitmaps are built only while Util.dDirectory is still null, so opening the
        // screen again skips that work.
        if (Util.dDirectory == null) {
            Util.initFileBitmap();
        }
        // Assigned before the list gets the adapter, because getCount and getView read manager.
        manager = UploadManager.getInstance(this);
        ((ListView) findViewById(R.id.upload_listView)).setAdapter(adapter);
        // Lets UploadManager.changed() notify this list on each state change.
        manager.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // The singleton manager outlives the screen, so its reference to this adapter is dropped
        // here.
        manager.setAdapter(null);
        super.onDestroy();
    }
}
