/*
 * Holds the login-related HTTP calls. Each call fills a parameter object, pairs it with an empty
 * typed response holder and passes both to HttpSender.request, then returns the resulting
 * Observable. The parameter object's RequestSpec annotation names its endpoint key and URL
 * builder. The WeChat login copies the fields of a WxLoginParam and adds the device name, and the
 * red-packet notice sends a group plus the current time. Callers reach the instance methods
 * through one eagerly built singleton, which also resets a first-entry preference flag after
 * login.
 */
package com.quavatro.ingkee.business.login.model.manager;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.AppConfig;
import com.quavatro.ingkee.business.login.model.InkeResponse;
import com.quavatro.ingkee.business.login.model.WxLoginParam;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.config.ClientConfig;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.mechanism.preference.LocalPrefs;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.response.HttpResult;

import rx.Observable;

public class LoginDataManager {
  /**
   * Built when the class loads, so getInstance never returns null and needs no locking.
   */
  private static final LoginDataManager instance = new LoginDataManager();

  private LoginDataManager() {

  }

  public static LoginDataManager getInstance() {
    return instance;
  }

  static Observable<InkeResponse<LoginResultModel>> requestWxLogin(WxLoginParam param, HttpCallback<InkeResponse<LoginResultModel>> callback) {
    ReqWXLoginParam reqWXLoginParam = new ReqWXLoginParam();
    reqWXLoginParam.platform = param.getPlatform();
    reqWXLoginParam.code = param.getCode();
    reqWXLoginParam.secret = param.getSecret();
    reqWXLoginParam.visitor_id = param.getVisitorId();
    // The device name comes from ClientConfig rather than from the caller's WxLoginParam.
    reqWXLoginParam.dev_name = ClientConfig.DEVICE_NAME;
    InkeResponse<LoginResultModel> rspInkeDefault = new InkeResponse<>(LoginResultModel.class);
    return HttpSender.request(reqWXLoginParam, rspInkeDefault, callback, (byte) 0);
  }

  public Observable<InkeResponse<LoginResultModel>> wxLogin(WxLoginParam param) {
    // With a null callback, the caller gets the outcome only through the returned Observable.
    return requestWxLogin(param, null);
  }

  public void resetFirstInFlags() {
    LocalPrefs.getInstance().putBoolean("FIRST_IN_SHORT_PLAY_PRAISE", true);
    // The save call follows putBoolean so the flag is persisted. LoginDialogActivity calls this
    // method after each successful QQ or presenter login.
    LocalPrefs.getInstance().save();
    if (AppConfig.DEBUG) {
      AppLog.infoDefault("");
    }
  }

  public static Observable<HttpResult<BaseModel>> getRedpacketCashNotice(int group) {
    RedpacketCashNoticeParam param = new RedpacketCashNoticeParam();
    param.group = group;
    // Wall-clock milliseconds written as a decimal string; for example, 12345 becomes "12345".
    param.timestamp = String.valueOf(System.currentTimeMillis());
    HttpResult<BaseModel> rspInkeDefault = new HttpResult<>(BaseModel.class);
    return HttpSender.request(param, rspInkeDefault, null, (byte) 0);
  }

  /**
   * The public fields carry the request values, and the annotation ties this class to its endpoint
   * key and to InkeDefineUrlBuilder.
   */
  @RequestDelegate.RequestSpec(path = "REDPACKET_CASH_NOTICE", builderClass = InkeDefineUrlBuilder.class)
  private static class RedpacketCashNoticeParam extends ParamEntity {
    public int group;
    public String timestamp;
  }

  @RequestDelegate.RequestSpec(path = "HALL_HOMEPAGE_GET_RECOMMEND", builderClass = InkeDefineUrlBuilder.class)
  private static class ReqLiveRecommendParam extends ParamEntity {
  }

  @RequestDelegate.RequestSpec(path = "USER_ACCOUNT_CODE", builderClass = InkeDefineUrlBuilder.class)
  private static class ReqWXLoginParam extends ParamEntity {
    public String platform;
    public String code;
    public String secret;
    public int visitor_id;
    public String dev_name;
  }

}
