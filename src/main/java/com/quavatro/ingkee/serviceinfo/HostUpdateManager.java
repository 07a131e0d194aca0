/*
 * Works out the app's service host addresses, keeps them in shared preferences and loads them into
 * HostConfigManager. fetchHostConfig lets one network request run at a time: it queues every
 * caller's HostUpdateCallback, fetches the config from one of two SLB addresses with a timeout,
 * and falls back to the cached config if the fetch fails. The cache is read by
 * getCachedHostConfig, first from preferences and then from the bundled raw_config.json. Its SLB
 * field can replace the default request addresses. A successful result is applied and saved by
 * applyHostConfig, and then the queued callbacks are told.
 */
package com.quavatro.ingkee.serviceinfo;

import com.quavatro.ingkee.mechanism.http.HttpSender;

import com.galleza.soulmatch.RequestDelegate;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.RegexUtils;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.HostConfigManager;
import com.galleza.soulmatch.JsonUtils;
import com.galleza.soulmatch.SharedPreferencesHelper;
import com.galleza.soulmatch.StreamUtils;
import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.network.builder.DefaultURLBuilder;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.serviceinfo.track.HostMonitorTrack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class HostUpdateManager {

  public static final String PARAM_HOST_INFO = "host_info";
  public static final String TAG = "HostUpdateManager";
  /**
   * Set by the caller that starts the request and cleared in onCompleted or onError, so later
   * callers only queue their callback.
   */
  private static AtomicBoolean isRequestHost = new AtomicBoolean(false);
  /**
   * Guarded by the HostUpdateManager.class lock in every place it is read or changed;
   * notifyCallbacks clears it once each round is delivered.
   */
  private static List<HostUpdateCallback> pendingCallbacks = new ArrayList<>();
  /**
   * Calls each queued callback while holding the class lock, then clears the list, so a callback
   * is told of one result at most. An empty list returns at once.
   */
  private static HostUpdateCallback notifyCallbacks  = new HostUpdateCallback() {
    @Override
    public void onSuccess() {
      synchronized (HostUpdateManager.class) {
        if (pendingCallbacks.isEmpty()) {
          return;
        }
        Iterator iterator = pendingCallbacks.iterator();
        while (iterator.hasNext()) {
          ((HostUpdateCallback)iterator.next()).onSuccess();
        }
        pendingCallbacks.clear();
      }
    }

    @Override
    public void onFailure(Throwable error) {
      synchronized (HostUpdateManager.class) {
        if (pendingCallbacks.isEmpty()) {
          return;
        }
        Iterator iterator = pendingCallbacks.iterator();
        while (iterator.hasNext()) {
          ((HostUpdateCallback)iterator.next()).onFailure(error);
        }
        pendingCallbacks.clear();
      }
    }
  };
  /**
   * Per-request timeout, in milliseconds, for the whole requestHostWithFallback call. It starts at
   * 5 s and checkCacheAndExtendTimeout raises it to 15 s when there is no usable cache.
   */
  private static volatile AtomicLong timeoutMillis = new AtomicLong(5000L);
  /**
   * Default request addresses. requestHostWithFallback clones the array before overwriting slots
   * with cached SLB entries, so these defaults are not changed.
   */
  private static String[] fallbackHosts = new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4"};

  public static void fetchHostConfig(final HostUpdateCallback callback) {
    // compareAndSet succeeds for one caller only; that caller builds and subscribes the request
    // chain below.
    if (!isRequestHost.compareAndSet(false, true)) {
      if (HostConfigManager.getInstance().isInitialized()) {
        callback.onSuccess();
      }

      synchronized (HostUpdateManager.class) {
        pendingCallbacks.add(callback);
      }
    } else {

      // The first caller, if no config is loaded yet, tries the cached config right away so it can
      // go on before the network answers.
      if (!HostConfigManager.getInstance().isInitialized()) {
        if (applyCachedConfig()) {
          callback.onSuccess();
        }
      }
      synchronized (HostUpdateManager.class) {
        pendingCallbacks.add(callback);
      }

      // Request chain, all on the io scheduler: HostConfigManager's fetch, then the timeout check,
      // then the HTTP request, then validation, then the cache fallback on error, and finally the
      // subscriber applies the result and notifies.
      HostConfigManager.getInstance().fetchHostConfig()
          .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
          .flatMap(ignored ->
              checkCacheAndExtendTimeout()
          ).observeOn(Schedulers.io())
          .concatMap(ignored -> requestHostWithFallback().timeout(timeoutMillis.get(), TimeUnit.MILLISECONDS))
          .observeOn(Schedulers.io())
          .map(response -> {
            AppLog.debug("HostUpdateManager.update host net:" + Thread.currentThread().getName());
            HostUpdateResponseModel model = response.getData();
            // Throwing here sends a bad or empty response into onErrorResumeNext, the same path as
            // a network error.
            if (
                model == null
                    ||
                    model.data == null
                    ||
                    !response.isSuccess()) {
              throw new NullPointerException("网络请求失败！！！");
            }
            return response.getData();
          })
          .observeOn(Schedulers.io())
          .onErrorResumeNext(throwable -> {
            AppLog.debug("HostUpdateManager.update host error resume");
            HostUpdateResponseModel config = getCachedHostConfig();
            if (config == null || config.data == null) {
              return Observable
                  .error(new Throwable("网络请求失败或超时，并且没有缓存host信息，直接退出"));
            } else {
              return Observable.just(config);
            }
          })
          .observeOn(Schedulers.io())
          .subscribe(new Subscriber<HostUpdateResponseModel>() {
            @Override
            public void onCompleted() {
              AppLog.debug("HostUpdateManager.update host completed");
              // Only the flag is cleared here; the callbacks were already notified in onNext.
              isRequestHost.set(false);
            }

            @Override
            public void onError(Throwable throwable) {
              AppLog.errorWithThrowable(throwable, "HostUpdateManager.update host error");
              isRequestHost.set(false);
              notifyCallbacks.onFailure(throwable);
            }

            @Override
            public void onNext(HostUpdateResponseModel response) {
              if (response != null && response.data != null) {
                AppLog.debug("HostUpdateManager.update host now");
                applyHostConfig(response);
                notifyCallbacks.onSuccess();
              } else {
                AppLog.error("HostUpdateManager.update host failed [no response]");
                notifyCallbacks.onFailure(new Throwable("空的Host配置信息，退出重试！"));
              }
            }
          });
    }
  }

  /**
   * defer makes the cache be read at subscription time, not when the chain is built. For example,
   * with no cache timeoutMillis becomes 15000.
   */
  private static Observable<Boolean> checkCacheAndExtendTimeout() {
    return Observable.defer(() -> {
      HostUpdateResponseModel cachedConfig = getCachedHostConfig();
      if (cachedConfig == null || cachedConfig.data == null) {
        timeoutMillis.set(15 * 1000);
      }
      return Observable.just(true);
    });
  }

  /**
   * Builds the two request addresses. For example, with SLB "a,b,c", if a passes RegexUtils.isIP
   * and b does not, slot 0 becomes a and slot 1 keeps its default. Then it tries slot 0, and on
   * any error it tries slot 1 once.
   */
  private static Observable<HttpResult<HostUpdateResponseModel>> requestHostWithFallback() {
    String[] localFallbackHosts = fallbackHosts.clone();
    // 尝试从缓存中读取SLB地址
    HostUpdateResponseModel cachedConfig = getCachedHostConfig();
    if (cachedConfig != null && cachedConfig.data != null && cachedConfig.data.slb != null) {
      String[] split = cachedConfig.data.slb.split(",");
      for (int i = 0; i < Math.min(localFallbackHosts.length, split.length); i ++) {
        if (RegexUtils.isIP(split[i])) {
          localFallbackHosts[i] = split[i];
        }
      }
    }

    return requestHost(localFallbackHosts[0]).onErrorResumeNext(throwable -> {
      Log.e(TAG, "requestIP", throwable);
      return requestHost(localFallbackHosts[1]);
    });
  }

  /**
   * Sends a GET to the config path on the given address and records a HostMonitorTrack with the
   * status and the elapsed milliseconds before it checks the result.
   */
  private static Observable<HttpResult<HostUpdateResponseModel>> requestHost(String ip) {
    HostUpdateParam request = new HostUpdateParam();
    request.key = "soulmatch_switch";
    request.requestUrl = "http://" + ip + "/api/appconfig/get_raw";
    long startTime = System.currentTimeMillis();
    return  HttpSender.get(request, new HttpResult<>(HostUpdateResponseModel.class), null, (byte) 0)
        .doOnNext(baseResponse -> {
          // Status is -1 when there is no body, 0 when both the transport and the payload report
          // success, and otherwise the payload's dm_error.
          String status = "" + ((baseResponse == null || baseResponse.getData() == null) ? -1 : (
              (baseResponse.isSuccess() && baseResponse.getData().isSuccess())
                  ? 0 : baseResponse.getData().dm_error));
          new HostMonitorTrack(status, "" + (System.currentTimeMillis() - startTime), ip).send();

          // Throws so that requestHostWithFallback moves on to the second address, or so that the
          // error reaches the cache fallback.
          if (baseResponse == null || !baseResponse.isSuccess()
              || baseResponse.getData() == null || !baseResponse.getData().isSuccess()) {
            throw new RuntimeException("request failed");
          }
        });

  }

  /**
   * Called when a host is needed before any config was applied (HostConfigManager.getHostUrl):
   * applies the cached config (the last one fetched, else the bundled raw_config.json) at once.
   */
  public static void onServiceConnected() {
    applyCachedConfig();
  }

  /**
   * Returns HostConfigManager's initialized state, which can be true from an earlier init even
   * when no cached config exists.
   */
  public static boolean applyCachedConfig() {
    HostUpdateResponseModel cachedConfig = getCachedHostConfig();
    if (cachedConfig != null) {
      HostConfigManager.getInstance().init(
          cachedConfig.data.app,
          cachedConfig.data.h5,
          cachedConfig.data.test_app,
          cachedConfig.data.test_h5,
          cachedConfig.data._main,
          cachedConfig.data.upload,
          cachedConfig.data.inkeService,
          cachedConfig.data.inkeServiceTest,
          cachedConfig.data.image2,
          cachedConfig.data.imageScale,
          cachedConfig.data.uploadLog,
          cachedConfig.data.financial,
          cachedConfig.data.testFinancial);
    }
    return HostConfigManager.getInstance().isInitialized();
  }

  /**
   * A null response clears the stored config. Otherwise it loads the hosts and saves the full
   * response as JSON, which getCachedHostConfig returns on its next call. commitEdits persists
   * both cases.
   */
  private static void applyHostConfig(HostUpdateResponseModel response) {
    if (response == null) {
      SharedPreferencesHelper.getInstance().setString(PARAM_HOST_INFO, "");
    } else {
      HostConfigManager.getInstance().init(
          response.data.app,
          response.data.h5,
          response.data.test_app,
          response.data.test_h5,
          response.data._main,
          response.data.upload,
          response.data.inkeService,
          response.data.inkeServiceTest,
          response.data.image2,
          response.data.imageScale,
          response.data.uploadLog,
          response.data.financial,
          response.data.testFinancial);
      SharedPreferencesHelper.getInstance().setString(PARAM_HOST_INFO, JsonUtils.toJson(response));
    }
    SharedPreferencesHelper.getInstance().commitEdits();
  }

  /**
   * Parses anew on each call. It returns null only when both preferences and the asset give an
   * empty string.
   */
  public static HostUpdateResponseModel getCachedHostConfig() {
    String config = SharedPreferencesHelper.getInstance().getString(PARAM_HOST_INFO, "");
    if (TextUtils.isEmpty(config)) {
      config = readAssetConfig();
    }
    if (TextUtils.isEmpty(config)) {
      return null;
    }
    AppLog.debug("HostUpdateManager.config=" + config);
    return JsonUtils.fromJson(config, HostUpdateResponseModel.class);
  }

  /**
   * Reads the asset in 1024-character chunks. It returns null for an empty file or on IOException,
   * and the reader is closed in every case.
   */
  private static String readAssetConfig() {
    InputStreamReader isr = null;
    try {
      isr = new InputStreamReader(GlobalContext.getAppContext().getResources().getAssets()
          .open("raw_config.json"));
      char[] inputBuffer = new char[1024];
      StringBuilder sb = new StringBuilder();
      int l;
      while ((l = isr.read(inputBuffer)) != -1) {
        sb.append(inputBuffer, 0, l);
      }
      if (sb.length() <= 0) {
        return null;
      }
      return sb.toString();
    } catch (IOException e) {
      AppLog.debug("HostUpdateManager.readHostConfigFromAssets=" + e.getMessage());
    } finally {
      StreamUtils.closeQuietly(isr);
    }
    return null;
  }

  /**
   * Callers get onSuccess or onFailure from notifyCallbacks, or onSuccess directly from
   * fetchHostConfig when a loaded or cached config already exists.
   */
  public interface HostUpdateCallback {
    void onSuccess();

    void onFailure(Throwable error);
  }

  public static class HostUpdateResponseModel extends BaseModel {
    public HostUpdateResponseDataModel data;
  }

  /**
   * SerializedName maps the capitalized JSON keys. inkeServiceTest has no annotation and keeps its
   * initial value unless the JSON carries a key matching the field name. slb is read only by
   * requestHostWithFallback, and the two Zego fields are not passed to init.
   */
  public static class HostUpdateResponseDataModel implements ProguardKeep  {
    @SerializedName("Img2ik")
    public String image2;
    @SerializedName("ImageScale")
    public String imageScale;
    public String inkeServiceTest = "http://serviceinfo-test.example";
    @SerializedName("TestFinancial")
    public String testFinancial;
    @SerializedName("Uploadlog")
    public String uploadLog;
    @SerializedName("Upload")
    public String upload;
    @SerializedName("Main")
    public String _main;
    @SerializedName("H5")
    public String h5;
    @SerializedName("App")
    public String app;
    @SerializedName("SLB")
    public String slb;
    @SerializedName("TestApp")
    public String test_app;
    @SerializedName("TestH5")
    public String test_h5;
    @SerializedName("Financial")
    public String financial;
    @SerializedName("ZegoVideoDomain")
    public String zegoVideoDomain;
    @SerializedName("ZegoAudioDomain")
    public String zegoAudioDomain;
    @SerializedName("Serviceik")
    public String inkeService;
  }

  /**
   * requestHost overwrites requestUrl for each address, so the fixed path here is replaced on
   * every request sent by this class.
   */
  @RequestDelegate.RequestSpec(builderClass = DefaultURLBuilder.class, path = "http://203.0.113.5/api/appconfig/get_raw")
  public static class HostUpdateParam extends ParamEntity {
    public String key;

    public HostUpdateParam() {}
  }
}
