/*
 * Stores the latitude/longitude points of each lugarRecargo in the ZonaLugarRecargo table, using
 * PuntoCamaraBean as the point type: its camaraId carries lugarRecargoId and its puntoCamaraId
 * carries zonaId. Points are written one at a time, through a loop that stamps the id on each
 * bean, or in a single transaction. They are read back filtered by lugarRecargoId. dummyData
 * writes a fixed set of points directly. One shared instance is built on the application context,
 * and most methods log exceptions and return a sentinel instead of throwing.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;

import java.util.ArrayList;
import java.util.List;

public class ZonaLugarRecargoDao extends GenericDao {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static ZonaLugarRecargoDao mInstance= null;

    protected ZonaLugarRecargoDao(Context ctx) {
        super(ctx);
        this.ourContext=ctx;
    }

    public static ZonaLugarRecargoDao getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new ZonaLugarRecargoDao(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Each entry is split on ';' into lugarRecargoId, latitud and longitud, and all three are
     * stored as strings; the sixteen entries fall under ids 1, 2 and 3 and are inserted one by one
     * with no transaction and no catch, so an exception reaches the caller.
     */
    public void dummyData() {
        String[] dummy = new String[]{"1;10.909058880913014;-74.79434201763428","1;10.908779704523448;-74.79252930830273","1;10.908447357229369;-74.79266006599221","1;10.908743653248541;-74.79457268760956"
                ,"2;10.888272657648212;-74.80315629317732","2;10.88813305973525;-74.79771991946666","2;10.884088215908116;-74.79777356364696","2;10.884183038426558;-74.80124119594069","2;10.884327683568433;-74.80218533351393","2;10.884619830132232;-74.8030436403987","2;10.887283840728339;-74.80320993735762"
                ,"3;10.88752725322074;-74.77616576000759","3;10.886497385256163;-74.77492972561424","3;10.885252427121053;-74.7760026092202","3;10.885874038430126;-74.77664319321224","3;10.887187924764982;-74.77654931589672"
        };
        ContentValues values=new ContentValues();
        for(int i=0;i<dummy.length;i++){
            String []data=dummy[i].split(";");
            // The single ContentValues object is reused across entries, so it is cleared first and
            // each row carries only the three keys put below.
            values.clear();
            values.put("lugarRecargoId",data[0]);
            values.put("latitud",data[1]);
            values.put("longitud",data[2]);
            ourDatabase.insert("ZonaLugarRecargo",null,values);
        }
    }

    /**
     * camaraId is written as lugarRecargoId; zonaId is never written, so update leaves it
     * unchanged.
     */
    private ContentValues toContentValues(PuntoCamaraBean obj){
        ContentValues initialValues = new ContentValues();
        initialValues.put("latitud", obj.getLat());
        initialValues.put("longitud", obj.getLng());
        initialValues.put("lugarRecargoId", obj.getCamaraId());
        return initialValues;
    }

    public void deleteAllData(){
        try{
            ourDatabase.delete("ZonaLugarRecargo",null,null);
        }catch (Exception e){
            log(3, e);
        }
    }

    /**
     * Returns -1 when the insert fails or throws, otherwise the new row id.
     */
    public long insert(PuntoCamaraBean bean){
        long rta=-1;
        try{
            ContentValues values=toContentValues(bean);
            rta=ourDatabase.insert("ZonaLugarRecargo",null,values);
        }catch (Exception e){
            log(3, e);
        }
        return rta;
    }

    /**
     * Sets camaraId to id on each bean of the caller's list, then inserts the beans one by one
     * with no transaction.
     */
    public void insert(ArrayList<PuntoCamaraBean> puntos,long id) {
        for (PuntoCamaraBean bean : puntos) {
            bean.setCamaraId(id);
            insert(bean);
        }
    }

    public int bulkInsert(ArrayList<PuntoCamaraBean> items) {
        SQLiteStatement stmt = null;
        try {
            // All rows commit together only when setTransactionSuccessful is reached; an exception
            // rolls the whole batch back in the finally block.
            ourDatabase.beginTransaction();
            // Compiled once and rebound for each point; insert or replace drops any existing row
            // that conflicts on a unique constraint before inserting.
            stmt = ourDatabase.compileStatement("insert or replace into ZonaLugarRecargo (lugarRecargoId,latitud,longitud)values(?,?,?)");

            for (PuntoCamaraBean obj : items) {
                stmt.bindString(1,String.valueOf(obj.getCamaraId()));
                stmt.bindString(2,String.valueOf(obj.getLat()));
                stmt.bindString(3,String.valueOf(obj.getLng()));
                stmt.execute();
            }
            ourDatabase.setTransactionSuccessful();
            return 0;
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

    public long update(PuntoCamaraBean bean) {
        long rta=-1;
        try{
            ContentValues values=toContentValues(bean);
            // The bean's puntoCamaraId is used as zonaId, matching how toListOfEntities fills it;
            // returns the number of rows changed, or -1 on exception.
            String where="zonaId=?";
            rta=ourDatabase.update("ZonaLugarRecargo",values,where,new String[]{String.valueOf(bean.getPuntoCamaraId())});
        }catch (Exception e){
            log(3, e);
        }
        return rta;
    }

    /**
     * Returns an empty list when no row has this lugarRecargoId, and null only when the query
     * throws.
     */
    public ArrayList<PuntoCamaraBean> getAllZonaByLogarRecargo(long id){
        ArrayList<PuntoCamaraBean> objects=null;
        try{
            String sql="SELECT * FROM ZonaLugarRecargo WHERE lugarRecargoId=?";
            String[] paramentros={String.valueOf(id)};
            Cursor cursor=ourDatabase.rawQuery(sql,paramentros);
            objects=toListOfEntities(cursor);
        }catch (Exception e){
            log(3, e);
        }
        return objects;
    }

    /**
     * Returns the first point, or null for a null or empty cursor; toListOfEntities closes the
     * cursor.
     */
    private PuntoCamaraBean toEntity(Cursor cursor){
        List<PuntoCamaraBean> items;

        if(cursor!=null){
            items=toListOfEntities(cursor);
            if(items!=null && items.size()>0){
                return items.get(0);
            }
        }
        return null;
    }

    private ArrayList<PuntoCamaraBean> toListOfEntities(Cursor cursor){
        PuntoCamaraBean obj;
        ArrayList<PuntoCamaraBean> items=new ArrayList<>();

        if(cursor!=null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            while (cursor.isAfterLast()==false) {
                obj=new PuntoCamaraBean();
                // zonaId and lugarRecargoId go into the bean's puntoCamaraId and camaraId; tipo is
                // not read here and is left unset.
                obj.setPuntoCamaraId(cursor.getLong(cursor.getColumnIndex("zonaId")));
                obj.setCamaraId(cursor.getLong(cursor.getColumnIndex("lugarRecargoId")));
                obj.setLat(cursor.getDouble(cursor.getColumnIndex("latitud")));
                obj.setLng(cursor.getDouble(cursor.getColumnIndex("longitud")));
                items.add(obj);
                cursor.moveToNext();
            }
            // The cursor is closed once fully read, so callers must not use it again.
            if (cursor.isClosed() == false) {
                cursor.close();
            }
        }
        return items;
    }
}
