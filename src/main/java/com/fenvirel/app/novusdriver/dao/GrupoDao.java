/*
 * Keeps CatalogBean entries for each user in the Grupo table, through one shared instance bound to
 * the application context. Rows are written by insert or update, which share toContentValues. They
 * are read back by user_id, either as a single bean or as a list, both built by toListOfEntities,
 * which closes the cursor. Errors are caught and passed to log, leaving -1 or null as the result.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrupoDao extends GenericDao {

    private static GrupoDao mInstance = null;

    protected GrupoDao(Context ourContext) {
        super(ourContext);
        this.ourContext = ourContext;
    }

    public static GrupoDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GrupoDao(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * fechaSistema is stamped with the current time on every call, so both insert and update
     * record when the row was last written. It is never read back into the bean.
     */
    private ContentValues toContentValues(CatalogBean entity) {
        ContentValues values = new ContentValues();
        values.put("user_id",  entity.getUserId());
        values.put("id",  entity.getId());
        values.put("code",  entity.getCode());
        values.put("description",  entity.getDescription());
        values.put("value",  entity.getValue());
        values.put("type",  entity.getType());
        values.put("state",  entity.getState());
        values.put("fechaSistema",  Utils.dateToString(new Date()));

        return values;
    }

    public void deleteAllData() {
        try
        {
            ourDatabase.delete("Grupo", null, null);
        }
        catch(Exception ex)
        {
            log(3, ex);
        }
    }

    public long insert(CatalogBean polizaBean) {
        long result = -1;
        try {
            ContentValues values = toContentValues(polizaBean);
            result = ourDatabase.insert("Grupo", null, values);
        } catch (Exception ex) {
            log(3, ex);
        }
        return result;

    }

    /**
     * Matches on id and rewrites every column from the bean, including id and user_id. Returns the
     * number of rows changed: 0 when no row has that id, or -1 on an exception.
     */
    public long update(CatalogBean entity) {
        long result = -1;
        try {
            ContentValues values = toContentValues(entity);
            result = ourDatabase.update("Grupo", values, "id=?", new String[]{String.valueOf(entity.getId())});
        } catch (Exception ex) {
            log(3, ex);
        }
        return result;
    }

    /**
     * Returns the first row for the user, or null if there is none or the query fails. With
     * several rows, the query has no ORDER BY, so which one comes first is left to SQLite.
     */
    public CatalogBean getGRUPOByUser(PersonaBean personaBean){

        CatalogBean result = null;
        try
        {
            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM Grupo WHERE user_id=?",
                    new String[]{String.valueOf(personaBean.get_id())});
            result = toEntity(cursor);
        }
        catch(Exception ex)
        {
            log(3, ex);
        }
        return result;
    }

    /**
     * Unlike getGRUPOByUser, a failure here yields null rather than an empty list, so callers must
     * check for null. A user with no rows gets an empty list.
     */
    public List<CatalogBean> getAllGrupoByUser(PersonaBean personaBean){

        List<CatalogBean> result = null;
        try
        {
            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM Grupo WHERE user_id=?",
                    new String[]{String.valueOf(personaBean.get_id())});
            result = toListOfEntities(cursor);

        }
        catch(Exception ex)
        {
            log(3, ex);
        }
        return result;
    }


    private CatalogBean toEntity(Cursor cursor) {
        CatalogBean result = null;
        if (cursor != null) {
            List<CatalogBean> list = toListOfEntities(cursor);
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        }
        return result;
    }

    /**
     * An empty cursor produces an empty list, since isAfterLast is true right after moveToFirst
     * fails. The cursor is closed after the last row, so callers cannot read it again.
     */
    private List<CatalogBean> toListOfEntities(Cursor cursor) {
        List<CatalogBean> list = new ArrayList<CatalogBean>();
        if (cursor != null) {

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                CatalogBean entity = new CatalogBean();
                entity.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
                entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
                entity.setCode(cursor.getString(cursor.getColumnIndex("code")));
                entity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                entity.setValue(cursor.getString(cursor.getColumnIndex("value")));
                entity.setType(cursor.getString(cursor.getColumnIndex("type")));
                entity.setState(cursor.getString(cursor.getColumnIndex("state")));

                list.add(entity);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }
}
