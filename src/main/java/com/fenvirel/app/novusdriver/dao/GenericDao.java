/*
 * Gives each DAO subclass the context it was built with and the shared writable database from
 * NovusDriverBaseDato. It also provides a logger tagged with the subclass's simple name.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvirel.app.novusdriver.basedato.NovusDriverBaseDato;
import com.fenvirel.app.novusdriver.utils.Utils;

/**
 * Base of the DAOs: the shared writable database and the log helper.
 */
public class GenericDao {

    /**
     * getClass() resolves to the subclass, so each DAO logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    protected SQLiteDatabase ourDatabase;
    protected Context ourContext;

    public GenericDao(Context appContext) {
        ourContext = appContext;
        ourDatabase = NovusDriverBaseDato.getInstance(appContext).getMyWritableDatabase();
    }

    /**
     * 1 = debug, 2 = info, 3 = error.
     */
    public void log(int caso, Exception e) {
        // Any other value logs nothing.
        switch (caso) {
            case 1:
                Log.d(TAG, e.toString(), e);
                break;
            case 2:
                Log.i(TAG, e.toString(), e);
                break;
            case 3:
                Utils.log(TAG, e);
                break;
        }
    }
}
