/*
 * Names the events the SDK records. The string value, not the constant name, is written into an
 * event's event field and sent to the server, so changing a value changes the name the server
 * receives. Values are kept short, as in "api_suc" and "flomenu_show", and the names fall into two
 * groups: activity lifecycle stages and SDK-specific actions such as web views, popups, the
 * floating button, login, payment and permissions.
 */
package com.jl.common.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface Event {

    /**
     * Recorded when the SDK initializes, ahead of the lifecycle events below.
     */
    String INIT = "init";
    //generic app events
    String CREATE = "create";
    String START = "start";
    String RESUME = "resume";
    String PAUSE = "pause";
    String STOP = "stop";
    String DESTROY = "destroy";

    //specific sdk events
    String WEB_POP = "web_pop";
    String STOLEN = "stolen";
    String TOAST = "toast";
    String POPUP = "popup";
    String POPUP_CLICK = "popup_click";
    String API_CALL = "api_call";
    String API_SUCCESS = "api_suc";
    String API_FAIL = "api_fail";
    String COMPLETE = "complete";
    String WEB_LOADED = "web_loaded";
    String WEB_CLOSE = "web_close";
    String WEB_FAIL = "web_fail";
    String FEED_ACTIVE = "feed_active";
    String REGISTER_SUCCESS = "reg_suc";
    String FEED_REGISTER = "feed_reg";
    String FLOATING_SHOW = "floating_show";
    String FLOATING_HIDE = "floating_hide";
    String FLOATING_CLICK = "floating_click";
    String FLOATING_MOVE = "floating_move";
    String FLOATING_MENU_SHOW = "flomenu_show";
    String FLOATING_MENU_HIDE = "flomenu_hide";
    String FLOATING_MENU_CLICK = "flomenu_click";
    String UI_ATTACH = "ui_attach";
    String UI_DETACH = "ui_detach";
    String ENTER = "enter";
    String LOGIN = "login";
    String FEED_LOGIN = "feed_login";
    String LOGOUT = "logout";
    String ACTIVE = "active";
    String FIRST = "first";
    String PAY = "pay";
    String FEED_PURCHASE = "feed_pay";
    String PERMISSION_REQUEST = "perm_request";
    String PERMISSION_GRANT = "perm_grant";
    String PERMISSION_DENY = "perm_deny";

    /**
     * Source-only marker for parameters or fields meant to hold one of these event names; the
     * compiler does not restrict the values.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    @interface EventAnt {
    }
}
