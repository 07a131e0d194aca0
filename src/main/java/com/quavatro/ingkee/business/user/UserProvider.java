/*
 * Exposes the current user and login result to other processes through ContentProvider.call rather
 * than through queries. call dispatches on the method name, and each bundle builder fetches its
 * model from UserManager, serializes it with one shared null-keeping Gson, and stores the Base64
 * of its UTF-8 bytes under the key "data". In debug builds the JSON is checked before encoding and
 * any failure is rethrown. In release builds failures are only printed and the caller gets null.
 * The query, insert, delete and update overrides store and return nothing.
 */
package com.quavatro.ingkee.business.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.Checks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.galleza.soulmatch.UserManager;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProvider extends ContentProvider {

    public static final Uri EXPOSE_URI = Uri.parse("content://com.quavatro.ingkee.EXPOSE.UserProvider");

    /**
     * Gson built on first use and shared by every toJson call; the atomic reference makes
     * concurrent first calls end up reading one stored instance.
     */
    private static final AtomicReference<Gson> gsonRef = new AtomicReference<>(null);

    public UserProvider() {
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up here, because the Gson is built lazily in toJson.
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // getCallingPackage exists only from API 19, so the caller's package is read, and logged
        // in debug builds, only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String callingPackage = getCallingPackage();
            if (AppConfig.DEBUG) {
                Log.i("UserProvider", "callingPackage = " + callingPackage);
            }
        }
        // In release builds a caught exception is swallowed, so a failed GET_USER falls through to
        // the second check, which cannot match, and ends at the final null, just as an unknown
        // method name does.
        if (TextUtils.equals("GET_USER", method)) {
            try {
                return getUserBundle();
            } catch (Exception e) {
                e.printStackTrace();
                if (AppConfig.DEBUG) {
                    throw new RuntimeException("impossible", e);
                }
            }
        }
        if (TextUtils.equals("GET_LOGIN_RESULT", method)) {
            try {
                return getLoginResultBundle();
            } catch (Exception e) {
                e.printStackTrace();
                if (AppConfig.DEBUG) {
                    throw new RuntimeException("impossible", e);
                }
            }
        }
        return null;
    }

    @Nullable
    private Bundle getUserBundle() {
        UserModel userModel = UserManager.getInstance().getUser();
        if (userModel == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        String userInJson = toJson(userModel);
        // Debug-only structural check, so a field dropped from the serialized user fails fast
        // instead of reaching the caller.
        if (AppConfig.DEBUG) {
            verifyUserJson(userInJson);
        }
        bundle.putByteArray("data", toBase64(userInJson));
        return bundle;
    }

    @Nullable
    private Bundle getLoginResultBundle() {
        LoginResultModel loginResultModel = UserManager.getInstance().getLoginResult();
        if (loginResultModel == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        String loginResultInJson = toJson(loginResultModel);
        if (AppConfig.DEBUG) {
            Checks.checkNotNull(loginResultInJson);
            Checks.checkArgument(!TextUtils.isEmpty(loginResultInJson));
        }
        bundle.putByteArray("data", toBase64(loginResultInJson));
        return bundle;
    }

    private static String toJson(@NonNull Object obj) {
        // compareAndSet stores a Gson only while the reference is null, so every call serializes
        // with the first one stored; serializeNulls writes null fields as explicit JSON nulls,
        // which lets verifyUserJson find their keys.
        gsonRef.compareAndSet(null, new GsonBuilder().serializeNulls().create());
        Gson gson = gsonRef.get();
        return gson.toJson(obj);
    }

    @VisibleForTesting
    static byte[] toBase64(String string) {
        return Base64.encode(string.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }


    /**
     * Parses the user JSON and requires each of the 24 listed keys to be present; the values are
     * not inspected, so a key holding JSON null still passes, while a parse error becomes a
     * RuntimeException.
     */
    private static void verifyUserJson(String userJason) {

        try {
            JSONObject jsonObject = new JSONObject(userJason);
            Checks.checkArgument(jsonObject.has("id"));
            Checks.checkArgument(jsonObject.has("show_uid"));
            Checks.checkArgument(jsonObject.has("nick"));
            Checks.checkArgument(jsonObject.has("portrait"));
            Checks.checkArgument(jsonObject.has("gender"));
            Checks.checkArgument(jsonObject.has("location"));
            Checks.checkArgument(jsonObject.has("description"));
            Checks.checkArgument(jsonObject.has("third_platform"));
            Checks.checkArgument(jsonObject.has("rank_veri"));
            Checks.checkArgument(jsonObject.has("veri_info"));
            Checks.checkArgument(jsonObject.has("level"));
            Checks.checkArgument(jsonObject.has("relation"));
            Checks.checkArgument(jsonObject.has("isFollowing"));
            Checks.checkArgument(jsonObject.has("emotion"));
            Checks.checkArgument(jsonObject.has("inke_verify"));
            Checks.checkArgument(jsonObject.has("hometown"));
            Checks.checkArgument(jsonObject.has("verified"));
            Checks.checkArgument(jsonObject.has("profession"));
            Checks.checkArgument(jsonObject.has("verified_reason"));
            Checks.checkArgument(jsonObject.has("birth"));
            Checks.checkArgument(jsonObject.has("verify_type"));
            Checks.checkArgument(jsonObject.has("verify_info"));
            Checks.checkArgument(jsonObject.has("gmutex"));
            Checks.checkArgument(jsonObject.has("ext"));
        } catch (JSONException exception) {
            throw new RuntimeException("impossible", exception);
        }

    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Data is offered only through call, so queries return no cursor.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "text/*";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing is stored here, so delete and update report -1 instead of a row count.
        return -1;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return -1;
    }
}
