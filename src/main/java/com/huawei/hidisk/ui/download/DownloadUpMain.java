package com.huawei.hidisk.ui.download;

import android.app.ActivityGroup;

/**
 * Base of the transfer screen: an ActivityGroup, whose LocalActivityManager runs the list
 * activities shown in the tabs.
 */
public class DownloadUpMain extends ActivityGroup {
}
