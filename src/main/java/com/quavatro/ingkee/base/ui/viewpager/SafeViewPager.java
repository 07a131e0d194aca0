/*
 * ViewPager whose touch dispatch and intercept calls catch any exception, print it and report it
 * to Bugly's CrashReport instead of letting it escape. Each report wraps the original exception in
 * a message naming the method and the view's context. The context is stored at construction only
 * to label those reports.
 */
package com.quavatro.ingkee.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bugly.crashreport.CrashReport;

public class SafeViewPager extends ViewPager
{
    private Context context;

    public SafeViewPager(Context context)
    {
        super(context);
        storeContext(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        storeContext(context);
    }

    private void storeContext(Context context)
    {
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Stays false if dispatch throws, so the event is reported as unhandled.
        boolean result = false;

        try
        {
            result = super.dispatchTouchEvent(ev);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();

            // String.valueOf gives "null" for a null context, so building the message cannot
            // throw.
            String contextText = String.valueOf(context);
            CrashReport.postCatchedException(new Exception("ViewPager Error, dispatchTouchEvent, context = " + contextText, exception));
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Defaults to true on failure, so the pager intercepts the rest of the gesture.
        boolean result = true;

        try
        {
            result = super.onInterceptTouchEvent(ev);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();

            String contextText = String.valueOf(context);
            CrashReport.postCatchedException(new Exception("ViewPager Error, onInterceptTouchEvent, context = " + contextText, exception));
        }

        return result;
    }
}
