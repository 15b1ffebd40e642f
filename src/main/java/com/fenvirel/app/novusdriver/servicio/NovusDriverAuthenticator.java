/*
 * Implements the AccountManager side of sign-in. Both addAccount and a getAuthToken call with no
 * cached token answer through loginIntent, a Bundle that holds an intent for LoginActivity with
 * the caller's response object and the account name. A cached token is returned together with the
 * account name and type. editProperties throws, and confirmCredentials and updateCredentials
 * return null.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvirel.app.novusdriver.cuenta.LoginActivity;
import com.fenvirel.app.novusdriver.sync.SyncConstants;

/**
 * The account authenticator that AccountAuthenticationService binds. Adding an account, or asking
 * for a token that isn't stored, answers the intent of the login screen; a stored token is answered
 * as it is.
 */
public class NovusDriverAuthenticator extends AbstractAccountAuthenticator {
    /**
     * The context is kept to reach AccountManager and to build the login intent.
     */
    private final Context mContext;

    public NovusDriverAuthenticator(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // No account name is known yet when adding, so null goes in as the name extra.
        return loginIntent(response, null);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken only reads the token cached by AccountManager and never contacts a server,
        // so a cached token that has expired is still returned as it is.
        String authToken = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
        // Both null and "" count as no token.
        if (TextUtils.isEmpty(authToken)) {
            return loginIntent(response, account.name);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response, String usuario) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Passing the response lets LoginActivity finish the pending AccountManager request with
        // its result.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, usuario);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the app's own token type gets a label, which is the type string itself; every other
        // type gets null.
        return SyncConstants.AUTHTOKEN_TYPE.equals(authTokenType) ? authTokenType : null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // The result is true only when no features are asked for, so any requested feature makes
        // it false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }
}
