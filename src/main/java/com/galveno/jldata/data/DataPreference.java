/*
 * Static helpers that store and read the SDK's login and reporting state in one private
 * SharedPreferences file, named by DATA_SP. Each writer opens its own editor and calls apply(), so
 * the in-memory value is visible to the readers at once while the disk write happens later. Saving
 * a user id also stamps the registration time, and saveActive stamps the active time; both use
 * server time in seconds. When a key is absent, the readers return fixed defaults: "" for strings,
 * 0 for times and true for the event flag.
 */
package com.galveno.jldata.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.jl.common.tools.TimeUtils;

public final class DataPreference {

    private DataPreference() {

    }

    /**
     * DATA_SP names the preferences file; the constants after it are keys inside that file.
     */
    private static final String DATA_SP = "jl_data_sp";
    private static final String TOKEN_SP = "data_token";
    private static final String ACCOUNT_SP = "data_account";
    private static final String USER_ID_SP = "data_user_id";
    private static final String LAST_REG_SP = "last_register_report";
    private static final String LAST_ACT_SP = "last_active_report";
    private static final String EVENT_FLAG_SP = "is_event";
    private static final String GID_SP = "data_gid";

    public static void saveEventFlag(@NonNull Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(EVENT_FLAG_SP, flag);
        editor.apply();
    }

    public static void saveToken(@NonNull Context context, @NonNull String token) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TOKEN_SP, token);
        editor.apply();
    }

    public static void saveAccount(@NonNull Context context, @NonNull String account) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCOUNT_SP, account);
        editor.apply();
    }

    /**
     * Also overwrites the registration timestamp on every call, so readRegTime reports the latest
     * save, not the first one.
     */
    public static void saveUserId(@NonNull Context context, @NonNull String userId) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USER_ID_SP, userId);
        editor.putLong(LAST_REG_SP, TimeUtils.getLongServerTimeInSeconds());
        editor.apply();
    }

    public static void saveGid(@NonNull Context context, @NonNull String gid) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GID_SP, gid);
        editor.apply();
    }

    /**
     * Runs as two separate edit/apply rounds, not one atomic write.
     */
    public static void saveUserData(@NonNull Context context, @NonNull String token, @NonNull String userId) {
        saveToken(context, token);
        saveUserId(context, userId);
    }

    public static void saveActive(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LAST_ACT_SP, TimeUtils.getLongServerTimeInSeconds());
        editor.apply();
    }

    /**
     * Returns "" when no account has been saved yet.
     */
    @NonNull
    public static String readAccount(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        return sp.getString(ACCOUNT_SP, "");
    }

    @NonNull
    public static String readToken(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        return sp.getString(TOKEN_SP, "");
    }

    @NonNull
    public static String readUserId(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        return sp.getString(USER_ID_SP, "");
    }

    @NonNull
    public static String readGid(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        return sp.getString(GID_SP, "");
    }

    /**
     * Returns 0 until saveUserId has run at least once.
     */
    public static long readRegTime(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        return sp.getLong(LAST_REG_SP, 0);
    }

    /**
     * Returns 0 until saveActive has run at least once.
     */
    public static long readActiveTime(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        return sp.getLong(LAST_ACT_SP, 0);
    }

    /**
     * Defaults to true, so events stay enabled until saveEventFlag(context, false) is called.
     */
    public static boolean readEventFlag(@NonNull Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_SP, Context.MODE_PRIVATE);
        return sp.getBoolean(EVENT_FLAG_SP, true);
    }
}
