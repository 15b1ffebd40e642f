// Stand-in for Firebase instance id: this install's token, a random UUID made once and kept in SharedPreferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCIAS = "firebase_instance_id";
    private static final String TOKEN = "token";
    private static final String TOKEN_AVISADO = "token_avisado";

    private final SharedPreferences preferencias;

    private FirebaseInstanceId(Context context) {
        preferencias = context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /** Reads the preferences of the running application. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    /** Makes the token on the first call of this install. */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            return token();
        }
    }

    private String token() {
        String token = preferencias.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferencias.edit().putString(TOKEN, token).putBoolean(TOKEN_AVISADO, false).commit();
        }
        return token;
    }

    /** True once for each token made: FirebaseInstanceIdService then calls onTokenRefresh. */
    boolean tomarTokenNuevo() {
        synchronized (FirebaseInstanceId.class) {
            token();
            if (preferencias.getBoolean(TOKEN_AVISADO, false)) {
                return false;
            }
            preferencias.edit().putBoolean(TOKEN_AVISADO, true).commit();
            return true;
        }
    }
}
