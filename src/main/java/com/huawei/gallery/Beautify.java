package com.huawei.gallery;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.gallery.beautify.MybeautifyView;

/**
 * Host of the five edit screens, one tab each, all on the picture named by the "name" and "path"
 * extras. The frame tab comes first: its view decodes the MybeautifyView.bmp the others draw.
 */
public class Beautify extends TabActivity {

    /** The share popup last opened by a tab. */
    public static PopupWindow popwin;

    private static final Class<?>[] TABS = { Fram.class, CutPicture.class, ImageRotateActivity.class,
            ImageToneActivity.class, MatchColorActivity.class };
    private static final int[] LABELS = { 0, R.string.cut, R.string.rotate, R.string.tone, R.string.color };
    private static final int[] ICONS = { R.drawable.frame, R.drawable.cut, R.drawable.circumvolve,
            R.drawable.tone, R.drawable.color };

    /** A tab that can't go on (picture too large or unreadable) closes the whole editor. */
    private final BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_beautify);
        registerReceiver(destroyReceiver, new IntentFilter(MybeautifyView.destroy_tab));
        TabHost tabHost = getTabHost();
        for (int i = 0; i < TABS.length; i++) {
            View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
                    tabHost.getTabWidget(), false);
            TextView label = (TextView) indicator.findViewById(R.id.tab_label);
            if (LABELS[i] != 0) {
                label.setText(LABELS[i]);
            }
            label.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[i], 0, 0);
            Intent intent = new Intent(this, TABS[i]);
            intent.putExtra("name", getIntent().getStringExtra("name"));
            intent.putExtra("path", getIntent().getStringExtra("path"));
            tabHost.addTab(tabHost.newTabSpec(TABS[i].getSimpleName()).setIndicator(indicator)
                    .setContent(intent));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(destroyReceiver);
        super.onDestroy();
    }
}
