/*
 * Collects the profile of a user who has just logged in by phone (portrait, nickname, sex and
 * birth date), uploads a cropped portrait, and submits the profile before opening the home screen.
 * initView finds the widgets and wires them, then registers listeners with EventBus and
 * MessageDispatcher. A finished crop starts an upload, and the upload result stores portraitUrl
 * and shows the image. The flags portraitChanged and sexChosen, together with the nickname text,
 * decide whether the confirm button is enabled. submitUserInfo checks the input again before
 * sending; the HTTP callback either goes home or shows an error, and the listeners are removed
 * when the view detaches.
 */
package com.quavatro.ingkee.business.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.HomeActivity;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.KeyboardHelper;
import com.quavatro.ingkee.business.login.ui.dialog.LoginTakePhotoDialog;
import com.quavatro.ingkee.business.user.account.model.UserInfoCtrl;
import com.quavatro.ingkee.business.user.account.ui.event.AvatarChangedEvent;
import com.quavatro.ingkee.business.user.account.ui.upload.PortraitUploadHandler;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.common.widget.BirthSelectDialog;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseView;
import com.galleza.soulmatch.AlertDialogs;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ErrorMessages;
import com.galleza.soulmatch.ImageUrlBuilder;
import com.galleza.soulmatch.MessageDispatcher;
import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.mechanism.http.UploadHelper;
import com.quavatro.ingkee.mechanism.http.upload.ProgressListener;
import com.galleza.soulmatch.UserManager;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.response.HttpResult;

import de.greenrobot.event.EventBus;

/**
 * Profile form shown after phone login: portrait, nickname, sex and birth date. Listeners
 * registered in initView are released in onDetachedFromWindow.
 */
