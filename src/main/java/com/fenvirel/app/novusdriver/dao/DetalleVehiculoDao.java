/*
 * Stores and loads vehicle details in a local SQLite database. Each record is one parent row in
 * DetalleVehiculo plus child rows in TarjetaPropiedad, TipoVehiculo, TecnicoMecanica and Soat,
 * linked by a detalleVehiculoId column. Writes go through the overloaded toContentValues mappers;
 * insert(DetalleVehiculo) writes the parent first and stamps its returned row ID onto each child
 * before inserting it, so parents must exist before their children. Reads turn cursors into beans
 * through the toListOf… mappers, and each parent row pulls in its children with one extra query
 * per child table. Every query or write method catches exceptions, logs them with log(3, e) and
 * returns a sentinel (-1, 0, false or null) instead of throwing.
 */
package com.fenvirel.app.novusdriver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculoSoat;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculoTarjetaPropiedad;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculoTecnicoMecanica;

import java.util.ArrayList;
import java.util.List;

public class DetalleVehiculoDao extends GenericDao {

    /**
     * The single cached instance, created on the first getInstance call and reused afterwards by
     * every caller in the process.
     */
    private static DetalleVehiculoDao instance;

    /**
     * Copies the context into the inherited ourContext field after the superclass constructor
     * runs; getInstance always passes the application context here.
     */
    protected DetalleVehiculoDao(Context context) {
       super(context);
        this.ourContext = context;
    }

