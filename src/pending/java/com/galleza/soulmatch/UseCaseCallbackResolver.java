/*
 * Looks up the use-case callback option in the given config, handing fallback to retrieveOption as
 * the default.
 */
package com.galleza.soulmatch;

import androidx.camera.core.UseCase;

public final class UseCaseCallbackResolver {
    public static UseCase.kM
    resolve(UseCaseConfigSource config, UseCase.kM fallback) {
        return config.retrieveOption(UseCaseConfigSource.OPTION_USE_CASE_CALLBACK, fallback);
    }
}
