/*
 * Local SQLite database for the app: builds the whole current schema on a fresh install, steps
 * older installs forward version by version, and hands out one cached writable connection. The
 * class is a singleton, and getInstance must run before getMyWritableDatabase, because that method
 * opens through the static mInstance. The static mContext is refreshed on every getInstance call.
 * onUpgrade uses it to reach SharedPreferences and EstadoServicioDao, so the stored context must
 * still be usable when the first open triggers an upgrade. Table names come from the nested Tables
 * constants, which both the create and the upgrade SQL use.
 */
package com.fenvirel.app.novusdriver.basedato;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvirel.app.novusdriver.dao.EstadoServicioDao;
import com.fenvirel.app.novusdriver.utils.Utils;

public class NovusDriverBaseDato extends SQLiteOpenHelper {

    /**
     * Tag passed to Utils.log for every exception caught in this class.
     */
    private static final String TAG = NovusDriverBaseDato.class.getSimpleName();
    private static final String DATABASE_NAME = "NovusDriver.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade with
     * the stored value when this one is higher. Raising it therefore needs a matching oldVersion <
     * N block in onUpgrade and the same schema change in onCreate.
     */
    private static final int DATABASE_VERSION = 25;
    /**
     * The one helper handed out by getInstance. getMyWritableDatabase also opens through it, so it
     * must be set first.
     */
    private static NovusDriverBaseDato mInstance;
    /**
     * Connection cached across getMyWritableDatabase calls. It is static, so it is shared by every
     * caller, and close sets it back to null.
     */
    private static SQLiteDatabase myWritableDb;
    /**
     * Context read by onUpgrade. Each getInstance call overwrites it, so it always holds the
     * context from the latest call, not the one given to the superclass.
     */
    private static Context mContext;

    /**
     * Private so that instances only come from getInstance.
     */
    private NovusDriverBaseDato(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Creates the helper on the first call only and returns that same helper afterwards. The
     * context passed on later calls only replaces mContext and does not change the one the
     * superclass was built with.
     */
    public static NovusDriverBaseDato getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new NovusDriverBaseDato(ctx);
        }
        mContext = ctx;

