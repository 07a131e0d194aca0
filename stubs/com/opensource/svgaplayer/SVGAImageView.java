// Stand-in for com.opensource.svgaplayer.SVGAImageView of SVGAPlayer-Android, with the library's
// members that the app calls. It draws no animation: the view stays a plain ImageView showing its
// placeholder (whatever drawable it has, by default none). Playing is tracked so callers see the
// state they expect: a start reports onStart, and a play with a loop count (loops > 0) ends after
// one main-thread turn with onFinished; loops == 0 plays until stopped.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends AppCompatImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!animating) return;
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private int frame;
    private boolean clearsAfterStop;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /** The animation with images for its named slots, shown as an SVGADrawable. */
    public void setVideoItem(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        setImageDrawable(new SVGADrawable(videoItem, dynamicItem));
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        startAnimation((SVGARange) null);
    }

    public void startAnimation(SVGARange range) {
        handler.removeCallbacks(finish);
        frame = range == null ? 0 : range.getLocation();
        animating = true;
        if (callback != null) {
            callback.onStart();
        }
        if (loops > 0) {
            handler.post(finish);
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /**
     * Whether a plain stop also drops the drawable shown (this stand-in keeps it unless set).
     */
    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    /**
     * Stops playing; clear also drops the drawable shown.
     */
    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(finish);
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        this.frame = frame;
        if (andPlay) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public int getCurrentFrame() {
        return frame;
    }
}
