/*
 * Stores named places with latitude and longitude in the LugarRecargo table and reads them back as
 * LugarRecargo objects, each filled with its zones from ZonaLugarRecargoDao. dummyData seeds three
 * fixed places with explicit ids, while insert adds one place from a bean. Reads go through
 * toListOfEntities, which closes the cursor. The public methods other than dummyData catch
 * exceptions and pass them to log.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.LugarRecargo;

import java.util.ArrayList;

public class LugarRecargoDao extends GenericDao {

    private static LugarRecargoDao mInstance = null;

    protected LugarRecargoDao(Context ourContext) {
        super(ourContext);
        this.ourContext = ourContext;
    }

    public static LugarRecargoDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LugarRecargoDao(context.getApplicationContext());
        }
        return mInstance;
    }


    public void dummyData() {
        // Formato: id;nombre;latitud;longitud
        String[] arrStr = {
                "1;Terminal de Transporte;10.908890731743163;-74.79359793661388",
                "2;Granabastos;10.886890289896455;-74.80014359964116",
                "3;Aeropuerto;10.886634798141149;-74.77614748476299"
        };

        // One ContentValues is reused and cleared for each entry, so no column carries over
        // between rows. Each entry is split on semicolons into id, name, latitude and longitude,
        // and all four are put as strings. Unlike insert, this sets lugarRecargoId explicitly and
        // has no try/catch around the inserts.
        ContentValues contentValues = new ContentValues();
        for (int i=0; i < arrStr.length; i++){
            String[] values = arrStr[i].split(";");
            contentValues.clear();
            contentValues.put("lugarRecargoId", values[0]);
            contentValues.put("nombre",values[1]);
            contentValues.put("latitud",values[2]);
            contentValues.put("longitud",values[3]);

            ourDatabase.insert("LugarRecargo", null, contentValues);
        }

    }

    /**
     * lugarRecargoId is not included, so a place added via insert gets its id from the table
     * rather than from the bean. Zones on the bean are not stored here.
     */
    private ContentValues toContentValues(LugarRecargo lugarRecargo) {
        ContentValues values = new ContentValues();
        values.put("nombre", lugarRecargo.getNombre());
        values.put("latitud",  lugarRecargo.getLatitud());
        values.put("longitud",  lugarRecargo.getLongitud());
        return values;
    }

    public void deleteAllDataSincronizado() {
        try
        {
            ourDatabase.delete("LugarRecargo", null, null);
        }
        catch(Exception ex)
        {
            log(3, ex);
        }
    }

    public long insert(LugarRecargo lugarRecargo) {
        long result = -1;

        try {
            ContentValues values = toContentValues(lugarRecargo);

            result = ourDatabase.insert("LugarRecargo", null, values);
        } catch (Exception ex) {
            log(3, ex);
        }
        return result;
    }


    /**
     * Returns all places with their zones; an exception leaves the initial empty list as the
     * result.
     */
    public ArrayList<LugarRecargo> getAll() {
        ArrayList<LugarRecargo> lugarRecargos = new ArrayList<LugarRecargo>();
        try
        {
            Cursor result = ourDatabase.rawQuery("SELECT * FROM LugarRecargo", null);
            lugarRecargos = toListOfEntities(result);

        }catch (Exception e){
            log(3, e);
        }
        return lugarRecargos;
    }

    private LugarRecargo toEntity(Cursor cursor) {
        LugarRecargo result = null;
        if (cursor != null) {
            ArrayList<LugarRecargo> list = toListOfEntities(cursor);
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        }
        return result;
    }

    private ArrayList<LugarRecargo> toListOfEntities(Cursor cursor) {
        ArrayList<LugarRecargo> list = new ArrayList<LugarRecargo>();
        if (cursor != null) {
            // The zone DAO is fetched once per call, but getAllZonaByLogarRecargo runs once per
            // row, so reading n places issues n extra lookups.
            ZonaLugarRecargoDao zonaLugarRecargoDao = ZonaLugarRecargoDao.getInstance(ourContext);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                LugarRecargo entity = new LugarRecargo();

                entity.setLugarRecargoId(cursor.getLong(cursor.getColumnIndex("lugarRecargoId")));
                entity.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                entity.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                entity.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));

                // A failure loading one place's zones is printed and skipped. The place is still
                // added, but setZona is not called for it.
                try {
                    entity.setZona(zonaLugarRecargoDao.getAllZonaByLogarRecargo(entity.getLugarRecargoId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(entity);
            }
            // The cursor is closed after the loop, so the caller cannot read it again.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }
}
