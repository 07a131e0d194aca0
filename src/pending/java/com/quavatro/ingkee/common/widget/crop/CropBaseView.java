/*
 * Image-cropping view shown inside a dialog. Its buttons zoom and rotate the CropImageView, and
 * cancel dismisses the dialog. Select captures the view's drawing cache, cuts out the crop
 * rectangle, saves it to the image directory and announces the saved path. initView must run
 * before setType, and setDialog before cancel or a finished crop, because both use fields set
 * there. The cropType given to setType decides both the crop frame's size scale and which event
 * carries the finished file path.
 */
package com.quavatro.ingkee.common.widget.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.common.storage.StorageUtils;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;
import com.quavatro.ingkee.common.widget.cropimage.CropImageView;
import com.quavatro.ingkee.common.widget.dialog.pickimage.PickImageManager;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.event.EventDispatcher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪
 *
 */

public class CropBaseView extends IngKeeBaseView implements View.OnClickListener {
    protected CropImageView cropImageView;
    
    protected TextView cancelButton;
    protected TextView selectButton;
    protected Button zoomInButton;
    protected Button zoomOutButton;
    
    protected Button leftRotateButton;
    protected Button rightRotateButton;
    /**
     * Path of the last saved crop. It is set before the file is written, and it is the payload of
     * every finish event.
     */
    private String savedFilePath;
    
    
    /**
     * Host dialog set through setDialog; cancel and a finished crop both dismiss it.
     */
    protected Dialog dialog;
    /**
     * Picks the frame scale in setType and the event sent in notifyCropFinished. A type with no
     * matching branch keeps the default scale and sends no event, but still closes the dialogs.
     */
    private int cropType;
    
    public CropBaseView(Context context) {
        super(context);
    }
    
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override public void initView() {
        super.initView();
        this.setContentView(R.layout.crop);
        this.cropImageView = (CropImageView) this.findViewById(R.id.photo_show);
        this.cropImageView.setNeedDash(false);
        this.zoomInButton = (Button) this.findViewById(R.id.zoomin);
        this.zoomInButton.setOnClickListener(this);
        this.zoomOutButton = (Button) this.findViewById(R.id.zoomout);
        this.zoomOutButton.setOnClickListener(this);
        
        // The rotate buttons use ids from the common module's R class, so onClick must match them
        // against that same class.
        this.leftRotateButton = (Button) this.findViewById(com.quavatro.ingkee.common.R.id.left);
        this.leftRotateButton.setOnClickListener(this);
        this.rightRotateButton = (Button) this.findViewById(com.quavatro.ingkee.common.R.id.right);
        this.rightRotateButton.setOnClickListener(this);
        
        this.cancelButton = (TextView) this.findViewById(R.id.tv_cancel);
        this.selectButton = (TextView) this.findViewById(R.id.tv_select);
        this.selectButton.setText(
                GlobalContext.getString3(R.string.acco_main_tab_select));
        
        
        this.cancelButton.setOnClickListener(this);
        this.selectButton.setOnClickListener(this);
    }
    
    /**
     * Only types 8, 11 and 12 change the frame scale, and 11 and 12 share 0.625. cropImageView is
     * dereferenced, so initView must have run first.
     */
    public void setType(int type) {
        this.cropType = type;
        
        if (type == 8) {
            this.setCropImageSizeScale(0.58F);
        } else if (type == 11) {
            this.setCropImageSizeScale(0.625F);
        } else if (type == 12) {
            this.setCropImageSizeScale(0.625F);
        }
    }
    
    public void setCropImageSizeScale(float sizeScale) {
        this.cropImageView.setSizeScale(sizeScale);
    }
    
    @Override public void loadContent() {
        super.loadContent();
    }
    
