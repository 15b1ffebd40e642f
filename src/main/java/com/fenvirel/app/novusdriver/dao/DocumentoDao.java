/*
 * Keeps a local copy of document definitions, per-person document instances, document fields and
 * field values in four SQLite tables. insertarDocumentoDisponible replaces all four from one
 * DocumentoDisponible and stores its image URL in SharedPreferences. Each table gets a small
 * update-then-insert helper keyed by the server-provided _id. getListDocumentos joins definitions
 * with a person's instances and the User table, and picks each image URL from the instance when
 * present, otherwise from the definition default. listaCampoValor returns the saved values of an
 * instance's fields. listaCampo returns a blank template with the same columns, so both reads
 * share one cursor mapper.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.CamposDocumentosBean;
import com.fenvirel.app.novusdriver.modelo.DocumentoDisponible;
import com.fenvirel.app.novusdriver.modelo.DocumentosBean;
import com.fenvirel.app.novusdriver.modelo.DocumentosEntidadBean;
import com.fenvirel.app.novusdriver.modelo.DocumentosValorBean;

import java.util.ArrayList;

public class DocumentoDao extends GenericDao {

    private static DocumentoDao mInstance;
    /**
     * Holds the "preferencias" file. insertarDocumentoDisponible writes the "imagenDocumento" key
     * into it.
     */
    protected SharedPreferences mSharedPreferences;

    protected DocumentoDao(Context appContext) {
        super(appContext);
        ourContext = appContext;

        mSharedPreferences = appContext.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
    }

    /**
     * Stores the application context, so the singleton does not keep the caller's Activity alive.
     * The instance is created lazily without synchronization.
     */
    public static DocumentoDao getInstance(Context context) {
        if (mInstance == null)
            mInstance = new DocumentoDao(context.getApplicationContext());
        return mInstance;
    }


    /**
     * Full replace, not a merge. All four tables are cleared, then refilled, in one transaction;
     * the preference is committed synchronously only after that transaction succeeds. An
     * exception partway through is only logged and leaves the previous tables and URL in place.
     */
    public void insertarDocumentoDisponible(DocumentoDisponible docDisponible) {
        try {

            // The deletes and the inserts share one transaction, so other readers of the database
            // never see the tables half empty.
            ourDatabase.beginTransaction();
            try {
                deleteAllDataByTabla("Documentos");
                deleteAllDataByTabla("DocumentosEntidad");
                deleteAllDataByTabla("DocumentosCampos");
                deleteAllDataByTabla("DocumentosValorBean");


                // Parents are inserted before children: documents, then entities, then fields,
                // then values. Because the tables were just emptied, each upsert helper normally
                // inserts. If an _id appears twice in one list, the later bean overwrites the
                // earlier one.
                insertDocumento(docDisponible.getDocumentosBean());
                insertEntidad(docDisponible.getDocumentosEntidad());
                insertCampo(docDisponible.getCamposDocumento());
                insertValor(docDisponible.getDocumentosValor());
                ourDatabase.setTransactionSuccessful();
            } finally {
                ourDatabase.endTransaction();
            }

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("imagenDocumento", docDisponible.getUrlImagen());
            editor.commit();

        }catch (Exception e){
            log(3,e);
        }

    }

    /**
     * Argument id is bound twice: as the first Persona_id and as User.id. id1 is the second
     * Persona_id. The LEFT JOIN with "ent._id is null" keeps definitions that have no instance at
     * all. A definition whose instances all belong to other persons drops out. One with instances
     * for both persons yields two rows. The INNER JOIN with User keeps only definitions of that
     * user's company.
     */
    public ArrayList<DocumentosBean> getListDocumentos(int id, long id1){
        ArrayList<DocumentosBean> list = null;
        try {
            String selectQuery = "SELECT doc._id, " +
                    "doc.urlDefault1, " +
                    "doc.urlDefault2, " +
                    "doc.descripcion, " +
                    "ent._id as entidadId, " +
                    "ent.urlImagen1, " +
                    "ent.urlImagen2" +
                    " FROM Documentos doc " +
                    " LEFT OUTER JOIN DocumentosEntidad ent ON doc._id = ent.documento_id" +
                    " INNER JOIN User usb ON doc.empresa_id = usb.empresaId " +
                    " WHERE (ent.Persona_id = ?" +
                    " OR ent.Persona_id = ?" +
                    " OR ent._id is null " +
                    " ) AND usb.id = ? " +
                    " ORDER BY descripcion";
            list = toListOfEntities(ourDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(id1), String.valueOf(id)}));
        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Closes the cursor. A row that fails to map is printed and skipped.
     */
    private ArrayList<DocumentosBean> toListOfEntities(Cursor cursor) {
        ArrayList<DocumentosBean> documentosBeanArrayList = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    DocumentosBean documental = new DocumentosBean();
                    documental.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    documental.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                    // The instance id (entidadId) is stored in the empresaId field of the bean.
                    documental.setEmpresaId(cursor.getInt(cursor.getColumnIndex("entidadId")));

                    // Falls back to the definition URL when the instance URL is null or empty. For
                    // example, urlImagen1 "" with urlDefault1 "a.jpg" gives "a.jpg".
                    String url1 = cursor.getString(cursor.getColumnIndex("urlImagen1"));
                    if (url1 == null || url1.isEmpty())
                         url1 = cursor.getString(cursor.getColumnIndex("urlDefault1"));

                    String url2 = cursor.getString(cursor.getColumnIndex("urlImagen2"));
                    if (url2 == null || url2.isEmpty())
                        url2 = cursor.getString(cursor.getColumnIndex("urlDefault2"));

                    documental.setUrlDefault1(url1);
                    documental.setUrlDefault2(url2);

                    documentosBeanArrayList.add(documental);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }
        return documentosBeanArrayList;
    }

    /**
     * Returns the fields of document id that have a stored value for instance id1, in orden_vista
     * order. Because of the inner join, fields with no value row are left out.
     */
    public ArrayList<DocumentosValorBean> listaCampoValor(int id, int id1){
        ArrayList<DocumentosValorBean> list = null;
        try{
            String selectQuery
                    = "SELECT valor._id, " +
                    "valor.campo_id, " +
                    "campo.campo_nombre, " +
                    "valor.valor" +
                    " FROM DocumentosValorBean valor " +
                    " INNER JOIN DocumentosCampos campo ON valor.campo_id = campo._id" +
                    " WHERE campo.documento_id = ?" +
                    " AND valor.Documentos_Entidad_id = ?" +
                    " ORDER BY campo.orden_vista";

            list = campoValorestoListOfEntities(ourDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(id1)}));

        } catch (Exception e){
           log(3,e);
        }
        return list;
    }

    /**
     * Builds a blank form for document id. Both _id and campo_id carry the field id, and valor is
     * a single space. This keeps the column names the same as in listaCampoValor, so the same
     * mapper reads both results.
     */
    public ArrayList<DocumentosValorBean> listaCampo(int id) {
        ArrayList<DocumentosValorBean> list = null;
        try{
            String selectQuery = "SELECT campo._id, " +
                     "campo._id campo_id, " +
                    "campo.campo_nombre, " +
                    "' '" + " valor " +
                    " FROM DocumentosCampos campo " +
                    " WHERE campo.documento_id = ?" +
                    " ORDER BY campo.orden_vista";

            list = campoValorestoListOfEntities(ourDatabase.rawQuery(selectQuery, new String[]{String.valueOf(id)}));

        } catch (Exception e){
            log(3,e);
        }

        return list;
    }

    private ArrayList<DocumentosValorBean> campoValorestoListOfEntities(Cursor cursor){
        ArrayList<DocumentosValorBean> documentosValorArrayList = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {

                    DocumentosValorBean documentosValor =  new DocumentosValorBean();
                    documentosValor.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    documentosValor.setCampo_id(cursor.getInt(cursor.getColumnIndex("campo_id")));

                    documentosValor.setNombreCampo(cursor.getString(cursor.getColumnIndex("campo_nombre")));
                    documentosValor.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                    cursor.getInt(cursor.getColumnIndex("valor"));

                    documentosValorArrayList.add(documentosValor);
                }catch (Exception e){
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            if(!cursor.isClosed())
                cursor.close();
        }

        return documentosValorArrayList;
    }

    /**
     * Removes every row of the named table, and logs errors instead of throwing them.
     */
    public void deleteAllDataByTabla(String tabla) {
        try {
            ourDatabase.delete(tabla, null, null);
        } catch (Exception e) {
            log(3, e);
        }
    }

    private void insertDocumento(ArrayList<DocumentosBean> documentosBeanList) {
        for (DocumentosBean documentosBean : documentosBeanList) {
            insertarOrActualizarDocumento(documentosBean);
        }
    }

    /**
     * Returns the new row id, or -1 on failure. The cast keeps only the low 32 bits.
     */
    private int insertDocumento(ContentValues values) {
        long rowId = -1;

        try {
            rowId = ourDatabase.insert("Documentos", null, values);

        } catch (Exception e) {
            log(3, e);
        }
        return (int) rowId;
    }

    /**
     * Updates by _id first and inserts only when no row matched. The result is the count of
     * updated rows, or the new row id (-1 on failure). The update itself is not in a try block.
     */
    private int insertarOrActualizarDocumento(DocumentosBean documentosBean) {
        ContentValues documento = DocumentoToContentValues(documentosBean);
        int rowsUpdated = ourDatabase.update("Documentos", documento, "_id = ?", new String[]{documentosBean.getId() + ""});
        return (rowsUpdated == 0) ? insertDocumento(documento) : rowsUpdated;
    }

    private ContentValues DocumentoToContentValues(DocumentosBean documentosBean) {

        ContentValues values = new ContentValues();

        // The server id is written explicitly into _id, so the rows that get joined keep the
        // server's keys.
        values.put("_id", documentosBean.getId());
        values.put("descripcion", documentosBean.getDescripcion());
        values.put("estado", documentosBean.getEstado());
        values.put("empresa_id", documentosBean.getEmpresaId());
        values.put("tipo", documentosBean.getTipo());
        values.put("urlDefault1", documentosBean.getUrlDefault1());
        values.put("urlDefault2", documentosBean.getUrlDefault2());
        return values;
    }

    private void insertEntidad(ArrayList<DocumentosEntidadBean> documentosEntidadBeoanList) {
        for (DocumentosEntidadBean documentosEntidadBean : documentosEntidadBeoanList)
            insertarOrActualizarEntidad(documentosEntidadBean);
    }

    /**
     * Uses the same update-then-insert pattern as insertarOrActualizarDocumento, on
     * DocumentosEntidad.
     */
    private int insertarOrActualizarEntidad(DocumentosEntidadBean documentosEntidadBean) {
        ContentValues entidad = EntidadToContentValues(documentosEntidadBean);
        int rowsUpdated = ourDatabase.update("DocumentosEntidad", entidad, "_id = ?", new String[]{documentosEntidadBean.getId() + ""});
        return (rowsUpdated == 0) ? insertEntidad(entidad) : rowsUpdated;
    }

    private int insertEntidad(ContentValues values) {
        long rowId = -1;
        try {
            rowId = ourDatabase.insert("DocumentosEntidad", null, values);
        } catch (Exception e) {
            log(3, e);
        }
        return (int) rowId;
    }

    /**
     * Persona_id and documento_id are the columns that getListDocumentos filters and joins on.
     */
    private ContentValues EntidadToContentValues(DocumentosEntidadBean documentosEntidadBean) {
        ContentValues values = new ContentValues();

        values.put("_id", documentosEntidadBean.getId());
        values.put("documento_id", documentosEntidadBean.getDocumento_id());
        values.put("fecha_vencimiento", documentosEntidadBean.getFecha_vencimiento());
        values.put("estado", documentosEntidadBean.getEstado());
        values.put("Persona_id", documentosEntidadBean.getPersona_id());
        values.put("urlImagen1", documentosEntidadBean.getUrlImagen1());
        values.put("urlImagen2", documentosEntidadBean.getUrlImagen2());
        return values;
    }

    private void insertCampo(ArrayList<CamposDocumentosBean> camposDocumentosBeanArrayList) {
        for (CamposDocumentosBean camposDocumentosBean : camposDocumentosBeanArrayList)
            insertarOrActualizarCampo(camposDocumentosBean);
    }

    /**
     * Uses the same update-then-insert pattern, on DocumentosCampos.
     */
    private int insertarOrActualizarCampo(CamposDocumentosBean camposDocumentosBean) {
        ContentValues campo = campoToContentValues(camposDocumentosBean);
        int rowsUpdated = ourDatabase.update("DocumentosCampos", campo, "_id = ?", new String[]{camposDocumentosBean.getId() + ""});
        return (rowsUpdated == 0) ? insertCampo(campo) : rowsUpdated;
    }

    private int insertCampo(ContentValues values) {
        long rowId = -1;
        try {
            rowId = ourDatabase.insert("DocumentosCampos", null, values);
        } catch (Exception e) {
            log(3, e);
        }
        return (int) rowId;
    }

    /**
     * documento_id and orden_vista are the columns that listaCampo and listaCampoValor filter and
     * sort by.
     */
    private ContentValues campoToContentValues(CamposDocumentosBean camposDocumentosBean) {
        ContentValues values = new ContentValues();
        values.put("_id", camposDocumentosBean.getId());
        values.put("documento_id", camposDocumentosBean.getDocumento_id());
        values.put("campo_nombre", camposDocumentosBean.getCampo_nombre());
        values.put("orden_vista", camposDocumentosBean.getOrden_vista());
        values.put("estado", camposDocumentosBean.getEstado());
        return values;
    }

    private void insertValor(ArrayList<DocumentosValorBean> campoValorArrayList) {
        for (DocumentosValorBean documentosValorBean : campoValorArrayList)
            insertarOrActualizarValor(documentosValorBean);
    }

    /**
     * Uses the same update-then-insert pattern, on DocumentosValorBean.
     */
    private int insertarOrActualizarValor(DocumentosValorBean documentosValorBean) {
        ContentValues valordoc = valorToContentValues(documentosValorBean);
        int rowsUpdated = ourDatabase.update("DocumentosValorBean", valordoc, "_id = ?", new String[]{documentosValorBean.getId() + ""});
        return (rowsUpdated == 0) ? insertValor(valordoc) : rowsUpdated;
    }

    private int insertValor(ContentValues values) {
        long rowId = -1;

        try {
            rowId = ourDatabase.insert("DocumentosValorBean", null, values);
        } catch (Exception e) {
            log(3,e);
        }

        return (int) rowId;
    }

    /**
     * Documentos_Entidad_id and campo_id link a value to an instance and a field for
     * listaCampoValor.
     */
    private ContentValues valorToContentValues(DocumentosValorBean documentosValorBean) {
        ContentValues values = new ContentValues();
        values.put("_id", documentosValorBean.getId());
        values.put("Documentos_Entidad_id", documentosValorBean.getDocumentos_Entidad_id());
        values.put("campo_id", documentosValorBean.getCampo_id());
        values.put("valor", documentosValorBean.getValor());
        values.put("estado", documentosValorBean.getEstado());
        return values;
    }
}
