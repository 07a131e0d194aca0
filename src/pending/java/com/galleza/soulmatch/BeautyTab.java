/*
 * Asks the system for a cellular network with internet capability and lets a caller wait for an
 * HttpURLConnection held in a volatile field. The constructor registers a setCanShowNewBeauty
 * callback built from this instance and the URL. Any exception is passed to
 * TimedLruCache.handleMessage with the DEBUG flag.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class BeautyTab {
   private static final String TAG = "com.sdk.base.framework.a.a";
   /**
    * This field is static, so each new instance replaces the callback held here.
    */
   private static ConnectivityManager.NetworkCallback networkCallback;
   private static Boolean DEBUG = getScrollPivotX.DEBUG;

   public BeautyTab(Context context, URL url) {
      try {
         ConnectivityManager mgrMobile = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkRequest.Builder builder = new NetworkRequest.Builder();
         builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
         builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
         networkCallback = new setCanShowNewBeauty(this, url);
         mgrMobile.requestNetwork(builder.build(), networkCallback);
      } catch (Exception e) {
         TimedLruCache.handleMessage(TAG, e.toString(), DEBUG);
      }
   }

   /**
    * 获取网络连接，预留2秒时间
    */
   public final HttpURLConnection getConnectionBlocking() {
      OldBeautyTab timer2000 = new OldBeautyTab(this, 2000L);
      // This loop polls without sleeping. It returns the first non-null connection, or null once
      // the OldBeautyTab timer reports a timeout.
      while (!timer2000.isTimeout()) {
         HttpURLConnection connection = this.connection;
         if (connection != null) {
            return connection;
         }
      }
      return null;
   }

   volatile HttpURLConnection connection;
}