    /**
     * Only the first call's context matters; later calls return the cached instance whatever
     * context they pass. The application context is used so the instance does not hold on to the
     * Activity or Service it was first asked from.
     */
    public static DetalleVehiculoDao getInstance(Context context){
        if(instance == null){
            instance = new DetalleVehiculoDao(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Maps the parent row and stores each child only by its own ID (tarjetaPropieda, tipoVehiculo,
     * tecnicoMecanica, soat). It dereferences all four children with no null check, so a bean
     * missing any child throws NullPointerException here; insert and update catch it and return -1
     * without writing. detalleVehiculoId is never put, so the value comes from the database on
     * insert and stays unchanged on update. On read, toListOfEntities ignores these child ID
     * columns and finds children by detalleVehiculoId instead.
     */
    private ContentValues toContentValues(DetalleVehiculo bean) {
        ContentValues values = new ContentValues();
        values.put("icono", bean.getIcono());
        values.put("descripcion", bean.getDescripcion());
        values.put("tarjetaPropieda", bean.getTarjetaPropiedad().getTarjetaPropiedadId());
        values.put("idDispositivo", bean.getIdDispositivo());
        values.put("lineaColor", bean.getLineaColor());
        values.put("alias", bean.getAlias());
        values.put("tipoVehiculo", bean.getTipoVehiculo().getId());
        values.put("id", bean.getId());
        values.put("placa", bean.getPlaca());
        values.put("tecnicoMecanica", bean.getTecnicoMecanica().getTecnicoMecanicaId());
        values.put("fechaInstalacion", bean.getFechaInstalacion());
        values.put("soat", bean.getSoat().getSoatId());
        return values;
    }

    /**
     * The detalleVehiculoId link must already be set on the bean; insert(DetalleVehiculo) sets it
     * from the parent's row ID. toListOfEntitiesTarjetaPropiedad reads back every column written
     * here except detalleVehiculoId.
     */
    private ContentValues toContentValues(DetalleVehiculoTarjetaPropiedad bean) {
        ContentValues values = new ContentValues();
        values.put("detalleVehiculoId", bean.getDetalleVehiculoId());
        values.put("numeroSerie", bean.getNumeroSerie());
        values.put("estado", bean.getEstado());
        values.put("claseVehiculo", bean.getClaseVehiculo());
        values.put("color", bean.getColor());
        values.put("tipoIdentificacion", bean.getTipoIdentificacion());
        values.put("numeroMotor", bean.getNumeroMotor());
        values.put("numeroChasis", bean.getNumeroChasis());
        values.put("cilindradaCc", bean.getCilindradaCc());
        values.put("licenciaTransito", bean.getLicenciaTransito());
        values.put("organismoTransito", bean.getOrganismoTransito());
        values.put("fechaImport", bean.getFechaImport());
        values.put("linea", bean.getLinea());
        values.put("puertas", bean.getPuertas());
        values.put("marca", bean.getMarca());
        values.put("limitacionALaPropiedad", bean.getLimitacionALaPropiedad());
        values.put("restriccionMovilidad", bean.getRestriccionMovilidad());
        values.put("capacidadKgPsj", bean.getCapacidadKgPsj());
        values.put("origenPlaca", bean.getOrigenPlaca());
        values.put("tipoCarroceria", bean.getTipoCarroceria());
        values.put("blindaje", bean.getBlindaje());
        values.put("numeroChasisReg", bean.getNumeroChasisReg());
        values.put("vin", bean.getVin());
        values.put("placa", bean.getPlaca());
        values.put("potenciaHp", bean.getPotenciaHp());
        values.put("servicio", bean.getServicio());
        values.put("numeroMotorReg", bean.getNumeroMotorReg());
        values.put("fechaVencimiento", bean.getFechaVencimiento());
        values.put("propietario", bean.getPropietario());
        values.put("identificacion", bean.getIdentificacion());
        values.put("modelo", bean.getModelo());
        values.put("combustible", bean.getCombustible());
        values.put("numeroSerieReg", bean.getNumeroSerieReg());
        values.put("fechaExpLictto", bean.getFechaExpLictto());
        values.put("declaracionImportacion", bean.getDeclaracionImportacion());
        values.put("fechaMatricula", bean.getFechaMatricula());
        values.put("iE", bean.getIE());
        return values;
    }

    /**
     * The bean's userId is written into the detalleVehiculoId column, so for vehicle types userId
     * carries the parent link. The bean's id is not written here, though
     * toListOfEntitiesTipoVehiculo reads an id column back.
     */
    private ContentValues toContentValues(CatalogBean bean) {
        ContentValues values = new ContentValues();
        values.put("detalleVehiculoId", bean.getUserId());
        values.put("code", bean.getCode());
        values.put("description", bean.getDescription());
        values.put("value", bean.getValue());
        values.put("type", bean.getType());
        values.put("state", bean.getState());
        return values;
    }

    /**
     * As with the other child mappers, detalleVehiculoId must be set beforehand.
     * toListOfEntitiesTecnicoMecanica reads back all eight other columns but not the link.
     */
    private ContentValues toContentValues(DetalleVehiculoTecnicoMecanica bean) {
        ContentValues values = new ContentValues();
        values.put("detalleVehiculoId", bean.getDetalleVehiculoId());
        values.put("nroConsecutivoRunt", bean.getNroConsecutivoRunt());
        values.put("fechaExpedicion", bean.getFechaExpedicion());
        values.put("estado", bean.getEstado());
        values.put("nroCertificadoAcredicaion", bean.getNroCertificadoAcredicaion());
        values.put("fechaVencimiento", bean.getFechaVencimiento());
        values.put("nit", bean.getNit());
        values.put("nroControl", bean.getNroControl());
        values.put("centroDianosticoAutomotor", bean.getCentroDianosticoAutomotor());
        return values;
    }

    /**
     * Writes the link plus 21 policy columns. toListOfEntitiesSoat reads back all 21, but not
     * detalleVehiculoId.
     */
    private ContentValues toContentValues(DetalleVehiculoSoat bean) {
        ContentValues values = new ContentValues();
        values.put("detalleVehiculoId", bean.getDetalleVehiculoId());
        values.put("vigencia", bean.getVigencia());
        values.put("codSucursalExpedidora", bean.getCodSucursalExpedidora());
        values.put("ciudadExpedicion", bean.getCiudadExpedicion());
        values.put("ciudadResidenciaTomador", bean.getCiudadResidenciaTomador());
        values.put("tarifa", bean.getTarifa());
        values.put("estado", bean.getEstado());
        values.put("tasaRunt", bean.getTasaRunt());
        values.put("totalAPagar", bean.getTotalAPagar());
        values.put("desde24Horas", bean.getDesde24Horas());
        values.put("pasajeros", bean.getPasajeros());
        values.put("desde00Horas", bean.getDesde00Horas());
        values.put("polizaNo", bean.getPolizaNo());
        values.put("primaSoat", bean.getPrimaSoat());
        values.put("telefonoTomador", bean.getTelefonoTomador());
        values.put("direccionTomador", bean.getDireccionTomador());
        values.put("at1333", bean.getAt1333());
        values.put("contribucionFosyga", bean.getContribucionFosyga());
        values.put("fechaExpedicion", bean.getFechaExpedicion());
        values.put("claveProductor", bean.getClaveProductor());
        values.put("capacidadTon", bean.getCapacidadTon());
        values.put("nroVin", bean.getNroVin());
        return values;
    }

    /**
     * Removes the device's parent rows and the child rows of the vehicle key found for that
     * device. It returns false only when an exception is thrown partway through.
     */
    public boolean deleteAllData(long idDispositivo) {
        boolean isOk = false;
        try {
            // The key must be read before the parent delete. Once the DetalleVehiculo row is gone,
            // getId would return 0 and the child rows could no longer be located.
            long detalleId = getId(idDispositivo);
            // A key of 0 means no row for the device or a failed lookup. In that case nothing is
            // deleted and the method still reports true.
            if (detalleId > 0) {
                String DETALLEVEHICULO_TABLE = "DetalleVehiculo";
                // All parent rows matching the device are removed. Children are removed only for
                // the single key getId returned, which is the last matching row if several share
                // the device.
                ourDatabase.delete(DETALLEVEHICULO_TABLE, "idDispositivo=?", new String[]{String.valueOf(idDispositivo)});

                String TARJETAPROPIEDAD_TABLE = "TarjetaPropiedad";
                ourDatabase.delete(TARJETAPROPIEDAD_TABLE, "detalleVehiculoId=?", new String[]{String.valueOf(detalleId)});

                String TIPOVEHICULO_TABLE = "TipoVehiculo";
                ourDatabase.delete(TIPOVEHICULO_TABLE, "detalleVehiculoId=?", new String[]{String.valueOf(detalleId)});

                String TECNICOMECANICA_TABLE = "TecnicoMecanica";
                ourDatabase.delete(TECNICOMECANICA_TABLE, "detalleVehiculoId=?", new String[]{String.valueOf(detalleId)});

                String SOAT_TABLE = "Soat";
                ourDatabase.delete(SOAT_TABLE, "detalleVehiculoId=?", new String[]{String.valueOf(detalleId)});
            }
            // Reached both when rows were deleted and when none existed, so true does not tell the
            // caller whether anything was removed.
            isOk = true;
        } catch (Exception e) {
            this.log(3, e);
        }
        return isOk;
    }

    /**
     * Returns 0 both when no row matches and when the query throws. Callers such as deleteAllData
     * treat any value of 0 or less as "no vehicle".
     */
    public long getId(long idDevice) {
        long id = 0;
        try {
            String DETALLEVEHICULO_TABLE = "DetalleVehiculo";
            String query = "SELECT detalleVehiculoId FROM "+DETALLEVEHICULO_TABLE+" WHERE idDispositivo=?";
            Cursor cursor = ourDatabase.rawQuery(query, new String[]{String.valueOf(idDevice)});
            if (cursor != null) {
                // The loop overwrites id on every row, so the result is the last row the cursor
                // yields. For example, rows with keys 4 and 7 for the same device, returned in
                // that order, give 7.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    int idIndex = cursor.getColumnIndex("detalleVehiculoId");
                    id = cursor.getLong(idIndex);
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            this.log(3, e);
        }
        return id;
    }

    /**
     * Returns the parent row ID, or -1 if the parent could not be written. Child outcomes never
     * change the return value.
     */
    public long insert(DetalleVehiculo bean) {
        long idReg = -1;
        try {
            // SQLiteDatabase.insert yields -1 on failure. A null child makes toContentValues throw
            // before anything is written, so the catch below leaves idReg at -1 and no children
            // are inserted.
            idReg = ourDatabase.insert("DetalleVehiculo", null, toContentValues(bean));
            // Children are written only after a positive parent row ID. That ID is set on the
            // caller's own child beans, so the passed bean is modified as a side effect.
            if(idReg>0){
                try{
                    // Each child has its own try so that an exception on one does not skip the
                    // rest. The child insert methods also swallow errors and return -1, which is
                    // ignored here. For example, if the parent gets row 5 and the Soat insert
                    // fails, the call still returns 5 and getSoat(5) later returns null.
                    bean.getTarjetaPropiedad().setDetalleVehiculoId(idReg);
                    insert(bean.getTarjetaPropiedad());
                }catch (Exception e) {
                    this.log(3, e);
                }
                try{
                    try{
                        // For the vehicle type, the link travels in CatalogBean's userId, which
                        // toContentValues(CatalogBean) writes into detalleVehiculoId.
                        bean.getTipoVehiculo().setUserId(idReg);
                        insert(bean.getTipoVehiculo());
                    }catch (Exception e) {
                        this.log(3, e);
                    }
                    try{
                        bean.getTecnicoMecanica().setDetalleVehiculoId(idReg);
                        insert(bean.getTecnicoMecanica());
                    }catch (Exception e) {
                        this.log(3, e);
                    }
                    try{
                        bean.getSoat().setDetalleVehiculoId(idReg);
                        insert(bean.getSoat());
                    }catch (Exception e) {
                        this.log(3, e);
                    }

                }catch (Exception e) {
                    this.log(3, e);
                }
            }
        } catch (Exception e) {
            this.log(3, e);
        }
        return idReg;
    }

    /**
     * Used directly, the caller must set detalleVehiculoId first. Returns the new row ID, or -1 on
     * failure or exception.
     */
    public long insert(DetalleVehiculoTarjetaPropiedad bean) {
        long idReg = -1;
        try {
            idReg = ourDatabase.insert("TarjetaPropiedad", null, toContentValues(bean));
        } catch (Exception e) {
            this.log(3, e);
        }
        return idReg;
    }

    /**
     * The catalog bean is stored in the TipoVehiculo table, keyed to its parent through userId.
     */
    public long insert(CatalogBean bean) {
        long idReg = -1;
        try {
            idReg = ourDatabase.insert("TipoVehiculo", null, toContentValues(bean));
        } catch (Exception e) {
            this.log(3, e);
        }
        return idReg;
    }

    public long insert(DetalleVehiculoTecnicoMecanica bean) {
        long idReg = -1;
        try {
            idReg = ourDatabase.insert("TecnicoMecanica", null, toContentValues(bean));
        } catch (Exception e) {
            this.log(3, e);
        }
        return idReg;
    }

    public long insert(DetalleVehiculoSoat bean) {
        long idReg = -1;
        try {
            idReg = ourDatabase.insert("Soat", null, toContentValues(bean));
        } catch (Exception e) {
            this.log(3, e);
        }
        return idReg;
    }

    /**
     * Returns the number of rows changed, which SQLiteDatabase.update reports. It returns -1 only
     * if an exception was thrown. The row is matched by comparing the bean's getDetalleVehiculoId()
     * against the detalleVehiculoId column. The child tables are not touched.
     */
    public long update(DetalleVehiculo bean) {
        long idReg = -1;
        try {
            // The match key comes from getDetalleVehiculoId(), which toListOfEntities fills from
            // the row. The values come from toContentValues, which leaves detalleVehiculoId out,
            // so the key column keeps its value. The child ID columns are rewritten from the
            // nested beans, so a bean loaded with a null child throws here and the method returns
            // -1.
            idReg = ourDatabase.update("DetalleVehiculo", toContentValues(bean), "detalleVehiculoId=?", new String[]{String.valueOf(bean.getDetalleVehiculoId())});
        } catch (Exception e) {
            this.log(3, e);
        }
        return idReg;
    }

    /**
     * Has no filter, so every parent row is mapped, each with four child queries, before the first
     * is kept. Returns null for an empty table or on error; which row comes first is whatever
     * order SQLite returns.
     */
    public DetalleVehiculo getDetalleVehiculo() {
        DetalleVehiculo bean = null;
        try {
            bean = toEntity(ourDatabase.rawQuery("SELECT * FROM DetalleVehiculo", null));
        } catch (Exception e) {
            this.log(3, e);
        }
        return bean;
    }

    /**
     * Picks the first parent row for the device, or null if none matches or the query throws. If
     * several rows share the device, this may differ from the row getId picks, since getId keeps
     * the last.
     */
    public DetalleVehiculo getDetalleVehiculo(long idDevice) {
        DetalleVehiculo bean = null;
        try {
            bean = toEntity(ourDatabase.rawQuery("SELECT * FROM DetalleVehiculo WHERE idDispositivo=?", new String[]{String.valueOf(idDevice)}));
        } catch (Exception e) {
            this.log(3, e);
        }
        return bean;
    }

    /**
     * Returns the first TarjetaPropiedad row for the vehicle key, or null when none exists or the
     * query throws. The returned bean does not carry detalleVehiculoId back.
     */
    public DetalleVehiculoTarjetaPropiedad getTarjetaPropiedad(long vehiculoId) {
        DetalleVehiculoTarjetaPropiedad bean = null;
        try {
            bean = toEntityTarjetaPropiedad(ourDatabase.rawQuery("SELECT * FROM TarjetaPropiedad WHERE detalleVehiculoId=?", new String[]{String.valueOf(vehiculoId)}));
        } catch (Exception e) {
            this.log(3, e);
        }
        return bean;
    }

    /**
     * The returned CatalogBean is the only child read back with both its id and its link (as
     * userId) filled in.
     */
    public CatalogBean getTipoVehiculo(long vehiculoId) {
        CatalogBean bean = null;
        try {
            bean = toEntityTipoVehiculo(ourDatabase.rawQuery("SELECT * FROM TipoVehiculo WHERE detalleVehiculoId=?", new String[]{String.valueOf(vehiculoId)}));
        } catch (Exception e) {
            this.log(3, e);
        }
        return bean;
    }

    /**
     * Returns null when the vehicle has no TecnicoMecanica row, so callers must handle a missing
     * inspection record.
     */
    public DetalleVehiculoTecnicoMecanica getTecnicoMecanica(long vehiculoId) {
        DetalleVehiculoTecnicoMecanica bean = null;
        try {
            bean = toEntityTecnicoMecanica(ourDatabase.rawQuery("SELECT * FROM TecnicoMecanica WHERE detalleVehiculoId=?", new String[]{String.valueOf(vehiculoId)}));
        } catch (Exception e) {
            this.log(3, e);
        }
        return bean;
    }

    /**
     * Returns null when no Soat row exists for the key, as happens after a failed child insert.
     */
    public DetalleVehiculoSoat getSoat(long vehiculoId) {
        DetalleVehiculoSoat bean = null;
        try {
            bean = toEntitySoat(ourDatabase.rawQuery("SELECT * FROM Soat WHERE detalleVehiculoId=?", new String[]{String.valueOf(vehiculoId)}));
        } catch (Exception e) {
            this.log(3, e);
        }
        return bean;
    }

    /**
     * Yields an empty list when the table has no rows and null only when an exception is thrown,
     * so callers must handle both.
     */
    public ArrayList<DetalleVehiculo> getAllDetalleVehiculo() {
        ArrayList<DetalleVehiculo> beans = null;
        try {
            beans = toListOfEntities(ourDatabase.rawQuery("SELECT * FROM DetalleVehiculo", null));
        } catch (Exception e) {
            this.log(3, e);
        }
        return beans;
    }

    /**
     * Every row in the cursor is mapped, including its child queries, and all but index 0 are
     * discarded. The list mapper closes the cursor, and an empty result gives null.
     */
    private DetalleVehiculo toEntity(Cursor cursor) {
        DetalleVehiculo bean = null;
        if (cursor != null) {
            List<DetalleVehiculo> beans = this.toListOfEntities(cursor);
            if (beans != null && beans.size() > 0) {
                bean = beans.get(0);
            }
        }
        return bean;
    }

    /**
     * Same first-row rule as toEntity. The cursor is closed by toListOfEntitiesTarjetaPropiedad,
     * not here.
     */
    private DetalleVehiculoTarjetaPropiedad toEntityTarjetaPropiedad(Cursor cursor) {
        DetalleVehiculoTarjetaPropiedad bean = null;
        if (cursor != null) {
            List<DetalleVehiculoTarjetaPropiedad> beans = this.toListOfEntitiesTarjetaPropiedad(cursor);
            if (beans != null && beans.size() > 0) {
                bean = beans.get(0);
            }
        }
        return bean;
    }

    /**
     * First-row selection for vehicle types; an empty cursor yields null.
     */
    private CatalogBean toEntityTipoVehiculo(Cursor cursor) {
        CatalogBean bean = null;
        if (cursor != null) {
            List<CatalogBean> beans = this.toListOfEntitiesTipoVehiculo(cursor);
            if (beans != null && beans.size() > 0) {
                bean = beans.get(0);
            }
        }
        return bean;
    }

    /**
     * First-row selection for inspection records; the cursor is closed inside the list mapper.
     */
    private DetalleVehiculoTecnicoMecanica toEntityTecnicoMecanica(Cursor cursor) {
        DetalleVehiculoTecnicoMecanica bean = null;
        if (cursor != null) {
            List<DetalleVehiculoTecnicoMecanica> beans = this.toListOfEntitiesTecnicoMecanica(cursor);
            if (beans != null && beans.size() > 0) {
                bean = beans.get(0);
            }
        }
        return bean;
    }

    /**
     * First-row selection for Soat records; an empty cursor yields null.
     */
    private DetalleVehiculoSoat toEntitySoat(Cursor cursor) {
        DetalleVehiculoSoat bean = null;
        if (cursor != null) {
            List<DetalleVehiculoSoat> beans = this.toListOfEntitiesSoat(cursor);
            if (beans != null && beans.size() > 0) {
                bean = beans.get(0);
            }
        }
        return bean;
    }

    /**
     * For each parent row this runs four more queries through the child getters while the parent
     * cursor stays open. Three vehicles therefore cost 1 + 12 queries. Children are found by
     * detalleVehiculoId, not by the child ID columns stored in the parent row.
     */
    private ArrayList<DetalleVehiculo> toListOfEntities(Cursor cursor) {
        ArrayList<DetalleVehiculo> response = new ArrayList<DetalleVehiculo>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                DetalleVehiculo vehiculo = new DetalleVehiculo();
                // This must be read before any relation block, because every child lookup below
                // uses the key set on the bean here.
                vehiculo.setDetalleVehiculoId(cursor.getLong(cursor.getColumnIndex("detalleVehiculoId")));
                vehiculo.setIcono(cursor.getString(cursor.getColumnIndex("icono")));
                vehiculo.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
                {//Get Relations
                    // A missing child row leaves this field null, since the getter returns null.
                    // Passing the loaded bean to update or insert then fails in toContentValues
                    // and yields -1.
                    DetalleVehiculoTarjetaPropiedad tarjetaPropiedad = getTarjetaPropiedad(vehiculo.getDetalleVehiculoId());
                    vehiculo.setTarjetaPropiedad(tarjetaPropiedad);
                }
                // idDispositivo and id are read with getInt, while the device queries elsewhere
                // bind a long.
                vehiculo.setIdDispositivo(cursor.getInt(cursor.getColumnIndex("idDispositivo")));
                vehiculo.setLineaColor(cursor.getString(cursor.getColumnIndex("lineaColor")));
                vehiculo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                {//Get Relations
                    CatalogBean tipoVehiculo = getTipoVehiculo(vehiculo.getDetalleVehiculoId());
                    vehiculo.setTipoVehiculo(tipoVehiculo);
                }
                vehiculo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                vehiculo.setPlaca(cursor.getString(cursor.getColumnIndex("placa")));
                {//Get Relations
                    DetalleVehiculoTecnicoMecanica tecnicoMecanica = getTecnicoMecanica(vehiculo.getDetalleVehiculoId());
                    vehiculo.setTecnicoMecanica(tecnicoMecanica);
                }
                vehiculo.setFechaInstalacion(cursor.getString(cursor.getColumnIndex("fechaInstalacion")));
                {//Get Relations
                // The Soat lookup follows the same rule as the other relations: null when no row
                // exists for this vehicle key.
                DetalleVehiculoSoat soat = getSoat(vehiculo.getDetalleVehiculoId());
                vehiculo.setSoat(soat);
                }
                response.add(vehiculo);
            }
            // Closed only after all rows are mapped. Each child getter has already closed its own
            // cursor inside its list mapper.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * Copies the 36 text columns but sets neither detalleVehiculoId nor the card's own ID.
     * Re-saving the bean requires setting the link again, as insert(DetalleVehiculo) does.
     */
    private ArrayList<DetalleVehiculoTarjetaPropiedad> toListOfEntitiesTarjetaPropiedad(Cursor cursor) {
        ArrayList<DetalleVehiculoTarjetaPropiedad> response = new ArrayList<DetalleVehiculoTarjetaPropiedad>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                DetalleVehiculoTarjetaPropiedad propiedad = new DetalleVehiculoTarjetaPropiedad();
                propiedad.setNumeroSerie(cursor.getString(cursor.getColumnIndex("numeroSerie")));
                propiedad.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                propiedad.setClaseVehiculo(cursor.getString(cursor.getColumnIndex("claseVehiculo")));
                propiedad.setColor(cursor.getString(cursor.getColumnIndex("color")));
                propiedad.setTipoIdentificacion(cursor.getString(cursor.getColumnIndex("tipoIdentificacion")));
                propiedad.setNumeroMotor(cursor.getString(cursor.getColumnIndex("numeroMotor")));
                propiedad.setNumeroChasis(cursor.getString(cursor.getColumnIndex("numeroChasis")));
                propiedad.setCilindradaCc(cursor.getString(cursor.getColumnIndex("cilindradaCc")));
                propiedad.setLicenciaTransito(cursor.getString(cursor.getColumnIndex("licenciaTransito")));
                propiedad.setOrganismoTransito(cursor.getString(cursor.getColumnIndex("organismoTransito")));
                propiedad.setFechaImport(cursor.getString(cursor.getColumnIndex("fechaImport")));
                propiedad.setLinea(cursor.getString(cursor.getColumnIndex("linea")));
                propiedad.setPuertas(cursor.getString(cursor.getColumnIndex("puertas")));
                propiedad.setMarca(cursor.getString(cursor.getColumnIndex("marca")));
                propiedad.setLimitacionALaPropiedad(cursor.getString(cursor.getColumnIndex("limitacionALaPropiedad")));
                propiedad.setRestriccionMovilidad(cursor.getString(cursor.getColumnIndex("restriccionMovilidad")));
                propiedad.setCapacidadKgPsj(cursor.getString(cursor.getColumnIndex("capacidadKgPsj")));
                propiedad.setOrigenPlaca(cursor.getString(cursor.getColumnIndex("origenPlaca")));
                propiedad.setTipoCarroceria(cursor.getString(cursor.getColumnIndex("tipoCarroceria")));
                propiedad.setBlindaje(cursor.getString(cursor.getColumnIndex("blindaje")));
                propiedad.setNumeroChasisReg(cursor.getString(cursor.getColumnIndex("numeroChasisReg")));
                propiedad.setVin(cursor.getString(cursor.getColumnIndex("vin")));
                propiedad.setPlaca(cursor.getString(cursor.getColumnIndex("placa")));
                propiedad.setPotenciaHp(cursor.getString(cursor.getColumnIndex("potenciaHp")));
                propiedad.setServicio(cursor.getString(cursor.getColumnIndex("servicio")));
                propiedad.setNumeroMotorReg(cursor.getString(cursor.getColumnIndex("numeroMotorReg")));
                propiedad.setFechaVencimiento(cursor.getString(cursor.getColumnIndex("fechaVencimiento")));
                propiedad.setPropietario(cursor.getString(cursor.getColumnIndex("propietario")));
                propiedad.setIdentificacion(cursor.getString(cursor.getColumnIndex("identificacion")));
                propiedad.setModelo(cursor.getString(cursor.getColumnIndex("modelo")));
                propiedad.setCombustible(cursor.getString(cursor.getColumnIndex("combustible")));
                propiedad.setNumeroSerieReg(cursor.getString(cursor.getColumnIndex("numeroSerieReg")));
                propiedad.setFechaExpLictto(cursor.getString(cursor.getColumnIndex("fechaExpLictto")));
                propiedad.setDeclaracionImportacion(cursor.getString(cursor.getColumnIndex("declaracionImportacion")));
                propiedad.setFechaMatricula(cursor.getString(cursor.getColumnIndex("fechaMatricula")));
                propiedad.setIE(cursor.getString(cursor.getColumnIndex("iE")));
                response.add(propiedad);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * Restores id from the table's id column and the parent link into userId, mirroring
     * toContentValues(CatalogBean).
     */
    private ArrayList<CatalogBean> toListOfEntitiesTipoVehiculo(Cursor cursor) {
        ArrayList<CatalogBean> response = new ArrayList<CatalogBean>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                CatalogBean bean = new CatalogBean();
                bean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                bean.setUserId(cursor.getLong(cursor.getColumnIndex("detalleVehiculoId")));
                bean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                bean.setValue(cursor.getString(cursor.getColumnIndex("value")));
                bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                bean.setState(cursor.getString(cursor.getColumnIndex("state")));
                response.add(bean);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * Reads the eight text columns written by toContentValues; the parent link and the record's
     * own ID are not set on the bean.
     */
    private ArrayList<DetalleVehiculoTecnicoMecanica> toListOfEntitiesTecnicoMecanica(Cursor cursor) {
        ArrayList<DetalleVehiculoTecnicoMecanica> response = new ArrayList<DetalleVehiculoTecnicoMecanica>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                DetalleVehiculoTecnicoMecanica bean = new DetalleVehiculoTecnicoMecanica();
                bean.setNroConsecutivoRunt(cursor.getString(cursor.getColumnIndex("nroConsecutivoRunt")));
                bean.setFechaExpedicion(cursor.getString(cursor.getColumnIndex("fechaExpedicion")));
                bean.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                bean.setNroCertificadoAcredicaion(cursor.getString(cursor.getColumnIndex("nroCertificadoAcredicaion")));
                bean.setFechaVencimiento(cursor.getString(cursor.getColumnIndex("fechaVencimiento")));
                bean.setNit(cursor.getString(cursor.getColumnIndex("nit")));
                bean.setNroControl(cursor.getString(cursor.getColumnIndex("nroControl")));
                bean.setCentroDianosticoAutomotor(cursor.getString(cursor.getColumnIndex("centroDianosticoAutomotor")));
                response.add(bean);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return response;
    }

    /**
     * Reads all 21 policy columns as strings; detalleVehiculoId is not restored on the bean.
     */
    private ArrayList<DetalleVehiculoSoat> toListOfEntitiesSoat(Cursor cursor) {
        ArrayList<DetalleVehiculoSoat> response = new ArrayList<DetalleVehiculoSoat>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                DetalleVehiculoSoat bean = new DetalleVehiculoSoat();
                bean.setVigencia(cursor.getString(cursor.getColumnIndex("vigencia")));
                bean.setCodSucursalExpedidora(cursor.getString(cursor.getColumnIndex("codSucursalExpedidora")));
                bean.setCiudadExpedicion(cursor.getString(cursor.getColumnIndex("ciudadExpedicion")));
                bean.setCiudadResidenciaTomador(cursor.getString(cursor.getColumnIndex("ciudadResidenciaTomador")));
                bean.setTarifa(cursor.getString(cursor.getColumnIndex("tarifa")));
                bean.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                bean.setTasaRunt(cursor.getString(cursor.getColumnIndex("tasaRunt")));
                bean.setTotalAPagar(cursor.getString(cursor.getColumnIndex("totalAPagar")));
                bean.setDesde24Horas(cursor.getString(cursor.getColumnIndex("desde24Horas")));
                bean.setPasajeros(cursor.getString(cursor.getColumnIndex("pasajeros")));
                bean.setDesde00Horas(cursor.getString(cursor.getColumnIndex("desde00Horas")));
                bean.setPolizaNo(cursor.getString(cursor.getColumnIndex("polizaNo")));
                bean.setPrimaSoat(cursor.getString(cursor.getColumnIndex("primaSoat")));
                bean.setTelefonoTomador(cursor.getString(cursor.getColumnIndex("telefonoTomador")));
                bean.setDireccionTomador(cursor.getString(cursor.getColumnIndex("direccionTomador")));
                bean.setAt1333(cursor.getString(cursor.getColumnIndex("at1333")));
                bean.setContribucionFosyga(cursor.getString(cursor.getColumnIndex("contribucionFosyga")));
                bean.setFechaExpedicion(cursor.getString(cursor.getColumnIndex("fechaExpedicion")));
                bean.setClaveProductor(cursor.getString(cursor.getColumnIndex("claveProductor")));
                bean.setCapacidadTon(cursor.getString(cursor.getColumnIndex("capacidadTon")));
                bean.setNroVin(cursor.getString(cursor.getColumnIndex("nroVin")));
                response.add(bean);
            }
            // The cursor is closed here on normal completion, so the single-entity wrappers never
            // need to close it themselves.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return response;
    }

}
