/*
 * Bridges a WebView's chrome events to a BrowserCallback and native dialogs, and runs the page's
 * file-upload flow. Context and callback are held through soft references, so each handler
 * re-reads them and falls back when they have been cleared. JavaScript alert and confirm calls are
 * answered through custom dialogs that resolve the JsResult. A file request stores the WebView's
 * ValueCallback in a field and then opens the media picker or a system chooser launched with
 * request code 4. The host must forward its onActivityResult here so the stored callback receives
 * the chosen Uri(s) or null and is cleared.
 */
package com.galleza.soulmatch;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.galleza.common.ui.dialog.IkBottomSheetDialog;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.ingkee.common.widget.webkit.InKeJsAlertDialog;
import com.quavatro.ingkee.common.widget.webkit.InKeJsConfirmDialog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.ranges.IntRange;

public class BrowserChromeClient extends WebChromeClient {

    private static final String TAG = BrowserChromeClient.class.getSimpleName();
    /**
     * Upload callback taking one Uri, set by the openFileChooser overloads and answered in
     * onActivityResult; it is consulted only when filePathCallback is null.
     */
    private ValueCallback<Uri> uriCallback;
    /**
     * Upload callback for onShowFileChooser; answered by the media picker, the bottom-sheet cancel
     * button or onActivityResultAboveL, which sets it back to null after delivering.
     */
    private ValueCallback<Uri[]> filePathCallback;
    //请求相机拍完之后返回的图片路径
    private String cameraPhotoPath;

    /**
     * Soft references let the context and callback be collected while this client lives, so every
     * reader must handle get() returning null.
     */
    private SoftReference<Context> contextRef;
    private SoftReference<BrowserCallback> callbackRef;

    public BrowserChromeClient(Context context, BrowserCallback callback) {
        this.contextRef = new SoftReference<>(context);
        this.callbackRef = new SoftReference<>(callback);
    }

