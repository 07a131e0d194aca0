/*
 * Process-wide singleton that writes a public key and an optional API key to PreferenceStore under
 * fixed names. getInstance uses double-checked locking on a volatile field, so the Context given
 * on the first call is kept for every later save. Later calls ignore the Context they pass.
 */
package com.galleza.soulmatch;

import android.content.Context;

public class KeyPreferences {
    private static volatile KeyPreferences instance;
    private Context context;

    // Reads the flag so that its holder class is initialized together with this one.
    static {
        boolean enabled = AppFlags.ENABLED;
    }
    
    private KeyPreferences(Context context) {
        this.context = context;

    }
    
    public static KeyPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyPreferences.class) {
                if (instance == null) {
                    instance = new KeyPreferences(context);
                }
            }
        }
        return instance;
    }
    
    public final void saveKeys(String apiKey, String publicKey) {
        PreferenceStore.putString(this.context, "public_key", publicKey);
        // The API key is stored only when StringChecks.isValid accepts it; the public key is
        // stored on every call.
        if (StringChecks.isValid(apiKey)) {
            PreferenceStore.putString(this.context, "api_key", apiKey);
        }
    }
}
