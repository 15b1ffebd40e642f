/*
 * Holds only constants: the column or field names for each stored entity, grouped into one nested
 * interface per entity, plus the integer codes of service states. Groups that extend BaseColumn
 * inherit its three names, so ID, FECHA_SISTEMA and ELIMINADO are reachable through any of them.
 * Several groups repeat the same value, such as "detalleVehiculoId" or "camaraId", and each copy
 * is separate, so changing one leaves the others as they were. Values often differ from their
 * constant names, so code should refer to the constants rather than retype the strings.
 */
package com.fenvirel.app.novusdriver.basedato;

import android.provider.BaseColumns;

public class NovusDriverContract {

    /**
     * ID resolves to Android's BaseColumns._ID ("_id"), and every interface that extends this one
     * inherits all three names alongside its own.
     */
    public interface BaseColumn {

        String ID = BaseColumns._ID;

        String FECHA_SISTEMA = "fechaSistema";

        String ELIMINADO = "eliminado";
    }

    /**
     * Does not extend BaseColumn, so its ID is the plain "id" rather than "_id"; BAHIA_ID is a
     * separate name, "BahiaId", which begins with an uppercase letter.
     */
    public interface BahiasColumn {
        String ID = "id";

        String BAHIA_ID = "BahiaId";

        String NOMBRE = "nombre";

        String CODIGO = "codigo";

        String TIPO = "tipo";

        String LATITUD = "latitud";

        String LONGITUD = "longitud";

        String DIRECCION = "direccion";

        String LIMITE_TURNO = "limiteTurno";

        String STRING_ZONA = "stringZona";

        String COLOR_ZONA_ENTRADA = "colorZonaEntrada";

        String COLOR_ZONA_ENTRADA_BORDE = "colorZonaEntradaBorde";

        String COLOR_ZONA_SALIDA = "colorZonaSalida";

        String COLOR_ZONA_SALIDA_BORDE = "colorZonaSalidaBorde";

    }

    public interface UbicacionColumn {

        String UBICACION_ID = "ubicacionId";

        String BUSQUEDA = "busqueda";

        String RESULTADO = "resultado";
    }

    /**
     * Describes positions with names unrelated to GPSPointerColumn's: "latitud" here against
     * "mLatitude" there, so the two groups' names do not match.
     */
    public interface PointColumn {

        String POINT_ID = "id";

        String ID_DISPOSITIVO = "id_dispositivo";

        String LATITUD = "latitud";

        String LONGITUD = "longitud";

        String TIME = "time";

        String DISTANCE = "distance";

        String ANGLE = "angle";

        String SPEED = "speed";

        String ADDRESS = "address";

        String COLOR = "color";


    }

    /**
     * Every value carries an "m" prefix, and each HAS_ name pairs with the value it flags, e.g.
     * HAS_SPEED "mHasSpeed" with SPEED "mSpeed"; latitude, longitude, time and provider have no
     * such pair.
     */
    public interface GPSPointerColumn {
        String GPS_POINT_ID = "gpsPointId";
        String LATITUD = "mLatitude";
        String LONGITUD = "mLongitude";
        String ALTITUD = "mAltitude";
        String HAS_ALTITUD = "mHasAltitude";
        String TIME = "mTime";
        String ACCURACY = "mAccuracy";
        String HAS_ACCURACY = "mHasAccuracy";
        String BEARING= "mBearing";
        String HAS_BEARING = "mHasBearing";
        String SPEED = "mSpeed";
        String HAS_SPEED= "mHasSpeed";
        String PROVIDER= "mProvider";
    }


    public interface VehiculoBeanColumn {
        String VEHICULO_ID = "vehiculoId";

        /**
         * The device key here is "id_dispositivo", while UserBeanColumn, DetalleVehiculoColumn and
         * NotificacionColumn use "idDispositivo"; the two spellings are distinct names.
         */
        String ID_DISPOSITIVO = "id_dispositivo";

        String PLACA = "placa";

        String ALIAS = "alias";

        String CHASIS = "chasis";

        String DESCRIPCION = "descripcion";

        String MODELO = "modelo";

        String MARCA= "marca";

        String COLOR= "color";

        String TIPO_CARROCERIA = "tipoCarroceria";

        String ORIGEN_PLACA = "origenPlaca";

        String SOAT_VENCIMIENTO = "soatVencimiento";

        String CONDUCTOR = "conductor";

