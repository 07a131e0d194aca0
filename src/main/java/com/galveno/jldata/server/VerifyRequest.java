/*
 * Signed request that builds its own POST string instead of using the inherited parameter
 * encoding. It sends app_id, time and token, then a sign computed over those three plus the key;
 * the key itself is never appended to the output.
 */
package com.galveno.jldata.server;

import android.content.Context;

import com.jl.common.request.RequestParam;
import com.jl.common.request.RequestTools;
import com.jl.common.tools.DecodeUtils;
import com.jl.common.tools.TimeUtils;

/**
 * 带签名的请求，签名为参数串拼接key后的MD5
 */
public class VerifyRequest extends RequestTools {

    public VerifyRequest(String appid, String token, String key) {
        this.appid = appid;
        this.token = token;
        this.key = key;
    }

    @RequestParam("app_id")
    public final String appid;

    @RequestParam("token")
    public final String token;

    public final String key;

    @Override
    public String toPostParam(Context context) {
        StringBuilder builder = new StringBuilder();
        // The time is read once, so the signed string and the sent string carry the same value.
        String time = TimeUtils.getServerTimeInSeconds();
        builder.append("app_id=");
        builder.append(appid);
        builder.append("&time=");
        builder.append(time);
        builder.append("&token=");
        builder.append(token);
        // The key is appended only to the string that is signed. For example, with app_id "a",
        // time "100", token "t" and key "k", the text "app_id=a&time=100&token=tk" is what gets
        // hashed.
        String rawSign = builder.toString() + key;
        String sign = DecodeUtils.MD5(rawSign);
        // The output is the unsigned string plus the sign, for example
        // "app_id=a&time=100&token=t&sign=" followed by the digest.
        builder.append("&sign=");
        builder.append(sign);
        return builder.toString();
    }
}
