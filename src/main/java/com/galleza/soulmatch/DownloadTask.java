package com.galleza.soulmatch;

import android.os.AsyncTask;

import com.quavatro.ingkee.mechanism.http.HttpSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one DownloadInfo to its file. A file already partly there is continued with a Range
 * request unless direct is set (then it is written again from the start); a server that answers
 * the whole body instead of 206 makes it start over too. Status goes 1 (waiting) when started,
 * 2 while bytes come, then 4 (finished), 3 (paused) or 5 (failed); the listener hears each step
 * on the main thread, progress at most every 200 ms.
 */
public class DownloadTask extends AsyncTask<Void, Void, Void> {
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final DownloadInfo info;
    private final DownloadTaskListener listener;
    private final boolean direct;
    private volatile boolean paused;
    private String failMessage;
    private Exception failError;

    public DownloadTask(DownloadInfo info, DownloadTaskListener listener, boolean direct, DownloadObserver observer) {
        this.info = info;
        this.listener = listener;
        this.direct = direct;
        if (observer != null) {
            info.setObserver(observer);
        }
    }

    /** Stops the download after the chunk being read; the file keeps what came so far. */
    public void pause() {
        paused = true;
    }

    /**
     * Goes on with a paused or failed download: a task still running just keeps going, a finished
     * one hands over to a new task.
     */
    public void resume() {
        paused = false;
        if (getStatus() == Status.FINISHED && (info.getStatus() == 3 || info.getStatus() == 5)) {
            DownloadTask next = new DownloadTask(info, listener, direct, null);
            info.setTask(next);
            next.executeOnExecutor(new DownloadExecutorProvider().getExecutor());
        }
    }

    @Override
    protected void onPreExecute() {
        info.setStatus(1);
        listener.onStart(info);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            download();
        } catch (IOException e) {
            failMessage = e.getMessage();
            failError = e;
            info.setStatus(5);
        }
        return null;
    }

    private void download() throws IOException {
        File target = new File(info.getFilePath());
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long start = !direct && target.exists() ? target.length() : 0;
        BaseRequest request = info.getRequest();
        String url = request != null ? request.getUrl() : info.getOriginUrl();
        Request.Builder builder = request != null
                ? HttpUtils.appendHeaders(request.getHeaders()) : new Request.Builder();
        builder.url(url);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        info.setStatus(2);
        try (Response response = HttpSender.client().newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                start = 0;
            }
            long length = body.contentLength();
            long total = length >= 0 ? start + length : -1;
            info.setTotalLength(total);
            long current = start;
            long lastReport = System.currentTimeMillis();
            long lastBytes = current;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target, start > 0)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    info.setCurrentBytes(current);
                    if (total > 0) {
                        info.setProgress((float) current / total);
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        info.setSpeed((current - lastBytes) * 1000 / (now - lastReport));
                        lastReport = now;
                        lastBytes = current;
                        publishProgress();
                    }
                    if (paused) {
                        info.setStatus(3);
                        return;
                    }
                }
            }
            info.setTotalLength(current);
            info.setProgress(1f);
            info.setStatus(4);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onProgress(info);
    }

    @Override
    protected void onPostExecute(Void result) {
        switch (info.getStatus()) {
            case 4:
                listener.onSuccess(info);
                break;
            case 3:
                listener.onPause(info);
                break;
            default:
                listener.onFailure(info, failMessage, failError);
                break;
        }
    }
}
