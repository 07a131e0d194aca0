/*
 * Compound profile card that inflates a layout and offers setters for name, age, gender icon,
 * zodiac, location and avatar. The setters only write values into child views. The one piece of
 * its own state is avatarPlaying, which mirrors the start and stop calls made on the
 * WavyAvatarView. Each constructor runs initViews, so the child views are bound before any setter
 * runs.
 */
package com.galleza.soulmatch.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galleza.soulmatch.BirthdayUtils;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ZodiacHelper;
import com.galleza.soulmatch.ZodiacInfo;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Calendar;

public class HomeBigAvatarView extends ConstraintLayout {
    /**
     * Reflects only the calls made through this class; it is never read back from the
     * WavyAvatarView.
     */
    private boolean avatarPlaying;
    private TextView zodiacText;
    private TextView ageText;
    private TextView locationText;
    private TextView nameText;
    private WavyAvatarView avatarView;

    public HomeBigAvatarView(Context context) {
        super(context);
        this.avatarPlaying = false;
        this.initViews();
    }

    public HomeBigAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.avatarPlaying = false;
        this.initViews();
    }

    public HomeBigAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.avatarPlaying = false;
        this.initViews();
    }

    private void initViews() {
        // Because attachToRoot is true, the layout's views become direct children of this
        // ConstraintLayout.
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_timeline_big_avatar, this, true);
        this.zodiacText = (TextView) this.findViewById(R.id.tv_timeline_big_zodiac);
        this.ageText = (TextView) this.findViewById(R.id.tv_timeline_big_age);
        this.locationText = (TextView) this.findViewById(R.id.tv_timeline_big_location);
        this.nameText = (TextView) this.findViewById(R.id.tv_timeline_big_name);
        this.avatarView = (WavyAvatarView) this.findViewById(R.id.dv_timeline_big_avatar);
    }

    public void setZodiac(@DrawableRes int drawableResId, @StringRes int stringRes) {
        this.zodiacText.setText(stringRes);
        Drawable drawable = this.getContext().getResources().getDrawable(drawableResId);
        // setCompoundDrawables needs bounds set in advance; using the minimum width and height
        // draws the icon at its intrinsic size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.zodiacText.setCompoundDrawables(drawable, null, null, null);
    }

    public void setAvatar(String portrait, int type) {
        this.avatarView.setPortrait(portrait, type);
    }

    public void setWaveSvga(SVGAVideoEntity animationInfo) {
        // A null entity leaves the avatar view untouched.
        if (null != animationInfo) {
            this.avatarView.setWavyAnimation(animationInfo);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setInfo(String name, String birthday, int gender) {
        if (!TextUtils.isEmpty(name)) {
            this.nameText.setVisibility(VISIBLE);
            this.nameText.setText(name);
        } else {
            // INVISIBLE keeps the name's layout space, so the sibling views do not shift.
            this.nameText.setVisibility(INVISIBLE);
        }

        Calendar calendar = BirthdayUtils.parseBirthday(birthday);
        // When the birthday is missing or unparseable, the age shows 18 and the zodiac below falls
        // back to the fixed home_star_shizi text and icon.
        if (calendar == null) {
            this.ageText.setText("18");
        } else {
            int ageValue = BirthdayUtils.calculateAge(calendar);
            this.ageText.setText("" + ageValue);
        }

        ZodiacInfo zodiacInfo;
        if (calendar == null) {
            zodiacInfo = new ZodiacInfo(R.string.home_star_shizi, R.mipmap.ic_home_shizi);
        } else {
            zodiacInfo = ZodiacHelper.getZodiacInfo(calendar);
        }

        // A null zodiacInfo leaves the zodiac text and icon as they were.
        if (zodiacInfo != null) {
            this.setZodiac(zodiacInfo.iconRes, zodiacInfo.textRes);
        }

        // Gender 1 picks the male icon and 3 the unlimited icon; any other value, such as 0 or 2,
        // keeps the female icon.
        int genderIconRes = R.mipmap.ic_home_female;
        if (gender == 1) {
            genderIconRes = R.mipmap.ic_home_male;
        } else if (gender == 3) {
            genderIconRes = R.mipmap.ic_home_unlimited;
        }

        Drawable genderDrawable = this.getContext().getResources().getDrawable(genderIconRes);
        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
        this.ageText.setCompoundDrawables(genderDrawable, null, null, null);
    }

    public void setLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            // An empty or null location shows the fixed text 未知 ("unknown").
            location = "未知";
        }

        this.locationText.setText(location);
        Drawable drawable = this.getContext().getResources().getDrawable(R.mipmap.ic_home_location);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.locationText.setCompoundDrawables(drawable, null, null, null);
    }

    public void setOnAvatarClickListener(View.OnClickListener listener) {
        this.avatarView.setOnClickListener(listener);
    }

    public boolean isAvatarPlaying() {
        return this.avatarPlaying;
    }

    public void startAvatarAnimation() {
        this.avatarView.startAnimation();
        this.avatarPlaying = true;
    }

    public void stopAvatarAnimation() {
        this.avatarView.stopAnimation();
        this.avatarPlaying = false;
    }

    /**
     * Stops the animation only if this view's flag says it is playing, then calls playLooped on
     * the avatar in every case.
     */
    public void releaseAvatar() {
        if (this.isAvatarPlaying()) {
            this.avatarView.stopAnimation();
            this.avatarPlaying = false;
        }

        this.avatarView.playLooped();
    }

}
