package com.huawei.hidisk.logic.upload;

import android.os.Handler;

import com.huawei.comm.services.threadpool.TaskObject;
import com.huawei.comm.upload.network.ArgumentKeys;
import com.huawei.comm.upload.pojos.FileInfo;
import com.huawei.comm.upload.pojos.StateInfo;
import com.huawei.comm.upload.pojos.UploadInfo;
import com.huawei.comm.upload.services.UpLoadfilesServiceImpl;
import com.huawei.comm.upload.utils.UpLoadUitls;
import com.huawei.comm.upload.utils.UpdataJSONChanger;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.util.Argument;
import com.huawei.hidisk.util.GetHttpParams;

import java.io.IOException;
import java.util.Map;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads one file into a cloud album, run by FileUploadLogic's queue: asks the app server for
 * the upload parameters (getparams), announces the file to the storage server they name
 * (up_init), proves it holds the content when the server already has a file of this MD5
 * (up_retcon, no block sent), else sends the blocks the server asks for (up_blk), then adds the
 * stored file to the album (addalbum). Each step is told to the handler as a comm StateInfo code
 * (what); BlkUploadFiles and BlkUploadFilesSucceed carry the bytes sent so far in arg1, the
 * failures the reason in obj.
 */
public class UploadFileTask implements TaskObject {

    private final String path;

    private final Handler handler;

    /** The album's path under the root, ending with "/": "Trip/". */
    private final String upTo;

    /** The root the album lies under: "/Netdisk". */
    private String rootfs;

    private UploadProgressHandler uph;

    private TimerTask timeoutTask;

    private volatile boolean canceled = false;

    public UploadFileTask(String path, Handler handler, String upTo) {
        this.path = path;
        this.handler = handler;
        this.upTo = upTo;
    }

    public void setRootfs(String rootfs) {
        this.rootfs = rootfs;
    }

    public void setHanlder(UploadProgressHandler uph) {
        this.uph = uph;
    }

    @Override
    public void runTask() throws InterruptedException {
        send(StateInfo.FileUploadBegin, 0, null);
        UpLoadfilesServiceImpl service = new UpLoadfilesServiceImpl();
        UploadInfo info = new UploadInfo();
        int failed = StateInfo.GetFileUploadFailed;
        try {
            send(StateInfo.GetFileUploadParams, 0, null);
            UpdataJSONChanger.changJSON2UploadInfo4AppServer(service.queryUpdataInfoFromAppServer(
                    GetHttpParams.getUploadCommParams(FusionField.currentActivity)), info);
            send(StateInfo.GetFileUploadSucceed, 0, null);

            failed = StateInfo.InitFileUploadInfoFailed;
            send(StateInfo.InitFileUploadInfo, 0, null);
            FileInfo file = new FileInfo(path, null);
            Map<String, String> map = params(info, file);
            map.put(ArgumentKeys.Nsp_Fsize, file.getNsp_fsize());
            UpdataJSONChanger.changeJSON2InitUpdataInfo(info, service.queryInitUpdataInfoFromDBank(null, sign(map, info), info));
            if (ArgumentKeys.UpCmd.REQTCON.equalsIgnoreCase(info.nsp_upcmd)) {
                // the server holds a file of this MD5: the MD5 of the range it names proves ours is the same
                map = params(info, file);
                map.put(ArgumentKeys.Nsp_Range, info.nsp_range);
                map.put(ArgumentKeys.Nsp_Fcon, FileInfo.getFileMD5(path, info.nsp_range));
                UpdataJSONChanger.changeJSON2QuickUpdataInfo(info, UpLoadfilesServiceImpl.queryReUpdataFileIntoDBank(sign(map, info), info));
            }
            send(StateInfo.InitFileUploadInfoSucceed, 0, null);

            failed = StateInfo.BlkUploadFilesFailed;
            boolean blocks = false;
            while (ArgumentKeys.UpCmd.REQTBLK.equalsIgnoreCase(info.nsp_upcmd)) {
                if (canceled) {
                    return;
                }
                blocks = true;
                send(StateInfo.BlkUploadFiles, Integer.parseInt(info.nsp_range.split("-")[0]), null);
                map = params(info, file);
                map.put(ArgumentKeys.Nsp_Range, info.nsp_range);
                map.put(ArgumentKeys.Nsp_Fcon, FileInfo.getFileMD5(path, info.nsp_range));
                UpdataJSONChanger.changeJSON2BlkUpdataInfo(info, service.queryBlkUpdataInfoFromDBank(sign(map, info), path, info.nsp_range, info));
            }
            // stored: after blocks the last reply counts the whole size uploaded, else it says FIN
            if (!ArgumentKeys.UpCmd.UPSTAT.equalsIgnoreCase(info.nsp_upcmd) || (blocks
                    ? info.uploaded != file.getFileSize() : !ArgumentKeys.UpState.FIN.equalsIgnoreCase(info.nsp_upstat))) {
                throw new IOException("not stored: " + info.nsp_upcmd + " " + info.nsp_fstat);
            }
            if (blocks) {
                send(StateInfo.BlkUploadFilesSucceed, info.uploaded, null);
            }

            failed = StateInfo.UpdataFileInfoFailed;
            send(StateInfo.UpdataFileInfo, 0, null);
            Map<String, String> album = GetHttpParams.getUploadCommParams(FusionField.currentActivity);
            album.put(Argument.FILES, new JSONArray().put(new JSONObject().put("type", "File")
                    .put("name", rootfs + "/" + upTo + file.getFileName()).put("nsp_path", info.nsp_path)).toString());
            if (!UpdataJSONChanger.changeJSON2State(UpLoadfilesServiceImpl.updataFileIntoAppServer(album))) {
                throw new IOException("not added to the album");
            }
            send(StateInfo.UpdataFileInfoSucceed, file.getFileSize(), info.nsp_path);
        } catch (Exception e) {
            send(failed, 0, e.getMessage());
        }
    }

    /** The parameters every storage call carries. */
    private static Map<String, String> params(UploadInfo info, FileInfo file) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put(ArgumentKeys.Nsp_App, info.nsp_tapp);
        map.put(ArgumentKeys.Nsp_Ver, info.nsp_tver);
        map.put(ArgumentKeys.Nsp_Ts, String.valueOf(System.currentTimeMillis()));
        map.put(ArgumentKeys.Nsp_Tstr, info.nsp_tstr);
        map.put(ArgumentKeys.Nsp_Fmt, info.nsp_fmt);
        map.put(ArgumentKeys.Nsp_Fid, file.getNsp_fid());
        return map;
    }

    /** nsp_key: MD5 of the secret followed by each other parameter's name and value, by name. */
    private static Map<String, String> sign(Map<String, String> map, UploadInfo info) {
        StringBuilder text = new StringBuilder(info.secret);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            text.append(entry.getKey()).append(entry.getValue());
        }
        map.put(ArgumentKeys.Nsp_Key, UpLoadUitls.getMD5(text.toString()));
        return map;
    }

    private void send(int what, int arg1, Object obj) {
        Handler target = uph != null ? uph : handler;
        target.sendMessage(target.obtainMessage(what, arg1, 0, obj));
    }

    @Override
    public void setTimeoutTask(TimerTask timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    /** No timeout: the calls have their own. */
    @Override
    public void startTimeoutTimer() {
    }

    @Override
    public void stopTimeoutTimer() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    @Override
    public void onTaskResponse(int taskResponse) {
    }

    /** Stops before the next block. */
    @Override
    public void onCancelTask() {
        canceled = true;
    }
}
