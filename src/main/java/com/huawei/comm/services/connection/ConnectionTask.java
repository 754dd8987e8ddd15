package com.huawei.comm.services.connection;

import com.huawei.comm.services.threadpool.TaskHandle;
import com.huawei.comm.services.threadpool.TaskObject;
import com.huawei.gallery.fusion.FusionCode;
import com.huawei.gallery.fusion.FusionField;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * One HTTP exchange run on a TaskQueue thread. The request is a POST of dataBuf (multipart) or
 * Jsondata, or a GET when there is no body. A 2xx answer goes to readResponseData, any other to
 * readErrorResponse; failures reach the callback: a timeout as onTimeOut, an I/O failure as
 * onConnError, anything else as onError. Nothing is reported after a cancel or a timeout.
 */
public abstract class ConnectionTask implements TaskObject {
    protected IHttpCallback httpCallback;
    protected String httpUrl;
    /** Connect, read and task timeout in milliseconds. */
    protected int timeout = FusionField.MAX_CONNECTION_TIMEOUT;
    /** Request body text. */
    public String Jsondata;
    /** Body of the current response. */
    protected InputStream is;
    /** Content-Length of the current response, -1 when unknown. */
    protected long fileLenght = -1;
    protected long contentLen;
    protected long downLen;
    protected long breakpoint;
    protected RandomAccessFile file;
    /** The timeout task while the task waits or connects. */
    protected TimerTask timerTask;
    protected volatile boolean canceled = false;
    protected volatile boolean paused = false;
    protected volatile boolean isTimeOut = false;
    protected int responseCode;

    private Hashtable<String, String> header;
    private int requestType;
    private int fusionCode;
    private Timer timer;
    private Object requestInfo;
    private boolean isSSL;
    private byte[] dataBuf;
    private String randomStr;
    private HttpResponse response;
    private volatile HttpURLConnection connection;

    protected ConnectionTask(IHttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    /** Adds the task to its queue. */
    public abstract TaskHandle sendTaskReq();

    /** 1 is a file download: always a GET. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /** The timer the timeout task is scheduled on. */
    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void Setfusioncode(int fusionCode) {
        this.fusionCode = fusionCode;
    }

    /** Request headers, sent as given. */
    public void setHeader(Hashtable<String, String> header) {
        this.header = header;
    }

    /** The request this task runs for. */
    public void setRequestInfo(Object requestInfo) {
        this.requestInfo = requestInfo;
    }

    /** The scheme of the URL decides; kept as the caller gives it. */
    public void SetIsSSL(boolean isSSL) {
        this.isSSL = isSSL;
    }

    public void setBreakPoint(long breakpoint) {
        this.breakpoint = breakpoint;
    }

    /** A raw multipart body, sent instead of Jsondata. */
    public void setDataBuf(byte[] dataBuf) {
        this.dataBuf = dataBuf;
    }

    /** The multipart boundary of dataBuf. */
    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    /** Stops the task without a callback; may be called any number of times. */
    public void cancelTask() {
        canceled = true;
        stopTimeoutTimer();
        abort();
    }

    @Override
    public void setTimeoutTask(TimerTask timeoutTask) {
        this.timerTask = timeoutTask;
    }

    @Override
    public void startTimeoutTimer() {
        if (timer != null && timerTask != null && timeout > 0) {
            try {
                timer.schedule(timerTask, timeout);
            } catch (IllegalStateException e) {
                // already scheduled or cancelled: the task runs without a timeout task
            }
        }
    }

    @Override
    public void stopTimeoutTimer() {
        // Only the task: the timer is shared.
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void runTask() throws InterruptedException {
        try {
            doTask();
        } catch (InterruptedIOException e) {
            if (!isTimeOut) {
                handlerInterruptedIOException(e);
            }
        } catch (IOException e) {
            if (!isTimeOut && !canceled && httpCallback != null) {
                httpCallback.onConnError(responseCode, e.toString());
            }
        } catch (InterruptedException e) {
            if (!isTimeOut) {
                handlerInterruptedException(e);
            }
        } catch (Exception e) {
            if (!isTimeOut && !canceled) {
                hanlderException(e);
            }
        } catch (Error e) {
            if (!canceled) {
                handlerError(e);
            }
        } finally {
            close();
        }
    }

    @Override
    public void onTaskResponse(int taskResponse) {
        if (taskResponse == RESPONSE_TIMEOUT_ONRUN || taskResponse == RESPONSE_TIMEOUT_RUNNING) {
            timeOut("timeout");
        }
    }

    @Override
    public void onCancelTask() {
        canceled = true;
        abort();
    }

    /**
     * Sends the request and hands the response to readResponseData or readErrorResponse.
     */
    protected void doTask() throws Exception {
        if (canceled) {
            throw new InterruptedException();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl).openConnection();
        connection = conn;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        byte[] body = null;
        if (dataBuf != null) {
            body = dataBuf;
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + randomStr);
        } else if (requestType != 1 && Jsondata != null && Jsondata.length() > 0) {
            body = Jsondata.getBytes("UTF-8");
            // 1035 and 1038 send k=v& text
            conn.setRequestProperty("Content-Type", (fusionCode == FusionCode.FILE_UPLOAD || fusionCode == FusionCode.INIT_UPLOAD)
                    ? "application/x-www-form-urlencoded" : "application/json; charset=UTF-8");
        }
        if (body != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        responseCode = conn.getResponseCode();
        BasicHttpResponse resp = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1,
                responseCode, conn.getResponseMessage()));
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(responseCode < 400 ? conn.getInputStream() : conn.getErrorStream());
        entity.setContentLength(conn.getContentLengthLong());
        resp.setEntity(entity);
        if (responseCode >= 200 && responseCode < 300) {
            readResponseData(resp);
        } else {
            readErrorResponse(resp);
        }
    }

