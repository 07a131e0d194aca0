// Stand-in for com.opensource.iksvgaplayer.IKSVGAImageView, the view of Inke's fork of
// SVGAPlayer-Android (no registry serves it). It is the SVGAImageView stand-in plus the fork's
// decode-into-view call, which completes at once with a placeholder entity.
package com.opensource.iksvgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.IOException;
import java.io.InputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class IKSVGAImageView extends SVGAImageView {

    public IKSVGAImageView(Context context) {
        super(context);
    }

    public IKSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IKSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the animation from the stream (closing it) and hands the entity to onComplete; a
     * stream that cannot be closed goes to onError.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey,
                                      Function1<? super SVGAVideoEntity, Unit> onComplete,
                                      Function0<Unit> onError) {
        try {
            inputStream.close();
        } catch (IOException e) {
            onError.invoke();
            return;
        }
        onComplete.invoke(new SVGAVideoEntity(cacheKey));
    }
}