    /**
     * 展示js系统alert框
     */
    private static void showJsAlertDialog(Context context, String message,
                                          final InkeDialogOneButton.ConfirmListener listener) {
        // With no context no dialog can be built; callers check the context first and answer the
        // JsResult themselves.
        if (context == null) {
            return;
        }

        final InKeJsAlertDialog dialog = new InKeJsAlertDialog(context);
        dialog.setContent(message);
        dialog.setOnConfirmListener(listener);
        // If show() throws, the listener is called directly so the JsResult is still confirmed and
        // the page is not left waiting on the alert.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConfirm(dialog);
        }
    }

    /**
     * 展示js系统confirm框
     */
    private static void showJsConfirmDialog(Context context,
                                            String message,
                                            String okTextString,
                                            final InKeJsConfirmDialog.OnConfirmDialogListener listener) {
        if (context == null) {
            return;
        }

        final InKeJsConfirmDialog dialog = new InKeJsConfirmDialog(context);
        // The message parameter becomes the dialog title and okTextString its body; onJsConfirm
        // passes the global tip string first, so the tip is the title and the page's text is the
        // content.
        dialog.setTitle(message);
        dialog.setContent((CharSequence) okTextString);
        dialog.setmOnClickListener(listener);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress updates are dropped once the callback has been collected.
        if (callbackRef == null) return;
        BrowserCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (callbackRef == null) return;
        BrowserCallback callback = callbackRef.get();
        if (callback != null) {
            // Titles for which SchemeUtils.isHttpUrl is true are not forwarded, so a URL reported
            // as the title is not shown.
            if (!SchemeUtils.isHttpUrl(title)) {
                callback.onReceivedTitle(title);
            }
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The callback's onFinish runs before the default handling of window.close().
        if (callbackRef != null) {
            BrowserCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFinish();
            }
        }
        super.onCloseWindow(window);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        // Without a context no dialog can be shown, so the alert is confirmed at once; returning
        // true tells the WebView the alert was handled here.
        if (getSoftReferenceContext() == null) {
            result.confirm();
            return true;
        }

        // 只支持OK按钮的AlertDialog
        showJsAlertDialog(getSoftReferenceContext(), message, new InkeDialogOneButton.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dlg) {
                result.confirm();
                dlg.dismiss();
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
        // Without a context the confirm is answered as cancel, so the page script sees false.
        if (getSoftReferenceContext() == null) {
            result.cancel();
            return true;
        }

        showJsConfirmDialog(getSoftReferenceContext(), GlobalContext.getString3(R.string.global_tip), message,
                new InKeJsConfirmDialog.OnConfirmDialogListener() {
                    // The cancel and onDismiss3 paths both report cancel to the script; only
                    // onConfirm reports confirm.
                    @Override
                    public void onCancel(InkeDialogTwoButton dlg) {
                        result.cancel();
                        dlg.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dlg) {
                        result.confirm();
                        dlg.dismiss();
                    }

                    @Override
                    public void onDismiss3(InkeDialogTwoButton dlg) {
                        result.cancel();
                        dlg.dismiss();
                    }
                });

        return true;
    }

    private Context getSoftReferenceContext() {
        // Returns null when the reference field or its referent is gone; callers call this again
        // rather than caching the result.
        if (contextRef == null || contextRef.get() == null) return null;
        return contextRef.get();
    }


    /**
     * Both shorter overloads chain into the three-argument form with empty strings; acceptType and
     * capture are ignored there.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        openFileChooser(valueCallback, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType, String capture) {
        // The single-Uri callback is kept until onActivityResult answers it; the system chooser
        // opens directly, without the bottom-sheet menu.
        this.uriCallback = valueCallback;
        this.startCameraActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored first; the menu needs an Activity context, and true is returned
        // either way.
        this.filePathCallback = filePathCallback;
        if (getSoftReferenceContext() != null && getSoftReferenceContext() instanceof Activity) {

            Dialog dialog = new IkBottomSheetDialog.MenuTitleBuilder(getSoftReferenceContext())
                    .addMessage("上传文件")
                    .setItems(Arrays.asList("图片和视频", "更多"), (dialogA, which) -> {
                        // Item 0 opens the in-app media picker; item 1 opens the system chooser
                        // built by createDefaultOpenableIntent, whose result comes back through
                        // onActivityResult.
                        switch (which) {
                            case 0:
                                startMediaPicker();
                                break;
                            case 1:
                                //相机
                                startCameraActivity();
                                break;
                        }
                        dialogA.dismiss();
                    })
                    .setNegativeButton("取消", (dialogA, which) -> {
                        // Cancelling answers the WebView with null; an IllegalStateException from
                        // the callback is only logged.
                        if (BrowserChromeClient.this.filePathCallback != null) {
                            try {
                                BrowserChromeClient.this.filePathCallback.onReceiveValue(null);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .create();
            dialog.show();
            // Not cancelable, so the sheet closes only through one of its items or the cancel
            // button.
            dialog.setCancelable(false);
        }

        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
            consoleMessage.message();
            // DO NOTHING
        }

        return super.onConsoleMessage(consoleMessage);
    }

    public void startMediaPicker() {
        if (getSoftReferenceContext() != null && getSoftReferenceContext() instanceof Activity) {
            // A one-element array lets the selection lambda dismiss the dialog that is created in
            // the same statement.
            final MediaPickDialog[] dialog = new MediaPickDialog[1];

            // Arguments: the host activity, 1, both media kinds, an IntRange of 1 to 1200, a
            // cancel handler and a selection handler; the cast requires the Activity to also be a
            // FragmentActivity.
            dialog[0] = new MediaPickDialog(
                    (FragmentActivity) getSoftReferenceContext(),
                    1,
                    SupportMediaType.BOTH,
                    new IntRange(1, 1200),
                    () -> {
                        // On cancel the page receives null; the field itself is left as is.
                        if (BrowserChromeClient.this.filePathCallback != null) {
                            try {
                                BrowserChromeClient.this.filePathCallback.onReceiveValue(null);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        return Unit.INSTANCE;
                    },
                    (list, mediaType) -> {
                        // Only the first selected item is delivered, as a file Uri of its path, so
                        // for three picked items only list.get(0) is sent; an empty list leaves
                        // the callback and dialog untouched.
                        if (list.size() > 0) {
                            Uri uri = Uri.fromFile(new File(list.get(0).getPath()));
                            if (BrowserChromeClient.this.filePathCallback != null) {
                                try {
                                    BrowserChromeClient.this.filePathCallback.onReceiveValue(new Uri[]{uri});
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Cleared so that onActivityResult and later requests see no pending
                            // upload.
                            filePathCallback = null;
                            if (dialog[0] != null) {
                                dialog[0].dismiss();
                            }
                        }
                        return Unit.INSTANCE;
                    }
            );

            dialog[0].show();
        }
    }

    public void startCameraActivity() {
        // Any exception while building or launching the chooser is only logged.
        try {
            //启动文件选择器   打开默认系统文件管理器
            if (getSoftReferenceContext() != null && getSoftReferenceContext() instanceof Activity) {
                ((Activity) getSoftReferenceContext()).startActivityForResult(createDefaultOpenableIntent(), 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Intent createDefaultOpenableIntent() {
        // The chooser's main intent picks any openable image through ACTION_GET_CONTENT; gallery
        // pick and camera capture are offered as extra initial entries. Building it also runs
        // createCameraIntent, which sets the cameraPhotoPath that onActivityResult later reads.
        Intent i = new Intent();
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooser = createChooserIntent(createPhoto(), createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // EXTRA_INITIAL_INTENTS takes the varargs array as given, in order: gallery pick, then
        // camera.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    private Intent createCameraIntent() {
        // A missing camera permission only triggers a delayed toast; the camera intent is still
        // returned.
        if (PermissionHelper.isRuntimePermissionSupported() && !PermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.notice_photo_permission));
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath()
                + File.separator + "browser-photos");
        // mkdirs creates DCIM/browser-photos on first use; an existing directory is left as is.
        cameraDataDir.mkdirs();
        // A fresh name per call: a clock value of 1234 gives .../browser-photos/1234.jpg, and this
        // path is what onActivityResult checks after the camera returns.
        cameraPhotoPath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        // The camera app gets a content uri of the app's FileProvider (res/xml/update_file_paths.xml):
        // a file uri leaving the app throws on Android 7 and newer.
        Context context = GlobalContext.getAppContext();
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(cameraPhotoPath)));
        // The grant flags let the camera app write to and read the content Uri passed as
        // EXTRA_OUTPUT.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return camera;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private Intent createPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK);
        // Picks from the shared images collection, restricted to image types.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return i;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Results are ignored while the context is gone, for other request codes, or when no
            // upload is pending.
            if (getSoftReferenceContext() == null) return;

            if (requestCode != 4) return;

            if (uriCallback == null && filePathCallback == null) return;

            Uri resultUri = null;
            // A returned intent supplies the Uri through getData; a cancelled result leaves
            // resultUri null.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                resultUri = intent.getData();
            }

            // A successful result with no intent is taken as the camera having written
            // cameraPhotoPath; its file Uri is used only if the file exists, and a media-scan
            // broadcast adds it to the gallery.
            if (resultUri == null && intent == null && resultCode == Activity.RESULT_OK) {
                File cameraFile = new File(cameraPhotoPath);
                if (cameraFile.exists()) {
                    resultUri = Uri.fromFile(cameraFile);
                    // 通知相册更新
                    getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri));
                }
            }

            // The array callback takes priority and recomputes its Uris from the intent itself;
            // resultUri is used only for the single-Uri callback, which is then cleared.
            if (filePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uriCallback != null) {
                uriCallback.onReceiveValue(resultUri);
                uriCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (getSoftReferenceContext() == null) return;
        if (requestCode != 4 || filePathCallback == null) return;

        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                // Clip data fills the array first, then a non-null data string replaces it: two
                // clip items plus a data string yields a single Uri parsed from that string.
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            } else {
                // A null intent on success means the camera path: the photo file is sent only if
                // it exists, otherwise results stays null.
                File cameraFile = new File(cameraPhotoPath);
                if (cameraFile.exists()) {
                    results = new Uri[]{Uri.fromFile(cameraFile)};
                    // 通知相册更新
                    getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(cameraFile)));
                }
            }
        }
        try {
            // Every path, including cancel with results null, delivers to the callback here and
            // then clears it.
            filePathCallback.onReceiveValue(results);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        filePathCallback = null;
    }
}
