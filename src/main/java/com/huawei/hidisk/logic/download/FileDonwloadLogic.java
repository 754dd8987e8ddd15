/*
 * Starts and cancels one update-file download through a single shared instance. downloadUpdateFile
 * builds a DownloadItem and keeps it as currentItem. It then passes the item and the caller's
 * Handler to a DownloadFileRequest and stores the handle that request returns on the item.
 * cancelTask later cancels through that stored handle.
 */
package com.huawei.hidisk.logic.download;

import android.os.Handler;

import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.gallery.logic.request.DownloadFileRequest;
import com.huawei.hidisk.logic.model.DownloadItem;

public class FileDonwloadLogic
{
    private static FileDonwloadLogic instance;

    DownloadItem currentItem;

    private FileDonwloadLogic()
    {
        
    }

    /**
     * 获取此类的单例实例
     */
    public static FileDonwloadLogic getInstance()
    {
        if (instance == null)
        {
            instance = new FileDonwloadLogic();
        }
        return instance;
    }

    /**
     * 执行下载请求
     */
    public void downloadUpdateFile(String url, Handler handler, String savePath)
    {
        // A null, empty or whitespace-only url is reported to the handler as UPDATE_URL_ERROR, and
        // no request is made.
        if (url == null || url.trim().equals(""))
        {
            // 没有下载地址
            handler.sendMessage(handler.obtainMessage(FusionCode.UPDATE_URL_ERROR));
            return;
        }
        DownloadItem downItem = new DownloadItem();
        downItem.fileName = FusionField.UPDATE_FILE_NAME;
        downItem.saveName = FusionField.UPDATE_FILE_NAME;
        downItem.url = url;
        // The two parts are joined as they are, so savePath must already end with a separator.
        downItem.savePath = savePath + downItem.saveName;
        downItem.setHandler(handler);
        currentItem = downItem;
        DownloadFileRequest downFileRequest = new DownloadFileRequest(url);
        downFileRequest.setItem(downItem);
        downFileRequest.setHandler(handler);
        // Each call replaces currentItem, so cancelTask can only reach the download started most
        // recently.
        currentItem.setTaskHandle(downFileRequest.getJSONResponse());
    }

    /**
     * 取消下载任务
     */
    public void cancelTask()
    {
        if (currentItem != null)
        {
            currentItem.getTaskHandle().cancel();
        }
    }
}
