/*
 * Builds the channel grid of a share bottom sheet from a ShareInfo, animates it in and out, and
 * runs the chosen share. setShareItem turns the info's tags into ShareItem entries, sizes the grid
 * and slides the panel in, after which ShowAnimationListener staggers the items in. Each item's
 * performAction first tells the close listener that sharing started, records a numeric share type,
 * shares through the QQ helpers, the global share client or the clipboard, and logs the click.
 * hideWithAnimation staggers the items out and slides the panel away, then HideAnimationListener
 * reports onDialogDismissed so the owner can really close. Results from the QQ and Qzone helpers
 * are logged through setEndShare.
 */
package com.quavatro.ingkee.webkit.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.MutableImageShareParams;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.ShareCallbacks;
import com.galleza.soulmatch.ShareConfig;
import com.galleza.soulmatch.ShareDialogAdapter;
import com.galleza.soulmatch.QQShareHelper;
import com.galleza.soulmatch.ShareHelper;
import com.galleza.soulmatch.ShareInfo;
import com.galleza.soulmatch.ShareItem;
import com.galleza.soulmatch.ShareTracker;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.CollectionUtils;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;
import com.quavatro.ingkee.common.widget.CustomBaseViewRelative;
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity;
import com.quavatro.ingkee.mechanism.newshare.ShareClients;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UrlShareView extends CustomBaseViewRelative implements
        Animation.AnimationListener, View.OnClickListener {
    private GridView shareGrid;
    private ShareInfo shareInfo;
    private ArrayList<ShareItem> shareItems;
    private ShareDialogAdapter shareAdapter;
    private OnDialogCloseListener closeListener;
    /**
     * Set by each item's action to 1 for qq, 2 for qzone, 3 for wechat, 4 for moments or 6 for
     * copy link; stays -1 until an item is tapped.
     */
    private int shareType = -1;
    private TextView subtitleView;
    /**
     * Kept from the constructor and cast to InKeWebActivity when sharing, so the view must be
     * created with such an activity.
     */
    private Context context;


    /**
     * Static accessor used by the anonymous items; it stores the type and returns it unchanged.
     */
    static int setShareType(UrlShareView view, int shareType) {
        view.shareType = shareType;
        return shareType;
    }

    static GridView getShareGrid(UrlShareView view) {
        return view.shareGrid;
    }

    public UrlShareView(Context context) {
        super(context);
        this.context = context;
    }

    public UrlShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void initViews() {
        shareGrid = (GridView) findViewById(R.id.share_grid_view);
        this.subtitleView = (TextView) findViewById(R.id.tv_share_room_subtitle);
        // The default-channel list built here is not handed to the adapter; items reach the grid
        // only through setShareItem's setData.
        this.shareItems = buildShareItems(null);
        // getContext() must be an Activity or this cast throws.
        this.shareAdapter = new ShareDialogAdapter((Activity) getContext());
        this.shareGrid.setAdapter(this.shareAdapter);
        this.shareAdapter.notifyDataSetChanged();
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * A null info is stored and nothing else changes: no items, columns, subtitle or show
     * animation.
     */
    public void setShareItem(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        if (shareInfo == null) {
            return;
        }
        // When tags is an empty list, buildShareItems adds the four defaults into that same list,
        // so shareInfo.tags itself grows to four entries.
        this.shareItems = buildShareItems(this.shareInfo.tags);
        // Columns follow the tag count, not the item count. Null tags give 4, [qq, wechat] gives 2
        // and seven tags give 4. An empty list has been filled to four entries by this point,
        // which also gives 4. Unknown tags still count, so [qq, foo] gives two columns for one
        // item.
        if (CollectionUtils.isNullOrEmpty(shareInfo.tags) || shareInfo.tags.size() >= 5) {
            this.shareGrid.setNumColumns(4);
        } else {
            this.shareGrid.setNumColumns(shareInfo.tags.size());
        }
        if (!TextUtils.isEmpty(shareInfo.subtitle)) {
            // 0 is View.VISIBLE.
            this.subtitleView.setVisibility(0);
            this.subtitleView.setText(shareInfo.subtitle);
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }
        this.shareAdapter.setData(this.shareItems);
        this.shareAdapter.notifyDataSetChanged();
        // The whole panel slides in first; ShowAnimationListener then reveals the grid and
        // staggers the items.
        Animation showAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.push_bottom_in);
        showAnimation.setAnimationListener(new ShowAnimationListener());
        startAnimation(showAnimation);
    }

    /**
     * Each current grid child gets its own slide-in, offset by 10 ms plus 50 ms per position, so
     * four children start at 10, 60, 110 and 160 ms.
     */
    private void animateItemsIn() {
        if (shareGrid == null) {
            return;
        }
        long delay = 10L;
        for (int i = 0; i < shareGrid.getChildCount(); i++) {
            Animation itemAnim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.push_bottom_in);
            itemAnim.setStartOffset(delay);
            shareGrid.getChildAt(i).startAnimation(itemAnim);
            delay += 50;
        }
    }

    private void animateItemsOut() {
        if (shareGrid == null) {
            return;
        }
        // With no children the panel slides out at once, so HideAnimationListener still reports
        // onDialogDismissed and a pending dismiss completes.
        if (shareGrid.getChildCount() == 0) {
            Animation animSub = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            animSub.setFillAfter(true);
            animSub.setAnimationListener(new HideAnimationListener());
            startAnimation(animSub);
            return;
        }
        long delay = 10L;
        // Runs from the last child to the first, so the last child starts at 10 ms and child 0 at
        // 10 + 50 × (count − 1) ms.
        for (int i = shareGrid.getChildCount() - 1; i >= 0; i--) {
            final Animation itemAnim = AnimationUtils.loadAnimation(
                    getContext(), R.anim.push_bottom_out);
            if (itemAnim == null) {
                return;
            }
            itemAnim.setStartOffset(delay);
            itemAnim.setFillAfter(true);
            // The panel slide-out is posted 250 ms after this call, independent of the item
            // offsets. With four children, child 0 starts at 160 ms; with seven, it starts at 310
            // ms, after the panel has begun moving.
            if (i == 0) {
                // after the last item starts, slide the whole panel out
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Animation animSub = AnimationUtils.loadAnimation(
                                UrlShareView.this.getContext(),
                                R.anim.push_bottom_out);
                        animSub.setAnimationListener(new ShowAnimationListener());
                        animSub.setFillAfter(true);
                        // setAnimationListener replaces any earlier listener, so
                        // HideAnimationListener is the one that runs when the panel finishes.
                        animSub.setAnimationListener(new HideAnimationListener());
                        startAnimation(animSub);
                    }
                }, 250L);
            }
            shareGrid.getChildAt(i).startAnimation(itemAnim);
            delay += 50;
        }
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    /**
     * Entry point for UrlShareDialog.dismiss; completion is signaled later through
     * onDialogDismissed.
     */
    public void hideWithAnimation() {
        animateItemsOut();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Turns tags into items in the fixed order qq, wechat, qzone, moments, url, whatever the order
     * of the tags. Unknown tags are ignored and duplicate tags add no extra items. Null or empty
     * tags give the four defaults, so copy-link appears only when url is listed.
     */
    private ArrayList<ShareItem> buildShareItems(
            ArrayList<String> tags) {
        ArrayList<ShareItem> ret = new ArrayList<ShareItem>();
        // default channels when none are configured
        if (CollectionUtils.isNullOrEmpty(tags)) {
            if (tags == null) {
                tags = new ArrayList<String>();
            }
            tags.add("wechat");
            tags.add("moments");
            tags.add("qzone");
            tags.add("qq");
        }
        if (tags.contains("qq")) {
            ret.add(new ShareItem("QQ", R.drawable.share_qq_selector) {
                @Override
                public void performAction() {
                    // Each action tells the listener first, which starts the dialog's hide
                    // animation before the share runs.
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onShareStarted();
                    }
                    UrlShareView.setShareType(UrlShareView.this, 1);
                    UrlShareView.this.shareToQq();
                    // The click is logged after shareToQq even when it returned without sharing
                    // because keys or the link were missing.
                    UrlShareView.this.setTickerShareItemLog("qq", shareInfo.redirectUri);
                }
            });
        }
        if (tags.contains("wechat")) {
            ret.add(new ShareItem("微信", R.drawable.share_wechat_selector) {
                @Override
                public void performAction() {
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onShareStarted();
                    }
                    UrlShareView.setShareType(UrlShareView.this, 3);
                    // A platform-specific entry from platformShares overrides the page's fields.
                    // The logged link uses its url when that is non-empty, matching
                    // resolveShareInfo.
                    ShareConfig.ShareData message = UrlShareView.this.findMessageByType(ShareConfig.ShareData.WECHAT_PLATFORM);
                    UrlShareView.this.shareToWechat(message);
                    UrlShareView.this.setTickerShareItemLog("weixin", (message == null || TextUtils.isEmpty(message.url)) ? shareInfo.redirectUri : message.url);
                }
            });
        }
        if (tags.contains("qzone")) {
            final UrlShareView outer = this;
            ret.add(new ShareItem("QQ空间", R.drawable.share_qq_zone_selector) {
                @Override
                public void performAction() {
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onShareStarted();
                    }
                    UrlShareView.setShareType(UrlShareView.this, 2);
                    outer.shareToQzone();
                    UrlShareView.this.setTickerShareItemLog("qq_zone", shareInfo.redirectUri);
                }
            });
        }
        if (tags.contains("moments")) {
            ret.add(new ShareItem("朋友圈", R.drawable.share_wechat_quan_selector) {
                @Override
                public void performAction() {
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onShareStarted();
                    }
                    UrlShareView.setShareType(UrlShareView.this, 4);
                    ShareConfig.ShareData message = UrlShareView.this.findMessageByType(ShareConfig.ShareData.MOMENTS_PLATFORM);
                    UrlShareView.this.shareToMoments(message);
                    UrlShareView.this.setTickerShareItemLog("weixin_zone", (message == null || TextUtils.isEmpty(message.url)) ? shareInfo.redirectUri : message.url);
                }
            });
        }
        if (tags.contains("url")) {
            ret.add(new ShareItem("复制链接", R.drawable.copy_icon) {
                @Override
                public void performAction() {
                    // A repeated tap is dropped before the dialog is told or the type is set.
                    if (ImageUtil.isDoubleClick(UrlShareView.this)) {
                        return;
                    }
                    if (UrlShareView.this.closeListener != null) {
                        UrlShareView.this.closeListener.onShareStarted();
                    }
                    UrlShareView.setShareType(UrlShareView.this, 6);
                    // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
                    ClipboardManager cm = (ClipboardManager) UrlShareView.this.getContext().getSystemService("clipboard");
                    // Fails with a toast when there is no info, no link or no clipboard service;
                    // by then shareType is already 6 and the dialog is already closing.
                    if (UrlShareView.this.shareInfo == null || TextUtils.isEmpty(UrlShareView.this.shareInfo.redirectUri) || cm == null) {
                        ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_copy_link_fail));
                        return;
                    }
                    cm.setPrimaryClip(ClipData.newPlainText("text", UrlShareView.this.shareInfo.redirectUri));
                    ToastHelper.showDelayed(GlobalContext.getString3(R.string.share_copy_link_success));
                }
            });
        }
        return ret;
    }


    /**
     * Needs non-empty accessKey, appSecret and redirectUri, otherwise it returns silently;
     * this.context must be an InKeWebActivity.
     */
    public void shareToQzone() {
        final String access_token = this.shareInfo.accessKey;
        String openid = this.shareInfo.appSecret;
        final String url = this.shareInfo.redirectUri;
        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid)) {
            if (!TextUtils.isEmpty(url)) {
                new ShareHelper().shareToQzone(
                        (InKeWebActivity) this.context, new ShareInfo(access_token, openid, "", url,
                                this.shareInfo.scope), new ShareCallbacks.ResultCallback() {

                    @Override
                    public void onError(int status) {
                        // Callbacks read shareInfo.redirectUri when they fire. An error logs
                        // status -1 with details status_<code>, so onError(3) gives status_3. A
                        // result logs 0, and onDone logs -1 with the cancel string.
                        setEndShare(UrlShareView.this.shareInfo.redirectUri, "qq_zone", "-1", "status_" + status);
                    }

                    @Override
                    public void onResult(Object obj) {
                        setEndShare(UrlShareView.this.shareInfo.redirectUri, "qq_zone", "0", " ");
                    }

                    @Override
                    public void onDone() {
                        setEndShare(UrlShareView.this.shareInfo.redirectUri, "qq_zone", "-1", GlobalContext.getString3(R.string.share_cancel));
                    }
                });
            }
        }
    }


    /**
     * Same checks and result logging as shareToQzone, through QQShareHelper with channel qq.
     */
    public void shareToQq() {
        String access_token = this.shareInfo.accessKey;
        String openid = this.shareInfo.appSecret;
        final String url = this.shareInfo.redirectUri;
        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid)) {
            if (!TextUtils.isEmpty(url)) {
                new QQShareHelper().share((InKeWebActivity) this.context, new ShareInfo(access_token, openid, "", url,
                        this.shareInfo.scope), new ShareCallbacks.ResultCallback() {

                    @Override
                    public void onError(int status) {
                        setEndShare(UrlShareView.this.shareInfo.redirectUri, "qq", "-1", "status_" + status);
                    }

                    @Override
                    public void onResult(Object obj) {
                        setEndShare(UrlShareView.this.shareInfo.redirectUri, "qq", "0", " ");
                    }

                    @Override
                    public void onDone() {
                        setEndShare(UrlShareView.this.shareInfo.redirectUri, "qq", "-1", GlobalContext.getString3(R.string.share_cancel));
                    }
                });
            }
        }
    }

    public void shareToMoments(ShareConfig.ShareData message) {
        ShareInfo info = resolveShareInfo(message);
        if (!TextUtils.isEmpty(info.accessKey) && !TextUtils.isEmpty(info.appSecret)) {
            if (!TextUtils.isEmpty(info.redirectUri)) {
                // No callback is passed, so no result is tracked for this channel, unlike qq and
                // qzone.
                shareToWeixin(ShareTarget.WEIXIN_MONMENT, info);
            }
        }
    }

    /**
     * Like shareToMoments but to the WEIXIN target. The checks apply to the merged info, so a
     * message can supply keys the page lacks.
     */
    public void shareToWechat(ShareConfig.ShareData message) {
        ShareInfo info = resolveShareInfo(message);
        if (!TextUtils.isEmpty(info.accessKey) && !TextUtils.isEmpty(info.appSecret)) {
            if (!TextUtils.isEmpty(info.redirectUri)) {
                shareToWeixin(ShareTarget.WEIXIN, info);
            }
        }
    }

    /**
     * Shares through the global ShareClient with no result callback. The fields map as ShareHelper
     * maps them for Qzone: accessKey is the title, scope the text, redirectUri the link and
     * appSecret the image url.
     */
    private void shareToWeixin(ShareTarget target, ShareInfo info) {
        MutableImageShareParams params = new MutableImageShareParams(info.accessKey, info.scope, info.redirectUri);
        params.setImage(new ShareImage(info.appSecret));
        ShareClients.getGlobalShareClient().share((InKeWebActivity) this.context, target, params, null);
    }

    /**
     * Merges a platform message over the page's ShareInfo field by field, where a non-empty
     * message value wins and otherwise the page value is used. message.image goes into appSecret
     * and message.msg into scope. If scope is still empty it copies accessKey, so with msg and
     * page scope both empty and accessKey T, scope becomes T. this.shareInfo must be non-null
     * whenever message is null or has an empty field.
     */
    public ShareInfo resolveShareInfo(ShareConfig.ShareData message) {
        ShareInfo info = new ShareInfo();
        info.accessKey = (message == null || TextUtils.isEmpty(message.accessKey)) ? this.shareInfo.accessKey : message.accessKey;
        info.appSecret = (message == null || TextUtils.isEmpty(message.image)) ? this.shareInfo.appSecret : message.image;
        info.redirectUri = (message == null || TextUtils.isEmpty(message.url)) ? this.shareInfo.redirectUri : message.url;
        info.scope = (message == null || TextUtils.isEmpty(message.msg)) ? this.shareInfo.scope : message.msg;
        if (TextUtils.isEmpty(info.scope)) {
            info.scope = info.accessKey;
        }
        return info;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Used for the panel slide-in; when it ends, it shows the grid and staggers the items in.
     */
    class ShowAnimationListener implements Animation.AnimationListener {
        final UrlShareView outer = UrlShareView.this;

        @Override
        public void onAnimationStart(Animation animation) {}

        private ShowAnimationListener() {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            outer.getShareGrid(outer).setVisibility(View.VISIBLE);
            outer.animateItemsIn();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the dialog reference on detach; later animation ends and item taps then skip the
        // listener calls.
        this.closeListener = null;
    }

    class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ends the hide sequence: the grid is hidden, then the owner closes for real.
            getShareGrid(UrlShareView.this).setVisibility(View.GONE);
            if (UrlShareView.this.closeListener != null) {
                UrlShareView.this.closeListener.onDialogDismissed();
            }
        }

        private HideAnimationListener() {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * onShareStarted fires at the start of each channel tap, after the double-tap check for
     * copy-link; onDialogDismissed fires when the panel's hide animation ends.
     */
    public static interface OnDialogCloseListener {
        void onShareStarted();

        void onDialogDismissed();
    }


    /**
     * Logs a channel click with the link URL-encoded in UTF-8, so a b becomes a+b. If encoding
     * throws or yields an empty string, the raw link is logged; a null link throws
     * NullPointerException here, which is caught. A non-empty shareInfo.context is passed as
     * details in two argument positions; otherwise "ticker" and an empty string go there.
     */
    public void setTickerShareItemLog(String channel, String link) {
        String details = "";
        if (shareInfo != null && !TextUtils.isEmpty(shareInfo.context)) {
            details = shareInfo.context;
        }
        String redirectUri = "";
        try {
            redirectUri = URLEncoder.encode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (TextUtils.isEmpty(redirectUri)) {
            redirectUri = link;
        }

        if (!TextUtils.isEmpty(details)) {
            ShareTracker
                    .trackShareClick(redirectUri, 0, "", details, channel, "0", "web", "", details);
        } else {
            ShareTracker
                    .trackShareClick(redirectUri, 0, "", "ticker", channel, "0", "web", "", "");
        }

    }

    /**
     * Logs a share result with the same encoding fallback, but only UnsupportedEncodingException
     * is caught, so a null link throws NullPointerException into the calling callback.
     */
    public static void setEndShare(String link, String channel, String status, String details) {
        String redirectUri = "";
        try {
            redirectUri = URLEncoder.encode(link, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(redirectUri)) {
            redirectUri = link;
        }
        ShareTracker.trackShareResult(redirectUri, 0, channel, status, details, "");

    }

    /**
     * Returns the first platformShares entry whose type equals the platform, skipping null
     * entries. Returns null when shareInfo is null, the list is null or empty, the type is empty
     * or nothing matches.
     */
    private ShareConfig.ShareData findMessageByType(String taget_type) {
        if (!(this.shareInfo == null || this.shareInfo.platformShares == null || this.shareInfo.platformShares.size() <= 0)) {
            if (!TextUtils.isEmpty(taget_type)) {
                for (int i = 0; i < this.shareInfo.platformShares.size(); i++) {
                    ShareConfig.ShareData hashMessage = this.shareInfo.platformShares.get(i);
                    if (hashMessage != null && TextUtils.equals(taget_type, hashMessage.type)) {
                        return hashMessage;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The layout must contain share_grid_view and tv_share_room_subtitle, which initViews looks
     * up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_room_share;
    }

}
