/*
 * Holds the account type string and derives the token-type and authority strings by appending
 * suffixes to it.
 */
package com.fenvirel.app.novusdriver.sync;

public class SyncConstants {
    public static final String ACCOUNT_TYPE = "com.fenvirel.app.novusdriver";
    public final static String AUTHTOKEN_TYPE = ACCOUNT_TYPE + ".tokentype";
    public final static String AUTHORITY = ACCOUNT_TYPE + ".sync.SyncProvider";
}
