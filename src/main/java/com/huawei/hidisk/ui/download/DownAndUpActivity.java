/*
 * Hosts two tabs, download and upload, each filled by its own activity started from an Intent, and
 * picks the visible tab from the intent that launched it. onCreate builds the two tab indicator
 * views and calls init with flag 0, so the tabs are added only once. onNewIntent calls init with
 * flag 1, so an activity that is already running only switches tabs. An intent whose action is
 * "upload" selects the upload tab; any other action, including none, selects the download tab.
 */
package com.huawei.hidisk.ui.download;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.hidisk.logic.download.DownloadManager;
import com.huawei.hidisk.logic.upload.UploadManager;
import com.huawei.hidisk.ui.upload.UploadActivity;
import com.huawei.gallery.R;

public class DownAndUpActivity extends DownloadUpMain implements
        TabHost.OnTabChangeListener {

    RelativeLayout download;
    RelativeLayout upload;
    TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_or_upload_activity);
        // Tab按钮
        tabHost = (TabHost) findViewById(R.id.download_tabhost);
        // Tab content here is given as Intents, and TabHost needs a LocalActivityManager in setup
        // before such tabs can be added.
        tabHost.setup(mLocalActivityManager); // 完成tabHost的加载
        tabHost.setOnTabChangedListener(this);
        // Each tab uses its own inflated tab_indicator view with a white label, and the views are
        // kept in fields so init can attach them later.
        download = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, null);
        TextView downloadTitle = (TextView) download
                .findViewById(R.id.tab_label);
        downloadTitle.setText(R.string.download);
        downloadTitle.setTextColor(Color.WHITE);
        upload = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, null);
        TextView uploadTitle = (TextView) upload.findViewById(R.id.tab_label);
        uploadTitle.setText(R.string.upload);
        uploadTitle.setTextColor(Color.WHITE);
        Log.e("##############$$$$$$$$$$", "onCreate()");
        init(getIntent(), 0);

    }

    @Override
    public void onTabChanged(String tabId) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("##############$$$$$$$$$$", "onNewIntent()");
        init(intent, 1);

    }

    // flag 0: called from onCreate, tabs are added; 1: called from onNewIntent
    private void init(Intent intent, int flag) {
        Log.e("DownAndUpActivity", "intent.getAction(): " + intent.getAction());
        Intent down = new Intent(DownAndUpActivity.this, DownloadActivity.class);
        Intent up = new Intent(DownAndUpActivity.this, UploadActivity.class);
        // The tabs are added in order, so tab index 0 is the download activity and index 1 is the
        // upload activity.
        if (flag == 0) {
            tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(download)
                    .setContent(down));
            tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(upload)
                    .setContent(up));
        }
        // The matching manager's notification field is set to null before its tab is selected.
        if (intent.getAction() != null
                && intent.getAction().equals("upload")) {
            UploadManager.getInstance(this).notification = null;
            tabHost.setCurrentTab(1);
        } else {
            DownloadManager.getInstance(this).notification = null;
            tabHost.setCurrentTab(0);
        }
    }
}
