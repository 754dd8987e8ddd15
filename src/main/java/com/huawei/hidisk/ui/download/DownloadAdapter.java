/*
 * Feeds an expandable list in which group 0 shows downloading items from the DOWNLOAD_LIST cache
 * and every other group shows finished items from DOWNLOADED_LIST. Group headers come from a list
 * of maps, bound through parallel key and view-id arrays. Each child row is inflated fresh and its
 * item is stored in the shared static item field. A chain of helpers then reads that field to fill
 * a holder, hand the row's views back to the item and register the item with the manager. Built
 * rows are kept by position in two public lists, and a click on a row's action text pauses or
 * restarts that item's task.
 */
package com.huawei.hidisk.ui.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hidisk.logic.download.DownloadManager;
import com.huawei.hidisk.logic.model.DownloadItem;
import com.huawei.hidisk.logic.model.Module;
import com.huawei.hidisk.util.Util;
import com.huawei.gallery.R;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseExpandableListAdapter {
    private List<? extends Map<String, ?>> mGroupData;
    private int mGroupLayout;
    private String[] mGroupFrom;
    private int[] mGroupTo;
    private LayoutInflater mInflater;
    /**
     * Holds the downloading row being built; it is replaced on every getDonwView call, so it only
     * reflects the latest row.
     */
    private DownViewHolder downHolder;
    private ViewHolder holder;
    /**
     * Rows indexed by child position for the downloading and finished groups; gaps before a
     * position are padded with null, so entries may be null.
     */
    public ArrayList<View> downloadingViewList = new ArrayList<View>();
    public ArrayList<View> downloadedViewList = new ArrayList<View>();
    private Context context;
    private DownloadManager downloadManager = null;
    /**
     * Static, so it is shared by all adapter instances; getDonwView and getDownedView set it first
     * and the private helpers below read it, so those helpers depend on being called after it is
     * set.
     */
    private static DownloadItem item;
    // status 1: downloading, 3: waiting, 4: paused, 5: failed
    private View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the item that initDownloadHolder set on the action text; a view without
            // one, or an adapter built without a manager, does nothing.
            DownloadItem item = (DownloadItem) v.getTag();
            if (item == null || downloadManager == null) {
                return;
            }
            if (item.getStatus() == FusionCode.DOWN_PROCESSING) {
                downloadManager.pauseTask(item);
                Log.i("DownloadAdapter",
                        String.valueOf(item.downLen));
            } else if (item.getStatus() == FusionCode.DOWN_PAUSE) {
                // The item's views exist only after initDownloadProgressBar handed them over; the
                // row is switched to the waiting look, with the current percent, before the task
                // is created again.
                if (item != null && item.getDownRate() != null) {
                    item.getDownRate().setText(R.string.download_waiting);
                    item.getCancelText().setVisibility(View.INVISIBLE);
                    item.getStatusIcon().setImageResource(
                            R.drawable.icon_list_download_downloading);
                    item.getProgressBar().setProgress(
                            (int) getPercent(item.getDownLen(), item.getLength()));
                }
                downloadManager.createTask(item, false);
            } else if (item.getStatus() == FusionCode.DOWN_FAIL) {
                if (item != null && item.getDownRate() != null) {
                    item.getDownRate().setText(R.string.download_waiting);
                    item.getCancelText().setVisibility(View.INVISIBLE);
                    item.getStatusIcon().setImageResource(
                            R.drawable.icon_list_download_downloading);
                    item.getProgressBar().setProgress(
                            (int) getPercent(item.getDownLen(), item.getLength()));
                }
                downloadManager.createTask(item, false);
            }
        }
    };

    public DownloadAdapter(Context context, DownloadManager manager,
                           List<? extends Map<String, ?>> groupData, int groupLayout,
                           String[] groupFrom, int[] groupTo) {
        mGroupData = groupData;
        mGroupLayout = groupLayout;
        mGroupFrom = groupFrom;
        mGroupTo = groupTo;
        this.context = context;
        this.downloadManager = manager;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initFileBitmap();
    }

    /**
     * Group 0 reads the downloading cache and any other group reads the finished cache; the child
     * position indexes that list directly.
     */
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return DownloadManager
                    .getCacheValue(FusionField.DOWNLOAD_LIST).get(
                            childPosition);
        } else {
            return DownloadManager
                    .getCacheValue(FusionField.DOWNLOADED_LIST).get(
                            childPosition);
        }
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (groupPosition == 0) {
            return getDonwView(convertView, childPosition, parent);
        }
        return getDownedView(convertView, childPosition, parent);
    }

    /**
     * from and to are parallel arrays, so the value under from[i] goes into the view with id
     * to[i]. A null or empty value leaves a TextView's old text in place but clears an ImageView
     * to resource 0. An image value that is neither an Integer nor a Bitmap is ignored, as is any
     * view of another type.
     */
    private void bindView(View view, Map<String, ?> data, String[] from,
                          int[] to) {
        int len = to.length;
        for (int i = 0; i < len; i++) {
            View v = view.findViewById(to[i]);
            Object value = data.get(from[i]);
            if (v instanceof TextView) {
                if (value != null && !value.equals("")) {
                    ((TextView) v).setText(value.toString());
                }
            } else if (v instanceof ImageView) {
                if (value != null && !value.equals("")) {
                    if (value instanceof Integer) {
                        ((ImageView) v).setImageResource((Integer) value);
                    }
                    if (value instanceof Bitmap) {
                        ((ImageView) v).setImageBitmap((Bitmap) value);
                    }
                } else {
                    ((ImageView) v).setImageResource(0);
                }
            }
        }
    }

    public int getChildrenCount(int groupPosition) {
        // Uses the same group-to-cache mapping as getChild, so counts and lookups stay in step.
        return groupPosition == 0 ? DownloadManager.getCacheValue(
                FusionField.DOWNLOAD_LIST).size() : DownloadManager
                .getCacheValue(FusionField.DOWNLOADED_LIST).size();
    }

    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    public int getGroupCount() {
        return mGroupData.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        View v;
        // Group header views are reused when one is offered, unlike child rows, which are always
        // inflated anew.
        if (convertView == null) {
            v = newGroupView(isExpanded, parent);
        } else {
            v = convertView;
        }
        bindView(v, mGroupData.get(groupPosition), mGroupFrom, mGroupTo);
        return v;
    }

    /**
     * Ids come straight from positions in getGroupId and getChildId.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View newGroupView(boolean isExpanded, ViewGroup parent) {
        // Returns null if the constructor got no inflater from the system service.
        return (mInflater != null) ? mInflater.inflate(mGroupLayout, parent,
                false) : null;
    }

    /**
     * Downloading rows set file type 0 here, while finished rows set 1 in initAlreadyItem; the
     * child index records the item's row.
     */
    private void initDownload(int childPosition) {
        item.setChildIndex(childPosition);
        item.setFileType(0);
    }

    /**
     * convertView is not used: a new download_item row is inflated every time, so each position
     * gets its own view object in the view lists.
     */
    private View importLayout(View convertView, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.download_item,
                parent, false);
    }

    /**
     * Builds a fresh holder from the shared item, and the progress bar is looked up afterwards by
     * getDonwView. The size text shows downloaded/total while downLen is below fileSize, otherwise
     * 0/total. For example, 512 of 2048 bytes shows the size of 512, a slash, then the size of
     * 2048.
     */
    public void initDownloadHolder(View convertView) {
        downHolder = new DownViewHolder();
        downHolder.fileTypeIcon = (ImageView) convertView
                .findViewById(R.id.downloading_image);
        downHolder.fileTypeIcon.setImageBitmap(Util.getIconBitmap(6));
        downHolder.statusIcon = (ImageView) convertView
                .findViewById(R.id.downloading_image_status);
        downHolder.name = (TextView) convertView.findViewById(R.id.appName);
        downHolder.downLen = (TextView) convertView.findViewById(R.id.appSize);
        downHolder.cancelText = (TextView) convertView
                .findViewById(R.id.cancelText);
        // The click listener later recovers the item from this tag.
        downHolder.cancelText.setTag(item);
        downHolder.cancelText.setOnClickListener(click);
        downHolder.name.setText(item.fileName);
        if (item.getDownLen() < item.fileSize) {
            downHolder.downLen.setText(Util.getSize(item.getDownLen(), false)
                    + "/" + Util.getSize(item.getLength(), true));
        } else {
            downHolder.downLen.setText("0/"
                    + Util.getSize(item.getLength(), true));
        }
        downHolder.cancelText.setTextColor(Color.BLACK);
        downHolder.downTime=(TextView)convertView.findViewById(R.id.download_time);
        setDownTimeShow(downHolder.downTime);
    }

    /**
     * Hands the row's views to the item, so the click listener can update this row through the
     * item; getDonwView assigns downloadProgressBar before calling this.
     */
    private void initDownloadProgressBar() {
        item.setNameView(downHolder.name);
        item.setProgressBar(downHolder.downloadProgressBar);
        item.setCancelText(downHolder.cancelText);
        item.setDownRate(downHolder.downLen);
        item.setStatusIcon(downHolder.statusIcon);
    }

    /**
     * A downLen at or past the length, for example 2048 of 2048, is reset to 0 before the status
     * is drawn. Waiting rows then hide the action text and show 0 percent. The other three
     * statuses set the action label, the icon and getPercent of downLen over length. Any other
     * status leaves the row as initDownloadHolder drew it.
     */
    private void setItemStatusText() {
        if (item.getDownLen() >= item.getLength()) {
            item.setDownLen(0);
        }

        switch (item.getStatus()) {
        case FusionCode.DOWN_WAIT:
            downHolder.downLen.setText(R.string.download_waiting);
            downHolder.cancelText.setVisibility(View.INVISIBLE);
            downHolder.statusIcon
                    .setImageResource(R.drawable.icon_list_download_downloading);
            downHolder.downloadProgressBar
                    .setProgress((int) getPercent(0, (item.getLength())));
            break;
        case FusionCode.DOWN_PROCESSING:
            downHolder.cancelText.setText(R.string.download_pause);
            downHolder.statusIcon
                    .setImageResource(R.drawable.icon_list_download_downloading);
            downHolder.downloadProgressBar.setProgress((int) getPercent(
                    item.getDownLen(), (item.getLength())));
            break;
        case FusionCode.DOWN_PAUSE:
            downHolder.cancelText.setText(R.string.download_continue);
            downHolder.statusIcon
                    .setImageResource(R.drawable.icon_list_download_paused);
            downHolder.downloadProgressBar.setProgress((int) getPercent(
                    item.getDownLen(), (item.getLength())));
            break;
        case FusionCode.DOWN_FAIL:
            downHolder.cancelText.setText(R.string.download_start);
            downHolder.statusIcon
                    .setImageResource(R.drawable.icon_list_download_failed);
            downHolder.downloadProgressBar.setProgress((int) getPercent(
                    item.getDownLen(), (item.getLength())));
            break;
        default:
            break;
        }
    }

    public View getDonwView(View convertView, int childPosition,
                            ViewGroup parent) {
        ArrayList<Module> list = DownloadManager
                .getCacheValue(FusionField.DOWNLOAD_LIST);
        View v = null;
        v = importLayout(convertView, parent);
        // A position past the downloading list shows the first finished item instead; if that list
        // is empty too, ArrayList.get throws IndexOutOfBoundsException.
        if (childPosition >= list.size()) {
            item = (DownloadItem) DownloadManager.getCacheValue(
                    FusionField.DOWNLOADED_LIST).get(0);
        } else {
            item = (DownloadItem) list.get(childPosition);
        }
        // Order matters: item is set first, then the holder, then the progress bar lookup, then
        // the handover of views to the item, and last the registration through setItemHandler.
        initDownload(childPosition);
        initDownloadHolder(v);
        downHolder.downloadProgressBar = (ProgressBar) v
                .findViewById(R.id.download_progressbar);
        downHolder.downloadProgressBar.setProgress(0); // 设定初始进度
        initDownloadProgressBar();
        DownloadManager.getInstance(context).setItemHandler(item);
        if (downHolder != null) {
            setItemStatusText();
            // Removing and then adding at the same index keeps one view per position. Positions
            // not built yet are held by null, so add(index) never lies past the list's end.
            while (downloadingViewList.size() < childPosition) {
                downloadingViewList.add(null);
            }
            if (downloadingViewList.size() > childPosition) {
                downloadingViewList.remove(childPosition);
            }
            downloadingViewList.add(childPosition, v);
        }
        return v;
    }

    public View importDownedLayout(View convertView, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.download_item,
                parent, false);
    }

    /**
     * Finished rows get the finished icon, a marquee name and only the total size; the play/cancel
     * area is hidden and no click listener is attached.
     */
    public void initHoder(View convertView) {
        holder = new ViewHolder();
        holder.fileTypeIcon = (ImageView) convertView
                .findViewById(R.id.downloading_image);
        holder.fileTypeIcon.setImageBitmap(Util.getIconBitmap(6));
        holder.statusIcon = (ImageView) convertView
                .findViewById(R.id.downloading_image_status);
        holder.statusIcon.setImageResource(R.drawable.icon_list_download_finished);
        holder.name = (TextView) convertView.findViewById(R.id.appName);

        holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.downLen = (TextView) convertView.findViewById(R.id.appSize);
        View view = convertView.findViewById(R.id.playCancelLayout);
        view.setVisibility(View.GONE);
        holder.name.setText(item.fileName);
        holder.downLen.setText(Util.getSize(item.getLength(), false));
        holder.downTime=(TextView)convertView.findViewById(R.id.download_time);
        setDownTimeShow(holder.downTime);
    }

    /**
     * dateDistance 0 shows today, 1 shows yesterday, and 2 or more shows the number followed by
     * the day string; a negative value leaves the view's text unchanged.
     */
    private void setDownTimeShow(TextView tv) {
        if (item.dateDistance == 0) {
            tv.setText(R.string.today);
        } else if (item.dateDistance == 1) {
            tv.setText(R.string.yesterday);
        } else if (item.dateDistance >= 2) {
            tv.setText(item.dateDistance+context.getResources()
                    .getString(R.string.day));
        }
    }

    private void initAlreadyItem(int childPosition) {
        item.setFileType(1);
        item.setChildIndex(childPosition);
    }

    public View getDownedView(View convertView, int childPosition,
                              ViewGroup parent) {

        // The shared item is overwritten before the null check, so a null entry also leaves item
        // null.
        item = (DownloadItem) DownloadManager
                .getCacheValue(FusionField.DOWNLOADED_LIST).get(
                        childPosition);
        // A null entry in the finished cache yields no row at all.
        if (item == null)
            return null;
        View v = null;
        initAlreadyItem(childPosition);
        v = importDownedLayout(convertView, parent);
        initHoder(v);
        while (downloadedViewList.size() < childPosition) {
            downloadedViewList.add(null);
        }
        if (downloadedViewList.size() > childPosition) {
            downloadedViewList.remove(childPosition);
        }
        downloadedViewList.add(childPosition, v);
        return v;
    }

    private void showItemTextButton() {
        holder.cancelText.setText(R.string.lookat);
    }

    // 百分比

    public long getPercent(long curFileSize, long allFileSize) {
        // Gives the percent done as a whole number. Multiplying before dividing keeps precision:
        // 512 of 2048 bytes gives 51200 / 2048 = 25. A size not known yet (0) gives 0.
        return allFileSize == 0 ? 0 : curFileSize * 100 / allFileSize;
    }

    /**
     * Calls Util.initFileBitmap only when Util.res is set and Util.dDirectory is still null.
     */
    private void initFileBitmap() {
        if (Util.res != null && Util.dDirectory == null)
            Util.initFileBitmap();
    }

    /**
     * Used for finished rows by initHoder, while DownViewHolder, which adds a progress bar, serves
     * downloading rows.
     */
    class ViewHolder {
        private ImageView statusIcon;
        private ImageView fileTypeIcon; // 前面图标
        private TextView name; // 列表项名字
        private TextView downLen; // 下载状态
        private TextView cancelText; // 取消及继续
        private TextView downTime;
    }

    class DownViewHolder {
        private ImageView statusIcon;
        private ImageView fileTypeIcon; // 前面图标
        private TextView name; // 列表项名字
        private TextView downLen; // 下载状态
        private TextView cancelText; // 取消及继续
        private ProgressBar downloadProgressBar;// 进度条
        private TextView downTime;
    }
}