        String PROPIETARIO_VEHICULO = "propietarioVehiculo";

        String REFRENCIA_MOTOR= "referenciaMotor";

        String ANO_MOTOR = "anoMotor";

        String MARCA_MOTOR= "marcaMotor";

        String ASEGURADORA= "aseguradora";

        String ICONO_64 = "icono64";

        String LINEA_COLOR= "lineaColor";

        String FECHA_INSTALACION= "fechaInstalacion";
    }


    /**
     * Inherits ID "_id" from BaseColumn and also defines PERFIL_ID as "id", so these are two
     * different names; all seven of its own values are the same strings GrupoColumn uses.
     */
    public interface PerfilColumn extends BaseColumn {
        String PERFIL_ID = "id";
        String CODE = "code";
        String DESCRIPCION = "description";
        String STATE = "state";
        String TYPE = "type";
        String USER_ID = "user_id";
        String VALUE = "value";
    }

    public interface EstadoServicioColumn {

        String ESTADO_ID_LOCAL = "estadoServicioId";

        String ESTADO_ID = "id";

        String NOMBRE = "nombre";

    }

    /**
     * These fields are declared without final, but interface fields are implicitly public static
     * final, so every code is a compile-time constant usable in switch labels. Codes 1 to 16 run
     * consecutively, 23 stands alone, and 200 to 206 form a separate consecutive block, so a range
     * check such as code <= 16 covers only the first block.
     */
    public interface EstadoServicio {
        public static int SOLICITUD = 1;
        public static int ASIGNACION = 2;
        public static int REASIGNACION = 3;
        public static int TAXISTA_ACEPTA = 4;
        public static int TAXISTA_RECHAZA = 5;
        public static int TAXISTA_NO_RESPONDE = 6;
        public static int TAXISTA_SE_DEMORA = 7;
        public static int CENTRAL_CANCELA = 8;
        public static int TAXISTA_CANCELA = 9;
        public static int USUARIO_CANCELA = 10;
        public static int USUARIO_ABORDO = 11;
        public static int SERVICIO_FINALIZADO = 12;
        public static int CONGESTION_EN_LA_VIA = 13;
        public static int FALLA_MECANICA = 14;
        public static int SOBRE_CUPO = 15;
        public static int TARIFA_NO_CONCILIADA = 16;

        public static final int ESPERANDO_USUARIO = 23;

        public static final int USUARIO_SE_FUE =  200;
        public static final int DISTANCIA =  201;
        public static final int TARIFA =  202;
        public static final int VARADO =  203;
        public static final int TRAFICO =  204;
        public static final int USUARIO_EBRIO =  205;
        public static final int ZONA_0_0 =  206;
    }



    /**
     * ID from BaseColumn is "_id" while USER_ID is "id", two different names; some values differ
     * from their constant names, e.g. ESTADO_SERVIDOR is "actividadId" and TURNO is "enTurno".
     */
    public interface UserBeanColumn extends BaseColumn {

        String USER = "user";

        String USER_ID = "id";

        String EMAIL = "email";

        String NAME = "name";

        String LASTNAME = "lastname";

        String PERFIL = "perfil";

        String SUCCESS = "success";

        String PASSWORD = "password";

        String EMPRESA_ID = "empresaId";

        String REGISTRED = "registred";

        String NUMBERPHONE1 = "numberPhone1";

        String NUMBERPHONE2 = "numberPhone2";

        String FULLNAME = "fullName";

        String ESTADO = "estado";

        String MOVIL = "movil";

        String IMAGEN = "imagen";

        String DISPOSITIVO_ID = "idDispositivo";

        String GRUPOS = "grupos";

        String IMAGEN_PERFIL = "imagenPerfil";

        String SOFTWARE = "software";

        String IP = "ip";

        String COLOR_TEXTO = "colorTexto";

        String COLOR_FONDO = "colorFondo";

        String ESTADO_SERVIDOR = "actividadId";

        String TURNO = "enTurno";

        String MENSAJE = "mensaje";

        String MEMBRESIA = "membresia";
    }

    /**
     * SUCCESS and MENSAJE hold the same strings as UserBeanColumn.SUCCESS and
     * UserBeanColumn.MENSAJE, so either constant names the same key.
     */
    public interface Respuesta {
        String SUCCESS = "success";
        String TITULO = "titulo";
        String MENSAJE = "mensaje";

    }

    public interface GrupoColumn extends BaseColumn {

