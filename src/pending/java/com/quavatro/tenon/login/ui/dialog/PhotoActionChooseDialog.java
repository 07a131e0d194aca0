/*
 * Photo action sheet offering album, camera, delete and cancel. The album picks through a crop
 * picker when allowMultiple is true and through a count-limited picker otherwise. The camera is
 * used only when three permissions report granted, and a toast is shown otherwise. Picker results
 * pass through dispatchResult, which logs them and forwards them to the action listener. The
 * dialog is dismissed after every button except a camera tap whose owner activity is missing or
 * closing.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.galleza.soulmatch.LogUtil;
import com.galleza.soulmatch.PermissionUtil;
import com.galleza.soulmatch.PhotoFileUtil;
import com.galleza.soulmatch.PhotoSelector;
import com.galleza.soulmatch.ToastHelper;
import com.quavatro.ingkee.photoselector.album.PhotoInfo;
import com.quavatro.tenon.login.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoActionChooseDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private OnActionListener actionListener;
    private OnDeleteListener onDeleteListener;

    /**
     * Read in onClick when a picker is launched; as Java fields they default to 0 and false.
     */
    private int selectCount;
    private int maxCount;
    private boolean allowMultiple;
    private boolean cropEnabled;

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
        // Passing null stores no listener and leaves the delete button untouched.
        if (listener != null) {
            View btnDel = findViewById(R.id.btn_del);
            btnDel.setOnClickListener(this);
            btnDel.setVisibility(View.VISIBLE);
        }
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Refreshes the field from the owner activity on each click; the album pickers and
        // takePhoto both use this field.
        activity = getOwnerActivity();
        if (i == R.id.btn_photoalbum) {
            if (allowMultiple) {
                // Crop picker at a 1.0 aspect ratio limited to maxCount; null or empty results are
                // dropped.
                PhotoSelector.pickFromAlbumWithCrop(activity, cropEnabled, 1.0f, maxCount, new PhotoSelector.PhotoPickCallback() {
                    @Override
                    public void onPhotosPicked(List<PhotoInfo> resultList) {
                        if (resultList != null && !resultList.isEmpty()) {
                            dispatchResult(resultList);
                        }
                    }
                });
            } else {
                PhotoSelector.pickFromAlbum(activity, maxCount, selectCount, new PhotoSelector.PhotoPickCallback() {
                    @Override
                    public void onPhotosPicked(List<PhotoInfo> resultList) {
                        // Forwards the result unchanged, including null or empty lists;
                        // dispatchResult skips logging for null.
                        dispatchResult(resultList);
                    }
                });
            }
            // Dismisses right after the picker starts; results arrive later through the callback
            // and the listener field.
            dismiss();
        } else if (i == R.id.btn_take_photo) {
            // This local shadows the activity field; both hold the owner activity.
            Activity activity = getOwnerActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                // Returns without dismissing, so the dialog stays open.
                return;
            }
            // Camera and both storage permissions must each report 0; if any does not, only the
            // toast is shown, and the dialog is still dismissed.
            if (PermissionUtil.checkSelfPermission(activity, "android.permission.CAMERA") == 0 && PermissionUtil.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == 0 && PermissionUtil.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                Uri photoUri = PhotoFileUtil.createPhotoUri();
                // this.activity is the field set at the top of onClick, the same owner activity as
                // the local.
                PhotoSelector.takePhoto(this.activity, photoUri, cropEnabled, 1.0f, new PhotoSelector.PhotoPickCallback() {
                    @Override
                    public void onPhotosPicked(List<PhotoInfo> resultList) {
                        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                        // Expects a non-null list, since addAll would throw on null.
                        list.addAll(resultList);
                        dispatchResult(list);
                    }
                });
            } else {
                ToastHelper.showDelayed("请允许相应权限");
            }
            dismiss();
        } else if (i == R.id.btn_del) {
            if (onDeleteListener != null) {
                onDeleteListener.onDelete();
            }
            dismiss();
        } else if (i == R.id.btn_cancel) {
            dismiss();
        }

    }


    private void dispatchResult(List<PhotoInfo> list) {
        if (list != null) {
            for (PhotoInfo item : list) {
                // Logs the path of each picked photo.
                LogUtil.debug("PhotoActionChooseDialog", "returnResult = " + item.path, new Object[0]);
            }
        }
        // Without an action listener the results are dropped.
        if (actionListener != null) {
            actionListener.onActionChosen(list);
        }
    }


    /**
     * The activity becomes the owner activity, which onClick takes as the activity for the pickers.
     */
    public PhotoActionChooseDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }


    public interface OnActionListener {

        void onActionChosen(List<PhotoInfo> listResult);
    }

    public interface OnDeleteListener {

        void onDelete();
    }

}
