/*
 * Names shared between the H5 page and native code: bridge-level markers, the method names one
 * side calls on the other, and the JSON keys inside each call's payload. Names with the JS prefix
 * are calls from the page, and names with the Native prefix are calls from native into the page,
 * as the NativeCommonCall comment states. A key string is unique only within its own message:
 * "url", "msg", "type", "title", "key" and "value" each recur under several messages. Any change
 * here needs the same literal changed on the page side, because the two sides meet only through
 * these strings.
 */
package com.quavatro.ingkee.h5container.api;

/**
 * Description : H5与业务方约定的前缀和常量
 */
public class InKeJsApiContants {

  /**
   * Bridge version as a fixed literal; it is the version value itself, not a key, unlike
   * JS_VERSION_JS further down.
   */
  public static final String JS_VERSION = "1.0.6";
  /**
   * These four are bridge-level names rather than method names. The double-underscore markers and
   * the interface name must match the page-side script exactly, because both sides use the same
   * literals.
   */
  public static final String JS_PROTOCAL = "blivejs";
  public static final String JS_MESSAGE = "__inke_queue_message__";
  public static final String JS_LOADED = "__bridge_loaded__";
  public static final String JS_INTERFACE = "InkeJSAPI";

  /**
   * 当JS引擎加载之后，先请求SDK获取用户信息
   */
  public static final String JS_REQUEST_INFO = "JSRequestInfo";

  /**
   * Keys of the JSRequestInfo payload. They are lowercase snake case, unlike camelCase keys such
   * as payType and iconUrl, so copy each key exactly instead of deriving it from the constant
   * name.
   */
  public static final String JS_REQUEST_INFO_UID = "uid";
  public static final String JS_REQUEST_INFO_LIVEID = "liveid";
  public static final String JS_REQUEST_INFO_RID = "rid";
  public static final String JS_REQUEST_INFO_BZ_TYPE = "bz_type";
  public static final String JS_REQUEST_INFO_LIVER_UID = "liver_uid";

  public static final String JS_EID = "eid";


  /**
   * 当JS页面加载完成之后，通知native关闭loading页面
   */
  public static final String JS_LOAD_FINISHED = "JSLoadFinished";

  /**
   * H5里面关注主播
   */
  public static final String JS_CARE_ANCHOR = "JSCareAnchor";

  /**
   * Key under which the follow result is carried for JSCareAnchor.
   */
  public static final String JS_CARE_ANCHOR_RESULT = "result";

  /**
   * H5 自定义导航栏 右侧
   */
  public static final String JS_NAV_RIGHT_ATTRIBUTE = "JSNavRightAttribute";

  /**
   * Keys of a JSNavRightAttribute payload. The same type and title strings appear under other
   * messages, so read them only in the context of this message.
   */
  public static final String JS_NAV_ATTRIBUTE_HIDDEN = "hidden";

  public static final String JS_NAV_ATTRIBUTE_COLOR = "color";

  public static final String JS_NAV_ATTRIBUTE_TYPE = "type";

  public static final String JS_NAV_ATTRIBUTE_TITLE = "title";

  public static final String JS_NAV_ATTRIBUTE_ENABLE = "enable";

  public static final String JS_NAV_ATTRIBUTE_ICONURL = "iconUrl";

  /**
   * Http接口，对应的参数为url
   */
  public static final String JS_ENCRYPT = "JSEncryptUrl";

  /**
   * 加密参数
   */
  public static final String JS_ENCRYPT_URL = "url";

  /**
   * 页面往前端跳转页面
   */
  public static final String JS_ROUTER = "JSRouter";

  /**
   * Unlike most payload keys here, this value has the JS-prefixed camel form of a method name, so
   * it is easy to confuse with JSRouter.
   */
  public static final String JS_ROUTER_URL = "JSRouterUrl";


  /**
   * 查询信息接口
   */
  public static final String JS_GET_ATOM_INFO = "JSGetAtomInfo";

  /**
   * native主动关闭
   */
  public static final String JS_CLOSE = "JSClose";

  public static final String JS_LEAVE_ROOM = "JSLeaveRoom";

  /**
   * h5 请求关闭页面
   */
  public static final String JS_CLOSE_PAGE = "JSClosePage";

  /**
   * JS发送礼物
   */
  public static final String JS_SEND_GIFT = "JSSendGift";

  /**
   * 礼物面板中的充值
   */
  public static final String JS_NEED_PAY = "JSNeedPay";

  /**
   * Key for the payment type in a JSNeedPay payload.
   */
  public static final String JS_NEED_PAY_PAYTYPE = "payType";

  /**
   * 显示礼物面板
   */
  public static final String JS_SHOW_GIFT_WALL = "JSShowGiftwall";

  /**
   * 显示礼物确认面板
   */
  public static final String JS_GIFTWALL_PAY = "JSGiftWallPay";

  /**
   * 礼物确认面板参数
   */
  public static final String JS_GIFTWALL_PAY_VALUE = "data";

  /**
   * h5显示用户信息弹窗
   */
  public static final String JS_SHOW_USER_INFO_DIALOG = "JSShowHomepage";

  /**
   * Generic key for JSON content; nothing in this class ties it to a single method.
   */
  public static final String JS_JSON_CONTENT = "jsonContent";

  /**
   * js取app版本信息
   */
  public static final String JS_GETVERSION = "JSGetVersion";

