/*
 * Android service that exposes a NovusDriverAuthenticator, created once in onCreate, to the
 * account framework by returning its binder only for bind intents carrying the authenticator
 * action, and null for any other intent.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthenticationService extends Service {
    private NovusDriverAuthenticator mAuthenticator;

    @Override
    public void onCreate() {
        if (mAuthenticator == null) {
            mAuthenticator = new NovusDriverAuthenticator(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT) ? mAuthenticator.getIBinder() : null;
    }
}
