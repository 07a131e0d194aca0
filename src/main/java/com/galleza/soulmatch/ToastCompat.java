/*
 * Builds a Toast whose window layout parameters can be changed directly. It reaches the Toast's
 * internal TN object and its params by reflection. Below Android O it also replaces TN's handler
 * with one that logs exceptions. makeText creates the toast and stores the message, and the
 * setters may adjust animations. show inflates the layout, sets the window flags by orientation
 * and displays the toast. Builders need the shared params, so the reflection in setup must run
 * before any setter touches params.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import java.lang.reflect.Field;

public class ToastCompat {
  private String message = "";
  private int duration = 0;
  private int animations = android.R.style.Animation_Toast;
  private WindowManager.LayoutParams params;
  private Context context;
  private boolean landscape = false;
  private View view;
  private Toast toast;
  private Object tnObject;
  private Field paramsField;

  private ToastCompat(Context context) {
    // The application context is preferred so the toast does not hold on to an Activity; the
    // passed context is used only when getApplicationContext returns null.
    Context application = context.getApplicationContext();
    this.context = application != null ? application : context;
    setup();
  }

  private void setup() {
    landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    tnObject = new Object();
    toast = new Toast(context);
    try {
      // These reflected params are the same object the platform uses for the toast window, so the
      // later edits take effect on the shown toast.
      Field fieldTn = toast.getClass().getDeclaredField("mTN");
      fieldTn.setAccessible(true);
      tnObject = fieldTn.get(toast);
      paramsField = tnObject.getClass().getDeclaredField("mParams");
      paramsField.setAccessible(true);
      params = (WindowManager.LayoutParams) paramsField.get(tnObject);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        Field fieldHandler = tnObject.getClass().getDeclaredField("mHandler");
        fieldHandler.setAccessible(true);
        // Messages sent to TN's handler field now go to SafeHandler, which forwards them to the
        // original handler.
        fieldHandler.set(tnObject, new SafeHandler((Handler) fieldHandler.get(tnObject)));
      }
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    // If reflection failed, a fresh params object is used; the edits below then do not reach the
    // Toast's own window.
    if (params == null) {
      params = new WindowManager.LayoutParams();
    }
    params.alpha = 1.0f;
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    params.format = PixelFormat.TRANSLUCENT;

    params.type = WindowManager.LayoutParams.TYPE_TOAST;
    params.packageName = context.getPackageName();
    params.windowAnimations = this.animations;
    try {
      if (isMeizu()) {
        int sdkInt = Build.VERSION.SDK_INT;
      }

    } catch (Exception e) {
    }
    params.y = 0;
  }

  private View createView() {

    View mContentView = LayoutInflater.from(context).inflate(com.quavatro.ingkee.base.ui.R.layout.toast, null);
    TextView mMessage = (TextView) mContentView.findViewById(com.quavatro.ingkee.base.ui.R.id.toast_text);
    mMessage.setText(message);
    mMessage.setGravity(Gravity.CENTER);
    mMessage.setFocusable(false);
    mMessage.setClickable(false);
    mMessage.setFocusableInTouchMode(false);
    return mContentView;
  }

  public void show() {

    // The view is inflated once, on the first show, with the message current at that point; later
    // setMessage calls do not change it.
    if (null == view) {
      view = createView();
    }

    // Landscape adds FLAG_LAYOUT_IN_SCREEN; both orientations make the toast non-focusable and
    // non-touchable and keep the screen on.
    if (landscape) {
      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
          | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
          | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    } else {
      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
          | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }
    params.gravity = GravityHelper.toAbsoluteGravity(Gravity.CENTER,
        ViewCompat.getLayoutDirection(view));
    if (toast != null) {
      toast.setView(view);
      // The toast is always shown with LENGTH_SHORT.
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      params.windowAnimations = this.animations;
      toast.show();
    }

  }

  public static ToastCompat makeText(Context context, String aMsg, int aDuration) {
    ToastCompat result = new ToastCompat(context);
    result.setDuration(aDuration);
    result.setMessage(aMsg);
    return result;
  }

  public ToastCompat setMessage(String aMessage) {
    message = aMessage;
    return this;
  }

  public ToastCompat setDuration(int aDuration) {
    duration = aDuration;
    return this;
  }

  public ToastCompat setAnimations(int animations) {
    this.animations = animations;
    // Writes straight into params, which setup has already made non-null.
    this.params.windowAnimations = this.animations;
    return this;
  }

  private boolean isMeizu() {
    // All three Build checks must match: the manufacturer name ignoring case, plus the device and
    // product prefixes.
    return android.os.Build.MANUFACTURER.equalsIgnoreCase("Meizu")
        && android.os.Build.DEVICE.startsWith("mx")
        && android.os.Build.PRODUCT.startsWith("meizu_mx");
  }

  // wraps the toast's handler so that errors while handling messages are only logged
  static class SafeHandler extends Handler {
    private Handler target;

    public SafeHandler(Handler original) {
      target = original;
    }

    @Override
    public void handleMessage(Message msg) {
      try {
        // This calls the original handler's handleMessage directly, so any Throwable it raises is
        // logged instead of propagating.
        target.handleMessage(msg);
      } catch (Throwable e) {
        AppLog.error("toast error: " + e.getMessage());
      }
    }
  }
}
