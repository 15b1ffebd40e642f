/*
 * Keeps the catalog of service cancellation reasons, as id and name pairs, in the EstadoServicio
 * table. Rows come from ItemCancelarServicio beans, raw ContentValues, or a fixed seed list.
 * toListOfEntities maps rows back to beans and closes the cursor. The singleton holds the
 * application context.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.framework.ItemCancelarServicio;

import java.util.ArrayList;
import java.util.List;

public class EstadoServicioDao extends GenericDao {
    private static EstadoServicioDao mInstance;

    protected EstadoServicioDao(Context appContext) {
        super(appContext);
    }

    public static EstadoServicioDao getInstance(Context context) {
        if (mInstance == null)
            mInstance = new EstadoServicioDao(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Seeds seven fixed reasons, each written as "id;nombre" and split on ';'. It is not guarded
     * by try/catch, and nothing in this method stops a second call from inserting the rows again.
     */
    public void dummyData() {

        String[] contactos = new String[]{
                "200;USUARIO SE FUÉ",
                "201;DISTANCIA",
                "202;TARIFA",
                "203;VARADO",
                "204;TRAFICO",
                "205;USUARIO EBRIO",
                "206;ZONA 0.0"};
        // One ContentValues is reused across the loop, so it is cleared before each row to avoid
        // carrying over old keys.
        ContentValues values = new ContentValues();
        for (int i = 0; i < contactos.length; i++) {
            String[] contacto = contactos[i].split(";");
            values.clear();
            values.put("id", contacto[0]);
            values.put("nombre", contacto[1]);
            ourDatabase.insert("EstadoServicio",null,values);
        }
    }

    private ContentValues toContentValues(ItemCancelarServicio estadoServicio){
        ContentValues values = new ContentValues();
        values.put("id",estadoServicio.getEstadoId());
        values.put("nombre",estadoServicio.getNombre());
        return values;
    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
    public long insert(ItemCancelarServicio estadoServicio) {
        long rowId = -1L;

        try {
            ContentValues values = toContentValues(estadoServicio);
            rowId = ourDatabase.insert("EstadoServicio", null, values);
        } catch (Exception e) {
            log(3, e);
        }

        return rowId;
    }

    /**
     * Inserts one by one. Failures are logged inside insert and do not stop the loop.
     */
    public void insert(ArrayList<ItemCancelarServicio> listaItemCancelarServicio) {
        for (ItemCancelarServicio itemCancelarServicio : listaItemCancelarServicio) {
            insert(itemCancelarServicio);
        }
    }

    public long insert(ContentValues values) {
        long rowId = -1;

        try {
            rowId = ourDatabase.insert("EstadoServicio",null,values);
        } catch (Exception e) {
            log(3, e);
        }
        return rowId;
    }

    /**
     * Although the variable is named rowId, the returned value is the number of rows updated for
     * that id: 0 when none match, -1 when the update throws.
     */
    public long update(ItemCancelarServicio estadoServicio) {
        long rowId = -1;

        try {
            ContentValues values = toContentValues(estadoServicio);
            rowId = ourDatabase.update("EstadoServicio", values, "id=?", new String[]{String.valueOf(estadoServicio.getEstadoId())});
        } catch (Exception e) {
            log(3, e);
        }
        return rowId;
    }

    /**
     * Returns an empty list when the table is empty, and null when the query throws.
     */
    public ArrayList<ItemCancelarServicio> getAllEstadoServicio(){
        ArrayList<ItemCancelarServicio> list = null;

        try {
            String query = "SELECT * FROM EstadoServicio";
            list = toListOfEntities(ourDatabase.rawQuery(query,null));

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    public void deleteAllData() {

        try {
            ourDatabase.delete("EstadoServicio", null, null);
        } catch (Exception e) {
            log(3, e);
        }
    }

    /**
     * Returns the first mapped row, or null when the cursor is null or empty. The whole cursor is
     * read and closed.
     */
    private ItemCancelarServicio toEntity(Cursor cursor){
        ItemCancelarServicio result = null;

        if (cursor != null) {
            List<ItemCancelarServicio> list = toListOfEntities(cursor);
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        }
        return result;
    }

    /**
     * Closes the cursor. A row that fails to map is printed and skipped.
     */
    private ArrayList<ItemCancelarServicio> toListOfEntities(Cursor cursor) {
        ArrayList<ItemCancelarServicio> list = new ArrayList<>();

        if (cursor != null) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    ItemCancelarServicio itemCancelarServicio = new ItemCancelarServicio();
                    itemCancelarServicio.setEstadoId(cursor.getLong(cursor.getColumnIndex("id")));
                    itemCancelarServicio.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                    list.add(itemCancelarServicio);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cursor.moveToNext(); //Siguiente vuelta
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        return list;
    }

}
