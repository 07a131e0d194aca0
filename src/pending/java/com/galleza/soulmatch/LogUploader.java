/*
 * Collects log files from a set of directories, zips them and uploads the archive in two network
 * steps, reporting to a LogUploadListener. startUpload moves the work to a new thread, where
 * uploadPaths gathers files with collectFiles and zipFiles writes the archive synchronously; its
 * success callback calls uploadFile. uploadFile first POSTs the archive's type, length, base64 MD5
 * and task name to obtain an upload URL and headers, then PUTs the file there and sends a tracking
 * event with the returned effect URL. Every listener call is posted to the main-thread handler,
 * and failures carry codes 1001 to 1005.
 */
package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.http.ProgressListener;
import com.wellara.core.network.http.UploadRequest;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlModel;
import com.quavatro.ingkee.log.upload.model.ReqUploadUrlParamEntity;
import com.quavatro.ingkee.log.upload.model.TrackLogResult;
import com.quavatro.ingkee.log.upload.model.UploadFileModel;
import com.quavatro.ingkee.log.upload.model.UploadUrlEntity;
import com.quavatro.ingkee.log.upload.model.UploadUrlResultEntity;
import com.quavatro.ingkee.tracker.Trackers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
    /**
     * Supplies the Context for the storage directory, the app key used in the task name and the
     * user id used to build the request URL.
     */
    private LogUploadConfig scrolling;
    /**
     * Raw set of directory paths; each one that is a readable directory is walked recursively for
     * files.
     */
    private CopyOnWriteArraySet logPaths;
    private LogUploadListener callback;
    /**
     * Bound to the main looper so listener methods run on the main thread, even though the work
     * runs on the LogUploadTask thread and inside network callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public LogUploader(LogUploadConfig scrolling, CopyOnWriteArraySet logPaths, LogUploadListener callback) {
        this.scrolling = scrolling;
        this.logPaths = logPaths;
        this.callback = callback;
    }

    /**
     * Returns at once; each call starts its own thread, and results arrive only through the
     * listener.
     */
    public void startUpload() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                uploadPaths(logPaths);
            }
        };

        Thread thread = new Thread(runnable);
        thread.setName("LogUploadTask");
        thread.start();
    }

    /**
     * Order of steps: announce start, validate paths, create the target zip, collect files, zip,
     * then hand off to uploadFile; each early exit reports one error code.
     */
    private void uploadPaths(CopyOnWriteArraySet<String> logPaths) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadStart();
                }
            });
        }

        // A null or empty set never creates a zip and ends with code 1001.
        if (logPaths != null && logPaths.size() > 0) {
            ArrayList<File> allList = new ArrayList();
            // The archive is named by the current time in milliseconds, giving a path such as
            // <storage dir>/<millis>.zip.
            String uploadPath = StorageUtils.getStorageDir(
                    scrolling.getContext()) + File.separator + System.currentTimeMillis() + ".zip"; //生成的压缩文件
            File file = new File(uploadPath);
            // A failure to create the file is only printed; zipping still proceeds and reports its
            // own error if the file cannot be written.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<File> fileList = new ArrayList();
            for (String logPath : logPaths) {
                File logDir = new File(logPath);
                // Skips paths that do not exist, are not directories or cannot be listed.
                if (logDir.exists() && logDir.isDirectory() && logDir.listFiles() != null) {
                    // One list object is reused for every path and cleared first; collectFiles
                    // returns that same object, so its files must be copied into allList before
                    // the next clear, or earlier paths would be lost.
                    fileList.clear();
                    ArrayList list = this.collectFiles(logPath, fileList);
                    if (list != null) {
                        allList.addAll(list);
                    }
                }
            }

            // Directories that contain no regular files at any depth leave allList empty; the
            // empty zip is deleted and code 1002 is reported.
            if (allList.size() <= 0) {
                deleteFile(file);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(1002, "LogPath is Empty");
                        }
                    });
                }

                return;
            }

            // Runs synchronously here; onZipSuccess continues straight into the network phase on
            // this same thread.
            this.zipFiles(file, allList, new ZipCallback() {
                @Override
                public void onZipSuccess(File file) {
                    uploadFile(file);
                }

                @Override
                public void onZipError(Exception e) {
                    // A partly written archive is removed before code 1003 is reported.
                    LogUploader.deleteFile(file);
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(1003, "ZipError");
                            }
                        });
                    }

                }
            });
        } else {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(1001, "No LogPaths");
                    }
                });
            }

        }
    }

    /**
     * Depth-first walk that appends every regular file under path to fileList, in the order
     * listFiles returns them. The recursive call's return value is ignored because it appends into
     * the same list. Returns fileList itself, or null when path is empty or is not an existing
     * directory; for a directory holding a.log and sub/b.log the list gains a.log and b.log.
     */
    private ArrayList<File> collectFiles(String path, ArrayList<File> fileList) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; ++i) {
                        File _file = files[i];
                        if (_file.isDirectory()) {
                            this.collectFiles(_file.getAbsolutePath(), fileList);
                        } else if (_file.isFile()) {
                            fileList.add(_file);
                        }
                    }
                }

                return fileList;
            } else {
                return null;
            }
        }
    }


    /**
     * Writes every file as a flat entry with no folders. Names are prefixed with a running index
     * so equal names from different directories do not collide: /x/app.log and /y/app.log become
     * 1_app.log and 2_app.log. A path with no "/" is stored under its full path and does not
     * advance the index. Null entries in files are skipped.
     */
    public void zipFiles(File zipFile, Iterable<File> files, ZipCallback callback) {
        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile))) {
            Iterator iterator = files.iterator();
            int index = 1;

            while (iterator.hasNext()) {
                File source = (File) iterator.next();
                if (source != null) {
                    String absolutePath = source.getAbsolutePath();
                    int pos = absolutePath.lastIndexOf("/");
                    if (pos != -1) {
                        String fileName = absolutePath.substring(pos + 1);
                        fileName = index + "_" + fileName;
                        ++index;
                        zipOut.putNextEntry(new ZipEntry(fileName));
                    } else {
                        ZipEntry entry = new ZipEntry(absolutePath);
                        zipOut.putNextEntry(entry);
                    }

                    // Each source stream is closed after its entry is copied, before the entry is
                    // closed.
                    try (FileInputStream in = new FileInputStream(source)) {
                        copyStream(in, zipOut);
                    }
                    zipOut.closeEntry();
                }
            }

            // onZipSuccess is called only after the archive is finished and closed, so the file
            // handed to uploadFile is complete.
            zipOut.finish();
            zipOut.close();
            if (callback != null) {
                callback.onZipSuccess(zipFile);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onZipError(e);
            }

            e.printStackTrace();
        }

    }

    /**
     * Copies in 2048-byte chunks until read returns -1, closing neither stream; a 5000-byte file
     * is written as 2048, 2048 and 904 bytes.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[2048];

        while (true) {
            int len = inputStream.read(buffer);
            if (len == -1) {
                return;
            }

            outputStream.write(buffer, 0, len);
        }
    }

    /**
     * A failed delete is logged under the tag Uploader, and exceptions from delete are swallowed,
     * so callers can use it on any error path without extra handling.
     */
    public static void deleteFile(File file) {
        try {
            boolean deleted = file.delete();
            if (!deleted) {
                Log.w("Uploader", "delete file failed, file = " + file);
            }
        } catch (Exception e) {
            // ignored
        }

    }

    /**
     * Step one asks the server for an upload URL by POSTing a description of the file; step two,
     * inside handleResult, PUTs the file to that URL.
     */
    final void uploadFile(final File file) {
        final ReqUploadUrlModel reqModel = new ReqUploadUrlModel();
        final UploadFileModel entity = new UploadFileModel();
        entity.filePath = file.getAbsolutePath();
        entity.type = "log";
        entity.length = file.length();
        // Task name has the form <appKey>/<millis>.
        entity.task = this.scrolling.getAppKey() + "/" + System.currentTimeMillis();
        reqModel.uid = UserSessionManager.getInstance().getState().getUid();
        // Must run before buildResourceArray, which reads the md5 value from entity.base64; if no
        // digest can be computed, that field keeps whatever the model holds by default.
        this.fillMd5(entity, file);
        ArrayList list = new ArrayList();
        list.add(entity);
        reqModel.entityList = list;
        // The single-entry JSON array is turned into text and converted with JsonUtils into a
        // ReqUploadUrlParamEntity under the key "resource".
        String s = this.buildResourceArray(reqModel.entityList).toString();
        HashMap<String, Object> paramMap = new HashMap();
        paramMap.put("resource", JsonUtils.fromJson(s, ReqUploadUrlParamEntity.class));
        BaseRequest request = new BaseRequest();
        // The POST target is built by Trackers from the configured user id and the upload path
        // held in the session state.
        request.reqUrl = Trackers.getInstance().makeUrl(this.scrolling.getUserId(),
                UserSessionManager.getInstance().getState().getUploadPath());
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.TEXT;
        request.reqBody = paramMap;
        BaseResponse response = new BaseResponse(UploadUrlResultEntity.class);
        IKNetworkManager.getInstance().postAsyncHttp(request, response, new IKNetworkManager.NetworkCallback() {
            @Override
            public void onSuccess(Object object) {
                this.handleResult((UploadUrlResultEntity) object);
            }

            @Override
            public void onFailure(int i) {
                // A failed URL request deletes the zip and reports code 1004.
                LogUploader.deleteFile(file);
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(1004, "Get Token Failed");
                        }
                    });
                }

            }

            public void handleResult(UploadUrlResultEntity result) {
                // Proceeds only when the first response item exists and carries headers; any other
                // reply is treated like a failed request and also reports 1004.
                if (result != null && result.response != null && result.response.size() > 0 && result.response.get(0) != null && result.response.get(0).headers != null) {
                    // Only the first model is used, matching the one entity added above.
                    final UploadFileModel resultFileModel = (UploadFileModel) reqModel.entityList.get(0);
                    resultFileModel.uploadUrlEntity = (UploadUrlEntity) result.response.get(0);
                    resultFileModel.uploadState = 0;
                    // Each header maps to a list of values, and only the first is kept: a header
                    // "Content-Type" with the values ["application/zip"] becomes
                    // "application/zip". Headers whose list or first value is null are dropped.
                    LinkedHashMap<String, Object> headMap = new LinkedHashMap(resultFileModel.uploadUrlEntity.headers);
                    LinkedHashMap headMap2 = new LinkedHashMap();
                    Iterator ex = headMap.keySet().iterator();

                    while (ex.hasNext()) {
                        String uploadFiles = (String) ex.next();
                        List reqUrl = (List) headMap.get(uploadFiles);
                        if (reqUrl != null && reqUrl.get(0) != null) {
                            headMap2.put(uploadFiles, reqUrl.get(0));
                        }
                    }

                    UploadRequest uploadFiles1 = new UploadRequest();
                    uploadFiles1.filePath = resultFileModel.filePath;
                    uploadFiles1.reqUrl = resultFileModel.uploadUrlEntity.url;
                    uploadFiles1.reqType = IKNetworkManager.REQ_TYPE.PUT;
                    // Null when the server returned no Content-Type header.
                    uploadFiles1.contentType = (String) headMap2.get("Content-Type");
                    IKNetworkManager.getInstance().putAsyncHttp(uploadFiles1, headMap2, new ProgressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(long currentSize, long totalSize, boolean isDone, int percent) {
                            if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(currentSize, totalSize);
                                    }
                                });
                            }

                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // A failed PUT deletes the zip and reports code 1005.
                            LogUploader.deleteFile(file);
                            if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(1005, "Upload Error");
                                    }
                                });
                            }

                        }

                        @Override
                        public void onFinished() {
                            // The zip is deleted once the PUT finishes, before the result is
                            // reported.
                            LogUploader.deleteFile(file);
                            if (resultFileModel != null && resultFileModel.uploadUrlEntity != null) {
                                if (callback != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onUploaded(resultFileModel.uploadUrlEntity.effect_url);
                                        }
                                    });
                                }

                                TrackLogResult lastPos = new TrackLogResult();
                                lastPos.url = resultFileModel.uploadUrlEntity.effect_url;
                                // Records the effect URL as an "app_log_result" event in the
                                // "basic" category.
                                Trackers.getInstance().sendTrackData(lastPos, "app_log_result", "basic");
                            } else if (callback != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onError(1005, "UploadFileModel is Empty");
                                    }
                                });
                            }

                        }
                    });
                } else {
                    LogUploader.deleteFile(file);
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(1004, "Get Token Failed");
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Builds one JSON object per model with type, length, md5 and task, where md5 is the base64
     * digest. A model whose put throws is left out of the array, and a null or empty list returns
     * null.
     */
    private JSONArray buildResourceArray(List<UploadFileModel> fileModels) {
        if (fileModels != null && fileModels.size() > 0) {
            JSONArray responseArray = new JSONArray();
            Iterator iterator = fileModels.iterator();

            while (iterator.hasNext()) {
                UploadFileModel fileModel = (UploadFileModel) iterator.next();
                JSONObject jRequest = new JSONObject();

                try {
                    jRequest.put("type", fileModel.type);
                    jRequest.put("length", fileModel.length);
                    jRequest.put("md5", fileModel.base64);
                    jRequest.put("task", fileModel.task);
                    responseArray.put(jRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return responseArray;
        } else {
            return null;
        }
    }

    /**
     * Stores the file digest twice, as hex in realMd5 and as base64 in base64. Flag 2 is
     * Base64.NO_WRAP, so the encoding has no line breaks. If getFileMd5 returns null neither field
     * is changed, and if encoding throws base64 is set to the empty initial value.
     */
    private void fillMd5(UploadFileModel entity, File file) {
        byte[] sourceMd5 = Md5Utils.getFileMd5(file);
        if (sourceMd5 != null) {
            entity.realMd5 = Md5Utils.toHexString(sourceMd5);
            String base64MD5 = "";

            try {
                base64MD5 = Base64.encodeToString(sourceMd5, 2);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            entity.base64 = base64MD5;
        }

    }

    /**
     * zipFiles calls at most one of these per archive, synchronously on the calling thread.
     */
    public interface ZipCallback {
        void onZipSuccess(File zipFile);

        void onZipError(Exception e);
    }
}
