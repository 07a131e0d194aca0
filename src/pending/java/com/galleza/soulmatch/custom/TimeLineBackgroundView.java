/*
 * Stacks a cover image and a texture render view, both inflated into this frame from one layout by
 * every constructor. Callers set the cover's URL and visibility, read back its current drawable,
 * and take the texture view to render into it directly.
 */
package com.galleza.soulmatch.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galleza.soulmatch.R;
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView;

public class TimeLineBackgroundView extends FrameLayout {
    private SafetySimpleDraweeView coverView;
    private TextureRenderView textureView;

    public TimeLineBackgroundView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public TimeLineBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public TimeLineBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Passing this view with attachToRoot true makes the layout's views children of this
        // frame, which is why findViewById on this view finds them below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_timeline_bg, this, true);

        coverView = findViewById(R.id.dv_timeline_bg_cover);
        textureView = findViewById(R.id.tv_timeline_bg_texture);
    }

    public void setImageURI(String url) {
        coverView.setImageURI(url);
    }

    public Drawable getImageDrawable() {
        // Returns whatever drawable the cover holds at this moment.
        return coverView.getDrawable();
    }

    public void setCoverVisibility(int visibility) {
        this.coverView.setVisibility(visibility);
    }

    public TextureRenderView getTextureView() {
        return textureView;
    }
}
