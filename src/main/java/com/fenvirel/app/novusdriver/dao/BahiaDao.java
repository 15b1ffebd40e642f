/*
 * Stores bays in the Bahia table, and stores their entry and exit zone points through
 * PuntoCamaraDao under the bay's id, tagged "B" for entry and "S" for exit. Writes map a
 * BahiasBean through toContentValues. insert then upserts by id and replaces the bay's zone
 * points. Reads turn each cursor row into a BahiasBean and then fetch its two zones, so each
 * loaded bay costs two extra point queries. Nearby searches build a latitude/longitude bounding
 * box from calculateDerivedPosition and filter with SQL. Most methods log exceptions and return
 * -1, null or false instead of throwing.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;

import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BahiaDao extends GenericDao {

    /**
     * Shared instance created lazily by getInstance; it keeps whatever Context was passed on the
     * first call.
     */
    private static BahiaDao mInstance;

    protected BahiaDao(Context context) {
        super(context);
        this.ourContext = context;
    }

    /**
     * Singleton
     *
     * @return mInstance
     **/
    public static BahiaDao getInstance(Context context) {
        // Later calls ignore their context argument and return the instance built on the first
        // call.
        if (mInstance == null)
            mInstance = new BahiaDao(context);

        return mInstance;
    }

    public void dummyData() {
        String dummyData[] = {
        };

        ContentValues content = new ContentValues();
        for (int i = 0; i < dummyData.length; i++) {
            // Each entry is a semicolon-separated row; field 0 is not stored and fields 1 to 8 go
            // to the columns below in order.
            String rowData[] = dummyData[i].split(";");

            content.clear();

            content.put("codigo",rowData[1]);
            content.put("direccion",rowData[2]);
            content.put("latitud",rowData[3]);
            content.put("longitud",rowData[4]);
            content.put("tipo",rowData[5]);
            content.put("nombre", rowData[6]);
            content.put("limiteTurno", rowData[7]);
            content.put("id", rowData[8]);
            ourDatabase.insert("Bahia", null, content);
        }

    }

    /**
     * Maps every written column except BahiaId, so an update never rewrites the local key and an
     * insert takes the row id SQLite assigns. Zone points are stored separately by insert, not
     * here.
     */
    private ContentValues toContentValues(BahiasBean bahiaBean) {
        ContentValues values = new ContentValues();
        values.put("codigo", bahiaBean.getCodigo());
        values.put("direccion", bahiaBean.getDireccion());
        values.put("latitud", bahiaBean.getLatitud());
        values.put("longitud", bahiaBean.getLongitud());
        values.put("tipo", bahiaBean.getTipo());
        values.put("nombre", bahiaBean.getNombre());
        values.put("limiteTurno", bahiaBean.getLimiteTurno());
        values.put("id", bahiaBean.getId());
        values.put("colorZonaEntrada", bahiaBean.getColorZonaEntrada());
        values.put("colorZonaEntradaBorde", bahiaBean.getColorZonaEntradaBorde());
        values.put("colorZonaSalida", bahiaBean.getColorZonaSalida());
        values.put("colorZonaSalidaBorde", bahiaBean.getColorZonaSalidaBorde());
        return values;
    }

    /**
     * Removes all bays and the zone points tagged B and S, leaving C points in PuntoCamara. The
     * two deletes run in turn inside one try, so if the second fails the bays are already gone and
     * the error is only logged.
     */
    public void deleteAllData() {
        try {
            ourDatabase.delete("Bahia", null, null);
            ourDatabase.delete("PuntoCamara", "tipo=? OR tipo=?", new String[]{"B", "S"});
        } catch (Exception e) {
            log(3, e);
        }
    }

    /**
     * Upserts by id, not BahiaId. Returns the new row id after an insert, the number of rows
     * changed after an update, and -1 on failure or exception.
     */
    public long insert(BahiasBean bahiaBean) {
        long result = -1;

        try {

            ContentValues values = toContentValues(bahiaBean);
            // A bean whose id is 0 or less never counts as existing, so it always takes the insert
            // path.
            if (existeBahiaBean(bahiaBean.getId())) {
                result = ourDatabase.update("Bahia", values, "id = ?",
                        new String[]{String.valueOf(bahiaBean.getId())});
            } else {
                result = ourDatabase.insert("Bahia", null, values);
                if (result > 0) {
                    // Only a fresh insert gives the bean its BahiaId; on the update path the bean
                    // keeps the BahiaId it was passed with.
                    bahiaBean.setBahiaId(result);
                }
            }

            // After any successful row write, zone points are replaced as a whole. Old points for
            // this id are deleted first, so a smaller zone leaves no stale points. Entry points
            // then go in as B and exit points as S, and a null or empty list leaves that zone with
            // no points.
            if (result > 0) {
                PuntoCamaraDao mPuntosDao = PuntoCamaraDao.getInstance(ourContext);
                mPuntosDao.deleteAllDataByBahiaId(bahiaBean.getId());
                if (bahiaBean.getZona() != null && bahiaBean.getZona().size() > 0) {
                    mPuntosDao.bulkInsert(bahiaBean.getZona(), bahiaBean.getId(), "B");
                }
                if (bahiaBean.getZonaSalida() != null && bahiaBean.getZonaSalida().size() > 0) {
                    mPuntosDao.bulkInsert(bahiaBean.getZonaSalida(), bahiaBean.getId(), "S");
                }
            }
        } catch (Exception e) {
            log(3, e);
        }
        return result;
    }

    /**
     * Upserts each bean in order; a failure on one bean is logged inside insert(BahiasBean) and
     * the loop goes on. A null list throws, since nothing here catches it.
     */
    public void insert(ArrayList<BahiasBean> bahiaBeanList) {
        for (BahiasBean bean : bahiaBeanList) {
            insert(bean);
        }
    }

    /**
     * Inserts caller-built values as they are, with no zone handling; returns the new row id or
     * -1.
     */
    public long insert(ContentValues values) {
        long result = -1;
        try {
            result = ourDatabase.insert("Bahia", null, values);
        } catch (Exception e) {
            log(3, e);
        }
        return result;
    }

    /**
     * Matches on BahiaId, the local row id, whereas insert matches on id; zone points are not
     * touched. Returns the count of rows changed (0 if none match) or -1 on exception.
     */
    public long update(BahiasBean bahiaBean) {
        long result = -1;

        try {
            ContentValues values = toContentValues(bahiaBean);
            result = ourDatabase.update("Bahia", values, "BahiaId=?", new String[]{String.valueOf(bahiaBean.getBahiaId())});

        } catch (Exception e) {
            log(3, e);
        }
        return result;
    }

    /**
     * Converts every row, zones included, and keeps only the first; null when the table is empty
     * or the query fails.
     */
    public BahiasBean getBahiaBean() {
        BahiasBean bean = null;
        try {

            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM Bahia", null);
            bean = toEntity(cursor);

        } catch (Exception e) {
            log(3, e);
        }
        return bean;
    }

    public boolean existeBahiaBean(long bahiaID) {
        boolean existeBean = false;
        try {
            // True only when a row with this id exists and its stored id is positive; any failure
            // yields false. The cursor is closed here because rawQuery leaves closing to the
            // caller.
            Cursor cursor = ourDatabase.rawQuery("SELECT id FROM Bahia WHERE id = ?", new String[]{String.valueOf(bahiaID)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long idBahia = cursor.getLong(cursor.getColumnIndex("id"));
                    if (idBahia > 0) {
                        existeBean = true;
                    }
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            log(3, e);
        }
        return existeBean;
    }

    /**
     * Returns null when the database is closed or the query throws, and an empty list when there
     * are no rows, so callers must handle both.
     */
    public ArrayList<BahiasBean> getAllBahiaBean() {
        ArrayList<BahiasBean> list = null;
        try {
            if (ourDatabase.isOpen()) {
                Cursor cursor = ourDatabase.rawQuery("SELECT * FROM Bahia", null);
                list = toListOfEntities(cursor);

            }

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Approximates a circle of mRadio metres around latlgn with a bounding box, so rows in the box
     * corners beyond the radius are also returned. A null latlgn returns every bay; any exception
     * returns null.
     */
    public ArrayList<BahiasBean> getAllBahiaBeanByLatLng(LatLng latlgn, int mRadio) {
        ArrayList<BahiasBean> list = null;
        try {
            String query = "SELECT * FROM Bahia";
            if ( latlgn != null) {
                // PointF x holds latitude and y holds longitude. The float cast keeps about seven
                // significant digits, which is under a metre at these magnitudes.
                PointF center = new PointF((float) latlgn.latitude, (float) latlgn.longitude);
                double radius = 1 * mRadio; // distance in metres

                // Example: radius 1000 gives an angular distance of 1000/6371000 ≈ 0.000157 rad.
                // North and south therefore lie about 0.009 degrees of latitude away, while east
                // and west move about 0.009/cos(latitude) degrees, for example 0.018 at 60
                // degrees.
                PointF north = calculateDerivedPosition(center, radius, 0);
                PointF east = calculateDerivedPosition(center, radius, 90);
                PointF south = calculateDerivedPosition(center, radius, 180);
                PointF west = calculateDerivedPosition(center, radius, 270);
                // The comparisons are strict, so radius 0 makes south equal north and nothing
                // matches. The bounds are joined into the SQL as text and not bound as arguments.
                query += " WHERE latitud > " + String.valueOf(south.x) + " AND latitud < " + String.valueOf(north.x)
                        + " AND longitud < " + String.valueOf(east.y) + " AND longitud > " + String.valueOf(west.y);
            }
            Cursor cursor = ourDatabase.rawQuery(query, null);
            list = toListOfEntities(cursor);

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Converts the whole cursor through toListOfEntities and returns only the first bean, or null
     * when there are no rows.
     */
    private BahiasBean toEntity(Cursor cursor) {
        if (cursor != null) {
            List<BahiasBean> list = toListOfEntities(cursor);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped and the
     * list stays empty. A row that fails to read is logged and skipped. The cursor is closed at
     * the end, so callers must not reuse it.
     */
    private ArrayList<BahiasBean> toListOfEntities(Cursor cursor) {
        ArrayList<BahiasBean> list = new ArrayList<>();
        if (cursor != null) {
            PuntoCamaraDao bDao = PuntoCamaraDao.getInstance(ourContext);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                try {
                    BahiasBean bean = new BahiasBean();
                    bean.setBahiaId(cursor.getLong(cursor.getColumnIndex("BahiaId")));
                    bean.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                    bean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                    bean.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                    bean.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
                    bean.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
                    bean.setLimiteTurno(cursor.getInt(cursor.getColumnIndex("limiteTurno")));
                    bean.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                    bean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                    bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    // The colour columns are optional: getColumnIndex returns -1 for an absent
                    // column, so a table without them still loads and the bean keeps its default
                    // colours.
                    if(cursor.getColumnIndex("colorZonaEntrada") != -1){
                        bean.setColorZonaEntrada(cursor.getString(cursor.getColumnIndex("colorZonaEntrada")));
                    }
                    if(cursor.getColumnIndex("colorZonaEntradaBorde") != -1){
                        bean.setColorZonaEntradaBorde(cursor.getString(cursor.getColumnIndex("colorZonaEntradaBorde")));
                    }
                    if(cursor.getColumnIndex("colorZonaSalida") != -1){
                        bean.setColorZonaSalida(cursor.getString(cursor.getColumnIndex("colorZonaSalida")));
                    }
                    if(cursor.getColumnIndex("colorZonaSalidaBorde") != -1){
                        bean.setColorZonaSalidaBorde(cursor.getString(cursor.getColumnIndex("colorZonaSalidaBorde")));
                    }
                    try {
                        // Zones are read by id with the same B and S tags that insert wrote them
                        // under, one query each. If a lookup fails, the bay is still added with
                        // its zones unset.
                        bean.setZona(bDao.getAllPuntoCamaraBeanByCamara(bean.getId(), "B"));
                        bean.setZonaSalida(bDao.getAllPuntoCamaraBeanByCamara(bean.getId(), "S"));
                    } catch (Exception ex) {
                        Utils.log(TAG, ex);
                    }

                    list.add(bean);
                } catch (Exception ex) {
                    Utils.log(TAG, ex);
                }
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Maps rows the same way as toListOfEntities, but the entry zone comes from a JSON array in an
     * optional stringZona column instead of PuntoCamara. The exit zone is never filled here.
     */
    private ArrayList<BahiasBean> toListOfEntitiesStringZona(Cursor cursor) {
        ArrayList<BahiasBean> list = new ArrayList<>();
        if (cursor != null) {
            // The date pattern applies to any Date fields while points are parsed; serializeNulls
            // and disableHtmlEscaping affect only output.
            final Gson gson = new GsonBuilder()
                    .setDateFormat("dd-MM-yyyy h:mm:ss a")
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .create();

            // TypeToken keeps the List<PuntoCamaraBean> element type, which erasure would
            // otherwise drop, so Gson builds PuntoCamaraBean objects instead of generic maps.
            Type typeOf = new TypeToken<List<PuntoCamaraBean>>(){}.getType();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                try {
                    BahiasBean bean = new BahiasBean();
                    bean.setBahiaId(cursor.getLong(cursor.getColumnIndex("BahiaId")));
                    bean.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                    bean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                    bean.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                    bean.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
                    bean.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
                    bean.setLimiteTurno(cursor.getInt(cursor.getColumnIndex("limiteTurno")));
                    bean.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                    bean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                    bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    if(cursor.getColumnIndex("colorZonaEntrada") != -1){
                        bean.setColorZonaEntrada(cursor.getString(cursor.getColumnIndex("colorZonaEntrada")));
                    }
                    if(cursor.getColumnIndex("colorZonaEntradaBorde") != -1){
                        bean.setColorZonaEntradaBorde(cursor.getString(cursor.getColumnIndex("colorZonaEntradaBorde")));
                    }
                    if(cursor.getColumnIndex("colorZonaSalida") != -1){
                        bean.setColorZonaSalida(cursor.getString(cursor.getColumnIndex("colorZonaSalida")));
                    }
                    if(cursor.getColumnIndex("colorZonaSalidaBorde") != -1){
                        bean.setColorZonaSalidaBorde(cursor.getString(cursor.getColumnIndex("colorZonaSalidaBorde")));
                    }
                    if(cursor.getColumnIndex("stringZona") != -1){
                        // Malformed JSON is logged and the bean is still added, with no zone.
                        try {
                            bean.setZona(gson.<ArrayList<PuntoCamaraBean>>fromJson(
                                    cursor.getString(cursor.getColumnIndex("stringZona")),
                                    typeOf));
                        } catch (Exception ex) {
                            Utils.log(TAG, ex);
                        }
                    }

                    list.add(bean);
                } catch (Exception ex) {
                    Utils.log(TAG, ex);
                }
                cursor.moveToNext();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Great-circle destination on a sphere of radius 6371000 m. It starts from point (x latitude,
     * y longitude, in degrees) and travels range metres on a bearing measured in degrees clockwise
     * from north. The result is in degrees, cast to floats.
     */
    public static PointF calculateDerivedPosition(PointF point,
                                                 double range, double bearing)
    {
        double EarthRadius = 6371000; // m

        double latA = Math.toRadians(point.x);
        double lonA = Math.toRadians(point.y);
        double angularDistance = range / EarthRadius;
        double trueCourse = Math.toRadians(bearing);

        // With bearing 0, cos(trueCourse) is 1 and this reduces to latA + angularDistance, which
        // is due north.
        double lat = Math.asin(
                Math.sin(latA) * Math.cos(angularDistance) +
                        Math.cos(latA) * Math.sin(angularDistance)
                                * Math.cos(trueCourse));

        double dlon = Math.atan2(
                Math.sin(trueCourse) * Math.sin(angularDistance)
                        * Math.cos(latA),
                Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

        // Wraps longitude into the -180 to 180 range: lonA of 179.995 degrees plus a dlon of 0.01
        // gives 180.005, which becomes -179.995.
        double lon = ((lonA + dlon + Math.PI) % (Math.PI * 2)) - Math.PI;

        lat = Math.toDegrees(lat);
        lon = Math.toDegrees(lon);

        PointF newPoint = new PointF((float) lat, (float) lon);

        return newPoint;

    }
}
