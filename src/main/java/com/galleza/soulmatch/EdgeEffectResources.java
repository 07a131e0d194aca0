/*
 * A Resources subclass that serves the common library's own drawables in place of the framework's
 * overscroll edge and glow. The constructor resolves the framework's internal ids for those two
 * drawables once, by reflection. getDrawable compares each requested id against them. On a match
 * it loads the replacement through a ContextWrapperEdgeEffect; any other id is passed to the
 * superclass.
 */
package com.galleza.soulmatch;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.quavatro.ingkee.common.widget.ContextWrapperEdgeEffect;

import java.lang.reflect.Field;

/**
 * Resources that serve the app's own drawables in place of the system overscroll edge and glow.
 */

public class EdgeEffectResources extends Resources {


    private int overscrollEdgeId;
    private int overscrollGlowId;

    private ContextWrapperEdgeEffect edgeEffect;

    public EdgeEffectResources(AssetManager assets, DisplayMetrics metrics,
                                    Configuration config) {
        super(assets, metrics, config);
        overscrollEdgeId = lookupInternalId("overscroll_edge");
        overscrollGlowId = lookupInternalId("overscroll_glow");
    }

    /**
     * Reads the public static int field of that name from com.android.internal.R$drawable. Any
     * reflection failure leaves the id at 0, and 0 is never a valid resource id, so the swap
     * simply never matches.
     */
    private int lookupInternalId(String name) {
        int resId = 0;
        try {
            Class cls = Class.forName("com.android.internal.R$drawable");
            Field field = cls.getField(name);
            int value = (int) field.get(null);
            resId = value;
        } catch (ClassNotFoundException e) {

        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
        return resId;
    }

    @Override
    public Drawable getDrawable(int id) {
        try {
            // A new wrapper is created on every call and replaces the one held in the field.
            edgeEffect = new ContextWrapperEdgeEffect(GlobalContext.getApplication());
            if (id == overscrollEdgeId) {
                return edgeEffect.getResources().getDrawable(com.quavatro.ingkee.common.R.drawable.overscroll_edge);
            }
            if (id == overscrollGlowId) {
                return edgeEffect.getResources().getDrawable(com.quavatro.ingkee.common.R.drawable.overscroll_glow);
            }
            return super.getDrawable(id);
        } catch (NotFoundException e) {
            return GlobalContext.getApplication().getResources().getDrawable(
                    com.quavatro.ingkee.common.R.drawable.overscroll_edge);
        }
    }
}
