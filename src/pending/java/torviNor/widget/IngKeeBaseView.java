/*
 * A FrameLayout base holding a ViewParam, a paused flag and tag and cache key strings for
 * subclasses. Construction always creates a fresh ViewParam, makes the view clickable and, when
 * the device check passes, hides the navigation bar. pause sets the flag and onServiceConnected
 * clears it; isPaused reports it.
 */
package torviNor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galleza.soulmatch.MeizuDetector;

public class IngKeeBaseView extends FrameLayout {
	protected String viewTag = "";
	protected String cacheKey = "";
	
	protected ViewParam viewParam;
    public boolean paused = false;

	public IngKeeBaseView(Context context) {
		super(context);
		initView();
	}

	public IngKeeBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView(){
    	// The field has no initializer and this runs from a constructor, so the check always finds
    	// null.
    	if (viewParam == null){
    		viewParam = new ViewParam();
    	}
    	
    	// A clickable view consumes taps, so they do not reach views beneath it.
    	setClickable(true);

        // An exception from the device check or the flag call is printed and ignored, so
        // construction still completes.
        try {
            if (MeizuDetector.isMeizuMxDevice()) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ViewParam getViewParam() {
        return viewParam;
    }

    public void setViewParam(ViewParam param) {
        // The identity check does not change the outcome, and null is stored like any other value.
        if(viewParam != param){
            this.viewParam = param;
        }
    }

    public void pause() {
        paused = true;
    }

    public void onReset() {

    }

    public void onServiceConnected() {
        if (paused) {
            paused = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isActivityFinishing() {
        Context context = getContext();
        // Only a Context that is itself an Activity is checked; any other context, a wrapper
        // included, gives false.
        if (context != null && context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }
}
