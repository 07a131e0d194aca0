/*
 * Zips the regular files found under the given log directories into one temporary archive, asks
 * the upload-token endpoint for a signed target, sends the archive there, and reports the result
 * through a dialog, toasts, the clipboard and an optional listener. Work starts either from
 * upload, called directly, or from the shake callback set up by listenForShake, which builds the
 * dialog and runs the same path on a new thread. Control runs zipAndUpload, then zipFiles, then
 * uploadFile, whose Rx chain fetches and parses the token response and calls uploadToCdn; that
 * method's callbacks drive updateProgress and onUploadFinished. The singleton's fields (context,
 * uploadDialog, uploadListener, shakeDetector) are shared by all of these and their callbacks, and
 * dialog and toast work in the upload path is posted to the main-looper handler.
 */
package com.quavatro.ingkee.log.upload.manager;

import com.galleza.soulmatch.Md5Utils;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;

import com.galleza.soulmatch.RequestDelegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.ingkee.json.JsonParser;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlModel;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlParamEntity;
import com.quavatro.ingkee.log.upload.model.UploadFileModel;
import com.quavatro.ingkee.log.upload.model.UploadUrlEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlFormEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlHeaderEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlResultEntity;
import com.quavatro.ingkee.log.upload.shake.IKShakeShake;
import com.quavatro.ingkee.log.upload.ui.IKLogUploadDialog;
import com.quavatro.ingkee.log.upload.util.LogDirProvider;
import com.quavatro.ingkee.log.upload.util.Md5Util;
import com.quavatro.ingkee.network.http.DefaultSubscriber;
import com.quavatro.ingkee.network.http.ErrorReturnFunc;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.quavatro.ingkee.network.http.response.UploadResponse;
import com.quavatro.ingkee.network.upload.UploadCallback;
import com.quavatro.ingkee.network.upload.UploadInfo;
import com.quavatro.ingkee.network.upload.Uploader;
import com.quavatro.ingkee.network.upload.param.ReqUploadParam;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class IKLogUploadManager {
    /**
     * Eagerly created shared instance; every upload writes into the same fields below, so a later
     * call replaces the listener and context that earlier callbacks read.
     */
    private static final IKLogUploadManager instance = new IKLogUploadManager();
    /**
     * Codes for showErrorToast: 0 picks the compression-failure toast, 1 the upload-failure toast.
     */
    private final int compressFailure = 0;
    private final int uploadFailure = 1;
    private Context context;
    /**
     * Set by upload and cleared by onUploadFinished after its first onComplete, so it is told at
     * most once until upload sets it again.
     */
    private UploadListener uploadListener;
    private IKShakeShake shakeDetector;
    /**
     * Created only by the shake callback and never reset here; the upload path shows, updates and
     * dismisses it only while it is non-null.
     */
    private IKLogUploadDialog uploadDialog;
    /**
     * The shake and upload paths run off the main thread, so dialog and toast work is posted
     * through this main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Collects the token-request subscription made by each uploadFile call.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Scratch list filled by collectFiles; zipAndUpload clears it and copies it out under its lock
     * once per directory.
     */
    private ArrayList<File> cachedFiles = new ArrayList<>();


    public static IKLogUploadManager getInstance() {
        return instance;
    }

    private IKLogUploadManager() {
    }

    /**
     * 监听摇晃手机时间,默认主题
     *
     * @param context
     * @param directory
     * @param logPathList
     */
    public void listenForShake(Context context, final String directory, final String uid, final ArrayList<String> logPathList, final int themeId) {
        // Only the application context is kept as a field for toasts and the clipboard; the
        // caller's context is held weakly below and used for the dialog.
        this.context = context.getApplicationContext();
        final WeakReference<Context> reference = new WeakReference<>(context);
        if (reference.get() == null) return;
        // Stops any earlier detector so only one is registered; calling this again replaces the
        // directory, uid, paths and theme captured by the listener.
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        shakeDetector = new IKShakeShake(reference.get());
        shakeDetector.start();
        shakeDetector.setOnShakeListener(new IKShakeShake.OnShakeListener() {
            @Override
            public void onShake() {
                // The callback does nothing once the context has been collected or its Activity is
                // finishing, since the dialog needs a live window.
                if (reference.get() == null) return;
                if (reference.get() instanceof Activity && ((Activity) reference.get()).isFinishing())
                    return;
                // Detection pauses while the dialog is up; the dismiss listener below restarts it,
                // as does a zip error.
                if (shakeDetector != null) {
                    shakeDetector.stop();
                }
                // A themeId of 0 means the dialog's default theme; any other value is passed to
                // it.
                if (themeId == 0) {
                    uploadDialog = new IKLogUploadDialog(reference.get());
                } else {
                    uploadDialog = new IKLogUploadDialog(reference.get(), themeId);
                }

                uploadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (shakeDetector != null)
                            shakeDetector.start();
                    }
                });

                // Zipping and MD5 hashing run on a new thread; uploadFile later posts the dialog's
                // show to the main handler, so the dialog appears only once the zip exists.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadInBackground(reference.get(), directory, uid, logPathList);
                    }
                }).start();
            }
        });
    }


    /**
     * Stops listening for shakes; the next listenForShake starts again.
     */
    public void stopListenForShake() {
        // Nulling the field also stops the dismiss and zip-error handlers from restarting
        // detection, since both check it first.
        if (shakeDetector != null) {
            shakeDetector.stop();
            shakeDetector = null;
        }
    }

    public void upload(Context context, String directory, String uid, ArrayList<String> logPathList, UploadListener listener) {
        // Task id is the directory plus the current epoch milliseconds, e.g. directory logs at
        // 12345 ms gives logs/12345; it is sent as the task field of the token request.
        final String taskid = directory + "/" + String.valueOf(System.currentTimeMillis());
        // A null listener, as from the shake path, replaces any listener still waiting from an
        // earlier call.
        uploadListener = listener;
        this.context = context.getApplicationContext();
        // Zipping and MD5 hashing run synchronously on the calling thread before the token request
        // is made.
        zipAndUpload(context.getApplicationContext(), taskid, uid, logPathList);
    }

    /**
     * 子线程上传
     *
     * @param context
     * @param directory
     * @param logPathList
     */
    private void uploadInBackground(Context context, String directory, String uid, ArrayList<String> logPathList) {
        // Passes a null listener, so results appear only in the dialog and toasts.
        upload(context, directory, uid, logPathList, null);
    }

    /**
     * 压缩日志文件传到服务器
     *
     * @param context
     * @param taskid
     * @param logPathList
     */
    private void zipAndUpload(final Context context, final String taskid, final String uid, ArrayList<String> logPathList) {
        // A null path list returns at once, with no toast and no listener callback.
        if (logPathList == null) {
            return;
        }
        LogUploadStats.getInstance().setUid(uid);

        //创建[临时]文件
        String logZipPath = LogDirProvider.getDirPath(context) + File.separator + "uploadTemp.zip";
        File zipFile = new File(logZipPath);
        if (!zipFile.exists()) {
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //需要压缩的日志目录下面日志file
        ArrayList<File> files = new ArrayList<File>();
        // Only paths that exist and are directories contribute; plain file paths and missing paths
        // are skipped without notice.
        Iterator<String> iterator = logPathList.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            File f = new File(path);
            if (f.exists() && f.isDirectory()) {
                // collectFiles appends to the shared cachedFiles, so the list is cleared under its
                // lock for each directory and addAll copies the entries out before the next
                // directory clears it.
                synchronized (cachedFiles) {
                    cachedFiles.clear();
                    ArrayList<File> paths = collectFiles(path);
                    if (paths != null) {
                        files.addAll(paths);
                    }
                }
            }
        }
        //开始压缩
        zipFiles(zipFile, files, false, new ZipListener() {
            @Override
            public void onZipped(File zip) {
                // Runs on the zipping thread; uploadFile posts the dialog, then hashes the zip and
                // requests a token.
                uploadFile(context, taskid, zip, uid);
            }

            @Override
            public void onZipError(Exception e) {
                // showErrorToast dismisses the dialog, and detection restarts so the user can
                // shake again.
                showErrorToast(compressFailure);

                if (shakeDetector != null)
                    shakeDetector.start();
            }
        });
    }

    /**
     * Walks the tree depth-first and appends every regular file to cachedFiles; nested calls
     * ignore their return value because they add to the same list. Returns null for an empty path
     * or a non-directory, and the list so far when listFiles returns null.
     */
    private ArrayList<File> collectFiles(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }

        File[] files = file.listFiles();
        if (files == null) {
            return cachedFiles;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                collectFiles(f.getAbsolutePath());

            } else if (f.isFile()) {
                cachedFiles.add(f);
            }
        }
        return cachedFiles;
    }

    /**
     * Writes each file as one entry of a new zip, replacing any old content. Entries are named by
     * a running index plus the base name, e.g. /a/x.log then /b/x.log become 1_x.log and 2_x.log,
     * so equal names from different directories do not collide. An IOException on any file aborts
     * the whole archive and goes to onZipError.
     */
    public void zipFiles(File zippedFile, Iterable<File> files, boolean delete, ZipListener listener) {
        ZipOutputStream zipOut = null;
        FileInputStream in = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(zippedFile));
            int zipEntryIndex = 1;
            for (File file : files) {
                String fileName = file.getAbsolutePath();
                int index = fileName.lastIndexOf("/");
                if (index != -1) {
                    fileName = zipEntryIndex++ + "_" + fileName.substring(index + 1);
                }
                zipOut.putNextEntry(new ZipEntry(fileName));
                in = new FileInputStream(file);
                // in is closed and nulled per entry so the finally block only closes a stream left
                // open by an exception.
                copyStream(in, zipOut);
                in.close();
                in = null;
                zipOut.closeEntry();
            }
            // finish writes the zip's central directory and close flushes it, so the archive is
            // complete before onZipped runs; the later close in finally has no further effect.
            zipOut.finish();
            zipOut.close();
            if (listener != null) {
                listener.onZipped(zippedFile);
            }
            // Deletion happens only after onZipped returns, so a listener must be done with the
            // file by then.
            if (delete) {
                deleteFile(zippedFile);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onZipError(e);
            }
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(zipOut);
        }

    }

    /**
     * Copies in 2048-byte chunks until read returns -1; neither stream is closed here.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[2048];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Failures are only logged under tag Uploader and any exception is swallowed, so callers never
     * learn whether the file is gone.
     */
    public static void deleteFile(File file) {
        try {
            if (!file.delete()) {
                Log.w("Uploader", "delete file failed, file = " + file);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null-tolerant close that drops IOException, used in finally so cleanup cannot replace the
     * outcome already reported.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Shows the dialog on the main thread, describes the zip (path, type log, size, task id, MD5)
     * and sends it as a one-element resource array to the token endpoint. The chain stops with an
     * upload-failure toast and a status-1 onUploadFinished when the body is empty or the parsed
     * result lacks success or URLs; otherwise each file is paired with the URL at the same index
     * and its upload starts.
     */
    private void uploadFile(final Context context, final String taskid, File file, String uid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    IKLogUploadDialog dialog = uploadDialog;
                    dialog.show();
                    VdsAgent.showDialog((Dialog) dialog);
                }
            }
        });

        final ReqUploadUrlModel reqUploadUrlModel = new ReqUploadUrlModel();
        UploadFileModel uploadFileModel = new UploadFileModel();
        uploadFileModel.filePath = file.getAbsolutePath();
        uploadFileModel.type = "log";
        uploadFileModel.length = file.length();
        uploadFileModel.task = taskid;
        reqUploadUrlModel.uid = uid;
        computeMd5(uploadFileModel, file);
        ArrayList<UploadFileModel> entityList = new ArrayList<>();
        entityList.add(uploadFileModel);
        reqUploadUrlModel.entityList = entityList;

        // Each failing filter reports the failure itself and returns false, so later steps see
        // only usable results.
        Subscription subscription = requestUploadToken(context, buildResourceArray(reqUploadUrlModel.entityList), null)
                .filter(new Func1<HttpResult<String>, Boolean>() {
                    @Override
                    public Boolean call(HttpResult<String> rsp) {
                        if (rsp != null) {
                            if (!TextUtils.isEmpty(rsp.getData())) {
                                //表示获取过UploadUrlToken如果有，直接上传文件
                            }
                        }
                        // An absent or empty body ends the chain here, reporting failure with null
                        // content.
                        boolean ok = rsp != null && !TextUtils.isEmpty(rsp.getData());
                        if (!ok) {
                            showErrorToast(uploadFailure);
                            onUploadFinished(1, taskid, null);
                        }
                        return ok;
                    }
                }).map(new Func1<HttpResult<String>, UploadUrlResultEntity>() {
                    @Override
                    public UploadUrlResultEntity call(HttpResult<String> rsp) {
                        return parseUploadUrlResult(rsp.getData());
                    }
                }).filter(new Func1<UploadUrlResultEntity, Boolean>() {
                    @Override
                    public Boolean call(UploadUrlResultEntity entity) {
                        // Continues only when the parsed result reports success and carries a
                        // non-empty URL list.
                        if (entity != null) {
                            if (entity.isSuccess()) {
                                ArrayList<UploadUrlEntity> tmpUrlArray = entity.response;
                                if (tmpUrlArray != null) {
                                    //表示可以上传文件
                                }
                            }
                        }
                        boolean ok = entity != null && entity.isSuccess() && entity.response != null && !entity.response.isEmpty();
                        if (!ok) {
                            showErrorToast(uploadFailure);
                            onUploadFinished(1, taskid, null);
                        }
                        return ok;
                    }
                }).doOnNext(new Action1<UploadUrlResultEntity>() {
                    @Override
                    public void call(UploadUrlResultEntity entity) {
                        // Files and URLs are paired by position, e.g. file 0 gets response[0], so
                        // the response must hold at least as many URLs as there are files, here
                        // one. State 0 marks the file as started; uploadToCdn moves it to 2 on
                        // finish or 3 on error.
                        int size = reqUploadUrlModel.entityList.size();
                        for (int i = 0; i < size; i++) {
                            UploadFileModel tmpEntity = reqUploadUrlModel.entityList.get(i);
                            tmpEntity.uploadUrlEntity = entity.response.get(i);
                            tmpEntity.uploadState = 0;
                            uploadToCdn(reqUploadUrlModel, taskid, tmpEntity);
                        }
                    }
                }).subscribe(new DefaultSubscriber("UploadBusinessModel uploadCDNTask()"));
        subscriptions.add(subscription);
    }

    //3.处理文件上传到CDN
    private void uploadToCdn(final ReqUploadUrlModel reqUploadUrlModel, final String taskId, final UploadFileModel fileEntity) {
        // This local callback shadows the uploadListener field; onUploadFinished still reads the
        // field.
        final UploadCallback uploadListener = new UploadCallback() {
            @Override
            public void onProgress(UploadInfo uploadInfo) {
                //UI界面显示上传进度
                if (reqUploadUrlModel.entityList != null) {
                    int size = reqUploadUrlModel.entityList.size();
                    for (int i = 0; i < size; i++) {
                        UploadFileModel tmpEntity = reqUploadUrlModel.entityList.get(i);
                        if (tmpEntity.uploadUrlEntity != null) {
                            // Only the first file whose upload URL equals the event's URL gets the
                            // progress.
                            if (uploadInfo.getUrl() != null && uploadInfo.getUrl().equals(tmpEntity.uploadUrlEntity.url)) {
                                updateProgress(tmpEntity.type, uploadInfo.getProgress());
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish(final UploadResponse rspUpLoad) {
                Observable.from(reqUploadUrlModel.entityList).filter(new Func1<UploadFileModel, Boolean>() {
                    @Override
                    public Boolean call(UploadFileModel entity) {
                        // An event with a null request matches no file, so nothing is reported for
                        // it.
                        return entity.uploadUrlEntity != null && rspUpLoad.getRequest() != null && entity.uploadUrlEntity.url.equals(rspUpLoad.getRequest().requestUrl);
                    }
                }).doOnNext(new Action1<UploadFileModel>() {
                    @Override
                    public void call(UploadFileModel entity) {
                        entity.uploadState = 2;
                        updateProgress(entity.type, 1.f);
                        // The request URL itself is what the dialog shows and copies to the
                        // clipboard as the download address.
                        onUploadFinished(0, taskId, rspUpLoad.getRequest().requestUrl);
                    }
                }).subscribe(new DefaultSubscriber<UploadFileModel>("uploadCDNTask onFinish"));
            }

            @Override
            public void onError(final UploadInfo uploadInfo, String errString, Exception errException) {
                showErrorToast(uploadFailure);
                // Reports status 1 with the failed upload URL for each matching file; a null
                // uploadInfo matches none.
                Observable.from(reqUploadUrlModel.entityList).filter(new Func1<UploadFileModel, Boolean>() {
                    @Override
                    public Boolean call(UploadFileModel entity) {
                        return entity.uploadUrlEntity != null && uploadInfo != null && entity.uploadUrlEntity.url.equals(uploadInfo.getUrl());
                    }
                }).doOnNext(new Action1<UploadFileModel>() {
                    @Override
                    public void call(UploadFileModel entity) {
                        entity.uploadState = 3;
                        onUploadFinished(1, taskId, entity.uploadUrlEntity.url);
                    }
                }).subscribe(new DefaultSubscriber<UploadFileModel>("uploadCDNTask onError"));
            }
        };

        // startUpload needs uploadUrlEntity set, which doOnNext in uploadFile does before calling
        // here. An Rx error from the upload becomes a null response after the failure toast.
        startUpload(uploadListener, fileEntity).onErrorReturn(new ErrorReturnFunc<UploadResponse>() {
            @Override
            public UploadResponse onErrorReturn(Throwable throwable) {
                showErrorToast(uploadFailure);
                return null;
            }
        }).subscribe(new DefaultSubscriber<UploadResponse>("UploadBusinessModel handleGetUploadUrlResult()"));
    }

    /**
     * Turns a 0..1 fraction into a whole percent, truncating and capping at 100, e.g. 0.457
     * becomes 45 and 1.2 becomes 100.
     */
    private void updateProgress(String type, float progress) {
        int realProgress = (int) (100 * progress);
        if (realProgress > 100) {
            realProgress = 100;
        }
        final int finalProgress = realProgress;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.setProgress(finalProgress + "%");
                }
            }
        });
    }

    /**
     * 上传完成回调
     *
     * @param status  0为上传成功 1为上传失败
     * @param taskId  taskId
     * @param content 成功:下载链接
     *                失败:上传地址
     */
    private void onUploadFinished(final int status, String taskId, final String content) {
        // On success the content goes to the clipboard and the dialog; on failure only the failure
        // text is shown. Either way the dialog is dismissed five seconds later, and the listener
        // is told once and then cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    if (status == 0) {
                        // The clipboard copy happens only while uploadDialog is non-null, so
                        // without a dialog the URL reaches callers only through the listener.
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("text", content);
                        cm.setPrimaryClip(mClipData);
                        uploadDialog.hideIcon();
                        uploadDialog.setContent("上传成功,下载地址：" + "\n" + content);
                        uploadDialog.setProgress("已复制到剪贴板");
                    } else {
                        uploadDialog.setProgress("上传失败");
                    }
                    dismissDialogDelayed();
                }
                if (uploadListener != null) {
                    uploadListener.onComplete(content);
                    uploadListener = null;
                }
            }
        });
    }


    private void dismissDialogDelayed() {
        // Dismisses the dialog 5000 ms later; its dismiss listener then restarts shake detection
        // if a detector is still set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }
        }, 5000);
    }

    private void showErrorToast(final int type) {
        // The dialog is dismissed before the toast; codes other than 0 and 1 only dismiss, and a
        // null context skips the toast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                if (context != null) {
                    if (type == 0) {
                        Toast toast = Toast.makeText(context, "压缩失败，请重试...", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else if (type == 1) {
                        Toast toast = Toast.makeText(context, "上传失败，请重试...", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }

                }
            }
        });
    }

    /**
     * Parses the token response into dm_error, error_msg and one UploadUrlEntity per response
     * element. For headers and form, each key keeps only the first string of its array, e.g.
     * {"k":["a","b"]} gives k=a, and keys whose value is empty or not an array are dropped.
     * Malformed JSON is only logged, returning what was filled so far, which the next filter
     * rejects if response is empty.
     */
    private UploadUrlResultEntity parseUploadUrlResult(String responseString) {
        //{"dm_error":0,"error_msg":"","response":[{"method":"PUT","url":"...","effect_url":"","form":[],"headers":{"x-amz-date":["..."],"Authorization":["..."],"x-amz-content-sha256":["..."]}}]}
        UploadUrlResultEntity model = new UploadUrlResultEntity();
        try {
            JSONObject resultJson = new JSONObject(responseString);
            model.dm_error = resultJson.optInt("dm_error");
            model.error_msg = resultJson.optString("error_msg");

            JSONArray jsonArray = resultJson.optJSONArray("response");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    UploadUrlEntity entity = new UploadUrlEntity();
                    entity.method = jsonObject.optString("method");
                    entity.url = jsonObject.optString("url");
                    entity.effect_url = jsonObject.optString("effect_url");

                    UploadUrlHeaderEntity headerModel = new UploadUrlHeaderEntity();
                    JSONObject headersJsonObject = jsonObject.optJSONObject("headers");
                    if (headersJsonObject != null) {
                        Iterator headersJsonKeys = headersJsonObject.keys();
                        while (headersJsonKeys != null && headersJsonKeys.hasNext()) {
                            String tempKey = headersJsonKeys.next().toString();
                            JSONArray headersJsonArray = headersJsonObject.optJSONArray(tempKey);
                            if (headersJsonArray != null && headersJsonArray.length() > 0) {
                                headerModel.map.put(tempKey, headersJsonArray.optString(0));
                            }
                        }
                        entity.headers = headerModel;
                    }

                    UploadUrlFormEntity formModel = new UploadUrlFormEntity();
                    JSONObject formJsonObject = jsonObject.optJSONObject("form");
                    // A form sent as an array, as in the sample above, is not an object, so
                    // formModel is left unset.
                    if (formJsonObject != null) {
                        Iterator formJsonKeys = formJsonObject.keys();
                        while (formJsonKeys != null && formJsonKeys.hasNext()) {
                            String tempKey = formJsonKeys.next().toString();
                            JSONArray formJsonArray = formJsonObject.optJSONArray(tempKey);
                            if (formJsonArray != null && formJsonArray.length() > 0) {
                                formModel.map.put(tempKey, formJsonArray.optString(0));
                            }
                        }
                        entity.formModel = formModel;
                    }

                    model.response.add(entity);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    //-----------------2.获取Upload Url----------------------
    private JSONArray buildResourceArray(List<UploadFileModel> modelList) {
        if (modelList != null && modelList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (UploadFileModel model : modelList) {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", model.type);
                    json.put("length", model.length);
                    json.put("md5", model.base64);
                    json.put("task", model.task);
                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArray;
        }
        return null;
    }

    /**
     * Round-trips the JSON array through JsonParser into typed entities for the request param, so
     * resource must be non-null; StringResponse delivers the raw body as the result.
     */
    private Observable<HttpResult<String>> requestUploadToken(Context context, JSONArray resource, HttpCallback<HttpResult<String>> callback) {
        ReqUploadTokenParam param = new ReqUploadTokenParam();
        List<ReqUploadUrlParamEntity> resourceList = JsonParser.parseList(resource.toString(), ReqUploadUrlParamEntity.class);
        param.resource = resourceList;
        return HttpSender.request(param, new StringResponse(String.class), callback, (byte) 0);
    }

    /**
     * getData returns the raw body stored by parse after the base class has seen it; a null body
     * makes getData null, which the first filter treats as failure.
     */
    class StringResponse extends HttpResult<String> {
        @Override
        public String getData() {
            return getResult();
        }

        StringResponse(Class<String> par) {
            super(par);
        }

        private String body;

        String getResult() {
            return body;
        }

        @Override
        public void parse(int httpCode, String body) {
            super.parse(httpCode, body);
            parseData(body, null);
        }

        public boolean parseData(String result, JSONObject jsonObject) {
            body = result;
            return result != null;
        }
    }

    /**
     * The annotation supplies the endpoint path, tag and URL builder used by HttpSender; the
     * resource list is the only field declared here.
     */
    @RequestDelegate.RequestSpec(path = "http://upload.example/api/upload/token", tag = "UPLOAD_TOKEN", builderClass = InkeDefineUrlBuilder.class)
    class ReqUploadTokenParam extends ParamEntity {
        List<ReqUploadUrlParamEntity> resource;
    }

    //-------------------------------------------------------

    private void computeMd5(UploadFileModel uploadFileModel, File file) {
        // Stores the MD5 as hex in realMd5 and as Base64 in base64, the form the token request
        // sends; if Md5Util returns null both stay unset.
        byte[] md5Byte = Md5Util.getMd5(file);
        if (md5Byte != null) {
            uploadFileModel.realMd5 = Md5Utils.toHex(md5Byte);
            //md5用于参数上传
            String base64 = "";
            try {
                base64 = Base64.encodeToString(md5Byte, Base64.NO_WRAP);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            uploadFileModel.base64 = base64;
        }
    }

    /**
     * Points the URL entity at the zip on disk before building the request; requires
     * uploadUrlEntity to be set.
     */
    private Observable<UploadResponse> startUpload(UploadCallback uploadListener, UploadFileModel model) {
        model.uploadUrlEntity.fileLocalPath = model.filePath;
        return executeUpload(model.uploadUrlEntity, uploadListener);
    }

    /**
     * Builds the request from the server-given URL, method and headers, copying the header map
     * into a LinkedHashMap; headers must be non-null, which holds only when the response element
     * had a headers object.
     */
    private Observable<UploadResponse> executeUpload(UploadUrlEntity model, UploadCallback uploadListener) {
        Observable<UploadResponse> http;
        ReqUploadParam param = new ReqUploadParam(model.url, new File(model.fileLocalPath));
        param.method = model.method;
        LinkedHashMap<String, String> headerMap = new LinkedHashMap<>(model.headers.map);
        param.headers(headerMap);

        http = Uploader.upload(uploadListener, param);
        return http;
    }


    /**
     * zipFiles calls one of these on its own thread, onZipped only after the archive is closed.
     */
    public interface ZipListener {
        void onZipped(File file);

        void onZipError(Exception e);
    }

    /**
     * onComplete receives the content passed to onUploadFinished: the request URL on success, or
     * the upload URL or null on failure.
     */
    public interface UploadListener {
        void onComplete(String downloadUrl);
    }
}
