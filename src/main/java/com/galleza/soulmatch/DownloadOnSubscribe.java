/*
 * call opens the download call, copies the body into the temp file in 8192-byte chunks with a
 * progress report after each chunk, then puts the temp file in place of the target and emits the
 * result. Any IOException on the way deletes the temp file, tells the listener and fails the
 * emitter. The listener may be null, and each callback is then skipped.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.network.download.param.ReqDonwloadParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Downloads one task on the subscribing thread: the file is written to "<fileName>.tmp" in the
 * folder and renamed when complete. Emits one finished DownloadResult and completes, or fails
 * with the error; the listener hears the start, progress, finish or failure. Unsubscribing cancels
 * the transfer.
 */
public class DownloadOnSubscribe implements Action1<Emitter<DownloadResult>> {
    private final NetworkClient client;
    private final ReqDonwloadParam req;
    private final DownloadEventListener listener;

    public DownloadOnSubscribe(NetworkClient client, ReqDonwloadParam req, DownloadEventListener listener) {
        this.client = client;
        this.req = req;
        this.listener = listener;
    }

    @Override
    public void call(Emitter<DownloadResult> emitter) {
        File target = new File(req.folder, req.fileName);
        File temp = new File(req.folder, req.fileName + ".tmp");
        Call call = client.newDownloadCall(req.url);
        // Set before execute, so unsubscribing while execute blocks or during the read loop
        // cancels the call, which then shows up as an IOException and takes the failure path.
        emitter.setCancellation(call::cancel);
        if (listener != null) {
            listener.onTaskStart(req.url);
        }
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-successful status or a missing body becomes an IOException so it ends like
                // a network error.
                throw new IOException("HTTP " + response.code() + " for " + req.url);
            }
            // contentLength is -1 when the size is unknown; then total > 0 fails and no progress
            // is reported.
            long total = body.contentLength();
            long done = 0;
            long startMillis = System.currentTimeMillis();
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        // Elapsed time is floored at 1 ms so the speed never divides by zero; e.g.
                        // 16384 bytes after 200 ms gives 16384 * 1000 / 200 = 81920 bytes per
                        // second.
                        long elapsed = Math.max(1, System.currentTimeMillis() - startMillis);
                        listener.onProgress(new DownloadResult(req.url, req.fileName, target.getPath(), (float) done / total, false,
                                done, total, done * 1000 / elapsed));
                    }
                }
            }
            // && binds tighter than ||: an existing target must be deleted first, then the rename
            // must succeed; either failing throws, and the catch removes the temp file.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            DownloadResult result = new DownloadResult(req.url, req.fileName, target.getPath(), 1f, true);
            if (listener != null) {
                listener.onFinish(result);
            }
            emitter.onNext(result);
            emitter.onCompleted();
        } catch (IOException e) {
            temp.delete();
            if (listener != null) {
                listener.onFailure(new DownloadResult(req.url, req.fileName, target.getPath(), 0f, false), String.valueOf(e.getMessage()), e);
            }
            emitter.onError(e);
        }
    }
}
