/*
 * Reads and writes values in the private SharedPreferences file "ZzxCache", with a plain and an
 * encoded path for strings. putSecureString stores StringCodec.encode of the string's
 * default-charset bytes and getSecureString reverses both steps, so a value must be read back
 * through the matching method. Each method catches exceptions and logs a warning; the getters then
 * return 0 or an empty string and the string writers false.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;

/**
 * Every write uses commit, which writes synchronously and reports success, so the lint check that
 * favors apply is suppressed.
 */
@SuppressLint("ApplySharedPref")
public class SdkPreferences {
  private static final String LOG_TAG = "com.sdk.base.framework.f.b.a";
  /**
   * Read once at class load and passed with the tag to every warning.
   */
  private static final Boolean logEnabled = SdkConfig.LOG_ENABLED;

  //--------------------------------------------------------------------
  public static Long getLong2(Context context, String strKey2) {
    // A missing key and a failure both yield 0, so a stored 0 can't be told apart from absence.
    Long lResult = 0L;
    try {
      SharedPreferences prefs = context.getSharedPreferences("ZzxCache", Context.MODE_PRIVATE);
      lResult = prefs.getLong(strKey2, 0);
    } catch (Exception e) {
      SdkLog.logWarn(LOG_TAG, e.getMessage(), logEnabled);
    }
    return lResult;
  }

  //--------------------------------------------------------------------
  /**
   * 从SharedPreferences中读取一个字符串并解码
   *
   * @param strKey  读取key的名称
   * @param context 环境句柄
   */
  public static String getSecureString(Context context, String strKey) {
    String strResult = "";
    try {
      SharedPreferences prefs = context.getSharedPreferences("ZzxCache", Context.MODE_PRIVATE);
      // A missing key reads as an empty string and still goes through decoding; any exception
      // there leaves the result empty.
      String strBase64 = prefs.getString(strKey, "");
      byte[] bytes = StringCodec.decode(strBase64);
      strResult = new String(bytes, Charset.defaultCharset());
    } catch (Exception e) {
      SdkLog.logWarn(LOG_TAG, e.getMessage(), logEnabled);
    }
    return strResult;
  }

  //--------------------------------------------------------------------
  /**
   * 存储一个字符串到xml
   *
   * @param strKey   存储字符串的名称
   * @param strValue 存储的字符串内容
   * @param context  环境句柄
   * @return true:成功 false:失败
   */
  public static boolean putString(Context context, String strKey, String strValue) {
    try {
      SharedPreferences prefs = context.getSharedPreferences("ZzxCache", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(strKey, strValue);
      // Returns commit's success flag; an exception also ends in false.
      return editor.commit();
    } catch (Exception e) {
      SdkLog.logWarn(LOG_TAG, e.getMessage(), logEnabled);
    }
    return false;
  }

  //--------------------------------------------------------------------
  public static String getString5(Context context, String strKey) {
    String strResult = "";
    try {
      SharedPreferences prefs = context.getSharedPreferences("ZzxCache", Context.MODE_PRIVATE);
      // Returns the stored text unchanged, so a value written by putSecureString comes back still
      // encoded.
      strResult = prefs.getString(strKey, "");
    } catch (Exception e) {
      SdkLog.logWarn(LOG_TAG, e.getMessage(), logEnabled);
    }
    return strResult;
  }

  //--------------------------------------------------------------------
  public static boolean putSecureString(Context context, String strKey, String strValue) {
    try {
      SharedPreferences prefs = context.getSharedPreferences("ZzxCache", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // A null strValue throws here and is caught below, so the call returns false.
      editor.putString(strKey, StringCodec.encode(strValue.getBytes(Charset.defaultCharset())));
      return editor.commit();
    } catch (Exception e) {
      SdkLog.logWarn(LOG_TAG, e.getMessage(), logEnabled);
    }
    return false;
  }

  //--------------------------------------------------------------------
  public static void putLong(Context context, String strKey, Long lValue) {
    try {
      SharedPreferences prefs = context.getSharedPreferences("ZzxCache", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      // A null lValue fails on unboxing and is only logged; commit's result is discarded, so
      // callers learn nothing of a failed write.
      editor.putLong(strKey, lValue);
      editor.commit();
    } catch (Exception e) {
      SdkLog.logWarn(LOG_TAG, e.getMessage(), logEnabled);
    }
  }
}
