/*
 * Stores and reads chat rows and message recipients in the local SQLite database through the
 * inherited ourDatabase handle. Chat rows are written from MensajeChatBean by toContentValues and
 * read back by toListOfEntities; the two must agree on column names, including the spelling
 * "Mesaje". Recipients live in DestinatarioMensaje and move through CatalogBean, with getValue
 * stored as "foto" and getType as "color". A recipient with origen 0 comes from the bulk replace
 * in insertDestinario(list), while eliminarContactosChat removes only rows with origen 1.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;

public class ChatDao extends GenericDao {
    /**
     * Shared by every caller once it is created; getInstance is not synchronized.
     */
    private static ChatDao mInstance;

    protected ChatDao(Context appContext) {
        super(appContext);
    }

    /**
     * Keeps the context from the first call. Later calls return the same instance and ignore their
     * argument.
     */
    public static ChatDao getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ChatDao(context);
        return mInstance;
    }

    /**
     * getOrigen() must not be null. Otherwise this throws, and insert catches the exception and
     * returns -1. The origin's description goes into "origen", and toListOfEntities reads it back
     * into origenNombre, not into the catalog bean.
     */
    private ContentValues toContentValues(MensajeChatBean mensajeChatBean) {
        ContentValues values = new ContentValues();

        values.put("tipo", mensajeChatBean.getTipo());
        values.put("Titulo", mensajeChatBean.getTitulo());
        values.put("Mesaje", mensajeChatBean.getMensaje());
        values.put("MensajeInterno", mensajeChatBean.getMensajeInterno());
        values.put("generado", mensajeChatBean.getGenerado());
        values.put("origenId", mensajeChatBean.getOrigen().getId());
        values.put("origen", mensajeChatBean.getOrigen().getDescription());
        // Booleans go through Utils.toInt, and toListOfEntities reverses this with
        // Utils.toBoolean.
        values.put("leer", Utils.toInt(mensajeChatBean.isLeer()));
        values.put("mensajeFrom", Utils.toInt(mensajeChatBean.isFromMe()));

        return values;
    }

    /**
     * Each element is inserted on its own. A failed row is logged and skipped, and the returned
     * ids are dropped.
     */
    public void insert(ArrayList<MensajeChatBean> listaMenajesChat){
        for (MensajeChatBean mensajeChatBean : listaMenajesChat){
            insert(mensajeChatBean);
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws. The cast to int keeps only
     * the low 32 bits of larger row ids.
     */
    public int insert(MensajeChatBean mensajeChatBean) {
        long rowId = -1;

        try {
            ContentValues values = toContentValues(mensajeChatBean);
            rowId = ourDatabase.insert("Chat", null, values);
        } catch (Exception e) {
            log(3, e);
        }

        return (int)rowId;
    }

    /**
     * Returns the 15 newest tipo 1 rows, newest first. The list is empty when no rows match and
     * null when the query throws.
     */
    public ArrayList<MensajeChatBean> getListaNotificaciones() {
        ArrayList<MensajeChatBean> list = null;
        try {
            String query = "SELECT *  FROM Chat WHERE tipo = 1 ORDER BY generado DESC LIMIT 15";

            list = toListOfEntities(ourDatabase.rawQuery(query, null));

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Works like getListaNotificaciones, but for tipo 2 rows.
     */
    public ArrayList<MensajeChatBean> getListaMensajes() {
        ArrayList<MensajeChatBean> list = null;
        try {
            String query = "SELECT *  FROM Chat WHERE tipo = 2 order by generado DESC LIMIT 15";

            list = toListOfEntities(ourDatabase.rawQuery(query, null));

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Returns the whole tipo 2 conversation with one origin, oldest first, with no row limit. The
     * id is bound as a string parameter.
     */
    public ArrayList<MensajeChatBean> getListaMensajesByOrigenId(long origenId) {

        ArrayList<MensajeChatBean> list = null;

        try {
            String query = "SELECT *  FROM Chat WHERE tipo = 2 AND origenId = ? ORDER BY generado";
            Cursor mCursor = ourDatabase.rawQuery(query, new String[]{String.valueOf(origenId)});
            list = toListOfEntities(mCursor);

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Closes the cursor it is given. On an empty cursor, moveToFirst leaves isAfterLast true, so
     * the loop never runs and an empty list is returned.
     */
    private ArrayList<MensajeChatBean> toListOfEntities(Cursor cursor) {

        ArrayList<MensajeChatBean> list = new ArrayList<>();

        if (cursor != null) {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                try {
                    MensajeChatBean mensajeChatBean = new MensajeChatBean();
                    mensajeChatBean.setTitulo(cursor.getString(cursor.getColumnIndex("Titulo")));
                    mensajeChatBean.setMensaje(cursor.getString(cursor.getColumnIndex("Mesaje")));
                    mensajeChatBean.setMensajeInterno(cursor.getString(cursor.getColumnIndex("MensajeInterno")));
                    mensajeChatBean.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                    mensajeChatBean.setGenerado(cursor.getLong(cursor.getColumnIndex("generado")));

                    // Only the id is restored into the origin bean. The stored name goes to
                    // origenNombre instead.
                    CatalogBean catalog = new CatalogBean();
                    catalog.setId(cursor.getLong(cursor.getColumnIndex("origenId")));

                    mensajeChatBean.setOrigen(catalog);
                    mensajeChatBean.setOrigenNombre(cursor.getString(cursor.getColumnIndex("origen")));
                    mensajeChatBean.setLeer(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("leer"))));
                    mensajeChatBean.setFromMe(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("mensajeFrom"))));

                    list.add(mensajeChatBean);
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }

                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }
        return list;
    }

    /**
     * "color" holds getType(). updateEstdadoDestinatarioById later overwrites only this column.
     */
    private ContentValues toContentValuesDestinario(CatalogBean catalogBean) {
        ContentValues values = new ContentValues();

        values.put("Destinatarioid", catalogBean.getId());
        values.put("descripcion", catalogBean.getDescription());
        values.put("foto", catalogBean.getValue());
        values.put("color", catalogBean.getType());
        values.put("origen", catalogBean.getOrigen());
        return values;
    }

    /**
     * Works as an upsert keyed by Destinatarioid. When existeDestinatario returns false, a new row
     * is inserted; otherwise the existing row is fully overwritten.
     */
    public void insertDestinario(CatalogBean catalogBean) throws Exception {

        if (!existeDestinatario(catalogBean.getId())) {
            ContentValues values = toContentValuesDestinario(catalogBean);
            ourDatabase.insert("DestinatarioMensaje", null, values);
        } else {
            actualizarDestinario(catalogBean);
        }
    }

    public void actualizarDestinario(CatalogBean catalogBean) throws Exception {

        ContentValues values = toContentValuesDestinario(catalogBean);
        ourDatabase.update("DestinatarioMensaje", values, "Destinatarioid = ?", new String[]{String.valueOf(catalogBean.getId())});

    }

    /**
     * Replaces the table outright: every row, origen 1 rows included, is deleted first. Each bean
     * is then changed in place to origen 0, so eliminarContactosChat will not remove these rows.
     * One failing item is logged and the rest are still inserted.
     */
    public void insertDestinario(ArrayList<CatalogBean> listaAdmintradores) throws Exception {
        ourDatabase.delete("DestinatarioMensaje", null, null);
        for (CatalogBean catalogBean : listaAdmintradores) {
            try {
                catalogBean.setOrigen(0);
                insertDestinario(catalogBean);
            } catch (Exception e) {
                log(3, e);
            }
        }
    }

    public ArrayList<CatalogBean> listaAdmintradores() {
        ArrayList<CatalogBean> list = null;
        try {
            String query = "SELECT * FROM DestinatarioMensaje";

            list = toListOfEntitiesAdmintradores(ourDatabase.rawQuery(query, null));

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Changes only the color column. Returns the number of rows changed: 0 when the id is missing
     * or the update throws.
     */
    public int updateEstdadoDestinatarioById(long destinatarioId, String color) {

        int rowsUpdated = 0;

        try {

            ContentValues values = new ContentValues();
            values.put("color", color);

            rowsUpdated = ourDatabase.update("DestinatarioMensaje", values, "Destinatarioid = ?", new String[]{String.valueOf(destinatarioId)});

        } catch (Exception e) {
            log(3, e);
        }
        return rowsUpdated;
    }

    /**
     * Returns true only when a row exists and its stored id is greater than 0. For id 0 it always
     * returns false, so insertDestinario will insert again instead of updating. Query errors are
     * not caught here.
     */
    public boolean existeDestinatario(long destinatarioId) {
        boolean result = false;
        Cursor mCursor = ourDatabase.rawQuery("SELECT * FROM DestinatarioMensaje WHERE Destinatarioid = ?", new String[]{String.valueOf(destinatarioId)});
        if (mCursor != null) {

            if (mCursor.moveToFirst()) {

                if (mCursor.getLong(mCursor.getColumnIndex("Destinatarioid")) > 0) {
                    result = true;
                }
            }
            if (!mCursor.isClosed())
                mCursor.close();
        }
        return result;
    }

    /**
     * Deletes only rows with origen 1 and leaves origen 0 rows in place.
     */
    public void eliminarContactosChat() {
        ourDatabase.delete("DestinatarioMensaje", "origen= 1", null);
    }


    /**
     * Reads back the columns written by toContentValuesDestinario, and closes the cursor.
     */
    private ArrayList<CatalogBean> toListOfEntitiesAdmintradores(Cursor cursor) {

        ArrayList<CatalogBean> list = new ArrayList<>();

        if (cursor != null) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    CatalogBean catalogBean = new CatalogBean();
                    catalogBean.setId(cursor.getLong(cursor.getColumnIndex("Destinatarioid")));
                    catalogBean.setDescription(cursor.getString(cursor.getColumnIndex("descripcion")));
                    catalogBean.setValue(cursor.getString(cursor.getColumnIndex("foto")));
                    catalogBean.setType(cursor.getString(cursor.getColumnIndex("color")));
                    catalogBean.setOrigen(cursor.getInt(cursor.getColumnIndex("origen")));
                    list.add(catalogBean);
                } catch (Exception e) {
                    log(3, e);
                }

                cursor.moveToNext(); //Siguiente vuelta
            }
            if (!cursor.isClosed())
                cursor.close();
        }
        return list;
    }

}
