/*
 * Stores cameras in the Camara table, marking each row with tipo C, and stores their zone points
 * through PuntoCamaraDao under tag C and the row's camaraId. Writes build ContentValues in
 * toContentValues. Reads turn each row into a CamaraBean and then query its zone, so each loaded
 * camera costs one extra point query. Nearby searches use a bounding box from this file's own
 * calculateDerivedPosition. Most methods log exceptions and return -1 or null instead of throwing.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PointF;

import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CamarasDao extends GenericDao {

    /**
     * Shared instance created lazily by getInstance.
     */
    private static CamarasDao mInstance;

    protected CamarasDao(Context context) {
        super(context);
        this.ourContext = context;
    }

    /**
     * Singleton
     *
     * @return mInstance
     **/
    public static CamarasDao getInstance(Context context) {
        // Stores the application context, so the shared instance does not hold the caller's
        // Activity or other short-lived context. Later calls return the first instance.
        if (mInstance == null)
            mInstance = new CamarasDao(context.getApplicationContext());

        return mInstance;
    }

    public void dummyData() {
        String dummyData[] = {
        };

        ContentValues content = new ContentValues();
        for (int i = 0; i < dummyData.length; i++) {
            // Each entry is a semicolon-separated row of 14 fields mapped in order to the columns
            // below, plus the current time as fechaSistema.
            String rowData[] = dummyData[i].split(";");

            content.clear();

            content.put("camaraId", rowData[0]);
            content.put("localidad", rowData[1]);
            content.put("direccion", rowData[2]);
            content.put("latitud", rowData[3]);
            content.put("longitud", rowData[4]);
            content.put("tipo", rowData[5]);
            content.put("codigoTipo", rowData[6]);
            content.put("velocidad", rowData[7]);
            content.put("sentido", rowData[8]);
            content.put("radioInterno", rowData[9]);
            content.put("radioMedio", rowData[10]);
            content.put("radioExterno", rowData[11]);
            content.put("foto", rowData[12]);
            content.put("eliminado", rowData[13]);
            content.put("fechaSistema", Utils.dateToString(new Date()));

            ourDatabase.insert("Camara", null, content);
        }

    }

    /**
     * Leaves out camaraId, so update does not rewrite the key and insert takes the row id SQLite
     * assigns. The bean's tipo is stored as codigoTipo, the tipo column is fixed to C, and every
     * write stamps fechaSistema with the current time.
     */
    private ContentValues toContentValues(CamaraBean camaraBean) {
        ContentValues values = new ContentValues();
        values.put("localidad", camaraBean.getLocalidad());
        values.put("direccion", camaraBean.getDireccion());
        values.put("latitud", camaraBean.getLatitud());
        values.put("longitud", camaraBean.getLongitud());
        values.put("codigoTipo", camaraBean.getTipo());
        values.put("velocidad", camaraBean.getVelocidad());
        values.put("sentido", camaraBean.getSentido());
        values.put("radioInterno", camaraBean.getRadioInterno());
        values.put("radioMedio", camaraBean.getRadioMedio());
        values.put("radioExterno", camaraBean.getRadioExterno());
        values.put("foto", camaraBean.getHasFoto());
        values.put("eliminado", camaraBean.getEstado());
        values.put("tipo", "C");
        values.put("estado", camaraBean.getEstado());
        values.put("fechaSistema", Utils.dateToString(new Date()));
        return values;
    }

    /**
     * Removes all cameras and only the C-tagged zone points, leaving the B and S bay points. The
     * deletes run in turn and an error is only logged.
     */
    public void deleteAllData() {
        try {
            ourDatabase.delete("Camara", null, null);
            ourDatabase.delete("PuntoCamara", "tipo=?", new String[]{"C"});
        } catch (Exception e) {
            log(3, e);
        }
    }

    /**
     * Always inserts and never looks for an existing row, so inserting the same bean twice adds
     * two rows. Returns the new row id or -1.
     */
    public long insert(CamaraBean camaraBean) {
        long result = -1;

        try {

            ContentValues values = toContentValues(camaraBean);
            result = ourDatabase.insert("Camara", null, values);
            // The bean gets its camaraId only when it has a zone. The zone points are then keyed
            // by that new row id, which is the id toListOfEntities later queries with.
            if( result > 0 && camaraBean.getZona() != null && camaraBean.getZona().size() > 0){
                camaraBean.setCamaraId(result);
                PuntoCamaraDao pc = PuntoCamaraDao.getInstance(ourContext);
                pc.insert(camaraBean.getZona(), camaraBean.getCamaraId(), "C");
            }
        } catch (Exception e) {
            log(3, e);
        }
        return result;
    }

    /**
     * Inserts each bean in order; a failure is logged inside insert(CamaraBean) and the loop
     * continues.
     */
    public void insert(ArrayList<CamaraBean> camaraBeanList) {
        for (CamaraBean bean : camaraBeanList) {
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
            result = ourDatabase.insert("Camara", null, values);
        } catch (Exception e) {
            log(3, e);
        }
        return result;
    }

    /**
     * Matches on camaraId and leaves zone points unchanged. Returns the count of rows changed or
     * -1 on exception.
     */
    public long update(CamaraBean camaraBean) {
        long result = -1;

        try {
            ContentValues values = toContentValues(camaraBean);
            result = ourDatabase.update("Camara", values, "camaraId=?",
                    new String[]{String.valueOf(camaraBean.getCamaraId())});

        } catch (Exception e) {
            log(3, e);
        }
        return result;
    }

    /**
     * Converts every row, zone included, and keeps only the first; null when empty or on failure.
     */
    public CamaraBean getCamaraBean() {
        CamaraBean bean = null;
        try {

            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM Camara",
                    null);
            bean = toEntity(cursor);

        } catch (Exception e) {
            log(3, e);
        }
        return bean;
    }

    /**
     * Null on exception; an empty list when the table has no rows.
     */
    public ArrayList<CamaraBean> getAllCamaraBean() {
        ArrayList<CamaraBean> list = null;
        try {

            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM Camara",
                    null);
            list = toListOfEntities(cursor);

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    /**
     * Bounding-box search of mRadio metres around latlgn; a null latlgn returns every camera.
     * Example: radius 500 moves the latitude bounds about 0.0045 degrees each way. With radius 0
     * the strict comparisons match nothing.
     */
    public ArrayList<CamaraBean> getAllCamaraBeanByLatLng(LatLng latlgn, int mRadio) {
        ArrayList<CamaraBean> list = null;
        String query = "SELECT * FROM Camara";
        try {
            if ( latlgn != null) {
                PointF center = new PointF((float) latlgn.latitude, (float) latlgn.longitude);
                double radius = 1 * mRadio; // distance in metres

                PointF north = calculateDerivedPosition(center, radius, 0);
                PointF east = calculateDerivedPosition(center, radius, 90);
                PointF south = calculateDerivedPosition(center, radius, 180);
                PointF west = calculateDerivedPosition(center, radius, 270);
                query += " WHERE latitud > " + String.valueOf(south.x) + " AND latitud < " + String.valueOf(north.x)
                        + " AND longitud < " + String.valueOf(east.y) + " AND longitud > " + String.valueOf(west.y);
            }
            Cursor cursor = ourDatabase.rawQuery(query,
                    null);
            list = toListOfEntities(cursor);

        } catch (Exception e) {
            log(3, e);
        }
        return list;
    }

    private CamaraBean toEntity(Cursor cursor) {
        if (cursor != null) {
            List<CamaraBean> list = toListOfEntities(cursor);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Rows that fail to read are skipped, with the stack trace printed instead of going through
     * the app logger. An empty cursor yields an empty list, and the cursor is closed before
     * returning.
     */
    private ArrayList<CamaraBean> toListOfEntities(Cursor cursor) {
        ArrayList<CamaraBean> list = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                try {
                    CamaraBean bean = new CamaraBean();
                    bean.setCamaraId(cursor.getLong(cursor.getColumnIndex("camaraId")));
                    bean.setLocalidad(cursor.getString(cursor.getColumnIndex("localidad")));
                    bean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                    bean.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                    bean.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
                    bean.setTipo(cursor.getInt(cursor.getColumnIndex("codigoTipo")));
                    bean.setVelocidad(cursor.getDouble(cursor.getColumnIndex("velocidad")));
                    bean.setSentido(cursor.getString(cursor.getColumnIndex("sentido")));
                    bean.setRadioInterno(cursor.getDouble(cursor.getColumnIndex("radioInterno")));
                    bean.setRadioMedio(cursor.getDouble(cursor.getColumnIndex("radioMedio")));
                    bean.setRadioExterno(cursor.getDouble(cursor.getColumnIndex("radioExterno")));
                    bean.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                    try{
                        // A failed zone lookup leaves the zone unset, but the camera is still
                        // added.
                        bean.setZona(PuntoCamaraDao.getInstance(ourContext).getAllPuntoCamaraBeanByCamara(bean.getCamaraId(), "C"));
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    bean.setHasFoto(cursor.getInt(cursor.getColumnIndex("foto")));

                    list.add(bean);
                } catch (Exception ex) {
                    ex.printStackTrace();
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
     * Great-circle destination from point (x latitude, y longitude, in degrees) after range metres
     * on bearing degrees. Example: bearing 90 at latitude 0 with range 1000 keeps latitude 0 and
     * adds about 0.009 degrees of longitude.
     */
    public static PointF calculateDerivedPosition(PointF point,
                                                 double range, double bearing)
    {
        double EarthRadius = 6371000; // m

        double latA = Math.toRadians(point.x);
        double lonA = Math.toRadians(point.y);
        double angularDistance = range / EarthRadius;
        double trueCourse = Math.toRadians(bearing);

        double lat = Math.asin(
                Math.sin(latA) * Math.cos(angularDistance) +
                        Math.cos(latA) * Math.sin(angularDistance)
                                * Math.cos(trueCourse));

        double dlon = Math.atan2(
                Math.sin(trueCourse) * Math.sin(angularDistance)
                        * Math.cos(latA),
                Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

        // Wraps the longitude into the -180 to 180 range; for example, 180.005 degrees becomes
        // -179.995.
        double lon = ((lonA + dlon + Math.PI) % (Math.PI * 2)) - Math.PI;

        lat = Math.toDegrees(lat);
        lon = Math.toDegrees(lon);

        PointF newPoint = new PointF((float) lat, (float) lon);

        return newPoint;

    }
}