public class PhoneInfoEditView extends IngKeeBaseView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Its tag holds the image URI last loaded through onEventMainThread; setPortrait reads the tag
     * to decide whether to load a network image or only prefetch it.
     */
    private SimpleDraweeView photoView;
    private EditText nickNameEdit;
    private RadioGroup sexGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private Button confirmButton;
    private TextView birthView;
    /**
     * Starts at 18, so the age check in submitUserInfo passes before any birth date is picked; the
     * birth dialog callback overwrites it.
     */
    private int age = 18;
    private BirthSelectDialog birthDialog;
    /**
     * Set only when portraitUpdateListener reports errorCode 0, and stays null until then; it is
     * sent as the portrait in updateUserInfo.
     */
    private String portraitUrl;
    private PortraitUploadHandler portraitUploader;
    /**
     * Last non-null user model handed to setData.
     */
    private UserModel user = null;
    /**
     * 1 for the male radio id and 0 for the female one; it only has meaning once sexChosen is
     * true.
     */
    private int sex;
    private boolean sexChosen = false;
    /**
     * Set when a cropped portrait starts uploading; it is one of the three conditions for enabling
     * the confirm button.
     */
    private boolean portraitChanged = false;

    public PhoneInfoEditView(Context context) {
        super(context);
    }

    public PhoneInfoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.phone_info_edit);
        photoView = (SimpleDraweeView) findViewById(R.id.phone_edit_photo);
        photoView.setOnClickListener(this);
        nickNameEdit = (EditText) findViewById(R.id.phone_login_edit_nick);
        sexGroup = (RadioGroup) findViewById(R.id.phone_login_sex);
        sexGroup.setOnCheckedChangeListener(this);
        confirmButton = (Button) findViewById(R.id.phone_login_edit_confirm);
        confirmButton.setOnClickListener(this);
        maleRadio = (RadioButton) findViewById(R.id.rb_login_sex_male);
        femaleRadio = (RadioButton) findViewById(R.id.rb_login_sex_female);
        // Created before registerListeners, so portraitCropListener never sees a null uploader
        // when a crop message arrives.
        portraitUploader = new PortraitUploadHandler(getContext(), false);
        registerListeners();

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the confirm button after every edit, so clearing the nickname
                // disables it again.
                updateConfirmEnabled();
            }
        });
        birthView = (TextView) findViewById(R.id.phone_login_edit_birth);
        birthView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_edit_photo:
                // The cropped picture comes back later as message 2070, which portraitCropListener
                // handles.
                LoginTakePhotoDialog portraitGetDialog = new LoginTakePhotoDialog(getContext());
                portraitGetDialog.show();
                break;
            case R.id.phone_login_edit_confirm:
                submitUserInfo();
                break;
            case R.id.phone_login_edit_birth:
                showBirthDialog();
                break;
        }
    }

    private void submitUserInfo() {
        // Disabling first blocks double submits; each early return below re-enables the button
        // before it exits.
        confirmButton.setEnabled(false);
        if (!Networks.isNetworkConnected()) {
            confirmButton.setEnabled(true);
            ToastHelper.showDelayed(getContext().getResources().getString(R.string.network_no_avaliable_check));
            return;
        }
        // Trimming makes a nickname of only spaces count as empty.
        String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            confirmButton.setEnabled(true);
            ToastHelper.showDelayed("昵称不能为空");
            return;
        }

        if (!sexChosen) {
            confirmButton.setEnabled(true);
            ToastHelper.showDelayed("必须选择性别");
            return;
        }

        // Local age gate; the server can still reject the birth date with error 2005, which onFail
        // maps to the same tip.
        if (age < 18) {
            confirmButton.setEnabled(true);
            showBirthNotEnoughTip();
            return;
        }

        // The birth date is sent as the displayed text, and -1 and the nulls fill the fields this
        // form doesn't edit; subscribe() starts the request, and the button stays disabled unless
        // onFail re-enables it.
        UserInfoCtrl.getImpl().updateUserInfo(updateUserInfoListener, nickName, sex, portraitUrl, -1, null, null, null, birthView.getText().toString()).subscribe();
    }


    private void showBirthNotEnoughTip() {
        AlertDialogs.showOneButtonDialog(getContext(), GlobalContext.getString3(R.string.phone_login_setting_birth_not_enough), "确认", null);
    }

    private void showBirthDialog() {
        // The dialog is built once and reused, so its age listener is attached only once.
        if (birthDialog == null) {
            birthDialog = new BirthSelectDialog(getContext());
            birthDialog.setOnAgeChangeListener(((age, constellationName, birth) -> {
                this.age = age;
                birthView.setText(birth);
            }));
        }

        // Ignores clicks while the dialog is already open.
        if (birthDialog.isShowing()) {
            return;
        }

        // Opens the dialog preset to the date currently shown.
        birthDialog.showWithBirth(birthView.getText().toString());
    }

    private HttpCallback<HttpResult<BaseModel>> updateUserInfoListener = new HttpCallback<HttpResult<BaseModel>>() {
        @Override
        public void onSuccess(HttpResult<BaseModel> rsp) {
            if (AppConfig.DEBUG)
                AppLog.debug("phone_login_edit_confirm:onSuccess");
            // A successful update leaves this screen through goHome.
            goHome();
        }

        @Override
        public void onFail(int errType, String msg) {
            // Known server codes get specific alerts, and 2005 reuses the under-age tip.
            switch (errType) {
                case 403:
                    AlertDialogs.showAlert(getContext(), GlobalContext.getString3(R.string.userhome_nickname_format_error));
                    break;
                case 1401:
                    AlertDialogs.showAlert(getContext(), GlobalContext.getString3(R.string.userhome_nickname_exists));
                    break;
                case 982:
                    AlertDialogs.showAlert(getContext(), GlobalContext.getString3(R.string.userhome_input_maxcount_tip3));
                    break;
                case 2005:
                    showBirthNotEnoughTip();
                    break;
                default:
                    // Fallback order is the server message, then the message table for errType,
                    // then the generic failure text; for example an empty msg with no table entry
                    // for its code shows operation_failure.
                    String hint = "";
                    if (TextUtils.isEmpty(msg)) {
                        hint = ErrorMessages.getErrorMessage(errType);
                        if (com.galleza.soulmatch.StringUtils.isEmpty(hint)) hint = GlobalContext.getString3(R.string.operation_failure);
                    } else {
                        hint = msg;
                    }
                    ToastHelper.showDelayed(hint);
                    break;
            }
            // Runs after every failure branch so the user can retry.
            confirmButton.setEnabled(true);
        }

    };
    private MessageDispatcher.DispatchListener userInfoEventListener = new MessageDispatcher.DispatchListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object dataobj) {
            if (AppConfig.DEBUG)
                AppLog.debug("updateUserInfoComplete:what:" + what + "arg1:" + arg1 + "arg2:" + arg2 + "dataobj:" + dataobj);
            AppLog.debug("updateUserInfoComplete:getUser():" + UserManager.getInstance().getUser());
            // Refreshes the portrait from the global user; setData ignores a null user.
            setData(UserManager.getInstance().getUser());
        }
    };
    private MessageDispatcher.DispatchListener portraitCropListener = new MessageDispatcher.DispatchListener() {
        @Override
        public void handleMessage(int what, int count, int size, Object dataobj) {
            // dataobj is cast to String, so a payload of another type throws ClassCastException
            // here.
            String portraitSavePath = (String) dataobj;
            if (AppConfig.DEBUG)
                AppLog.debug("头像裁剪完成");
            // Upload progress is only logged and does not update the UI.
            ProgressListener progressListener = new ProgressListener() {

                @Override
                public void onProgress(int progress) {
                    if (AppConfig.DEBUG)
                        AppLog.debug("progressListener:progress:" + progress);
                }
            };
            if (AppConfig.DEBUG)
                AppLog.debug("portraitCropFinishListener:portraitSavePath:" + portraitSavePath);
            // The path is given to the handler before the upload starts so it can use the local
            // file.
            portraitUploader.setPortraitPath(portraitSavePath);
            UploadHelper.uploadImage(portraitSavePath, portraitUploader, progressListener);
            // The flag is set when the upload starts, not when it ends; the uploaded URL arrives
            // later through portraitUpdateListener.
            portraitChanged = true;
            updateConfirmEnabled();
        }
    };
    private MessageDispatcher.DispatchListener portraitUpdateListener = (what, errorCode, arg2, url) -> {
        if (AppConfig.DEBUG) {
            AppLog.debug("更新用户头像:errorCode:" + errorCode);
        }
        // On errorCode 0 the URL is stored, copied into the global user model and displayed; any
        // other code only shows a toast.
        if (errorCode == 0) {
            portraitUrl = (String) url;
            UserManager.getInstance().getUser().portrait = portraitUrl;
            setPortrait(portraitUrl);
        } else {
            ToastHelper.showDelayed(GlobalContext.getString3(R.string.userhome_update_portrait_fail));
        }
    };

    // 50103: user info updated, 2070: portrait cropped, 1011: portrait uploaded
    private void registerListeners() {
        // EventBus registration is what routes AvatarChangedEvent to onEventMainThread.
        EventBus.getDefault().register(this);
        MessageDispatcher.getInstance().addListener(50103, userInfoEventListener);
        MessageDispatcher.getInstance().addListener(2070, portraitCropListener);
        MessageDispatcher.getInstance().addListener(1011, portraitUpdateListener);
    }

    /**
     * Must remove exactly the listeners and codes added in registerListeners, or the singletons
     * keep calling into a detached view.
     */
    private void unregisterListeners() {
        EventBus.getDefault().unregister(this);
        MessageDispatcher.getInstance().removeListener(50103, userInfoEventListener);
        MessageDispatcher.getInstance().removeListener(2070, portraitCropListener);
        MessageDispatcher.getInstance().removeListener(1011, portraitUpdateListener);
    }

    private void setData(UserModel user) {
        // A null user leaves the current portrait and model unchanged.
        if (user == null) return;
        this.user = user;
        setPortrait(user.portrait);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name; the
     * tag records the URL for later setPortrait calls.
     */
    public void onEventMainThread(AvatarChangedEvent event) {
        ImageUtil.loadImageInto(photoView, event.imageUrl, ImageRequest.CacheChoice.DEFAULT);
        photoView.setTag(event.imageUrl);
    }

    private void setPortrait(String url) {
        // An empty URL shows the bundled resource image and clears the tag, so the next non-empty
        // URL is loaded normally.
        if (TextUtils.isEmpty(url)) {
            photoView.setImageURI(Uri.parse("res://com.quavatro.ingkee/2131230934"));
            photoView.setTag(null);
            return;
        }

        String imageUriFromTag = (String) photoView.getTag();
        // A missing tag becomes an empty string so the startsWith check can't throw.
        imageUriFromTag = imageUriFromTag != null ? imageUriFromTag : "";
        if (AppConfig.DEBUG)
            AppLog.debug("imageUriFromTag==" + imageUriFromTag);

        // Requests a 200x200 scaled copy of the portrait.
        String imageurl = ImageUrlBuilder.getScaledImageUrl(url, 200, 200);
        // A local file is already shown; only prefetch the network image into the cache
        if (imageUriFromTag.startsWith("file://")) {
            if (AppConfig.DEBUG)
                AppLog.debug("imageSavePath== return startsWith( file:// )");
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // The local file stays on screen, and the network copy is fetched into the cache only
            // if the bitmap memory cache doesn't already hold it.
            if (!imagePipeline.isInBitmapMemoryCache(Uri.parse(imageurl))) {
                ImageRequest networkImageRequest = ImageRequestBuilder.
                        newBuilderWithSource(
                                Uri.parse(imageurl))
                        .setCacheChoice(ImageRequest.CacheChoice.DEFAULT).build();
                imagePipeline.prefetchToBitmapCache(networkImageRequest, null);
            }
        } else {
            // With no local file shown, the scaled network image is loaded straight into the view.
            ImageUtil.loadImageInto(photoView, imageurl, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    private void goHome() {
        // Ignores repeated triggers so home isn't opened twice.
        if (ImageUtil.isDoubleClick(this)) return;

        MessageDispatcher.getInstance().post(1001, 0, 0, null);
        // Posts message 1001, starts HomeActivity and then finishes the host, which assumes the
        // view's context is an Activity.
        getContext().startActivity(new Intent(getContext(), HomeActivity.class));
        ((Activity) getContext()).finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.phone_login_sex_male:
                sexChosen = true;
                sex = 1;
                femaleRadio.setChecked(true);
                break;

            case R.id.phone_login_sex_female:
                sexChosen = true;
                sex = 0;
                maleRadio.setChecked(true);
                break;
        }
        // Runs for any checked id, so the button state always follows the latest selection.
        updateConfirmEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Hides the keyboard on every touch that passes through this view; exceptions are only
            // printed, so touch handling continues.
            KeyboardHelper.hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the superclass decision, so hiding the keyboard doesn't change which child gets
        // the touch.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching is the only place where the listeners registered in initView are removed.
        unregisterListeners();
        // Closes an open birth dialog so it doesn't outlive the view.
        if (birthDialog != null && birthDialog.isShowing()) {
            birthDialog.dismiss();
        }
    }

    private void updateConfirmEnabled() {
        if (confirmButton != null) {
            // Age is not part of this check; it is only enforced on submit.
            confirmButton.setEnabled(portraitChanged && sexChosen && !TextUtils.isEmpty(nickNameEdit.getText().toString().trim()));
        }
    }
}
