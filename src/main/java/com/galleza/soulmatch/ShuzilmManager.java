/*
 * Singleton that gets a device id (smid) from the cn.shuzilm SDK, keeps it in a static cache and a
 * preference store, and sends it to a remote service that judges whether the device is an
 * emulator. initSmid either reuses a known id or starts the SDK, a repeating timer and a listener
 * that waits for the device_id key in the package's _dna prefs file to change. Once an id is
 * known, requestDdi sends it over HTTP and handleDdiResponse reports the result: on an error it
 * retries through refresh, and on an emulator it shows a warning and kills the process unless this
 * is a debug package. cachedSmid and prefs are static state that every one of these paths shares,
 * and resolveSmid and getSmid read it as well.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.quavatro.ingkee.base.utils.android.Networks;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.mechanism.shuzilm.DDIResponse;
import com.quavatro.ingkee.mechanism.shuzilm.SimulatorCheck;
import com.quavatro.ingkee.mechanism.shuzilm.SimulatorCheckIllegal;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.mechanism.track.codegen.TrackBasicSmidQuery;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;

public class ShuzilmManager {
   /**
    * Set in the static block, and used as the log tag and as the prefix of the reporting thread's
    * name.
    */
   public static final String TAG;
   /**
    * Notified only by the prefs listener after it stores a new id, and cleared again by
    * clearListener.
    */
   private ShuzilmManager.SmidChangeListener listener;
   /**
    * Kept so that unregisterPrefsListener can remove the same object it registered.
    */
   private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
   /**
    * Static handle to the _dna prefs file, which initSmid and loadDeviceId reassign and
    * resolveSmid opens lazily.
    */
   private static SharedPreferences prefs;
   /**
    * The static block starts it as an empty string; empty means no id is known yet, which the
    * timer and the getters test for.
    */
   private static String cachedSmid;

   static String getCachedSmid() {
      return cachedSmid;
   }

   public void setOnSmidChangeListener(ShuzilmManager.SmidChangeListener listener) {
      this.listener = listener;
   }

   public void clearListener() {
      this.listener = null;
   }

   /**
    * The holder's field is built when the holder class is first initialised, so the instance is
    * created on the first call here.
    */
   public static ShuzilmManager getInstance() {
      return ShuzilmManager.ShuzilmManagerHolder.getInstance();
   }

   /**
    * A cached or stored id skips SDK set-up in initSmid. The request params are set up only in the
    * main process.
    */
   public void init(Context context) {
      this.initSmid(context, false);
      if (ProcessInfo.isMainProcess()) {
         RequestManager.getInstance().sendRequest();
      }

   }

   /**
    * With refresh false, a known id goes straight to requestDdi; with refresh true the known id is
    * ignored and the SDK, timer and listener are set up again. Exceptions during set-up are only
    * logged.
    */
   public void initSmid(final Context context, boolean refresh) {
      try {
         String smid = this.getSmid();
         if (!StringUtils.isEmpty(smid) && !refresh) {
            cachedSmid = smid;
            this.requestDdi(context, cachedSmid);
            return;
         }

         Main.init(context, "YOUR_SHUZILM_PUBLIC_KEY");
         // The timer first runs after 3 s and then every 5 s, for example at 3, 8 and 13 s,
         // sending a query report each time, and it cancels itself only once cachedSmid is
         // non-empty.
         final Timer timer = new Timer();
         timer.schedule(new TimerTask() {
            public void run() {
               if (!TextUtils.isEmpty(ShuzilmManager.getCachedSmid())) {
                  timer.cancel();
                  // This runs on the timer's thread; requestDdi only enqueues an asynchronous
                  // call, so the timer is not blocked.
                  ShuzilmManager.this.requestDdi(context, ShuzilmManager.getCachedSmid());
               } else {
                  ShuzilmManager.this.reportSmidTrackAsync(context);
               }

            }
         }, 3000L, 5000L);
         // The handle is stored in the static field, so unregisterPrefsListener later removes the
         // listener from the same object.
         prefs = getSharedPrefs(context);
         if (prefs != null) {
            this.prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
               public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                  // Other keys are ignored; for device_id the listener unregisters after one
                  // attempt, even if the value it reads is empty.
                  if (!TextUtils.isEmpty(key) && key.equals("device_id")) {
                     String newDeviceId = ShuzilmManager.loadDeviceId(context);
                     if (!StringUtils.isEmpty(newDeviceId)) {
                        // The cache, PhoneInfoConfig and the store are updated before the listener
                        // is told, so getSmid already returns the new id inside onSmidChanged.
                        ShuzilmManager.cachedSmid = newDeviceId;
                        PhoneInfoConfig.smid = newDeviceId;
                        ShuzilmManager.storeSmid(newDeviceId);
                        if (ShuzilmManager.this.listener != null) {
                           ShuzilmManager.this.listener.onSmidChanged();
                        }
                     }

                     ShuzilmManager.this.unregisterPrefsListener();
                  }

               }
            };
            prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
         }

         // This sends one query report right away on a separate thread, and only if the network is
         // connected; priority 10 equals Thread.MAX_PRIORITY.
         Runnable runnable = new Runnable() {
            public void run() {
               if (Networks.isNetworkConnected()) {
                  ShuzilmManager.this.reportSmidTrackAsync(context);
               }

            }
         };
         Thread thread = new Thread(runnable);
         thread.setName(TAG + "-" + System.currentTimeMillis());
         thread.setPriority(10);
         thread.start();
      } catch (Exception e) {
         AppLog.debug(e.getMessage());
      }

   }

   /**
    * Runs on whichever thread calls it, the timer or the started thread. It times Main.getQueryID
    * for the channel code and sends the start time, end time and result as a tracking event; any
    * Throwable is printed and dropped.
    */
   private void reportSmidTrackAsync(Context context) {
      try {
         TrackBasicSmidQuery trackSmidQuery = new TrackBasicSmidQuery();
         trackSmidQuery.start_timestamp = "" + System.currentTimeMillis();
         String channel = InkeConfig.getChannelCode();
         AppLog.debugWithTag(TAG, "channel:" + channel, new Object[0]);
         String smId = Main.getQueryID(context, channel, "");
         trackSmidQuery.end_timestamp = "" + System.currentTimeMillis();
         trackSmidQuery.smid = smId;
         Trackers.getInstance().sendTrackData(trackSmidQuery);
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   /**
    * Any exception from unregistering is printed and not rethrown.
    */
   private void unregisterPrefsListener() {
      try {
         prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
         AppLog.debugWithTag(TAG, "unregisterOnSharedPreferenceChangeListener_smid", new Object[0]);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reopens the prefs file, which also refreshes the static handle, and returns an empty string
    * when there is no handle or no value.
    */
   private static String loadDeviceId(Context context) {
      prefs = getSharedPrefs(context);
      if (prefs == null) {
         AppLog.debug("getDeviceID SharedPreferences is null");
         return "";
      } else {
         return readDeviceId(prefs);
      }
   }

   private static SharedPreferences getSharedPrefs(Context context) {
      // Mode 0 is Context.MODE_PRIVATE, and the file name is the package name followed by _dna.
      return context.getSharedPreferences(context.getPackageName() + "_dna", 0);
   }

   private static String readDeviceId(SharedPreferences p) {
      return p == null ? "" : p.getString("device_id", "");
   }

   /**
    * Stores the id, then syncs the session so it picks up the new id.
    */
   private static void storeSmid(String deviceId) {
      AppLog.debug("storeSmid:" + deviceId);
      PreferenceStore.stringStore("PHONE_SMID", "").setValue(deviceId);
      RequestManager.getInstance().syncSession();
   }

   public static String getStoredSmid() {
      return PreferenceStore.stringStore("PHONE_SMID", "").getValue();
   }

   /**
    * Checks the static cache first, then the preference store, copying a stored hit into the
    * cache; unlike resolveSmid, it never reads the _dna prefs.
    */
   public String getSmid() {
      if (!StringUtils.isEmpty(cachedSmid)) {
         return cachedSmid;
      } else {
         String savedDeviceId = getStoredSmid();
         if (!StringUtils.isEmpty(savedDeviceId)) {
            cachedSmid = savedDeviceId;
            return savedDeviceId;
         } else {
            return "";
         }
      }
   }

   /**
    * Adds a third fallback to getSmid's. Example: the cache and the store are empty and the _dna
    * prefs hold an id, so the id is cached, stored (which also syncs the session) and returned,
    * and the next call returns it from the cache.
    */
   public String resolveSmid() {
      if (!StringUtils.isEmpty(cachedSmid)) {
         return cachedSmid;
      } else {
         String savedDeviceId = getStoredSmid();
         if (!StringUtils.isEmpty(savedDeviceId)) {
            cachedSmid = savedDeviceId;
            return savedDeviceId;
         } else {
            if (prefs == null) {
               prefs = getSharedPrefs(GlobalContext.getAppContext());
            }

            String deviceId = readDeviceId(prefs);
            if (StringUtils.isEmpty(deviceId)) {
               return "";
            } else {
               cachedSmid = deviceId;
               storeSmid(deviceId);
               return deviceId;
            }
         }
      }
   }

   /**
    * Does nothing outside the main process or when the id is empty; otherwise it sends a GET with
    * the query parameters protocol=2, did=<id> and pkg=<package name>, and OkHttp runs the
    * callback on a background thread.
    */
   private void requestDdi(Context context, String id) {
      String url = "https://ddi.shuzilm.cn/q";
      if (!ProcessInfo.isMainProcess()) {
         return;
      } else if (TextUtils.isEmpty(id)) {
         return;
      } else {
         HttpUrl httpUrl = HttpUrl.parse(url);
         // HttpUrl.parse returns null for malformed input, and in that case nothing is sent.
         if (httpUrl == null) {
            return;
         } else {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder().addQueryParameter("protocol", "2").addQueryParameter("did", id).addQueryParameter("pkg", context.getPackageName());
            Request request = (new Request.Builder()).url(urlBuilder.build()).get().build();
            NetworkConfig.INSTANCE.getClient().newCall(request).enqueue(new Callback() {
               public void onFailure(Call call, IOException e) {
                  AppLog.debug("ShuzilmManager.onFailure():" + e.getMessage());
               }

               public void onResponse(Call call, Response response) throws IOException {
                  try {
                     // Only a successful response with a body is handled, and the finally block
                     // closes the response in every case, including when handling throws.
                     if (response.isSuccessful() && response.body() != null) {
                        String responseString = response.body().string();
                        ShuzilmManager.this.handleDdiResponse(responseString);
                     }
                  } finally {
                     response.close();
                  }

               }
            });
         }
      }
   }

   /**
    * A body that parses to null is ignored. On an unsuccessful result, the error is reported and
    * refresh runs on the main thread 2.5 s later, which sets up the SDK, timer and listener again;
    * another failure repeats the same cycle. On success, only an emulator result goes any further.
    */
   private void handleDdiResponse(String response) {
      DDIResponse ddiResponse = (DDIResponse)JsonUtils.fromJson(response, DDIResponse.class);
      if (ddiResponse == null) {
         return;
      }

      if (!ddiResponse.isSuccessful()) {
         SimulatorCheckIllegal.send(ddiResponse.err);
         AndroidSchedulers.mainThread().createWorker().schedule(this::refresh, 2500L, TimeUnit.MILLISECONDS);
      } else {
         AppLog.debug("ShuzilmManager.handleDDI():isEmulator=" + ddiResponse.isEmulator());
         if (!ddiResponse.isEmulator()) {
            return;
         }

         SimulatorCheck.send();
         ToastHelper.showDelayed("启动失败，请关闭多开、按键精灵、开发者模式，清理缓存后再次启动。");
         // The check is reported and the toast is shown in debug packages too; only the process
         // kill is skipped there.
         if (InkeConfig.isDebugPkg) {
            return;
         }

         // Emulator detected in a release build: terminate the app shortly after the toast
         RxExecutors.Computation.delay((Runnable) () -> {
            android.os.Process.killProcess(android.os.Process.myPid());
         }, 2000, TimeUnit.MILLISECONDS);
      }

   }

   /**
    * Uses the application context, since no caller context is available on this path.
    */
   private void reinitSmid() {
      this.initSmid(GlobalContext.getAppContext(), true);
   }

   /**
    * Public entry point that the 2.5 s retry in handleDdiResponse also calls.
    */
   public void refresh() {
      this.reinitSmid();
   }

   static {
      TAG = "ShuzilmManager";
      cachedSmid = "";
   }

   /**
    * Has no arguments; the new id is read through getSmid or getCachedSmid.
    */
   public interface SmidChangeListener {
      void onSmidChanged();
   }

   static final class ShuzilmManagerHolder {
      private static final ShuzilmManager instance = new ShuzilmManager();

      static ShuzilmManager getInstance() {
         return instance;
      }
   }
}
