/*
 * Keeps process-wide static references to an application Context and an Application, which callers
 * must set, and offers shortcuts through them to system services, resources, package info, strings
 * and screen size. Apart from getAppContext and getApplication, which just return the stored
 * value, every getter dereferences appContext, so calling one before setAppContext throws a
 * NullPointerException. isDebuggable combines a volatile switch with a supplier that reads the
 * manifest debuggable flag.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.util.Size;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

public final class GlobalContext {


  @SuppressLint("StaticFieldLeak")
  private static volatile Context appContext;

  @SuppressLint("StaticFieldLeak")
  private static volatile Application application;

  /**
   * Created at class load, but its get() body calls getApplicationInfo, which dereferences
   * appContext, so the first isDebuggable call needs setAppContext done.
   */
  private static final ValueSupplier<Boolean> debuggableSupplier =
      Suppliers.threadSafe(Suppliers.memoize(new ValueSupplier<Boolean>() {
        @Override
        public Boolean get() {
          ApplicationInfo appInfo = getApplicationInfo();
          // Tests the FLAG_DEBUGGABLE bit: flags with 0x2 set give true, flags without it give
          // false, and a null ApplicationInfo also gives false.
          return (appInfo != null) && ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
      }));
  /**
   * Starts true; isDebuggable checks it first, and while it is false the supplier is not consulted
   * at all.
   */
  private static volatile boolean debugEnabled = true;

  public static void setAppContext(Context context) {
    appContext = context;
  }

  public static void setApplication(Application application) {
    GlobalContext.application = application;
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static Application getApplication() {
    return application;
  }

  public static String getPackageName() {
    return appContext.getPackageName();
  }

  public static ContentResolver getContentResolver() {
    return appContext.getContentResolver();
  }

  public static Resources getResources2() {
    return appContext.getResources();
  }

  public static ActivityManager getActivityManager() {
    return (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
  }

  public static NotificationManager getNotificationManager() {
    return (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public static ConnectivityManager getConnectivityManager() {
    return (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static WifiManager getWifiManager() {
    // Goes through getApplicationContext(), as Android advises for the Wi-Fi service, so an
    // Activity context stored in appContext is not used for it.
    return (WifiManager) getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  public static PackageManager getPackageManager() {
    return getAppContext().getPackageManager();
  }

  public static String getString2(int id, Object... formatArgs) {
    return getAppContext().getResources().getString(id, formatArgs);
  }

  public static String getString3(int id) {
    return getAppContext().getResources().getString(id);
  }

  public static ApplicationInfo getApplicationInfo() {
    return appContext.getApplicationInfo();
  }

  public static boolean isDebuggable() {
    return debugEnabled && debuggableSupplier.get();
  }

  public static DisplayMetrics getDisplayMetrics2() {
    return getAppContext().getResources().getDisplayMetrics();
  }

  public static Size getScreenSize() {
    final DisplayMetrics displayMetrics = getDisplayMetrics2();
    // Sizes are in pixels, so metrics of 1080 by 2340 yield Size(1080, 2340).
    return new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
  }
}
