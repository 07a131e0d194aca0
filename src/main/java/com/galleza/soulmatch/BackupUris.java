package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Random;

public class BackupUris {

    public static void setBackupUris(String[] backupUris){
        // Null or empty input is ignored, so previously stored URIs stay in place.
        if (backupUris == null || backupUris.length < 1) {
            return;
        }

        LogUtil.debug("HttpBackManager", "HttpBackManager set -> " + Arrays.toString(backupUris));
        backupStore.saveUris(backupUris);
    }

    public static String getBackupUri() {
        String[] backupUris = backupStore.loadUris();

        // Null means nothing has been stored yet.
        if(backupUris == null || backupUris.length < 1){
            return null;
        }

        // Picks uniformly at random; with three stored URIs each is returned about a third of the
        // time.
        int index = random.nextInt(backupUris.length);
        String backupUri = backupUris[index];
        LogUtil.debug("HttpBackManager",
                "HttpBackManager get -> " + backupUri);
        return backupUri;
    }

    private static final BackupUriStore backupStore =
            new BackupUriStore(GlobalContext.getAppContext(), "httpBack", "single_backup_uri");

    // Use to pick an uri from backup
    private static final Random random = new Random();

    /**
     * A simple(very) implementation of KVStore to use.
     * <p>
     * All the urls are separated by a {@code ","}
     * </p>
     */
    static class BackupUriStore {

        private SharedPreferences preferences;
        private String key;

        public BackupUriStore(Context context, String prefsName, String key) {
            this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            this.key = key;
        }

        // In-memory saving.
        private volatile String[] cachedUris;

        /**
         * Save all non-empty uris
         */
        public void saveUris(String[] uris) {
            // Must match the separator loadUris splits on.
            String separator = ",";

            // Append urls
            StringBuilder stringBuilder = new StringBuilder();
            for(String uri:uris){

                if(TextUtils.isEmpty(uri)){
                    continue;
                }

                // Every URI is followed by a comma, so {"a","b"} is stored as "a,b,"; String.split
                // drops the trailing empty piece when loading.
                stringBuilder.append(uri)
                        .append(separator);
            }

            String uriValue = stringBuilder.toString();
            // An empty array or all-empty entries leave both disk and memory untouched.
            if(TextUtils.isEmpty(uriValue)){
                // ignore it
                return ;
            }

            String orginal = preferences.getString(key, "");
            // When the stored value is identical, neither disk nor memory is rewritten.
            if(orginal.equals(uriValue)){
                // ignore it
                return ;
            }
            // store on disk
            preferences.edit().putString(key, uriValue).apply();
            // store in-menory
            synchronized (this){
                cachedUris = uriValue.split(separator);
            }
        }

        /**
         * Load all backup, just split it by the separator
         */
        public String[] loadUris() {

            // always use memory record first
            synchronized (this){
                // Once cached, the memory copy is returned on every call and preferences are not
                // read again.
                if(cachedUris != null){
                    return cachedUris;
                }
            }

            String string = preferences.getString(key, null);
            if(TextUtils.isEmpty(string)){
                return null;
            }
            String[] uris = string.split(",");

            // keep it in memory for the next load
            synchronized (this){
                cachedUris = uris;
            }

            return uris;
        }
    }
}
