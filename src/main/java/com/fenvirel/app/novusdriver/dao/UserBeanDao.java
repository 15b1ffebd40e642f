/*
 * Keeps the locally stored user record in the User table and clears that table together with the
 * Perfil and Grupo tables. PersonaBean fields are written through toContentValues on insert and
 * update, while updateMovil and cambiarImagenPerfil change only a few columns of the row chosen by
 * id. Reading goes through getUserBean, which keeps the first User row; for each row read,
 * toListOfEntities fills perfil and grupos by calling PerfilDao and GrupoDao. One shared instance
 * is built on the application context, and errors are caught and logged rather than thrown.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserBeanDao extends GenericDao {
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static UserBeanDao mInstance= null;

    protected UserBeanDao(Context ctx) {
        super(ctx);
        this.ourContext=ctx;
    }

    public static UserBeanDao getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context is stored because the instance outlives any one activity,
            // and the same context is handed on to PerfilDao and GrupoDao.
            mInstance = new UserBeanDao(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Writes every column except _id and registred; fechaSistema is stamped with the current date
     * on each call, so both insert and update refresh it.
     */
    private ContentValues toContentValues(PersonaBean obj){
        ContentValues values=new ContentValues();
        values.put("id",obj.getId());
        values.put("name",obj.getName());
        values.put("lastname",obj.getLastname());
        values.put("fullName",obj.getFullName());
        values.put("numberPhone1",obj.getNumberPhone1());
        values.put("numberPhone2",obj.getNumberPhone2());
        values.put("user",obj.getUser());
        values.put("email",obj.getEmail());
        values.put("estado",obj.getEstado());
        values.put("ip",obj.getIp());
        values.put("software",obj.getSoftware());
        values.put("imagenPerfil",obj.getImagenPerfil());
        values.put("empresaId",obj.getEmpresaId());
        values.put("movil",obj.getMovil());
        values.put("idDispositivo",obj.getIdDispositivo());
        values.put("membresia",obj.getMembresia());
        values.put("colorFondo",obj.getColorFondo());
        values.put("colorTexto",obj.getColorTexto());
        values.put("fechaSistema",Utils.dateToString(new Date()));
        return values;
    }

    public void deleteAllData() {
        try {
            // The three deletes run one after another without a transaction; an exception in one
            // skips the deletes after it, while the earlier ones stay done.
            ourDatabase.delete("User", null, null);
            ourDatabase.delete("Perfil",null,null);
            ourDatabase.delete("Grupo",null,null);
        } catch (Exception e) {
            log(3, e);
        }
    }

    public long insert(PersonaBean userBean){
        long rta=-1;
        try{
            ContentValues values=toContentValues(userBean);
            // Returns the new row id, or -1 when SQLiteDatabase.insert fails or an exception is
            // caught.
            rta=ourDatabase.insert("User",null,values);
        }catch (Exception e){
            log(3, e);
        }
        return rta;
    }

    public long update(PersonaBean personaBean){
        long rta=-1;
        try{
            ContentValues values=toContentValues(personaBean);
            String where="id=?";
            // Matches on the id column, not the local _id; returns the count of rows changed,
            // which is 0 if no row has that id.
            rta=ourDatabase.update("User",values,where,new String[]{String.valueOf(personaBean.getId())});
        }catch (Exception e){
            log(3, e);
        }
        return rta;
    }

    /**
     * Copies movil, membresia, colorFondo and colorTexto from a notification onto the User row
     * whose id equals usuario, leaving the other columns as they are; returns the number of rows
     * changed, or -1 on exception.
     */
    public long updateMovil(NotificacionBean bean, long usuario){
        long rta=-1;
        try {
            ContentValues values=new ContentValues();
            values.put("movil",bean.getMovil());
            values.put("membresia",bean.getMembresia());
            values.put("colorFondo",bean.getColorFondo());
            values.put("colorTexto",bean.getColorTexto());

            String where="id=?";
            rta=ourDatabase.update("User",values,where,new String[]{String.valueOf(usuario)});
        }catch (Exception e){
            log(3, e);
        }
        return rta;
    }

    public PersonaBean getUserBean(){
        PersonaBean obj=null;
        try{
            // Reads every User row, but toEntity keeps only the first, so with several rows the
            // others are ignored; null comes back when the table is empty or the query throws.
            String sql="SELECT * FROM User";
            Cursor cursor=ourDatabase.rawQuery(sql,null);
            obj=toEntity(cursor);
        }catch (Exception e){
            log(3, e);
        }
        return obj;
    }

    public boolean cambiarImagenPerfil(PersonaBean bean) {
        // success turns false only when an exception is caught; an id that matches no row still
        // returns true, because the update count is not checked.
        boolean success = true;
        try {
            ContentValues values = new ContentValues();
            values.put("imagenPerfil", bean.getImagenPerfil());
            String where = "id=?";
            String params[] = new String[1];
            params[0] = Long.toString(bean.getId());
            ourDatabase.update("User", values, where, params);
        }catch (Exception e){
            log(3, e);
            success = false;
        }
        return success;
    }
    /**
     * Returns the first bean or null; the whole cursor is read, so perfil and grupos are loaded
     * for every row, not only for the one returned.
     */
    private PersonaBean toEntity(Cursor cursor){
        List<PersonaBean>items;

        if(cursor!=null){
            items=toListOfEntities(cursor);
            if(items!=null && items.size()>0){
                return items.get(0);
            }
        }
        return null;
    }

    private List<PersonaBean> toListOfEntities(Cursor cursor){
        PersonaBean obj;
        List<PersonaBean> items=new ArrayList<>();

        if(cursor!=null) {
            // An empty cursor is already after its last row once moveToFirst runs, which yields an
            // empty list.
            cursor.moveToFirst();
            while (cursor.isAfterLast()==false) {
                obj=new PersonaBean();
                obj.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                obj.setId(cursor.getLong(cursor.getColumnIndex("id")));
                obj.setName(cursor.getString(cursor.getColumnIndex("name")));
                obj.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
                obj.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                obj.setNumberPhone1(cursor.getString(cursor.getColumnIndex("numberPhone1")));
                obj.setNumberPhone2(cursor.getString(cursor.getColumnIndex("numberPhone2")));
                obj.setUser(cursor.getString(cursor.getColumnIndex("user")));
                obj.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                // registred is parsed from its stored string by Utils.toDate; toContentValues does
                // not write this column.
                obj.setRegistred(Utils.toDate(cursor.getString(cursor.getColumnIndex("registred"))));
                obj.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                obj.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                obj.setSoftware(cursor.getString(cursor.getColumnIndex("software")));
                obj.setImagenPerfil(cursor.getString(cursor.getColumnIndex("imagenPerfil")));
                obj.setEmpresaId(cursor.getLong(cursor.getColumnIndex("empresaId")));
                obj.setMovil(cursor.getString(cursor.getColumnIndex("movil")));
                obj.setMembresia(cursor.getString(cursor.getColumnIndex("membresia")));
                obj.setColorFondo(cursor.getString(cursor.getColumnIndex("colorFondo")));
                obj.setColorTexto(cursor.getString(cursor.getColumnIndex("colorTexto")));
                // These lookups run after the column fields are set, because the whole bean is
                // passed to PerfilDao and GrupoDao; each row read triggers two further DAO calls.
                obj.setPerfil(PerfilDao.getInstance(ourContext).getPerfilByUser(obj));
                obj.setGrupos(GrupoDao.getInstance(ourContext).getAllGrupoByUser(obj));
                items.add(obj);
                cursor.moveToNext();
            }
            // The cursor is closed after reading, so the caller must not reuse it.
            if (cursor.isClosed() == false) {
                cursor.close();
            }
        }
        return items;
    }
}
