/*
 * Stores and reads PuntoCamara rows, which are latitude/longitude points tied to a camaraId and a
 * tipo, through one shared instance built on the application context. PuntoCamaraBean objects
 * become ContentValues on the way in and are rebuilt from cursor rows on the way out. There are
 * three ways to insert: a single insert, a looped insert that stamps camaraId and tipo on each
 * bean, and a transactional bulk insert; all three write the same four columns. Most methods catch
 * any exception, log it and return a sentinel (-1, 0 or null) instead of throwing.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;

import java.util.ArrayList;
import java.util.List;

public class PuntoCamaraDao extends GenericDao {
    /**
     * Holds the one shared DAO; getInstance creates it on the first call and returns the same
     * object afterward.
     */
    private static PuntoCamaraDao mInstance = null;

    protected PuntoCamaraDao(Context ctx) {
        super(ctx);
        this.ourContext = ctx;
    }

    public static PuntoCamaraDao getInstance(Context ctx) {
        if (mInstance == null) {
            // Passing the application context keeps the shared instance from holding on to a
            // shorter-lived context such as an activity.
            mInstance = new PuntoCamaraDao(ctx.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Only the four data columns are written; puntoCamaraId is left out, so update never changes
     * it.
     */
    private ContentValues toContentValues(PuntoCamaraBean obj) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("camaraId", obj.getCamaraId());
        initialValues.put("latitud", obj.getLat());
        initialValues.put("longitud", obj.getLng());
        initialValues.put("tipo", obj.getTipo());
        return initialValues;
    }

    public void deleteAllData(){
        try{
            ourDatabase.delete("PuntoCamara",null,null);
        }catch (Exception e){
            log(3, e);
        }
    }

    /**
     * This deletes the bay zone points (tipo "B" and "S") whose camaraId column equals id.
     */
    public void deleteAllDataByBahiaId(long id){
        try{
            String where="camaraId = ? AND tipo IN (?, ?)";
            // Placeholders bind in order, so id fills camaraId and the two literals fill the IN
            // list.
            ourDatabase.delete("PuntoCamara",where,new String[]{String.valueOf(id), "B", "S"});
        }catch (Exception e){
            log(3, e);
        }
    }

    public long insert(PuntoCamaraBean puntoBean){
        // Stays -1 if an exception is thrown; SQLiteDatabase.insert also returns -1 on failure and
        // otherwise returns the new row id.
        long rta=-1;
        try{
            ContentValues values=toContentValues(puntoBean);
            rta=ourDatabase.insert("PuntoCamara",null,values);
        }catch (Exception e){
            log(3, e);
        }
        return rta;
    }

    /**
     * Overwrites camaraId and tipo on each bean of the caller's list, then inserts row by row
     * without a transaction, so a failure midway keeps the rows already inserted.
     */
    public void insert(ArrayList<PuntoCamaraBean> puntos,long camaraId,String tipo) {
        for (PuntoCamaraBean bean : puntos) {
            bean.setCamaraId(camaraId);
            bean.setTipo(tipo);
            insert(bean);
        }
    }

    public int bulkInsert(ArrayList<PuntoCamaraBean> puntos,long camaraId,String tipo) {
        SQLiteStatement stmt = null;
        try {
            int numRows = 0;
            // All rows share one transaction: endTransaction in finally commits only if
            // setTransactionSuccessful was reached, so an exception rolls back every row of this
            // call and the method returns 0.
            ourDatabase.beginTransaction();
            String camaraId_=String.valueOf(camaraId);
            // Compiled once and rebound for each point; insert or replace removes any existing row
            // that conflicts on a unique constraint before inserting.
            stmt = ourDatabase.compileStatement("insert or replace into PuntoCamara (camaraId,latitud,longitud,tipo) values(?,?,?,?)");

            for (PuntoCamaraBean obj : puntos) {
                stmt.bindString(1,camaraId_);
                // Coordinates are bound as text through String.valueOf, for example 10.5 becomes
                // "10.5".
                stmt.bindString(2,String.valueOf(obj.getLat()));
                stmt.bindString(3,String.valueOf(obj.getLng()));
                stmt.bindString(4,tipo);
                stmt.execute();
                numRows++;
            }
            ourDatabase.setTransactionSuccessful();
            // Returns the number of executed statements, for example 3 for a three-point list; the
            // finally block still runs and commits before the caller receives it.
            return numRows;
        } catch (Exception e) {
            log(3, e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            ourDatabase.endTransaction();
        }
        return 0;
    }

    public long update(PuntoCamaraBean PuntoCamaraBean) {
        long rta=-1;
        try{
            ContentValues values=toContentValues(PuntoCamaraBean);
            // Rows are matched by the bean's puntoCamaraId; the result is the number of rows
            // changed, or -1 if an exception occurred.
            String where="puntoCamaraId=?";
            rta=ourDatabase.update("PuntoCamara",values,where,new String[]{String.valueOf(PuntoCamaraBean.getPuntoCamaraId())});
        }catch (Exception e){
            log(3, e);
        }
        return rta;
    }

    /**
     * Returns an empty list when no row matches both camaraId and tipo, and null only when the
     * query throws.
     */
    public ArrayList<PuntoCamaraBean> getAllPuntoCamaraBeanByCamara(long camaraId,String tipo){
        ArrayList<PuntoCamaraBean> objects=null;
        try{
            String camaraId_=String.valueOf(camaraId);
            String sql="SELECT * FROM PuntoCamara WHERE camaraId=? AND tipo=?";
            String[] paramentros={camaraId_,tipo};
            Cursor cursor=ourDatabase.rawQuery(sql,paramentros);
            objects=toListOfEntities(cursor);
        }catch (Exception e){
            log(3, e);
        }
        return objects;
    }

    /**
     * Returns the first row as a bean, or null for a null or empty cursor; toListOfEntities closes
     * the cursor.
     */
    private PuntoCamaraBean toEntity(Cursor cursor){
        List<PuntoCamaraBean> puntos;

        if(cursor!=null){
            puntos=toListOfEntities(cursor);
            if(puntos!=null && puntos.size()>0){
                return puntos.get(0);
            }
        }
        return null;
    }

    private ArrayList<PuntoCamaraBean> toListOfEntities(Cursor cursor){
        PuntoCamaraBean dto;
        ArrayList<PuntoCamaraBean> items=new ArrayList<>();

        if(cursor!=null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop never runs
            // and an empty list is returned.
            cursor.moveToFirst();
            while (cursor.isAfterLast()==false) {
                dto=new PuntoCamaraBean();
                dto.setPuntoCamaraId(cursor.getLong(cursor.getColumnIndex("puntoCamaraId")));
                dto.setCamaraId(cursor.getLong(cursor.getColumnIndex("camaraId")));
                dto.setLat(cursor.getDouble(cursor.getColumnIndex("latitud")));
                dto.setLng(cursor.getDouble(cursor.getColumnIndex("longitud")));
                dto.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));

                items.add(dto);
                cursor.moveToNext();
            }
            // The cursor is closed once read, so callers must not use it afterward.
            if (cursor.isClosed() == false) {
                cursor.close();
            }
        }
        return items;
    }

}