        return mInstance;
    }

    /**
     * Table names used in all the SQL below. Existing databases keep the names they were created
     * with, because onUpgrade renames nothing, so changing a value here only affects fresh
     * installs and later ALTER statements.
     */
    public interface Tables {
        String DETALLE_VEHICULO = "DetalleVehiculo";
        String VEHICULO = "Vehiculo";
        String PUNTO_GPS = "PuntoGpsVehiculo";
        String TARJETA_PROPIEDAD = "TarjetaPropiedad";
        String SOAT = "Soat";
        String TECNICO_MECANICA = "TecnicoMecanica";
        String TIPO_VEHICULO = "TipoVehiculo";
        String FOTO_VEHICULO = "FotoVehiculo";
        String DOCUMENTO_VEHICULO = "DocumentoVehiculo";
        String USER_BEAN = "User";
        String PERFIL = "Perfil";
        String GRUPO = "Grupo";
        String UBICACION = "Ubicacion";
        String ACTIVIDAD = "Actividad";
        String CAMARA = "Camara";
        String PUNTO_CAMARA = "PuntoCamara";
        String NOTIFICACION = "Notificacion";
        String GPSPOINTER = "GPSPointer";
        String BAHIA = "Bahia";
        String ESTADO_SERVICIO = "EstadoServicio";
        String GPSPOINTER_PRUEBA = "GPSPointerPrueba";
        String LUGAR_RECARGO = "LugarRecargo";
        String ZONA_LUGAR_RECARGO = "ZonaLugarRecargo";
        String DOCUMENTOS = "Documentos";
        String DOCUMENTOS_CAMPOS = "DocumentosCampos";
        String DOCUMENTOS_ENTIDAD = "DocumentosEntidad";
        String DOCUMENTO_VALOR = "DocumentosValorBean";
        String CHAT = "Chat";
        String DESTINATARIO_MENSAJE = "DestinatarioMensaje";
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the local autoincrement row key, while id is a separate required integer supplied
        // by the caller. eliminado starts at 0 when not given.
        db.execSQL("CREATE TABLE "
                + Tables.USER_BEAN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, name TEXT, lastname TEXT, fullName TEXT, numberPhone1 TEXT, numberPhone2 TEXT, user TEXT, password TEXT, email TEXT, registred TEXT, estado TEXT, ip TEXT, software TEXT, imagenPerfil TEXT, empresaId INTEGER, movil TEXT, idDispositivo INTEGER, fechaSistema TEXT, membresia TEXT, colorFondo TEXT, colorTexto TEXT, eliminado INTEGER DEFAULT 0)");

        db.execSQL("CREATE TABLE "
                + Tables.PERFIL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, id INTEGER NOT NULL, code TEXT, description TEXT, value TEXT, type TEXT, state TEXT, fechaSistema TEXT, eliminado INTEGER DEFAULT 0)");

        db.execSQL("CREATE TABLE "
                + Tables.GRUPO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL, id INTEGER NOT NULL, code TEXT, description TEXT, value TEXT, type TEXT, state TEXT, fechaSistema TEXT, eliminado INTEGER DEFAULT 0)");

        db.execSQL("CREATE TABLE "
                + Tables.ACTIVIDAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, referencia INTEGER NOT NULL, codigo TEXT, descripcion TEXT, estado TEXT, tipo TEXT, fechaSistema TEXT, eliminado INTEGER DEFAULT 0)");

        // The camera row is keyed by camaraId. PuntoCamara rows point back to it through their own
        // camaraId column, with no foreign key declared, so nothing stops orphan points.
        db.execSQL("CREATE TABLE "
                + Tables.CAMARA + " (camaraId INTEGER PRIMARY KEY AUTOINCREMENT, localidad TEXT, direccion TEXT, latitud REAL, longitud REAL, tipo TEXT, codigoTipo INTEGER DEFAULT 0, velocidad REAL, sentido TEXT, radioInterno REAL, radioMedio REAL, radioExterno REAL, foto INTEGER, fechaSistema TEXT, estado TEXT, eliminado TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.PUNTO_CAMARA + " (puntoCamaraId INTEGER PRIMARY KEY AUTOINCREMENT, camaraId INTEGER NOT NULL, tipo TEXT, latitud REAL DEFAULT 0, longitud REAL DEFAULT 0)");

        // Under SQLite's affinity rules, a column declared LONG contains no INT, CHAR, TEXT, BLOB,
        // REAL or FLOA text, so it gets NUMERIC affinity. A value of 123 is still stored as an
        // integer.
        db.execSQL("CREATE TABLE "
                + Tables.NOTIFICACION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, placa TEXT, titulo TEXT, msg TEXT, msgInterno TEXT, idDispositivo LONG, type INTEGER, vibration INTEGER, requiereAtencion INTEGER, evento INTEGER, latitud REAL, longitud REAL, eliminado INTEGER, fecha LONG, fechaUsuarioAbordo LONG, servicioId LONG, cliente TEXT, telefono TEXT, estado INTEGER, tiempoTotal TEXT, imagen TEXT, observaciones TEXT, edificio TEXT, pendiente INTEGER DEFAULT 0, appCliente INTEGER DEFAULT 0, hasDestino INTEGER DEFAULT 0, destinoDescripcion TEXT, destinoDireccion TEXT, destinoLatitud REAL, destinoLongitud REAL, valor TEXT, fechaSistema TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.DETALLE_VEHICULO + " (detalleVehiculoId INTEGER PRIMARY KEY AUTOINCREMENT, id LONG, icono TEXT, descripcion TEXT, tarjetaPropieda LONG, idDispositivo LONG, lineaColor TEXT, alias TEXT, tipoVehiculo LONG, placa TEXT, tecnicoMecanica LONG, fechaInstalacion TEXT, soat LONG )");

        db.execSQL("CREATE TABLE "
                + Tables.VEHICULO + " (vehiculoId INTEGER PRIMARY KEY AUTOINCREMENT, id_dispositivo LONG, alias TEXT, descripcion TEXT, modelo TEXT, placa TEXT, marca TEXT, fechaInstalacion TEXT, color TEXT, propietarioVehiculo TEXT, conductor TEXT, chasis TEXT, origenPlaca TEXT, marcaMotor TEXT, referenciaMotor TEXT, anoMotor TEXT, tipoCarroceria TEXT, aseguradora TEXT,soatVencimiento TEXT,lineaColor TEXT,icono64 TEXT)");

        // Here the autoincrement key is named id, unlike the _id or tableNameId keys of the other
        // tables.
        db.execSQL("CREATE TABLE "
                + Tables.PUNTO_GPS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, id_dispositivo LONG,time LONG,latitud REAL, longitud REAL, color TEXT, speed REAL, angle REAL, address TEXT, distance REAL)");

        db.execSQL("CREATE TABLE "
                + Tables.TARJETA_PROPIEDAD + " (tarjetaPropiedadId INTEGER PRIMARY KEY AUTOINCREMENT, detalleVehiculoId LONG, numeroSerie TEXT, " +
                "estado TEXT, claseVehiculo TEXT, color TEXT, tipoIdentificacion TEXT, numeroMotor TEXT, numeroChasis TEXT, cilindradaCc TEXT, " +
                "licenciaTransito TEXT, organismoTransito TEXT, fechaImport TEXT, linea TEXT, puertas TEXT, marca TEXT, limitacionALaPropiedad TEXT, " +
                "restriccionMovilidad TEXT, capacidadKgPsj TEXT, origenPlaca TEXT, tipoCarroceria TEXT, blindaje TEXT, numeroChasisReg TEXT, vin TEXT, " +
                "placa TEXT, potenciaHp TEXT, servicio TEXT, numeroMotorReg TEXT, fechaVencimiento TEXT, propietario TEXT, identificacion TEXT," +
                " modelo TEXT, combustible TEXT, numeroSerieReg TEXT,fechaExpLictto TEXT,declaracionImportacion TEXT,fechaMatricula TEXT,iE TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.TECNICO_MECANICA + " (tecnicoMecanicaId INTEGER PRIMARY KEY AUTOINCREMENT, detalleVehiculoId LONG," +
                "nroConsecutivoRunt TEXT, fechaExpedicion TEXT, estado TEXT, nroCertificadoAcredicaion TEXT, fechaVencimiento TEXT, nit TEXT, nroControl TEXT," +
                " centroDianosticoAutomotor TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.SOAT + " (soatId INTEGER PRIMARY KEY AUTOINCREMENT, detalleVehiculoId LONG," +
                "vigencia TEXT, codSucursalExpedidora TEXT, ciudadExpedicion TEXT, ciudadResidenciaTomador TEXT, tarifa TEXT, estado TEXT, tasaRunt TEXT," +
                " totalAPagar TEXT, desde24Horas TEXT, pasajeros TEXT, desde00Horas TEXT, polizaNo TEXT, primaSoat TEXT, telefonoTomador TEXT, direccionTomador TEXT," +
                " at1333 TEXT, contribucionFosyga TEXT, fechaExpedicion TEXT, claveProductor TEXT, capacidadTon TEXT, nroVin TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.TIPO_VEHICULO + " (id INTEGER PRIMARY KEY AUTOINCREMENT, detalleVehiculoId INTEGER NOT NULL, code TEXT, description TEXT, value TEXT, type TEXT, state TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.FOTO_VEHICULO + " (fotoVehiculoId INTEGER PRIMARY KEY AUTOINCREMENT, idDispositivo INTEGER , urlImagen TEXT, urlImagenLocal TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.DOCUMENTO_VEHICULO + " (fotoDocumentoVehiculoId INTEGER PRIMARY KEY AUTOINCREMENT, idDispositivo INTEGER , urlImagen TEXT, urlImagenLocal TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.UBICACION + " (ubicacionId INTEGER PRIMARY KEY AUTOINCREMENT, busqueda TEXT, resultado TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.GPSPOINTER + " (gpsPointId INTEGER PRIMARY KEY AUTOINCREMENT, mProvider TEXT, mTime LONG, mLatitude REAL, mLongitude REAL, mHasAltitude INTEGER, mAltitude REAL, mHasSpeed INTEGER, mSpeed REAL, mHasBearing INTEGER, mBearing REAL, mHasAccuracy INTEGER, mAccuracy REAL)");

        // id is UNIQUE, so a second row with the same id violates the constraint, while BahiaId
        // stays the local key. The same statement is repeated in the version-20 upgrade step.
        db.execSQL("CREATE TABLE "
                + Tables.BAHIA + " (BahiaId INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, id LONG UNIQUE, " +
                "latitud REAL, longitud REAL, tipo INTEGER, nombre TEXT, direccion TEXT, colorZonaEntrada TEXT, " +
                "colorZonaEntradaBorde TEXT, colorZonaSalida TEXT, colorZonaSalidaBorde TEXT, limiteTurno INTEGER)");

        db.execSQL("CREATE TABLE "
                + Tables.ESTADO_SERVICIO + " (estadoServicioId INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, nombre TEXT)");

        // Same columns as GPSPointer plus fecha, reporteCausa, medioTransmision and transmitido,
        // which defaults to 0 when an insert leaves it out.
        db.execSQL("CREATE TABLE "
                + Tables.GPSPOINTER_PRUEBA + " (gpsPointId INTEGER PRIMARY KEY AUTOINCREMENT, mProvider TEXT, mTime LONG, mLatitude REAL, mLongitude REAL, mHasAltitude INTEGER, mAltitude REAL, mHasSpeed INTEGER, mSpeed REAL, mHasBearing INTEGER, mBearing REAL, mHasAccuracy INTEGER, fecha TEXT, reporteCausa TEXT, medioTransmision TEXT, transmitido INTEGER DEFAULT 0, mAccuracy REAL)");

        db.execSQL("CREATE TABLE "
                + Tables.LUGAR_RECARGO + " (lugarRecargoId INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, latitud REAL, longitud REAL)");

        db.execSQL("CREATE TABLE "
                + Tables.ZONA_LUGAR_RECARGO + " (zonaId INTEGER PRIMARY KEY AUTOINCREMENT, latitud REAL, longitud REAL,lugarRecargoId INTEGER)");

        // The four Documentos tables link through plain integer columns. Documentos _id is
        // referenced by documento_id, DocumentosEntidad _id by Documentos_Entidad_id, and
        // DocumentosCampos _id by campo_id.
        db.execSQL("CREATE TABLE "
                + Tables.DOCUMENTOS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, descripcion TEXT, empresa_id TEXT, tipo INTEGER, urlDefault1 TEXT, urlDefault2 TEXT, estado TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.DOCUMENTOS_CAMPOS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, documento_id INTEGER, campo_nombre TEXT, " +
                "orden_vista INTEGER, campo_tipo TEXT, estado TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.DOCUMENTOS_ENTIDAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, documento_id INTEGER, Persona_id INTEGER, " +
                "fecha_registro TEXT, fecha_vencimiento TEXT, urlImagen1 TEXT, urlImagen2 TEXT, estado TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.DOCUMENTO_VALOR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Documentos_Entidad_id INTEGER, campo_id INTEGER, " +
                "valor TEXT, estado TEXT)");

        // generado is the only NOT NULL column besides the key, so an insert without it fails.
        db.execSQL("CREATE TABLE "
                + Tables.CHAT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Titulo TEXT, Mesaje TEXT, MensajeInterno TEXT, " +
                "generado LONG NOT NULL, origenId LONG, origen TEXT, tipo TEXT, leer INTEGER DEFAULT 0, mensajeFrom INTEGER DEFAULT 0, " +
                "fechaSistema TEXT)");

        db.execSQL("CREATE TABLE "
                + Tables.DESTINATARIO_MENSAJE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Destinatarioid INTEGER, " +
                "descripcion INTEGER,foto TEXT,color TEXT,origen INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Puts 0 under BahiasDescargadas in the "preferencias" file. commit writes synchronously
        // before the upgrade goes on. mContext must be non-null here, or the exception is only
        // logged.
        if (oldVersion < 2) {
            try {
                SharedPreferences prefs = mContext.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("BahiasDescargadas", 0);
                editor.commit();
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        if (oldVersion < 3) {

            try {
                // ADD COLUMN appends the column at the end of the table, and existing rows read
                // NULL, or the DEFAULT when one is given.
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN observaciones TEXT");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }

        }

        if (oldVersion < 4) {

            try {
                // If this statement fails, for example because the column already exists, the
                // movil column below is not added either, since both share one try.
                db.execSQL("ALTER TABLE " + Tables.USER_BEAN + " ADD COLUMN empresaId INTEGER");
                db.execSQL("ALTER TABLE " + Tables.USER_BEAN + " ADD COLUMN movil TEXT");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }

        }

        if (oldVersion < 5) {

            try {
                db.execSQL("ALTER TABLE " + Tables.USER_BEAN + " ADD COLUMN idDispositivo INTEGER");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }

        }

        if (oldVersion < 6) {

            try {
                // Same definition as in onCreate, so databases upgraded from below 6 end up with
                // the same GPSPointerPrueba columns.
                db.execSQL("CREATE TABLE "
                        + Tables.GPSPOINTER_PRUEBA + " (gpsPointId INTEGER PRIMARY KEY AUTOINCREMENT, mProvider TEXT, mTime LONG, mLatitude REAL, mLongitude REAL, mHasAltitude INTEGER, mAltitude REAL, mHasSpeed INTEGER, mSpeed REAL, mHasBearing INTEGER, mBearing REAL, mHasAccuracy INTEGER, fecha TEXT, reporteCausa TEXT, medioTransmision TEXT, transmitido INTEGER DEFAULT 0, mAccuracy REAL)");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }

        }
        if (oldVersion < 7) {

            try {

                db.execSQL("ALTER TABLE " + Tables.CAMARA + " ADD COLUMN estado TEXT");

                // The "0" is bound as text, but servicioId has NUMERIC affinity, so SQLite
                // converts it and the row whose servicioId is 0 matches. == is SQLite's equality
                // operator, the same as =.
                db.delete(Tables.NOTIFICACION, "servicioId == ?", new String[]{String.valueOf(0)});

            } catch (Exception e) {
                Utils.log(TAG, e);
            }

        }

        if (oldVersion < 8) {

            try {
                // Removes only rows with servicioId 0 whose type column is 4.
                db.delete(Tables.NOTIFICACION, "servicioId == ? AND type == 4 AND type == 4", new String[]{String.valueOf(0)});
            } catch (Exception e) {
                Utils.log(TAG, e);
            }

        }

        if (oldVersion < 9) {

            try {
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN edificio TEXT");
                // Rows that existed before the column was added get an empty string instead of
                // NULL, while rows inserted later without edificio still get NULL.
                db.execSQL("UPDATE " + Tables.NOTIFICACION + " SET edificio = ''");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }

        }

        if (oldVersion < 10) {

            // Unlike the other steps, this one catches only android.database.SQLException. Any
            // other runtime exception leaves onUpgrade, rolls back the whole upgrade and makes the
            // open fail.
            try {
                db.execSQL("CREATE TABLE "
                        + Tables.LUGAR_RECARGO + " (lugarRecargoId INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, latitud REAL, longitud REAL)");

                db.execSQL("CREATE TABLE "
                        + Tables.ZONA_LUGAR_RECARGO + " (zonaId INTEGER PRIMARY KEY AUTOINCREMENT, latitud REAL, longitud REAL,lugarRecargoId INTEGER)");

                // The places are seeded before their zone rows. No foreign key enforces this
                // order, but it keeps the zone lugarRecargoId values 1 to 3 matching rows that
                // exist.
                dummyDataLugarRecargo(db);
                dummyDataZonaLugarRecargo(db);

            } catch (SQLException e) {
                Utils.log(TAG, e);
            }
        }

        if (oldVersion < 11) {
            try {
                // Because of DEFAULT 0, existing notifications read 0 here instead of NULL.
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN pendiente INTEGER DEFAULT 0");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        if (oldVersion < 12) {
            try {
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN appCliente INTEGER DEFAULT 0");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        if (oldVersion < 13) {
            try {
                // Created without tipo, urlDefault1 and urlDefault2. Steps 14 and 15 append them,
                // so an upgraded Documentos has the same columns as in onCreate, in a different
                // order.
                db.execSQL("CREATE TABLE "
                        + Tables.DOCUMENTOS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, descripcion TEXT, empresa_id TEXT, estado TEXT)");
                db.execSQL("CREATE TABLE "
                        + Tables.DOCUMENTOS_CAMPOS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, documento_id INTEGER, campo_nombre TEXT, orden_vista INTEGER, campo_tipo TEXT, estado TEXT)");
                db.execSQL("CREATE TABLE "
                        + Tables.DOCUMENTOS_ENTIDAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, documento_id INTEGER, Persona_id INTEGER, fecha_registro TEXT, fecha_vencimiento TEXT, urlImagen1 TEXT, urlImagen2 TEXT, estado TEXT)");
                db.execSQL("CREATE TABLE "
                        + Tables.DOCUMENTO_VALOR + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Documentos_Entidad_id INTEGER, campo_id INTEGER, valor TEXT, estado TEXT)");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        if (oldVersion < 14) {
            try {
                db.execSQL("ALTER TABLE " + Tables.DOCUMENTOS + " ADD COLUMN urlDefault1 TEXT");
                db.execSQL("ALTER TABLE " + Tables.DOCUMENTOS + " ADD COLUMN urlDefault2 TEXT");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        if (oldVersion < 15) {
            try {
                db.execSQL("ALTER TABLE " + Tables.DOCUMENTOS + " ADD COLUMN tipo INTEGER");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        if (oldVersion < 16) {
            try {
                // Removes the EstadoServicio row whose id is 3, while other rows stay. Step 23
                // later clears and reloads this table anyway.
                db.execSQL("DELETE FROM " + Tables.ESTADO_SERVICIO + " WHERE id = 3");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        if (oldVersion < 17) {
            try {

                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN msgInterno TEXT");

            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        if (oldVersion < 18) {
            try {
                // All three columns share one try, so if membresia fails, colorFondo and
                // colorTexto are skipped.
                db.execSQL("ALTER TABLE " + Tables.USER_BEAN + " ADD COLUMN membresia TEXT");
                db.execSQL("ALTER TABLE " + Tables.USER_BEAN + " ADD COLUMN colorFondo TEXT");
                db.execSQL("ALTER TABLE " + Tables.USER_BEAN + " ADD COLUMN colorTexto TEXT");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        if (oldVersion < 19) {
            try {
                // The nine statements of this step share one try, so a failure in a Notificacion
                // column also skips the four Bahia columns. For installs below 20, step 20
                // rebuilds Bahia with those columns anyway.
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN hasDestino INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN destinoDescripcion TEXT");
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN destinoDireccion TEXT");
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN destinoLatitud REAL");
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN destinoLongitud REAL");

                db.execSQL("ALTER TABLE " + Tables.BAHIA + " ADD COLUMN colorZonaEntrada TEXT");
                db.execSQL("ALTER TABLE " + Tables.BAHIA + " ADD COLUMN colorZonaEntradaBorde TEXT");
                db.execSQL("ALTER TABLE " + Tables.BAHIA + " ADD COLUMN colorZonaSalida TEXT");
                db.execSQL("ALTER TABLE " + Tables.BAHIA + " ADD COLUMN colorZonaSalidaBorde TEXT");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        if (oldVersion < 20) {
            try {
                // Dropping and recreating Bahia discards every stored bahia row, and the table
                // comes back with the onCreate definition, including limiteTurno and the UNIQUE
                // id.
                db.execSQL("DROP TABLE IF EXISTS " + Tables.BAHIA);
                db.execSQL("CREATE TABLE "
                        + Tables.BAHIA + " (BahiaId INTEGER PRIMARY KEY AUTOINCREMENT, codigo TEXT, id LONG UNIQUE, " +
                        "latitud REAL, longitud REAL, tipo INTEGER, nombre TEXT, direccion TEXT, colorZonaEntrada TEXT, " +
                        "colorZonaEntradaBorde TEXT, colorZonaSalida TEXT, colorZonaSalidaBorde TEXT, limiteTurno INTEGER)");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        // This step has the same version test as the Bahia rebuild but its own try, so a failure
        // there does not stop the valor column. No step is keyed to 21.
        if (oldVersion < 20) {
            try {
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN valor TEXT");
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        if (oldVersion < 22) {
            try {

                // The two tables share one try, so if Chat fails, DestinatarioMensaje is not
                // created.
                db.execSQL("CREATE TABLE "
                        + Tables.CHAT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Titulo TEXT, Mesaje TEXT, MensajeInterno TEXT, " +
                        "generado LONG NOT NULL, origenId LONG, origen TEXT, tipo TEXT, leer INTEGER DEFAULT 0, mensajeFrom INTEGER DEFAULT 0, " +
                        "fechaSistema TEXT)");

                db.execSQL("CREATE TABLE "
                        + Tables.DESTINATARIO_MENSAJE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, Destinatarioid INTEGER, " +
                        "descripcion INTEGER,foto TEXT,color TEXT,origen INTEGER)");

            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
         if (oldVersion < 23) {
            try {

                // Works through the DAO built from mContext rather than the db parameter. All
                // existing rows are removed first and dummyData runs afterwards, so the reload
                // does not stack on old rows. Exceptions from either call are logged and the
                // remaining steps still run.
                EstadoServicioDao dao = EstadoServicioDao.getInstance(mContext);

                dao.deleteAllData();

                dao.dummyData();

            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
        if (oldVersion < 24) {
            try {

                // The column is declared LONG, so it gets NUMERIC affinity, and existing rows read
                // NULL.
                db.execSQL("ALTER TABLE " + Tables.NOTIFICACION + " ADD COLUMN fechaUsuarioAbordo LONG");

            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        if (oldVersion < 25) {
            try {
                // The same reset as in the version-2 step. Installs below 25 get BahiasDescargadas
                // set back to 0 once more.
                SharedPreferences prefs = mContext.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("BahiasDescargadas", 0);
                editor.commit();

            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the cached connection while it is open. Otherwise it asks mInstance for a writable
     * database, which is the first open that can run onCreate or onUpgrade. If that open throws,
     * the exception is logged and the previous cached value is returned: null on the first
     * failure, or the closed connection if one was cached.
     */
    public SQLiteDatabase getMyWritableDatabase() {
        if ((myWritableDb == null) || (!myWritableDb.isOpen())) {
            try {
                myWritableDb  = mInstance.getWritableDatabase();
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        return myWritableDb;
    }

    @Override
    public synchronized void close() {
        super.close();
        if (myWritableDb != null) {
            myWritableDb.close();
            myWritableDb = null;
        }
    }

    /**
     * Each entry holds id;nombre;latitud;longitud. split(";") yields four parts, so the first
     * entry gives id "1" and the two coordinates as text. lugarRecargoId is set explicitly, so the
     * rows get ids 1 to 3, which the zone rows refer to. Only the version-10 step calls this
     * method.
     */
    public void dummyDataLugarRecargo(SQLiteDatabase db){

        String [] cities = new String[]{
                "1;Terminar de Transporte;10.908890731743163;-74.79359793661388",
                "2;Granabastos;10.886890289896455;-74.80014359964116",
                "3;Aeropuerto;10.886634798141149;-74.77614748476299"
        } ;
        // One ContentValues is reused for every row. clear at the start of each pass keeps keys
        // from the previous row out of the next insert.
        ContentValues values = new ContentValues() ;
        String [] city;
        for (int i = 0; i < cities.length; i++) {
            city = cities[i].split(";");
            values.clear();
            values.put("lugarRecargoId", city[0]);
            values.put("nombre", city[1]);
            // The coordinates go in as strings. The REAL affinity of the column stores them as
            // floating-point numbers, for example "10.908890731743163" is stored as a real.
            values.put("latitud", city[2]);
            values.put("longitud", city[3]);
            // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, and the
            // result is not checked here, so a failed row is skipped without any log entry.
            db.insert(Tables.LUGAR_RECARGO,null,values);
        }
    }

    /**
     * Each entry holds lugarRecargoId;latitud;longitud, split into three parts. The entries form
     * three groups: 4 points for place 1, 7 for place 2 and 5 for place 3, which is 16 rows in
     * total. zonaId is left to autoincrement, so the points get ids 1 to 16 in listing order on an
     * empty table.
     */
    public void dummyDataZonaLugarRecargo(SQLiteDatabase db){

        String [] cities = new String[]{
                "1;10.909058880913014;-74.79434201763428",
                "1;10.908779704523448;-74.79252930830273",
                "1;10.908447357229369;-74.79266006599221",
                "1;10.908743653248541;-74.79457268760956",

                "2;10.888272657648212;-74.80315629317732",
                "2;10.88813305973525;-74.79771991946666",
                "2;10.884088215908116;-74.79777356364696",
                "2;10.884183038426558;-74.80124119594069",
                "2;10.884327683568433;-74.80218533351393",
                "2;10.884619830132232;-74.8030436403987",
                "2;10.887283840728339;-74.80320993735762",

                "3;10.88752725322074;-74.77616576000759",
                "3;10.886497385256163;-74.77492972561424",
                "3;10.885252427121053;-74.7760026092202",
                "3;10.885874038430126;-74.77664319321224",
                "3;10.887187924764982;-74.77654931589672"
        } ;
        ContentValues values = new ContentValues() ;
        String [] city;
        for (int i = 0; i < cities.length; i++) {
            city = cities[i].split(";");
            values.clear();
            // The text "1" goes into an INTEGER column and is stored as the integer 1, so it
            // matches the lugarRecargoId of the seeded place rows.
            values.put("lugarRecargoId", city[0]);
            values.put("latitud", city[1]);
            values.put("longitud", city[2]);
            db.insert(Tables.ZONA_LUGAR_RECARGO,null,values);
        }

    }
}