  /**
   * Key name for the version field in the JSGetVersion exchange. JS_VERSION, by contrast, is the
   * version value.
   */
  public static final String JS_VERSION_JS = "jsVersion";

  /**
   * jsTrace
   */

  public static final String JS_TRACE = "JSTrace";

  /**
   * Key for the trace text sent with JSTrace.
   */
  public static final String JS_TRACE_MSG = "msg";

  /**
   * js 存储键值对
   */

  public static final String JS_GET_STORE_KEY = "JSGetStoreKey";

  /**
   * The two store-key messages use identical key and value field names, so one payload shape fits
   * either message.
   */
  public static final String JS_GET_STORE_KEY_KEY = "key";

  public static final String JS_GET_STORE_KEY_VALUE = "value";

  public static final String JS_NEED_STORE_KEY = "JSNeedStoreKey";

  public static final String JS_NEED_STORE_KEY_KEY = "key";

  public static final String JS_NEED_STORE_KEY_VALUE = "value";

  /**
   * js 数据统计
   */

  public static final String JS_DATA_ANALYTICS = "JSDataAnalytics";

  /**
   * Key for the click identifier of a JSDataAnalytics event. JSCommonDataAnalytics declares no
   * keys of its own in this class.
   */
  public static final String JS_DATA_ANALYTICS_CLICK_ID = "clickId";

  /**
   * js 通用数据统计
   */

  public static final String JS_COMMAND_DATA_ANALYTICS = "JSCommonDataAnalytics";


  /**
   * native Toast
   */
  public static final String JS_NATIVE_SHOW_TOAST = "NativeShowToast";

  /**
   * Key for the text of a NativeShowToast call.
   */
  public static final String JS_NATIVE_SHOW_TOAST_MSG = "msg";

  /**NativeCommonCall
   * native调用js函数
   */
  public static final String NATIVE_COMMON_CALL = "NativeCommonCall";
  /**
   * NativeCommonCall and JSCommonCall carry the same two fields, one per direction. The parameter
   * field is spelled parm, and both sides must use that exact spelling.
   */
  public static final String NATIVE_COMMON_CALL_KEY = "key";
  public static final String NATIVE_COMMON_CALL_PARM = "parm";

  /**
   * js 设置标题
   */
  public static final String JS_NAV_SET_TITLE = "JSNavSetTitle";

  /**
   * Key for the new title in a JSNavSetTitle payload.
   */
  public static final String JS_NAV_SET_TITLE_TITLE = "title";

  /**
   * OpenPage
   */
  public static final String JS_PUSH_WEB_PAGE = "JSPushWebPage";
  /**
   * JSPushWebPage and JSOpenNewFullWindow both take their target under the key url.
   */
  public static final String JS_PUSH_WEB_PAGE_URL = "url";

  public static final String JS_OPEN_NEW_FULL_WINDOW = "JSOpenNewFullWindow";
  public static final String JS_OPEN_NEW_FULL_WINDOW_URL = "url";

  /**
   * These two values are lowercase snake case, a different form from the method names around them.
   */
  public static final String OPEN_PAGE = "open_page";
  public static final String CLOSE_PAGE = "close_page";

  /**
   * 通用H5调用Native能力接口
   */
  public static final String JS_COMMON_CALL = "JSCommonCall";
  public static final String JS_COMMON_CALL_KEY = "key";
  public static final String JS_COMMON_CALL_PARM = "parm";

  /**
   * NativeNavLeftClick
   */
  public static final String JS_NAV_LEFT_ATTRIBUTE = "JSNavLeftAttribute";

  /**
   * Click names for the navigation bar carry the Native prefix, so they run opposite to the
   * JS-prefixed attribute messages that configure the bar.
   */
  public static final String NATIVE_NAV_LEFT_CLICK = "NativeNavLeftClick";
  public static final String NATIVE_NAV_LEFT_CLICK_TYPE = "type";

  /**
   * NativeNavRightClick
   */
  public static final String NATIVE_NAV_RIGHT_CLICK = "NativeNavRightClick";
  public static final String NATIVE_NAV_RIGHT_CLICK_TYPE = "type";

  /**
   * NativeSocketMsg
   */
  public static final String NATIVE_SOCKET_MSG = "NativeSocketMsg";
  /**
   * Key holding the socket message body for NativeSocketMsg.
   */
  public static final String NATIVE_SOCKET_MSG_MSG = "msg";


  /**
   * NativeTurntableRotation
   * 转盘抽奖
   */
  public static final String NATIVE_TURN_TABLE_ROTATION = "NativeTurntableRotation";
  /**
   * Keys for the turntable lottery call: the id and timeLeft. Nothing in this class fixes the unit
   * of timeLeft.
   */
  public static final String NATIVE_TURN_TABLE_ROTATION_ID = "id";
  public static final String NATIVE_TURN_TABLE_ROTATION_TIME_LEFT = "timeLeft";

  /**
   * 分享
   */
  public static final String JS_SHARE = "share";

  /**
   * 设置高度
   */
  public static final String JS_RESIZE_HEIGHT = "JSResizeHeight";

  /**
   * 设置高度
   */
  public static final String JS_RESIZE_HEIGHT_H = "h";

  /**
   * 设置高宽比
   */
  public static final String JS_RESIZE_HEIGHT_WHR = "whr";
}