        String GRUPO_ID = "id";
        String USER_ID = "user_id";
        String CODE = "code";
        String DESCRIPCION = "description";
        String STATE = "state";
        String TYPE = "type";
        String VALUE = "value";

    }

    public interface ActividadColumn extends BaseColumn {

        String ACTIVIDAD_ID = "id";
        String CODIGO = "codigo";
        String DESCRIPCION = "descripcion";
        String ESTADO = "estado";
        String REFERENCIA = "referencia";
        String TIPO = "tipo";
    }

    public interface ChatColumn extends BaseColumn {
        String ORIGEN_ID = "origenId";


        String MENSAJE_FROM = "mensajeFrom";

        /**
         * Refer to the constant: its value is spelled "Mesaje", and TITULO and MENSAJE_INTERNO
         * begin with an uppercase letter.
         */
        String MENSAJE = "Mesaje";

        String TIPO = "tipo"; //OPER, TAXI

        String LEER = "leer";

        String GENERADO = "generado";

        String ORIGEN = "origen"; //NODE,FB

        String TITULO = "Titulo";

        String MENSAJE_INTERNO = "MensajeInterno";

    }
    public interface DestinatarioMensajeColumn extends BaseColumn {
        /**
         * The value is "Destinatarioid", with a lowercase "id", unlike the camel case used for
         * most other ids here.
         */
        String DESTINATARIO_ID = "Destinatarioid";

        String DESCRIPCION = "descripcion";

        String COLOR = "color";

        String FOTO = "foto";

        String ORIGEN = "origen"; //taxista, operador
    }







    /**
     * Its six names match values in GrupoColumn and PerfilColumn, but it does not extend
     * BaseColumn, so it has no "_id", FECHA_SISTEMA or ELIMINADO.
     */
    public interface TipoVehiculoColumn {

        String TIPO_VEHICULO_ID = "id";

        String CODE = "code";

        String DESCRIPCION = "description";

        String STATE = "state";

        String TYPE = "type";

        String VALUE = "value";

        String DETALLE_VEHICULO_ID = "detalleVehiculoId";

    }

    public interface DetalleVehiculoColumn {
        /**
         * "detalleVehiculoId" is repeated in TipoVehiculoColumn, SoatColumn,
         * TarjetaPropiedadColumn and TecnicoMecanicaColumn. TIPOVEHICULO_ID, TARJETAPROPIEDA_ID,
         * TECNICOMECANICA_ID and SOAT_ID hold plain names such as "soat" and do not end in Id.
         */
        String DETALLE_VEHICULO_ID = "detalleVehiculoId";

        String DESCRIPCION = "descripcion";

        String ID = "id";

        String ID_DISPOSITIVO = "idDispositivo";

        String PLACA = "placa";

        String LINEACOLOR = "lineaColor";

        String ALIAS = "alias";

        String ICONO = "icono";

        String FECHAINSTALACION = "fechaInstalacion";

        String TIPOVEHICULO_ID = "tipoVehiculo";

        String TARJETAPROPIEDA_ID = "tarjetaPropieda";

        String TECNICOMECANICA_ID = "tecnicoMecanica";

        String SOAT_ID = "soat";

    }

    public interface SoatColumn {

        String SOAT_ID = "soatId";

        String ESTADO = "estado";

        String POLIZANO = "polizaNo";

        String NROVIN = "nroVin";

        String CLAVEPRODUCTOR = "claveProductor";

        String DIRECCIONTOMADOR = "direccionTomador";

        String CIUDADRESIDENCIATOMADOR = "ciudadResidenciaTomador";

        String CIUDADEXPEDICION = "ciudadExpedicion";

        String CODSUCURSALEXPEDIDORA = "codSucursalExpedidora";

        String TOTALAPAGAR = "totalAPagar";

        String AT1333 = "at1333";

        String VIGENCIA = "vigencia";

        String DESDE24HORAS = "desde24Horas";

        String PRIMASOAT = "primaSoat";

        String TASARUNT = "tasaRunt";

        String TARIFA = "tarifa";

        String PASAJEROS = "pasajeros";

        String CAPACIDADTON = "capacidadTon";

        String FECHAEXPEDICION = "fechaExpedicion";

        String DESDE00HORAS = "desde00Horas";

        String TELEFONOTOMADOR = "telefonoTomador";

        String CONTRIBUCIONFOSYGA = "contribucionFosyga";