    /**
     * Each matching type sends savedFilePath on its own channel. Most go through EventDispatcher
     * with a type-specific code, while type 10 posts a CropFinishedEvent on the default EventBus.
     * Every dialog registered in PickImageManager is then dismissed, and after that the crop
     * dialog itself.
     */
    private void notifyCropFinished() {
        boolean autoDismiss = true;
        if (this.cropType == 3) {
            if (AppConfig.DEBUG) {
                AppLog.debug(
                        "DMCropView 头像裁剪完成");
            }
            //发个裁剪完成的消息
            EventDispatcher.getInstance().dispatch(2070, 0, 0, savedFilePath);
        }
        if (this.cropType == 5) {
            if (AppConfig.DEBUG) {
                AppLog.debug(
                        "DMCropView 相册上传照片裁剪完成");
            }
            //发个裁剪完成的消息
            EventDispatcher.getInstance().dispatch(2078, 0, 0, savedFilePath);
        }
        if (this.cropType == 10) {
            if (AppConfig.DEBUG) {
                AppLog.debugWithTag("CropBaseView",
                        "DMCropView 才艺封面裁剪完成");
            }
            EventBus.getDefault().post(new CropFinishedEvent(savedFilePath));
        }
        if (this.cropType == 11) {
            if (AppConfig.DEBUG) {
                AppLog.debugWithTag("CropBaseView",
                        "DMCropView 大额提现身份证裁剪完成");
            }
            //发个裁剪完成的消息
            EventDispatcher.getInstance().dispatch(2097, 0, 0, savedFilePath);
        }
        if (this.cropType == 12) {
            if (AppConfig.DEBUG) {
                AppLog.debugWithTag("CropBaseView",
                        "DMCropView 大额提现身份证裁剪完成");
            }
            //发个裁剪完成的消息
            EventDispatcher.getInstance().dispatch(2098, 0, 0, savedFilePath);
        }
        if (this.cropType == 13) {
            if (AppConfig.DEBUG) {
                AppLog.debugWithTag("CropBaseView",
                        "DMCropView 用户相册裁剪完成");
            }
            EventDispatcher.getInstance().dispatch(2099, 0, 0, savedFilePath);
        }
        if (this.cropType == 15) {
            if (AppConfig.DEBUG) {
                AppLog.debugWithTag("CropBaseView",
                        "DMCropView 替换用户相册裁剪完成");
            }
            EventDispatcher.getInstance().dispatch(2101, 0, 0, savedFilePath);
        }
        
        // The static dialog list is only read and dismissed here; it is never cleared.
        if (PickImageManager.dialogs != null) {
            for (Dialog dialog : PickImageManager.dialogs) {
                dialog.dismiss();
            }
        }
        
        if (autoDismiss) {
            this.dialog.dismiss();
        }
    }
    
    
    @Override @Instrumented
    public void onClick(View v) {
        // The click is reported to VdsAgent before dispatch, so every button press is recorded,
        // including ids that match no case.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dialog.dismiss();
                break;
            case R.id.tv_select:
                saveCroppedBitmap();
                break;
            case R.id.zoomin:
                this.cropImageView.zoomIn();
                break;
            case R.id.zoomout:
                this.cropImageView.zoomOut();
                break;
            case com.quavatro.ingkee.common.R.id.left:
                // A rotation of -90 or 90 degrees is applied to the image view, and postInvalidate
                // schedules a redraw so the new angle shows.
                this.cropImageView.setRoate(-90);
                this.cropImageView.postInvalidate();
                break;
            case com.quavatro.ingkee.common.R.id.right:
                this.cropImageView.setRoate(90);
                this.cropImageView.postInvalidate();
                break;
        }
    }
    
    /**
     * Snapshots exactly what the view currently draws, with zoom and rotation included, and then
     * keeps only the crop rectangle. Any failure to capture or save shows the retry toast and
     * returns before notifyCropFinished, so listeners only hear about files that were written.
     */
    private void saveCroppedBitmap() {
        Bitmap bitmap = null;
        
        try {
            //重新生成绘图缓存
            this.setDrawingCacheEnabled(false);
            this.setDrawingCacheEnabled(true);
            
            bitmap = Bitmap.createBitmap(this.getDrawingCache());
            
            // Width and height come from the crop edges. With left 40, top 100, right 680 and
            // bottom 740, a 640x640 region starting at (40, 100) is cut out.
            bitmap = Bitmap.createBitmap(bitmap, this.cropImageView.getCropLeft(),
                    this.cropImageView.getCropTop(),
                    this.cropImageView.getCropRight() - this.cropImageView.getCropLeft(),
                    this.cropImageView.getCropBottom() - this.cropImageView.getCropTop());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        
        if (bitmap == null) {
            ToastHelper.showDelayed(
                    GlobalContext.getString3(
                            R.string.login_operfail_retry));
            return;
        }
        
        // The current time in milliseconds keeps successive saves from sharing a name.
        String saveFileName = "t_bak" + System.currentTimeMillis() + ".png";
        File path = new File(StorageUtils.getImageDirPath());
        if (!path.exists()) {
            // Creates the image directory on first use so opening the output stream below does not
            // fail on a missing parent.
            path.mkdirs();
        }
        File file = new File(StorageUtils.getImageDirPath(), saveFileName);
        savedFilePath = file.getPath();
        if (file.exists()) {
            file.delete();
        }
        
        
        FileOutputStream fos = null;
        try {
            
            fos = new FileOutputStream(file);
            // The bitmap is encoded as JPEG at quality 60. A false return is turned into an
            // IOException so it takes the same toast-and-return path as a write failure.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)) {
                throw new IOException("compress returned false");
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastHelper.showDelayed(
                    GlobalContext.getString3(
                            R.string.login_operfail_retry));
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Reached only after compress and flush have succeeded.
        notifyCropFinished();
    }
    
}
