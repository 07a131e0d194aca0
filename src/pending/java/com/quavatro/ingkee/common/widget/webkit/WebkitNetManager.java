package com.quavatro.ingkee.common.widget.webkit;

import com.galleza.soulmatch.HttpAnnotations;
import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

public class WebkitNetManager {

    /**
     * Request for the ZMXY_CERTIFICATION_RESULT path, with the URL built by InkeDefaultURLBuilder.
     * bizNo is its only field.
     */
    @HttpAnnotations.ApiPath(path = "ZMXY_CERTIFICATION_RESULT", builderClass = InkeDefaultURLBuilder.class)
    public static class ReqMainTabParam extends ParamEntity {

        String bizNo;
    }
}