    /** Opens the body of a 2xx response as is, fileLenght, then reads it with readDownloadData. */
    protected void readResponseData(HttpResponse resp) throws Exception {
        response = resp;
        readDownloadData();
    }

    /** Opens the body of the response; subclasses read it after calling this. */
    protected void readDownloadData() throws IOException, InterruptedException {
        openEntity(response);
    }

    /**
     * Opens the body of a non-2xx response. Only a request (IRequestCallback) reads it; any other
     * task fails with the status, reported through onError.
     */
    protected void readErrorResponse(HttpResponse resp) throws Exception {
        responseCode = resp.getStatusLine().getStatusCode();
        openEntity(resp);
        if (!(httpCallback instanceof IRequestCallback)) {
            throw new Exception("HTTP " + responseCode);
        }
    }

    protected void setError(String msg) {
        if (httpCallback != null) {
            httpCallback.onError(responseCode, msg);
        }
    }

    protected void handlerInterruptedIOException(Exception e) {
        if (!canceled) {
            timeOut(e.toString());
        }
    }

    protected void handlerInterruptedException(InterruptedException e) {
        if (!canceled) {
            setError(String.valueOf(e.getMessage()));
        }
    }

    protected void hanlderException(Exception e) {
        setError(e.toString());
    }

    protected void handlerError(Error e) {
        setError(e.toString());
    }

    private void openEntity(HttpResponse resp) throws IOException {
        HttpEntity entity = resp.getEntity();
        is = entity.getContent();
        fileLenght = entity.getContentLength();
    }

    /** Reports the timeout once, and stops the exchange. */
    private void timeOut(String msg) {
        synchronized (this) {
            if (isTimeOut || canceled) {
                return;
            }
            isTimeOut = true;
        }
        abort();
        if (httpCallback != null) {
            httpCallback.onTimeOut(responseCode, msg);
        }
    }

    /** Closes the connection from another thread, so a blocked read ends. */
    private void abort() {
        final HttpURLConnection conn = connection;
        if (conn != null) {
            new Thread() {
                @Override
                public void run() {
                    conn.disconnect();
                }
            }.start();
        }
    }

    private void close() {
        // finished: a later cancel has no connection left to close
        connection = null;
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            // nothing left to read
        }
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            // nothing left to write
        }
    }
}
