/*
 * Stores GPS fixes in the GPSPointerPrueba table and reads them back as GpsPointBean objects,
 * through one shared instance bound to the application context. insert writes a bean's columns
 * and, once a row id reaches 500, empties the table and restarts its id counter. setResultado
 * later flags a row by id as transmitted or not. getAll reads every row through toListOfEntities,
 * which closes the cursor. Exceptions are caught and passed to log rather than thrown.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;

public class GPSPointPruebaDao extends GenericDao {

    private static GPSPointPruebaDao mInstance = null;

    protected GPSPointPruebaDao(Context ourContext) {
        super(ourContext);
        this.ourContext = ourContext;
    }

    /**
     * Creates the shared instance on the first call only, and later context arguments are ignored.
     * Keeping the application context stops the singleton from holding a passed-in Activity.
     */
    public static GPSPointPruebaDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GPSPointPruebaDao(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Booleans are stored as integers via Utils.toInt, and Utils.toBoolean turns them back when
     * reading. gpsPointId and transmitido are not set here; transmitido is only written by
     * setResultado.
     */
    private ContentValues toContentValues(GpsPointBean gpsPbean) {
        ContentValues values = new ContentValues();
        values.put("mProvider",  gpsPbean.getmProvider());
        values.put("mTime",  gpsPbean.getmTime());
        values.put("mLatitude",  gpsPbean.getmLatitude());
        values.put("mLongitude",  gpsPbean.getmLongitude());
        values.put("mHasAltitude",  Utils.toInt(gpsPbean.ismHasAltitude()));
        values.put("mAltitude",  gpsPbean.getmAltitude());
        values.put("mHasSpeed",  Utils.toInt(gpsPbean.ismHasSpeed()));
        values.put("mSpeed",  gpsPbean.getmSpeed());
        values.put("mHasBearing",  Utils.toInt(gpsPbean.ismHasBearing()));
        values.put("mBearing",  gpsPbean.getmBearing());
        values.put("mHasAccuracy",  Utils.toInt(gpsPbean.ismHasAccuracy()));
        values.put("mAccuracy",  gpsPbean.getmAccuracy());
        values.put("fecha",  gpsPbean.getFecha());
        values.put("reporteCausa",  gpsPbean.getReporteCausa());
        values.put("medioTransmision",  gpsPbean.getMedioTransmision());
        return values;
    }

    public void deleteAllDataSincronizado() {
        try
        {
            ourDatabase.delete("GPSPointerPrueba", null, null);
        }
        catch(Exception ex)
        {
            log(3, ex);
        }
    }

    /**
     * Returns the new row id, or -1 if the insert failed or threw.
     */
    public long insert(GpsPointBean gpsPointBean) {
        long result = -1;

        try {
            ContentValues values = toContentValues(gpsPointBean);
            result = ourDatabase.insert("GPSPointerPrueba", null, values);
            // When the new id is 500 or more, the whole table is deleted, including the row just
            // written, yet that id is still returned. After the reset below, the next insert gets
            // id 1 again.
            if (result >= 500){
                deleteAllDataSincronizado();
                //Reseteamos el indice de gpsPointId
                ContentValues valuesI = new ContentValues();
                // sqlite_sequence holds the last AUTOINCREMENT value for each table, and deleting
                // rows does not reset it. Without setting it to 0, every later insert would get an
                // id above 500 and purge the table again.
                valuesI.put("seq", 0);
                ourDatabase.update("sqlite_sequence", valuesI, "name = ?", new String[]{"GPSPointerPrueba"});
            }
        } catch (Exception ex) {
            log(3, ex);
        }
        return result;

    }

    /**
     * An id with no matching row updates nothing and raises no error.
     */
    public void setResultado(boolean transmitido, long gpsPointId) {
        try
        {
            ContentValues values = new ContentValues();
            values.put("transmitido", Utils.toInt(transmitido));
            ourDatabase.update("GPSPointerPrueba", values, "gpsPointId = ?", new String[] {String.valueOf(gpsPointId)});
        }
        catch(Exception ex)
        {
            log(3, ex);
        }
    }


    /**
     * If the query throws, the empty list created here is returned.
     */
    public ArrayList<GpsPointBean> getAll() {
        ArrayList<GpsPointBean> gpsPointBeen = new ArrayList<GpsPointBean>();
        try
        {
            Cursor result = ourDatabase.rawQuery("SELECT * FROM GPSPointerPrueba", null);
            gpsPointBeen = toListOfEntities(result);

        }catch (Exception e){
            log(3, e);
        }
        return gpsPointBeen;
    }

    /**
     * Returns the first row, or null for a null or empty cursor; a non-null cursor is closed
     * either way.
     */
    private GpsPointBean toEntity(Cursor cursor) {
        GpsPointBean result = null;
        if (cursor != null) {
            ArrayList<GpsPointBean> list = toListOfEntities(cursor);
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        }
        return result;
    }

    private ArrayList<GpsPointBean> toListOfEntities(Cursor cursor) {
        ArrayList<GpsPointBean> list = new ArrayList<GpsPointBean>();
        if (cursor != null) {
            // An empty cursor gives an empty list, because isAfterLast is already true after
            // moveToFirst fails. getColumnIndex returns -1 for a missing column, so the query must
            // select every column read below.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                GpsPointBean entity = new GpsPointBean();

                entity.setGpsPointId(cursor.getLong(cursor.getColumnIndex("gpsPointId")));
                entity.setmProvider(cursor.getString(cursor.getColumnIndex("mProvider")));
                entity.setmTime(cursor.getLong(cursor.getColumnIndex("mTime")));
                entity.setmLatitude(cursor.getDouble(cursor.getColumnIndex("mLatitude")));
                entity.setmLongitude(cursor.getDouble(cursor.getColumnIndex("mLongitude")));
                entity.setmHasAltitude(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("mHasAltitude"))));
                entity.setmAltitude(cursor.getDouble(cursor.getColumnIndex("mAltitude")));
                entity.setmHasSpeed(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("mHasSpeed"))));
                entity.setmSpeed(cursor.getFloat(cursor.getColumnIndex("mSpeed")));
                entity.setmHasBearing(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("mHasBearing"))));
                entity.setmBearing(cursor.getFloat(cursor.getColumnIndex("mBearing")));
                entity.setmHasAccuracy(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("mHasAccuracy"))));
                entity.setmAccuracy(cursor.getFloat(cursor.getColumnIndex("mAccuracy")));
                entity.setFecha(cursor.getString(cursor.getColumnIndex("fecha")));
                entity.setReporteCausa(cursor.getString(cursor.getColumnIndex("reporteCausa")));
                entity.setMedioTransmision(cursor.getString(cursor.getColumnIndex("medioTransmision")));
                entity.setTransmitido(cursor.getInt(cursor.getColumnIndex("transmitido")));

                list.add(entity);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }
}
