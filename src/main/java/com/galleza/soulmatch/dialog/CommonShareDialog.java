/*
 * Bottom dialog that offers four share targets and a cancel button for one ShareInfo payload. A
 * click sets the payload's shareTarget and passes the payload to ShareLauncher with a callback.
 * The callback closes the dialog when sharing starts and shows a toast for the result code.
 * markDismissed sends a TrackShareClick event built from the same payload. setShareData must be
 * called before the dialog is dismissed or clicked, because both paths read the payload without a
 * null check.
 */
package com.galleza.soulmatch.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ShareClient;
import com.galleza.soulmatch.ShareInfo;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ShareLauncher;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.UserManager;
import com.galleza.soulmatch.ViewScopesKt;
import com.galleza.soulmatch.view.BottomBaseDialog;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackShareClick;

public class CommonShareDialog extends BottomBaseDialog implements View.OnClickListener {
    /**
     * Changed in onClick: its shareTarget is overwritten with the chosen target before each share.
     */
    private ShareInfo shareData;
    /**
     * Holds the constructor's FragmentActivity, so the cast to Activity in onClick always holds.
     */
    private Context context;

    public CommonShareDialog(FragmentActivity context) {
        super(context);
        this.context = context;
    }

    public void setShareData(ShareInfo shareData) {
        this.shareData = shareData;
    }

    @Override
    public void markDismissed() {
        super.markDismissed();
        // Every markDismissed call sends one tracking event, whether or not a share took place.
        TrackShareClick trackShareClick = new TrackShareClick();
        trackShareClick.card_id = shareData.requestId;
        trackShareClick.send_uid = shareData.shareFlags;
        trackShareClick.view_uid = UserManager.getInstance().getLoginUid();
        trackShareClick.script_id = shareData.dramaId;
        trackShareClick.background_id = shareData.summary;
        Trackers.getInstance().sendTrackData(trackShareClick);
    }

    @Override
    public void onContentCreated(FrameLayout contentFrame) {
        View.inflate(contentFrame.getContext(), R.layout.dialog_share_common, contentFrame);
        View qq = contentFrame.findViewById(R.id.btn_dialog_share_qq);
        View space = contentFrame.findViewById(R.id.btn_dialog_share_space);
        View wechat = contentFrame.findViewById(R.id.btn_dialog_share_wechat);
        View timeline = contentFrame.findViewById(R.id.btn_dialog_share_timeline);
        View cancel = contentFrame.findViewById(R.id.btn_dialog_share_cancel);
        // Each of the five buttons gets the accessibility click helper before its listener, and
        // all five use this dialog as their one click handler.
        ViewScopesKt.enableAccessibilityClick(cancel);
        cancel.setOnClickListener(this);
        ViewScopesKt.enableAccessibilityClick(qq);
        qq.setOnClickListener(this);
        ViewScopesKt.enableAccessibilityClick(space);
        space.setOnClickListener(this);
        ViewScopesKt.enableAccessibilityClick(wechat);
        wechat.setOnClickListener(this);
        ViewScopesKt.enableAccessibilityClick(timeline);
        timeline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the five inflated buttons reach this method. Cancel returns early so no share is
        // launched, while the four target buttons fall through to the launch below.
        switch (v.getId()) {
            case R.id.btn_dialog_share_timeline:
                shareData.shareTarget = ShareTarget.WEIXIN_MONMENT;
                break;
            case R.id.btn_dialog_share_wechat:
                shareData.shareTarget = ShareTarget.WEIXIN;
                break;
            case R.id.btn_dialog_share_qq:
                shareData.shareTarget = ShareTarget.QQ;
                break;
            case R.id.btn_dialog_share_space:
                shareData.shareTarget = ShareTarget.QZONE;
                break;
            case R.id.btn_dialog_share_cancel:
                dismiss();
                return;
        }
        ShareLauncher
                .share((Activity) context, shareData, shareListener);
    }

    private ShareClient.Callback
            shareListener = new ShareClient.Callback() {
        @Override
        public void onStart(final ShareTarget shareTarget) {
            AppLog.infoDefault("CommonShareDialog:share onStart");
            CommonShareDialog.this.dismiss();
        }

        @Override
        public void onResult(final ShareTarget shareTarget, final int complete, final Throwable throwable) {
            AppLog.infoDefault("CommonShareDialog:share complete=" + complete);
            // Result codes map as 200 success, 201 cancelled and 202 failed. Any other code is
            // logged but shows no toast, and throwable is not inspected.
            switch (complete) {
                case 200:
                    ToastHelper.showDelayed("分享成功");
                    break;
                case 201:
                    ToastHelper.showDelayed("分享取消");
                    break;
                case 202:
                    ToastHelper.showDelayed("分享失败");
                    break;
            }
        }
    };
}
