/*
 * Calls Typeface.createFromFamiliesWithDefault through reflection for a single font family. K0
 * looks the method up with parameters (an array of the given family class, String, int, int) and
 * makes it accessible. handleMessage wraps its argument in a one-element array of XI and invokes
 * kM statically with "sans-serif", -1 and -1.
 */
package com.galleza.soulmatch;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates typefaces through reflection on Typeface.createFromFamiliesWithDefault.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PlaybackStateCompatApi21$CustomAction extends IResultReceiver {

    @Override
    protected Method K0(Class<?> familyClass)
            throws NoSuchMethodException {
        Method createFromFamiliesWithDefault = Typeface.class.getDeclaredMethod(
                "createFromFamiliesWithDefault", Array.newInstance(familyClass, 1).getClass(),
                String.class, int.class, int.class);
        createFromFamiliesWithDefault.setAccessible(true);
        return createFromFamiliesWithDefault;
    }

    @Override
    protected Typeface handleMessage(Object familyArray) {
        try {
            Object familyArr = Array.newInstance(XI, 1);
            Array.set(familyArr, 0, familyArray);

            return (Typeface) kM.invoke(null, familyArr, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers see a RuntimeException that
            // wraps the cause.
            throw new RuntimeException(e);
        }
    }
}
