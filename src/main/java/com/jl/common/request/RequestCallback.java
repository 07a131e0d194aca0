/*
 * Receives a RequestApi outcome: the parsed data object on success, or an ErrorMessage.
 */
package com.jl.common.request;

import androidx.annotation.RestrictTo;

import com.jl.common.proxy.ErrorMessage;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface RequestCallback {
    void onSuccess(JSONObject jsonObject);

    void onFailure(ErrorMessage errorMessage);
}
