/*
 * Parses the activation response into the report endpoints the server hands out and an on/off flag
 * for event reporting. Requester.active passes this object to Urls.update and sends isEvent to
 * EventsApi and DataPreference.
 */
package com.galveno.jldata.server;

import com.jl.common.annotation.JsonResponse;
import com.jl.common.proxy.ResponseTools;

import org.json.JSONObject;

public class ActiveRespond extends ResponseTools {

    public ActiveRespond(JSONObject json) {
        // Fills every @JsonResponse field from the given JSON by its key before any caller reads
        // them.
        initSelfByJson(json);
    }

    @JsonResponse(value = "url_third_part_login")
    public String apiThirdLogin;

    @JsonResponse("url_transfer_order")
    public String apiTransferOrder;

    @JsonResponse("url_ex")
    public String apiException;

    @JsonResponse("url_events")
    public String apiEvent;

    @JsonResponse("is_event")
    public boolean isEvent;

    @JsonResponse("real_register")
    public String realRegister;

}