        String DETALLE_VEHICULO_ID = "detalleVehiculoId";

    }

    /**
     * Several keys come in pairs with a Reg suffix, e.g. NUMEROMOTOR "numeroMotor" and
     * NUMEROMOTORREG "numeroMotorReg"; the two are separate names.
     */
    public interface TarjetaPropiedadColumn {

        String TARJETA_PROPIEDAD_ID = "tarjetaPropiedadId";

        String ESTADO = "estado";

        String MARCA = "marca";

        String LICENCIATRANSITO= "licenciaTransito";

        String PLACA = "placa";

        String ORIGENPLACA = "origenPlaca";

        String CLASEVEHICULO= "claseVehiculo";

        String TIPOCARROCERIA= "tipoCarroceria";

        String NUMEROMOTOR= "numeroMotor";

        String NUMEROMOTORREG= "numeroMotorReg";

        String CILINDRADACC = "cilindradaCc";

        String COMBUSTIBLE = "combustible";

        String NUMEROCHASIS= "numeroChasis";

        String NUMEROCHASISREG= "numeroChasisReg";

        String NUMEROSERIE = "numeroSerie";

        String NUMEROSERIEREG = "numeroSerieReg";

        String CAPACIDADKGPSJ = "capacidadKgPsj";

        String MODELO = "modelo";

        String COLOR = "color";

        String SERVICIO = "servicio";

        String LIMITACIONALAPROPIEDAD = "limitacionALaPropiedad";

        String IDENTIFICACION = "identificacion";

        String TIPOIDENTIFICACION= "tipoIdentificacion";

        String LINEA = "linea";

        String VIN= "vin";

        String POTENCIAHP= "potenciaHp";

        String DECLARACIONIMPORTACION = "declaracionImportacion";

        String PROPIETARIO = "propietario";

        String BLINDAJE = "blindaje";

        String ORGANISMOTRANSITO= "organismoTransito";

        String RESTRICCIONMOVILIDAD = "restriccionMovilidad";

        String FECHAEXPLICTTO = "fechaExpLictto";

        String FECHAVENCIMIENTO = "fechaVencimiento";

        String FECHAMATRICULA = "fechaMatricula";

        String IE = "iE";

        String PUERTAS = "puertas";

        String FECHAIMPORT = "fechaImport";

        String DETALLE_VEHICULO_ID = "detalleVehiculoId";

    }

    public interface TecnicoMecanicaColumn {

        String TECNICO_MECANICA_ID = "tecnicoMecanicaId";

        String ESTADO = "estado";

        String FECHAVENCIMIENTO = "fechaVencimiento";

        String FECHAEXPEDICION = "fechaExpedicion";

        String CENTRODIANOSTICOAUTOMOTOR = "centroDianosticoAutomotor";

        String NROCERTIFICADOACREDICAION = "nroCertificadoAcredicaion";

        String DETALLE_VEHICULO_ID = "detalleVehiculoId";

        String NROCONTROL = "nroControl";

        String NIT = "nit";

        String NROCONSECUTIVORUNT = "nroConsecutivoRunt";

    }


    /**
     * Campos de la clase {@code ZonaLugarRecargo}.
     */
    public interface ZonaLugarRecargoColumn {
        /**
         * LUGAR_RECARGO_ID shares the value "lugarRecargoId" with LugarRecargoColumn, and both
         * groups use the same "latitud" and "longitud" names.
         */
        String ZONA_ID = "zonaId";

        String LUGAR_RECARGO_ID = "lugarRecargoId";

        String LATITUD = "latitud";

        String LONGITUD = "longitud";

    }

    /**
     * Campos de la clase de la clase {@code LugarRecargo}.
     */
    public interface LugarRecargoColumn {
        String LUGAR_RECARGO_ID = "lugarRecargoId";

        String NOMBRE = "nombre";

        String LATITUD = "latitud";

        String LONGITUD = "longitud";

    }

    //documentos


    public interface DocumentosColumn extends BaseColumn {

        /**
         * The explicit public static final modifiers change nothing, since every interface field
         * already has them. This group mixes snake_case values such as "empresa_id" with camel
         * case ones such as "urlDefault1".
         */
        public static final String EMPRESA_ID = "empresa_id";

        public static final String DESCRIPCION = "descripcion";

        public static final String TIPO = "tipo";

        public static final String ESTADO = "estado";

        public static final String URL_DEFAULT_1 = "urlDefault1";

