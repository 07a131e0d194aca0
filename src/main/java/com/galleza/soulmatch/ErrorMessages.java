/*
 * Turns a numeric error code into a localized message looked up through GlobalContext.getString3.
 * Codes it does not recognise give an empty string. The outer switch handles the login codes 601
 * to 604. Every other code falls into a nested switch that covers account, storage and service
 * codes. That switch's default maps the range 19 to 33 to one server-connection message.
 */
package com.galleza.soulmatch;

import com.quavatro.tenon.login.R;

public class ErrorMessages {
    public static String getErrorMessage(int error) {
        // Stays empty for any code matched by no case and outside 19 to 33, such as 0 or 34, so
        // callers receive "" rather than null.
        String errorMessage = "";
        switch (error) {
            case 601:
                errorMessage = GlobalContext.getString3(R.string.login_name_exist);
                break;
            case 602:
                errorMessage = GlobalContext.getString3(R.string.login_name_no_exist);
                break;
            case 603:
                errorMessage = GlobalContext.getString3(R.string.account_user_pass_error);
                break;
            case 604:
                errorMessage = GlobalContext.getString3(R.string.login_session_timeout);
                break;
            default:
                // This switch is reached only when the code is not one of 601 to 604, so the two
                // switches never compete for the same value.
                switch (error) {
                    case 18:
                        errorMessage = GlobalContext.getString3(R.string.play_fail_disk_full);
                        break;
                    case 41:
                        errorMessage = GlobalContext.getString3(R.string.request_service_canceled);
                        break;
                    case 902:
                        errorMessage = GlobalContext.getString3(R.string.account_email_activated);
                        break;
                    case 903:
                        errorMessage =
                                GlobalContext.getString3(R.string.account_mobile_need_activation);
                        break;
                    case 904:
                        errorMessage = GlobalContext.getString3(R.string.account_need_activation);
                        break;
                    case 905:
                        errorMessage = GlobalContext.getString3(R.string.account_mobile_activated);
                        break;
                    case 906:
                        errorMessage = GlobalContext.getString3(R.string.account_mobile_used);
                        break;
                    case 907:
                        errorMessage = GlobalContext.getString3(R.string.account_captcha_invalid);
                        break;
                    case 908:
                        errorMessage = GlobalContext.getString3(R.string.account_eeail_used);
                        break;
                    case 909:
                        errorMessage =
                                GlobalContext.getString3(R.string.account_smscode_request_toomuch);
                        break;
                    case 900:
                        errorMessage =
                                GlobalContext.getString3(R.string.account_email_need_activation);
                        break;
                    case 1302:
                        errorMessage = GlobalContext.getString3(R.string.account_photo_over_max);
                        break;
                    case 1401:
                        errorMessage = GlobalContext.getString3(R.string.login_nick_name_exist);
                        break;
                    case 200101:
                        errorMessage = GlobalContext.getString3(R.string.modify_chance_runout);
                        break;
                    default:
                        // The range check is inclusive: 19 and 33 both map to the network message.
                        // 18 is matched above as its own case, and 34 falls through to the empty
                        // string.
                        if (error >= 19 && error <= 33) {
                            errorMessage =
                                    GlobalContext.getString3(R.string.network_connect_server_error);
                        }
                        break;
                }
        }
        return errorMessage;
    }
}
