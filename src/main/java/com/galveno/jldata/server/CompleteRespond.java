/*
 * Parses the valid-registration response. It converts the raw is_first string into the boolean
 * isReal that Requester.complete checks.
 */
package com.galveno.jldata.server;

import com.jl.common.annotation.JsonResponse;
import com.jl.common.proxy.ResponseTools;

import org.json.JSONObject;

public class CompleteRespond extends ResponseTools {

    public CompleteRespond(JSONObject json) {
        initSelfByJson(json);
        // Only the exact string "1" gives true. "0", null or any other value gives false.
        isReal = "1".equals(first);
    }

    /**
     * 接口返回的原始内容，其真实含义是该注册是否为真实注册
     */
    @JsonResponse("is_first")
    private String first;

    public boolean isReal;
}
