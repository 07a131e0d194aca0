package com.wellara.core.network.model;

import com.wellara.core.network.IKNetworkManager;

import java.util.Map;

/**
 * What IKNetworkManager needs to build a request. The fields are transient so that a form body
 * (RequestBodyConvert.convertForForm) carries only the fields a subclass adds, besides reqBody.
 */
public class BaseRequest {
    public transient String reqUrl;
    public transient IKNetworkManager.REQ_TYPE reqType;
    public transient IKNetworkManager.BUILD_TYPE buildType;
    public transient Map<String, Object> reqBody;
    /**
     * The single byte[] body of a BYTE request.
     */
    public transient Map<String, Object> extInfo;
    public transient Map<String, String> headers;
    /**
     * When set, the body is parsed into the response's entity before onSuccess.
     */
    public transient boolean needParse = true;
}
