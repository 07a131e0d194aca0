/*
 * Plays a mutual-like screen: the current user's avatar and the other user's avatar slide and
 * rotate in from opposite sides, the text and buttons fade in, and two SVGA animations start once
 * the right avatar's entry ends. The background image is chosen from the shared static bean's
 * background type. The chat button opens the message list for the bean's user, and the other
 * button hands a timeline refresh event to EventBus; both then finish the screen. onDestroy
 * unsubscribes the background load and stops both SVGA views.
 */
package com.galleza.soulmatch.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.soulmatch.IMMessageListActivity;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.timeline.model.TimelineDataBean;
import com.galleza.soulmatch.util.ViewAnimationHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;
import com.quavatro.ingkee.mechanism.image.ImageLoadHelper;
import com.galleza.soulmatch.UserManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;
import rx.j;

public class BothLikeActivity extends BaseActivity {
    /**
     * The bean travels through this static field, not intent extras. start() sets it and onDestroy
     * clears it once the activity is finishing, so a configuration change keeps it for the new
     * instance. onCreate and the chat button dereference it, so it must be non-null whenever the
     * activity is created.
     */
    private static TimelineDataBean currentBean;
    
    private SafetySimpleDraweeView backgroundView;
    /**
     * Kept so onDestroy can unsubscribe from the background image load.
     */
    private j subscription;
    private SafetySimpleDraweeView leftHeadView;
    private SVGAImageView heartSvga;

    private SafetySimpleDraweeView rightHeadView;
    private SVGAImageView bravoSvga;
    
    private TextView chatButton;
    private TextView lookingButton;

    public static void start(Context context, TimelineDataBean timelineDataBean) {
        // A null bean starts nothing and leaves any earlier bean in the static field.
        if(timelineDataBean == null) return;

        currentBean = timelineDataBean;

        Intent intent = new Intent();
        intent.setClass(context, BothLikeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bothlike);
        
        // initBackground and bindButtons assign the avatar and button fields that startAnimations
        // animates, so both must run before it or it dereferences null views.
        initBackground();
        initSvga();
        bindButtons();
        
        startAnimations();
    }

    /**
     * Translation values mirror each other: the left avatar goes from -130 to 0, then 0 to -20,
     * then -20 to -10, and the right avatar the same with positive values, with 15 degree
     * rotations of opposite sign on each head.
     */
    private void startAnimations() {
        ViewAnimationHelper.rotate(leftHeadView, 300, 300, 0, null, -15f, 0f);
        ViewAnimationHelper.rotate(rightHeadView, 300, 300, 0, null, 15f, 0f);
        
        ViewAnimationHelper.translateX(leftHeadView, -130, 0, 300, 300, null);
        // Only the right avatar's entry has a listener, so both SVGAs start when it ends; an SVGA
        // whose parse has not completed by then has no video item to play.
        ViewAnimationHelper.translateX(rightHeadView, 130, 0, 300, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                heartSvga.startAnimation();
                bravoSvga.startAnimation();
            }
        });
        
        ViewAnimationHelper.fadeIn(leftHeadView, 300, 300, null);
        ViewAnimationHelper.fadeIn(rightHeadView, 300, 300, null);
        ViewAnimationHelper.fadeIn(findViewById(R.id.tv_bothlike_title), 300, 300, null);
        ViewAnimationHelper.fadeIn(findViewById(R.id.tv_bothlike_desc), 300, 300, null);
        ViewAnimationHelper.fadeIn(chatButton, 300, 300, null);
        ViewAnimationHelper.fadeIn(lookingButton, 300, 300, null);
        
        ViewAnimationHelper.translateX(leftHeadView, 0, -20, 300, 300 * 2, null);
        ViewAnimationHelper.translateX(leftHeadView, -20, -10, 200, 300 * 3, null);
        
        ViewAnimationHelper.translateX(rightHeadView, 0, 20, 300, 300 * 2, null);
        ViewAnimationHelper.translateX(rightHeadView, 20, 10, 200, 300 * 3, null);
    }

    private void bindButtons() {
        chatButton = (TextView) findViewById(R.id.btn_bothlike_chat);
        lookingButton = (TextView) findViewById(R.id.btn_bothlike_looking);
        
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Taps rejected by ImageUtil.isDoubleClick are dropped.
                if (ImageUtil.isDoubleClick(view)) return;
                
                // Opens the message list with extras id, name, avatar and gender from the bean's
                // user, then finishes so going back from chat skips this screen.
                TimelineDataBean.TimelineUserInfo userInfo = currentBean.mUserInfo;
                Intent intent = new Intent(BothLikeActivity.this, IMMessageListActivity.class);
                intent.putExtra("id", userInfo.mUid);
                intent.putExtra("name", userInfo.mNickName);
                intent.putExtra("avatar", userInfo.mAvatarUrl);
                intent.putExtra("gender", userInfo.mSex);
                BothLikeActivity.this.startActivity(intent);
                finish();
            }
        });
        
        lookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Builds a TimelineRefreshEvent and hands it to the default EventBus, then closes
                // the screen without opening chat.
                EventBus.getDefault().d(new TimelineRefreshEvent());
                finish();
            }
        });
    }

    private void initBackground() {
        backgroundView = (SafetySimpleDraweeView) findViewById(R.id.dv_bothlike_bg);
        // Background type 1 uses the background URL and type 2 the cover URL; any other type
        // passes an empty string to the loader.
        String coverUrl = "";
        if (currentBean.mBgType == 1) {
            coverUrl = currentBean.mBgUrl;
        } else if (currentBean.mBgType == 2) {
            coverUrl = currentBean.mCoverUrl;
        }
        subscription = ImageLoadHelper.loadImage(backgroundView, coverUrl, ImageRequest.CacheChoice.DEFAULT, 25);

        leftHeadView = (SafetySimpleDraweeView) findViewById(R.id.dv_bothlike_head_left);
        rightHeadView = (SafetySimpleDraweeView) findViewById(R.id.dv_timeline_avatar_right);

        // The left head shows the signed-in user from UserManager and the right head the matched
        // user from the bean.
        leftHeadView.setImageURI(UserManager.getInstance().getCurrentUser().portrait);
        rightHeadView.setImageURI(currentBean.mUserInfo.mAvatarUrl);
    }
    
    private void initSvga() {
        heartSvga = (SVGAImageView) findViewById(R.id.iv_bothlike_svga_heart);
        bravoSvga = (SVGAImageView) findViewById(R.id.iv_bothlike_svga_2);
        SVGAParser parser = new SVGAParser(this);
        // Both parses ignore errors, so a failed parse leaves that SVGA view without a video item
        // and its later startAnimation has nothing to play.
        parser.parse("home/home_heart_1.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                heartSvga.setVideoItem(svgaVideoItem);
            }

            @Override
            public void onError() {

            }
        });

        parser.parse("home/home_bravo.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                bravoSvga.setVideoItem(svgaVideoItem);
            }

            @Override
            public void onError() {

            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the static field keeps the bean from outliving the screen; an instance destroyed
        // for a configuration change leaves it to the one that replaces it.
        if (isFinishing()) currentBean = null;
        if(subscription != null) {
            subscription.unsubscribe();
        }
        
        // heartSvga and bravoSvga are assigned in initSvga during onCreate, which these calls rely
        // on; each view gets a plain stopAnimation followed by stopAnimation(true).
        heartSvga.stopAnimation();
        heartSvga.stopAnimation(true);
        
        bravoSvga.stopAnimation();
        bravoSvga.stopAnimation(true);
    }
}
