package com.quavatro.ingkee.business.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galleza.soulmatch.AppConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quavatro.ingkee.base.utils.guava.Preconditions;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.galleza.soulmatch.UserManager;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProvider extends ContentProvider {

    public static final Uri EXPOSE_URI = Uri.parse("content://com.quavatro.ingkee.EXPOSE.UserProvider");

    private static final AtomicReference<Gson> gsonRef = new AtomicReference<>(null);

    public UserProvider() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String callingPackage = getCallingPackage();
            if (AppConfig.DEBUG) {
                Log.i("UserProvider", "callingPackage = " + callingPackage);
            }
        }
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
            Preconditions.checkNotNull(loginResultInJson);
            Preconditions.checkArgument(!TextUtils.isEmpty(loginResultInJson));
        }
        bundle.putByteArray("data", toBase64(loginResultInJson));
        return bundle;
    }

    private static String toJson(@NonNull Object obj) {
        gsonRef.compareAndSet(null, new GsonBuilder().a().create());
        Gson gson = gsonRef.get();
        return gson.toJson(obj);
    }

    @VisibleForTesting
    static byte[] toBase64(String string) {
        return Base64.encode(string.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    }


    private static void verifyUserJson(String userJason) {

        try {
            JSONObject jsonObject = new JSONObject(userJason);
            Preconditions.checkArgument(jsonObject.has("id"));
            Preconditions.checkArgument(jsonObject.has("show_uid"));
            Preconditions.checkArgument(jsonObject.has("nick"));
            Preconditions.checkArgument(jsonObject.has("portrait"));
            Preconditions.checkArgument(jsonObject.has("gender"));
            Preconditions.checkArgument(jsonObject.has("location"));
            Preconditions.checkArgument(jsonObject.has("description"));
            Preconditions.checkArgument(jsonObject.has("third_platform"));
            Preconditions.checkArgument(jsonObject.has("rank_veri"));
            Preconditions.checkArgument(jsonObject.has("veri_info"));
            Preconditions.checkArgument(jsonObject.has("level"));
            Preconditions.checkArgument(jsonObject.has("relation"));
            Preconditions.checkArgument(jsonObject.has("isFollowing"));
            Preconditions.checkArgument(jsonObject.has("emotion"));
            Preconditions.checkArgument(jsonObject.has("inke_verify"));
            Preconditions.checkArgument(jsonObject.has("hometown"));
            Preconditions.checkArgument(jsonObject.has("verified"));
            Preconditions.checkArgument(jsonObject.has("profession"));
            Preconditions.checkArgument(jsonObject.has("verified_reason"));
            Preconditions.checkArgument(jsonObject.has("birth"));
            Preconditions.checkArgument(jsonObject.has("verify_type"));
            Preconditions.checkArgument(jsonObject.has("verify_info"));
            Preconditions.checkArgument(jsonObject.has("gmutex"));
            Preconditions.checkArgument(jsonObject.has("ext"));
        } catch (JSONException exception) {
            throw new RuntimeException("impossible", exception);
        }

    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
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
        return -1;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return -1;
    }
}
