package com.quavatro.ingkee.common.widget.webkit;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

public class WebkitNetManager {

    /**
     * Request for the ZMXY_CERTIFICATION_RESULT path, with the URL built by InkeDefineUrlBuilder.
     * bizNo is its only field.
     */
    @RequestDelegate.RequestSpec(path = "ZMXY_CERTIFICATION_RESULT", builderClass = InkeDefineUrlBuilder.class)
    public static class ReqMainTabParam extends ParamEntity {

        String bizNo;
    }
}