        public static final String URL_DEFAULT_2 = "urlDefault2";

    }

    public interface DocumentosCamposColumn extends BaseColumn {

        public static final String DOCUMENTO_ID = "documento_id";

        public static final String CAMPO_NOMBRE = "campo_nombre";

        public static final String CAMPO_TIPO = "campo_tipo";

        public static final String ORDEN_VISTA = "orden_vista";

        public static final String ESTADO = "estado";

    }

    public interface DocumentosEntidadColumn extends BaseColumn {

        /**
         * DOCUMENTO_ID matches DocumentosCamposColumn's "documento_id"; PERSONA_ID is
         * "Persona_id", with an uppercase P.
         */
        public static final String PERSONA_ID = "Persona_id";

        public static final String DOCUMENTO_ID = "documento_id";

        public static final String FECHA_REGISTRO = "fecha_registro";

        public static final String FECHA_VENCIMIENTO = "fecha_vencimiento";

        public static final String ESTADO = "estado";

        public static final String URL_IMAGEN_1 = "urlImagen1";

        public static final String URL_IMAGEN_2 = "urlImagen2";

    }

    public interface DocumentosValorColumn extends BaseColumn {

        /**
         * Neither "Documentos_Entidad_id" nor "campo_id" appears as a value in the other document
         * groups, which identify their own rows only through the inherited "_id".
         */
        public static final String DOCUMENTO_ENTIDAD_ID = "Documentos_Entidad_id";

        public static final String CAMPO_ID = "campo_id";

        public static final String VALOR = "valor";

        public static final String ESTADO = "estado";

    }

    /**
     * CAMARA_ID holds the same "camaraId" value as CamarasColumn.CAMARA_ID, and both groups also
     * inherit the BaseColumn names.
     */
    public interface PuntosCamarasColumn extends BaseColumn {

        String PUNTO_CAMARA_ID = "puntoCamaraId";

        String CAMARA_ID = "camaraId";

        String LATITUD = "latitud";

        String LONGITUD = "longitud";

        String TIPO = "tipo";
    }


    public interface CamarasColumn extends BaseColumn {

        String CAMARA_ID = "camaraId";

        String CODIGO_TIPO = "codigoTipo";

        String DIRECCION = "direccion";

        String LOCALIDAD = "localidad";

        String TIPO = "tipo";

        String  RADIO_EXTERNO = "radioExterno";

        String RADIO_MEDIO = "radioMedio";

        String RADIO_INTERNO = "radioInterno";

        String VELOCIDAD = "velocidad";

        String SENTIDO = "sentido";

        String LATITUD = "latitud";

        String LONGITUD = "longitud";

        String FOTO = "foto";

        String ESTADO = "estado";

    }

    /**
     * Several values differ from their constant names: TIEMPO is "tiempoTotal", TELEFONO_CLIENTE
     * is "telefono", NOMBRE_CLIENTE is "cliente", MENSAJE_INTERNO is "msgInterno" and VIBRACION is
     * "vibration".
     */
    public interface NotificacionColumn extends BaseColumn {

        String MSG = "msg";

        String FECHA = "fecha";

        String TYPE = "type";

        String REQUIERE_ATENCION = "requiereAtencion";

        String ESTADO = "estado";

        String ID_DISPOSITIVO = "idDispositivo";

        String PLACA = "placa";

        String TIEMPO = "tiempoTotal";

        String PENDIENTE = "pendiente";

        String APP_CLIENTE = "appCliente";

        String DESTINO_LATITUD = "destinoLatitud";

        String DESTINO_LONGITUD = "destinoLongitud";

        String DESTINO_DESCRIPCION = "destinoDescripcion";

        String DESTINO_DIRECCION = "destinoDireccion";

        String SERVICIO_ID = "servicioId";

        String TELEFONO_CLIENTE = "telefono";

        String NOMBRE_CLIENTE = "cliente";

        String EDIFICIO = "edificio";

        String FECHA_USUARIO_ABORDO = "fechaUsuarioAbordo";

        String LATITUD = "latitud";

        String OBSERVACIONES = "observaciones";

        String LONGITUD = "longitud";

        String HAS_DESTINO = "hasDestino";

        String MENSAJE_INTERNO = "msgInterno";

        String VALOR = "valor";

        String EVENTO = "evento";

        String IMAGEN = "imagen";

        String TITULO = "titulo";

        String VIBRACION = "vibration";


    }
}
