/*
 * Shows the current user's portrait in a dialog anchored to the bottom of the screen and offers to
 * replace it from the photo album or the camera. The constructor sets up the window and looks up
 * the user. Only if a user exists does it bind the views and start loading the portrait, and
 * show() refuses to display when it did not. Each button either just dismisses, or hands the
 * activity and request code 2035 to an image picker or camera call and then dismisses.
 */
package com.quavatro.ingkee.business.user.account.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.common.util.CommonUtils;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.galleza.soulmatch.ScreenUtils;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.image.ImageLoader2;
import com.quavatro.ingkee.mechanism.image.StringUtils;
import com.galleza.soulmatch.UserManager;

/**
 * Describe 设置头像dialog
 */
public class UserPortraitGetDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    private UserModel user = null;
    private ImageView portraitView;
    private SimpleDraweeView portraitImage;
    private Button photoAlbumButton;
    private Button takePhotoButton;

    public UserPortraitGetDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        // The context must be an Activity or this cast throws; taking a photo further needs it to
        // be an IngKeeBaseActivity.
        activity = (Activity) context;
        setContentView(R.layout.user_portrait_get);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A default ColorDrawable replaces the themed window background with a transparent one;
        // with height MATCH_PARENT and gravity BOTTOM the content fills the window from the
        // bottom.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Both the back key and a tap outside the content close the dialog.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // With no current user the constructor returns before any view is looked up, and show()
        // then does nothing. The view fields stay null and no click listeners are set.
        user = UserManager.getInstance().getUser();
        if (user == null) {
            dismiss();
            return;
        }

        if (AppConfig.DEBUG) {
            AppLog.debug("mPortrait:" + user.getPortrait());
        }

        this.setContentView(R.layout.user_portrait_get);
        portraitView = (ImageView) this.findViewById(R.id.btn_back);
        portraitView.setOnClickListener(this);


        portraitImage = (SimpleDraweeView) this.findViewById(R.id.img_portrait);
        // The screen width is used for both sides of the portrait below, which makes it a square
        // as wide as the screen. Its layout params must be RelativeLayout ones for the cast to
        // succeed.
        int screenWidth = ScreenUtils.getScreenWidth((Context) activity);
        portraitImage.setOnClickListener(this);
        if (AppConfig.DEBUG) {
            AppLog.debug("screenWidth:" + screenWidth);
        }

        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) portraitImage.getLayoutParams();
        coverParams.width = screenWidth;
        coverParams.height = screenWidth;
        portraitImage.setLayoutParams(coverParams);

        photoAlbumButton = (Button) this.findViewById(R.id.btn_photoalbum);
        photoAlbumButton.setOnClickListener(this);
        
        takePhotoButton = (Button) this.findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
        
        // An app resource URI is shown first; loadPortrait then requests the user's own portrait
        // into the same view.
        portraitImage.setImageURI(Uri.parse("res://com.quavatro.ingkee/2131231148"));
        loadPortrait(user.getPortrait());
    }

    @Override
    public void show() {
        // Without a user the constructor set up no views or listeners, so the dialog is never
        // shown.
        if (user == null) {
            return;
        }
        super.show();
    }

    private void loadPortrait(String portraitUrl) {
        // The URL is normalized by StringUtils before loading with the default cache choice.
        String url = StringUtils.normalizeUrl(portraitUrl);
        ImageLoader2.load(this.portraitImage, url, ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                this.dismiss();
                break;
            // Tapping the portrait closes the dialog just like the back button.
            case R.id.img_portrait:
                this.dismiss();
                break;
            case R.id.btn_photoalbum:
                // The album picker is built on the activity rather than on this dialog, which is
                // dismissed right after the picker is shown.
                PickLocalImageDialog pickImage = new PickLocalImageDialog(activity);
                pickImage.setTakePictureRequestCode(2035);
                pickImage.show();
                VdsAgent.showDialog((Dialog) pickImage);
                this.dismiss();
                break;

            case R.id.btn_take_photo:
                // Throws ClassCastException if the activity is not an IngKeeBaseActivity.
                CommonUtils.takePhoto((IngKeeBaseActivity) activity, 2035);
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
