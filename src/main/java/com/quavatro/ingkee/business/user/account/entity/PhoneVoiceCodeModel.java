package com.quavatro.ingkee.business.user.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * The server's answer to a request for an SMS or voice login code: the request id that the login
 * request then sends back with the code.
 */
public class PhoneVoiceCodeModel extends BaseModel {

    public String request_id;

}
