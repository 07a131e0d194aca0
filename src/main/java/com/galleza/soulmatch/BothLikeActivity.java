/*
 * Shows the current user's avatar beside the avatar of the user in a VoiceCardFeedBean, over a
 * background chosen from that bean, with two SVGA animations and two buttons. start parcels the
 * bean under "data"; onCreate reads it back and closes at once if it is missing. Otherwise it
 * loads the images, decodes both SVGA files from assets, wires the buttons and runs the entrance
 * animation, whose final slide starts the SVGA views. The chat button opens IMMessageListActivity
 * for the bean's user, the other button posts a TimelineRefreshEvent on EventBus, and both close
 * the screen. onDestroy unsubscribes the background load and stops both animations.
 */
package com.galleza.soulmatch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.soulmatch.base.BaseActivity;
import com.galleza.soulmatch.bean.VoiceCardFeedBean;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.timeline.TimelineRefreshEvent;
import com.galleza.soulmatch.util.ViewAnimationHelper;
import com.quavatro.ingkee.mechanism.image.ImageLoadHelper;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;
import com.opensource.iksvgaplayer.IKSVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Objects;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class BothLikeActivity extends BaseActivity {

  private IKSVGAImageView heartView;
  private IKSVGAImageView bravoView;

  private TextView btnChat;
  private TextView btnLooking;

  private SafetySimpleDraweeView backgroundView;
  private SafetySimpleDraweeView headLeftView;
  private SafetySimpleDraweeView avatarRightView;
  private Subscription backgroundSubscription;

  private VoiceCardFeedBean feedBean;

  /**
   * A null bean launches nothing. The extra key must stay "data" because onCreate reads it back
   * under that key.
   */
  public static void start(Context context, VoiceCardFeedBean bean) {
    if (bean == null) {
      return;
    }
    Intent intent = new Intent();
    intent.putExtra("data", bean);
    intent.setClass(context, BothLikeActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_bothlike);
    feedBean = getIntent().getParcelableExtra("data");
    if (feedBean == null) {
      finish();
      return;
    }
    // These run in this order because playEntranceAnimations uses the avatar views from initViews,
    // the buttons from initButtons and, in its end listener, the SVGA views from initSvga; each of
    // those fields stays null until its init method has run.
    initViews();
    initSvga();
    initButtons();
    playEntranceAnimations();
  }

  /**
   * The right avatar mirrors the left one with opposite signs. The last four translateX calls
   * chain their values (0 to -20, then -20 to -10, and 0 to 20, then 20 to 10), so each view
   * settles slightly away from its resting position.
   */
  private void playEntranceAnimations() {


    ViewAnimationHelper.rotate(headLeftView, 300L,300L,0, null,-15.0f,0.0f);
    ViewAnimationHelper.rotate(avatarRightView,300L,300L,0, null,15.0f,0.0f);

    ViewAnimationHelper.translateX(headLeftView, -130, 0,300L,300L, null);
    // Only this one animation has a listener. When it ends, both SVGA views start together, with
    // whatever video items their decode callbacks have set by then.
    ViewAnimationHelper.translateX(avatarRightView, 130, 0,300L,300L, new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        heartView.startAnimation();
        bravoView.startAnimation();
      }
    });

    ViewAnimationHelper.fadeIn(headLeftView,300L,300L, null);
    ViewAnimationHelper.fadeIn(avatarRightView,300L,300L,null);
    ViewAnimationHelper.fadeIn(findViewById(R.id.tv_bothlike_title), 300L,300L,null);
    ViewAnimationHelper.fadeIn(findViewById(R.id.tv_bothlike_desc), 300L,300L,null);
    ViewAnimationHelper.fadeIn(btnChat, 300L,300L,null);
    ViewAnimationHelper.fadeIn(btnLooking, 300L,300L,null);

    ViewAnimationHelper.translateX(headLeftView, 0, -20,300L,600L,null);
    ViewAnimationHelper.translateX(headLeftView, -20, -10, 200L, 900L, null);
    ViewAnimationHelper.translateX(avatarRightView, 0, 20,300L,600L,null);
    ViewAnimationHelper.translateX(avatarRightView, 20, 10, 200L, 900L, null);
  }

  private void initButtons() {
    // onCreate already finishes before this point when the bean is null, so this guard only
    // matters if the method is called from elsewhere.
    if (feedBean == null) {
      return;
    }
    btnChat = findViewById(R.id.btn_bothlike_chat);
    btnLooking = findViewById(R.id.btn_bothlike_looking);
    ViewScopesKt.enableAccessibilityClick(btnChat);
    btnChat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When ImageUtil.isDoubleClick reports true, the click does nothing at all: it opens no
        // chat and the screen stays open.
        if (ImageUtil.isDoubleClick(v)) {
          return;
        }
        // The user is read at click time. If it is null, no chat screen is opened, but the
        // activity still finishes.
        UserModel userModel = feedBean.getUser();
        if (userModel != null) {
          Intent intent = new Intent(BothLikeActivity.this, IMMessageListActivity.class);
          intent.putExtra("id", userModel.id);
          intent.putExtra("name", userModel.nick);
          intent.putExtra("avatar", userModel.portrait);
          intent.putExtra("gender", userModel.gender);
          startActivity(intent);
        }
        finish();
      }
    });

    ViewScopesKt.enableAccessibilityClick(btnLooking);
    btnLooking.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Posts a TimelineRefreshEvent, then closes.
        EventBus.getDefault().post(new TimelineRefreshEvent());
        finish();
      }
    });
  }

  private void initViews() {

    if (feedBean == null) {
      return;
    }
    backgroundView = findViewById(R.id.dv_bothlike_bg);
    // Background type 1 uses the background URL and type 2 uses the cover URL. For any other type,
    // url stays empty and is still passed to loadImage.
    String url = "";
    if (feedBean.getBackgroundType() == 1) {
      url = feedBean.getBackgroundUrl();
    } else if (feedBean.getBackgroundType() == 2) {
      url = feedBean.getCoverUrl();
    }
    // The returned Subscription is kept so that onDestroy can unsubscribe from the load.
    backgroundSubscription = ImageLoadHelper.loadImage(backgroundView, url, ImageRequest.CacheChoice.DEFAULT, 25);
    headLeftView = findViewById(R.id.dv_bothlike_head_left);
    avatarRightView = findViewById(R.id.dv_timeline_avatar_right);

    // The left avatar is the current user from UserRepository. It is set only when a user entity
    // exists and its portrait is non-empty; the right avatar has no emptiness check.
    UserModelEntity entity = UserRepository.Companion.getInstance().currentUser();
    if (entity != null) {
      String headUrl = entity.getPortrait();
      if (!TextUtils.isEmpty(headUrl)) {
        headLeftView.setImageURI(headUrl);
      }
    }

    // 匹配到的对象头像
    UserModel matchedUser = feedBean.getUser();
    if (matchedUser != null) {
      avatarRightView.setImageURI(matchedUser.portrait);
    }
  }

  private void initSvga() {
    heartView = findViewById(R.id.iv_bothlike_svga_heart);
    bravoView = findViewById(R.id.iv_bothlike_svga_2);
    // Each completion callback sets its decoded entity on its view. onError is empty, so a failed
    // decode leaves that view without a video item.
    SVGAParser parser = SVGAParser.shareParser();
    parser.decodeFromAssets("home/home_heart_1.svga", new SVGAParser.ParseCompletion() {

      @Override
      public void onComplete(SVGAVideoEntity svgaVideoEntity) {
        heartView.setVideoItem(svgaVideoEntity);
      }

      @Override
      public void onError() {

      }
    });
    parser.decodeFromAssets("home/home_bravo.svga", new SVGAParser.ParseCompletion() {

      @Override
      public void onComplete(SVGAVideoEntity svgaVideoEntity) {
        bravoView.setVideoItem(svgaVideoEntity);
      }

      @Override
      public void onError() {

      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // backgroundSubscription is still null here when onCreate returned early, hence the check.
    feedBean = null;
    if (backgroundSubscription != null) {
      backgroundSubscription.unsubscribe();
    }
    // The views are not set up when onCreate finished early without data
    if (heartView != null) {
      heartView.stopAnimation();
    }
    if (bravoView != null) {
      bravoView.stopAnimation();
    }
  }
}
