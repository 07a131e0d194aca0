/*
 * Shows a user's avatar image, an SVGA overlay, a zodiac label and an age label, all inflated from
 * one layout by every constructor. setInfo parses a birthday string and derives the zodiac and age
 * labels from it, falling back to a fixed zodiac and age when parsing fails. setZodiac and setInfo
 * draw an icon to the left of their label's text. startSvga and stopSvga drive the overlay and
 * record which was called last, and callers read that record through isSvgaPlaying.
 */
package com.galleza.soulmatch.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galleza.soulmatch.R;
import com.galleza.soulmatch.BirthdayUtils;
import com.galleza.soulmatch.ZodiacHelper;
import com.galleza.soulmatch.ZodiacInfo;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.Calendar;

public class HomeAvatarView extends ConstraintLayout {
    private TextView zodiacView;
    private TextView ageView;
    private SafetySimpleDraweeView avatarView;
    private SVGAImageView svgaView;
    
    /**
     * Records only the last startSvga or stopSvga call, not the player's real state, so it can be
     * true while the overlay has no video item yet.
     */
    private boolean svgaPlaying = false;

    public HomeAvatarView(Context context) {
        super(context);

        initViews();
    }

    public HomeAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public HomeAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_timeline_avatar, this);
        zodiacView = findViewById(R.id.tv_timeline_avatar_zodiac);
        ageView = findViewById(R.id.tv_timeline_avatar_age);
        avatarView = findViewById(R.id.dv_timeline_avatar_head);
        svgaView = findViewById(R.id.iv_timeline_avatar_svga);
    }

    public void setZodiac(int resId, int strId) {
        zodiacView.setText(strId);

        Drawable drawable = getContext().getResources().getDrawable(resId);
        // setCompoundDrawables draws a drawable only within its bounds, so the minimum width and
        // height are set as the bounds first; setInfo repeats this for the gender icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        zodiacView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }
    
    public void setAvatarRes(int resId) {
        avatarView.setImageResource(resId);
    }
    
    public void setAvatarSvga(SVGAVideoEntity svgaVideoItem) {
        // A null entity is ignored, leaving whatever video item the view already holds.
        if(svgaVideoItem == null) return;
        
        svgaView.setVideoItem(svgaVideoItem);
    }

    public void setInfo(String birth, boolean isMale) {
        Calendar calendar = BirthdayUtils.parseBirthday(birth);
        // When the birthday cannot be parsed, the label shows a fixed age of 18 with a fixed
        // zodiac, and the method returns before the gender icon is set, so the age label keeps its
        // previous icon.
        if(calendar == null) {
            ageView.setText("18岁");

            ZodiacInfo zodiacInfo = new ZodiacInfo(R.string.home_star_shizi, R.mipmap.ic_home_shizi);
            setZodiac(zodiacInfo.iconRes, zodiacInfo.textRes);
            return;
        }

        // If no zodiac matches the date, the zodiac label keeps whatever text and icon it showed
        // before.
        ZodiacInfo zodiacInfo = ZodiacHelper.getZodiacInfo(calendar);
        if(zodiacInfo != null) {
            setZodiac(zodiacInfo.iconRes, zodiacInfo.textRes);
        }

        Drawable drawable = getContext().getResources().getDrawable(isMale ? R.mipmap.ic_home_male : R.mipmap.ic_home_female);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ageView.setCompoundDrawables(drawable, null, null, null);
        // Concatenating with an empty string yields a CharSequence, so the age is shown as text
        // and never taken as a string resource id by the int overload of setText.
        ageView.setText("" + BirthdayUtils.calculateAge(calendar));
    }
    
    public void setOnAvatarClickListener(OnClickListener onAvatarClickListener) {
        avatarView.setOnClickListener(onAvatarClickListener);
    }
    
    public void startSvga() {
        svgaView.startAnimation();
        
        svgaPlaying = true;
    }
    
    public void stopSvga() {
        svgaView.stopAnimation();
        
        svgaPlaying = false;
    }

    public boolean isSvgaPlaying() {
        return svgaPlaying;
    }
}
