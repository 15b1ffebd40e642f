/*
 * Wraps each backend request the driver app makes in a blocking static method. Each method posts a
 * JSON body over HttpURLConnection and hands back a model bean, a JSONObject or JSONArray, or the
 * raw reply text; one method downloads a SQLite file over FTP instead. The server address comes
 * from the default SharedPreferences keys ip, puerto and nexturl. It is joined into BASE_URL and
 * one static URL field per endpoint, first by the static initializer and again by getIp at the
 * start of every request method; getIp also probes the host and turns an unreachable host into a
 * null (or false) result before any request is made. After that probe, each HTTP method checks
 * Utils.isOnline, opens its connection through getHttpURLConnection (POST) or
 * getHttpURLConnectionGet, writes the body, reads the reply only on status 200 and parses it with
 * a Gson set to one shared date pattern. Request failures are caught and logged through Utils.log,
 * so callers learn of them only through a null or empty result.
 */
package com.fenvirel.app.novusdriver.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.modelo.CantidadServicioBean;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.DatoVelocidadBean;
import com.fenvirel.app.novusdriver.modelo.DetalleDeudaBean;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;
import com.fenvirel.app.novusdriver.modelo.DocumentoDisponible;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.HistoriaServicioBean;
import com.fenvirel.app.novusdriver.modelo.HistorialBean;
import com.fenvirel.app.novusdriver.modelo.MobileBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.PagoBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.modelo.Respuesta;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.modelo.Servicio;
import com.fenvirel.app.novusdriver.modelo.ServicioOfertaBean;
import com.fenvirel.app.novusdriver.modelo.TurnoPrincipal;
import com.fenvirel.app.novusdriver.modelo.VehiculoBean;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Never instantiated; all fields and methods are static, so the URL strings and the preference
 * handle are shared by every caller. Every public method except executeCommand does blocking
 * network I/O, so it has to run off the Android main thread, where the platform rejects network
 * access.
 */
public class NetworkUtilities {

    private static final String TAG = "NetworkUtilities";
    /**
     * Connect and read limit, in milliseconds, for most requests. The read limit applies to each
     * blocking read, not to the whole reply, so a slow reply can take longer than 30 s in total.
     */
    public static final int HTTP_REQUEST_TIMEOUT_MS = 30000;
    /**
     * Short limit used only by getParametros. Together with the 2 s reachability probe in getIp, a
     * silent server fails that call after about 2 + 3 + 3 seconds instead of waiting a full
     * minute.
     */
    public static final int HTTP_REQUEST_TIMEOUT_MS_SPLASH = 3000;

    public static String BASE_URL;

    /**
     * Path prefix from the nexturl preference. It sits between the port and the endpoint path with
     * nothing added, so it needs a leading and a trailing slash for the joined URL to be well
     * formed.
     */
    public static String NEXT_BASE_URL;

    /**
     * Default preferences of the application context, read while the class loads.
     * NovusDriverApp.getContext() must therefore already return a context the first time any code
     * touches this class. This field must also stay above IP and PUERTO, because their
     * initializers read it and static initializers run in text order.
     */
    static SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(NovusDriverApp.getContext());

    /**
     * Host from the ip preference, with the string resource as the fallback. replaceAll strips
     * every space, inner ones included. The same value is the target of the reachability probe and
     * of the FTP connection.
     */
    public static String IP = pref.getString("ip", NovusDriverApp.getContext().getString(R.string.configuracion_ip)).replaceAll(" ", "");

    /**
     * Port text, stripped of spaces like IP and placed into the URL text as it stands. The FTP
     * download does not use it.
     */
    public static String PUERTO = pref.getString("puerto", NovusDriverApp.getContext().getString(R.string.configuracion_puerto)).replaceAll(" ", "");

    /**
     * Not joined into BASE_URL or into any endpoint string in this class; the endpoint paths are
     * appended to BASE_URL directly.
     */
    public static String END_POINT = "/index.php";

    /**
     * JSON key names for the login body that authenticate builds.
     */
    public static final String PARAMETRO_MOBILE = "mobile";
    public static final String PARAMETRO_USUARIO = "user";
    public static final String PARAMETRO_PASSWORD = "password";
    /**
     * Endpoint URLs, each BASE_URL plus a fixed path. The static block assigns them and getIp
     * reassigns them. None has an initializer, so the first value each field holds is the one the
     * static block gives it.
     */
    public static String URL_LOGIN;
    public static String URL_GET_LAST_LOCATION;
    public static String URL_GET_HISTORIAL;
    public static String SET_USER_BEAN;
    public static String GET_PARAMETROS;
    public static String GET_ALL_ICONOS;
    /**
     * Holds properties/findImageByIdVehicle. The similarly named GET_DETALLE_VEHICULO below holds
     * vehicle/getVehicleById, and that is the one findDetalleByIdVehicle posts to.
     */
    public static String GET_DETTALE_VEHICULO;
    public static String GET_DETALLE_VEHICULO;
    public static String GET_NOTICIA;
    /**
     * getCamaras rewrites this field in place, swapping nmtaxi for nmcam, and the next getIp
     * rebuilds it from BASE_URL. For a moment, any other reader can therefore see either form of
     * the URL.
     */
    public static String GET_CAMARAS;
    public static String GET_DATOS_ESTADISTICA_VELOCIDAD;
    public static String GET_DATOS_ESTADISTICA_DISTANCIA;
    public static String GET_DATOS_ESTADISTICA_USO;
    /**
     * setCamara applies the same nmtaxi-to-nmcam swap to this field before posting, and getIp
     * rebuilds the field on the next request.
     */
    public static String SET_CAMARA_BEAN;
    public static String ADD_USER_BEAN;
    public static String GET_ALERTAS;
    public static String RESET_CONTRASENA;

    public static String GET_BAHIAS;

    public static String GET_BAHIA;

    public static String GET_TURNO;

    public static String CANCELAR_TURNO;

    public static String CANCELAR_TURNO_DISTANCIA;

    public static String RESPUESTA_SERVICIO;

    public static String RESPUESTA_SERVICIO_VALOR;

    public static String SET_UBICACION;

    public static String GET_TURNO_MENU_PRINCIPAL;

    public static String SET_SERVICIO;

    public static String GET_RECURSOS;

    public static String GET_SERVICIO_PENDIENTE;

    public static String GET_FOTO_USUARIO;

    public static String GET_ZONA;

    // Valores iniciales de las URLs a partir de la configuracion guardada
    static {

        // Runs after the field initializers of IP and PUERTO, because static initialization
        // follows text order, so BASE_URL below sees all three settings.
        NEXT_BASE_URL = pref.getString("nexturl", NovusDriverApp.getContext().getString(R.string.configuracion_next_url)).replaceAll(" ", "");

        // No reachability check happens here, unlike in getIp. The class therefore loads even when
        // offline, and every URL field holds a usable string before the first request.
        BASE_URL = "http://" + IP + ":" + PUERTO + NEXT_BASE_URL;

        URL_LOGIN = BASE_URL + "user/login";

        URL_GET_LAST_LOCATION = BASE_URL + "location/getLastMovilByAll";

        URL_GET_HISTORIAL = BASE_URL + "location/findHistory";

        SET_USER_BEAN = BASE_URL + "user/setUserBean";

        GET_PARAMETROS = BASE_URL + "properties/findbyall";

        GET_ALL_ICONOS = BASE_URL + "properties/findbyallicons";

        GET_DETTALE_VEHICULO = BASE_URL + "properties/findImageByIdVehicle";

        GET_DETALLE_VEHICULO = BASE_URL + "vehicle/getVehicleById";

        GET_NOTICIA = BASE_URL + "properties/getNotice";

        GET_CAMARAS = BASE_URL + "camera/findByAll";

        GET_DATOS_ESTADISTICA_VELOCIDAD = BASE_URL + "estadistica/getVelocidadLastDays";

        GET_DATOS_ESTADISTICA_DISTANCIA = BASE_URL + "estadistica/getDistanciaLastDays";

        GET_DATOS_ESTADISTICA_USO = BASE_URL + "estadistica/getTiempoUsoLastDays";

        SET_CAMARA_BEAN = BASE_URL + "camera/addCamaraBean";

        ADD_USER_BEAN = BASE_URL + "user/addUserBean";

        GET_ALERTAS = BASE_URL + "alertas/findAllAlerta";

        RESET_CONTRASENA = BASE_URL + "user/resetPassword";

        GET_BAHIAS = BASE_URL + "bahias/findbyall";

        GET_BAHIA = BASE_URL + "bahias/findbycriteria";

        GET_TURNO = BASE_URL + "function/turnosolicitud";

        CANCELAR_TURNO = BASE_URL + "function/turnocancelar";

        CANCELAR_TURNO_DISTANCIA = BASE_URL + "function/turnocancelardistancia";

        RESPUESTA_SERVICIO = BASE_URL + "function/serviciosestado";

        RESPUESTA_SERVICIO_VALOR = BASE_URL + "function/serviciosestadovalor";

        SET_UBICACION = BASE_URL + "location/savePointGPS";

        GET_TURNO_MENU_PRINCIPAL = BASE_URL + "bahias/findturn";

        SET_SERVICIO = BASE_URL + "service/request";

        GET_RECURSOS = BASE_URL + "properties/recursos";

        GET_SERVICIO_PENDIENTE = BASE_URL + "service/inbox";

        GET_FOTO_USUARIO = BASE_URL + "user/updateImage";

        GET_ZONA = BASE_URL + "bahias/listarZona";

        // These fields are declared further down the class. Java allows a static field to be
        // assigned before its declaration, and since those declarations carry no initializer,
        // nothing overwrites these values afterwards.
        SET_INICIO_TURNO = BASE_URL + "function/turnoinicio";

        SET_FIN_TURNO = BASE_URL + "function/turnofin";

        GET_HISTORIA_SERVICIO = BASE_URL + "location/getHistoryByServicioId";

        SERVICIOS_POR_USUARIO = BASE_URL + "user/findByServiciosUsuario";

        GET_DOCUMENTOS_DISPONIBLES = BASE_URL + "documento/documentByUser";

        SEND_MENSAJE = BASE_URL + "user/enviaMensajeCliente";

        GET_CENTRALES = BASE_URL + "user/administradores";

        SEND_IMAGEN_VEHICULO = BASE_URL + "user/imagenVehiculo";

        GET_SERVICIO_OFERTA = BASE_URL + "service/offer";

        SET_SERVICIO_OFERTA = BASE_URL + "service/assignOffer";

        GET_LISTA_PAGOS = BASE_URL + "service/payments";

        GET_LISTA_DEUDAS = BASE_URL + "service/accountsReceivable";
    }

    /**
     * Rereads ip, puerto and nexturl so that settings changed after class load take effect, probes
     * the host, and only then rebuilds every endpoint URL. Every request method calls it first and
     * turns the exception into a null or false result without logging.
     */
    private static void getIp() throws SinInternetException {

        IP = pref.getString("ip", NovusDriverApp.getContext().getString(R.string.configuracion_ip)).replaceAll(" ", "");

        PUERTO = pref.getString("puerto", NovusDriverApp.getContext().getString(R.string.configuracion_puerto)).replaceAll(" ", "");

        NEXT_BASE_URL = pref.getString("nexturl", NovusDriverApp.getContext().getString(R.string.configuracion_next_url)).replaceAll(" ", "");

        // BASE_URL changes before the probe. When the probe fails, BASE_URL already reflects the
        // new settings while the endpoint fields keep the values from the last successful rebuild
        // (or from the static block).
        BASE_URL = "http://" + IP + ":" + PUERTO + NEXT_BASE_URL;

        // A false probe result skips the rebuild below; the caller catches the exception and
        // returns before opening any connection.
        if (!executeCommand()) {
            throw new SinInternetException("Sin Conexion a Internet");
        }

        // Covers the same endpoint set as the static block, in a different order. A new endpoint
        // has to be added in both places; otherwise it keeps the address computed at class load
        // and ignores later setting changes.
        URL_LOGIN = BASE_URL + "user/login";

        URL_GET_LAST_LOCATION = BASE_URL + "location/getLastMovilByAll";

        URL_GET_HISTORIAL = BASE_URL + "location/findHistory";

        SET_USER_BEAN = BASE_URL + "user/setUserBean";

        GET_PARAMETROS = BASE_URL + "properties/findbyall";

        GET_ALL_ICONOS = BASE_URL + "properties/findbyallicons";

        GET_DETTALE_VEHICULO = BASE_URL + "properties/findImageByIdVehicle";

        GET_DETALLE_VEHICULO = BASE_URL + "vehicle/getVehicleById";

        GET_NOTICIA = BASE_URL + "properties/getNotice";

        // Resetting the field here undoes an earlier getCamaras swap, so the nmtaxi-to-nmcam
        // replacement always starts from the freshly built string.
        GET_CAMARAS = BASE_URL + "camera/findByAll";

        GET_DATOS_ESTADISTICA_VELOCIDAD = BASE_URL + "estadistica/getVelocidadLastDays";

        GET_DATOS_ESTADISTICA_DISTANCIA = BASE_URL + "estadistica/getDistanciaLastDays";

        GET_DATOS_ESTADISTICA_USO = BASE_URL + "estadistica/getTiempoUsoLastDays";

        SET_CAMARA_BEAN = BASE_URL + "camera/addCamaraBean";

        ADD_USER_BEAN = BASE_URL + "user/addUserBean";

        GET_ALERTAS = BASE_URL + "alertas/findAllAlerta";

        RESET_CONTRASENA = BASE_URL + "user/resetPassword";

        GET_BAHIAS = BASE_URL + "bahias/findbyall";

        GET_BAHIA = BASE_URL + "bahias/findbycriteria";

        GET_TURNO = BASE_URL + "function/turnosolicitud";

        CANCELAR_TURNO = BASE_URL + "function/turnocancelar";

        RESPUESTA_SERVICIO = BASE_URL + "function/serviciosestado";

        SET_INICIO_TURNO = BASE_URL + "function/turnoinicio";

        SET_FIN_TURNO = BASE_URL + "function/turnofin";

        GET_HISTORIA_SERVICIO = BASE_URL + "location/getHistoryByServicioId";

        SET_UBICACION = BASE_URL + "location/savePointGPS";

        SERVICIOS_POR_USUARIO = BASE_URL + "user/findByServiciosUsuario";

        CANCELAR_TURNO_DISTANCIA = BASE_URL + "function/turnocancelardistancia";

        GET_TURNO_MENU_PRINCIPAL = BASE_URL + "bahias/findturn";

        SET_SERVICIO = BASE_URL + "service/request";

        GET_DOCUMENTOS_DISPONIBLES = BASE_URL + "documento/documentByUser";

        SEND_MENSAJE = BASE_URL + "user/enviaMensajeCliente";

        RESPUESTA_SERVICIO_VALOR = BASE_URL + "function/serviciosestadovalor";

        SEND_IMAGEN_VEHICULO = BASE_URL + "user/imagenVehiculo";

        GET_RECURSOS = BASE_URL + "properties/recursos";

        GET_SERVICIO_PENDIENTE = BASE_URL + "service/inbox";

        GET_CENTRALES = BASE_URL + "user/administradores";

        GET_FOTO_USUARIO = BASE_URL + "user/updateImage";

        GET_SERVICIO_OFERTA = BASE_URL + "service/offer";

        SET_SERVICIO_OFERTA = BASE_URL + "service/assignOffer";

        GET_LISTA_PAGOS = BASE_URL + "service/payments";

        GET_ZONA = BASE_URL + "bahias/listarZona";

        GET_LISTA_DEUDAS = BASE_URL + "service/accountsReceivable";
    }

    /**
     * Reports whether the configured host answers a probe within 2000 ms; getIp uses it as the
     * gate for every request.
     */
    public static boolean executeCommand() {
        try {
            // Per the InetAddress contract, isReachable tries an ICMP echo when allowed and
            // otherwise a TCP connection to the echo port. A server that serves HTTP but blocks
            // both probes therefore counts as unreachable. A host name that does not resolve
            // throws, and the exception is logged and mapped to false.
            return InetAddress.getByName(IP).isReachable(2 * 1000);
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
        return false;
    }


    /**
     * Cree URLConnection para la peticion al servidor indicada.
     *
     * @param urlServer
     * @param DoOutput
     * @param DoInput
     * @param largoContent - Largo de contenedor
     * @param timeout      - Tiempo de espera en milisegundos
     * @return
     * @throws Exception
     */
    private static HttpURLConnection getHttpURLConnection(String urlServer, boolean DoOutput, boolean DoInput, int largoContent, int timeout) throws Exception {

        // Returns a configured but unconnected POST connection. The flags and headers are set here
        // because HttpURLConnection refuses setDoOutput and request properties once the connection
        // is open. largoContent only fills the Content-Length header and does not cut or pad the
        // body; callers pass the size of the JSON they write next.
        URL url = new URL(urlServer);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // doOutput true is what lets callers obtain getOutputStream and send a body with the POST.
        conn.setDoOutput(DoOutput);

        conn.setDoInput(DoInput);

        // Every caller of this helper sends POST, including getAllIConos, which never writes a
        // body.
        conn.setRequestMethod("POST");

        conn.setRequestProperty("Content-Type", "application/json");

        conn.setRequestProperty("Accept", "application/json");

        // The header carries the caller's count unchanged. It agrees with the bytes on the wire
        // only when the caller counted in the same charset the writer uses.
        conn.setRequestProperty("Content-Length", "" + Integer.toString(largoContent));

        // Skips any response cache installed for the app, so each reply comes from the server.
        conn.setUseCaches(false);

        // Both the connect and the read limits take the caller's value. Hitting either raises
        // SocketTimeoutException, which lands in the calling method's catch block.
        conn.setConnectTimeout(timeout);

        conn.setReadTimeout(timeout);

        return conn;
    }

    /**
     * Cree URLConnection para la peticion al servidor indicada.
     *
     * @param urlServer
     * @param DoInput
     * @param timeout   - Tiempo de espera en milisegundos
     * @return
     * @throws Exception
     */
    private static HttpURLConnection getHttpURLConnectionGet(String urlServer, boolean DoInput, int timeout) throws Exception {

        // Builds a plain GET connection. Only getCamaras uses it; doOutput stays at its default of
        // false, and no content headers are set because no body is sent.
        URL url = new URL(urlServer);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setDoInput(DoInput);

        // Apart from GET instead of POST, this differs from the POST helper in that no Accept
        // header is sent and caching stays at the connection default.
        conn.setRequestMethod("GET");

        conn.setConnectTimeout(timeout);

        conn.setReadTimeout(timeout);

        return conn;
    }

    /**
     * Reads an entire stream as one string; sendMensaje and sendMessage use it only to log the
     * body of a 500 reply.
     */
    private static String convertStreamToString(InputStream is) {
        try {
            // The \A pattern matches only at the start of input, so the first token runs to the
            // end of the stream and next() returns everything.
            return new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            // An empty stream has no token, so next() throws and the method returns an empty
            // string instead.
            return "";
        }
    }

    /**
     * Logs in with user name, password and a device description, returning the parsed PersonaBean.
     * It returns null when the host is unreachable, when Utils.isOnline is false, when the status
     * is not 200, when the reply does not map to a bean, or when any step throws.
     */
    public static PersonaBean authenticate(String usuario, String password, MobileBean movil) {

        PersonaBean personaBean = null;

        try {
            // The first step of every request method: refresh and probe the server address.
            // Returning here skips the request and writes no log line.
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        // A second gate after the probe. When it fails, the method falls through and returns the
        // still-null result, again without logging.
        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                // The body has the shape {"user": usuario, "password": password, "mobile": {...}},
                // built with the PARAMETRO_ key constants.
                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put(PARAMETRO_USUARIO, usuario);

                objetoEnviar.put(PARAMETRO_PASSWORD, password);

                // Dates are written and read as day-month-year with a 12-hour clock and an am/pm
                // marker; every Gson in this class uses this one pattern.
                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                // Serializes only the MobileBean fields marked @Expose, writes null fields as
                // explicit nulls, and leaves characters such as < and = unescaped.
                Gson gson = gsonBuilder.disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

                // Reparsing the Gson text into a JSONObject nests the mobile data as a JSON object
                // rather than as an escaped string.
                JSONObject objetoMovil = new JSONObject(gson.toJson(movil));

                objetoEnviar.put(PARAMETRO_MOBILE, objetoMovil);

                // Content-Length is the byte count of the same toString() text that is written
                // below. getBytes() and the OutputStreamWriter both use the platform default
                // charset, so the count matches the bytes sent.
                conn = getHttpURLConnection(URL_LOGIN, true, true, objetoEnviar.toString().getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                // Opens the connection before the body is written; the flags set by the helper are
                // now fixed.
                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(objetoEnviar.toString());

                // Closing the writer flushes the body to the connection; getResponseCode then
                // blocks until the server sends its status line.
                wr.close();

                // Any other status leaves the result null, and its body is never read.
                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    // The reply is decoded as UTF-8 regardless of any charset the response headers
                    // name.
                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    // The builder is new and already empty, so resetting its length has no effect;
                    // the same line recurs in every method.
                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The reply must be a JSON object. An array, or an empty body, throws
                    // JSONException, which the catch below logs.
                    JSONObject respuesta = new JSONObject(httpResult.toString());

                    // PersonaBean.jsonToUserBan maps the reply; a null from it leaves the login
                    // counted as failed.
                    personaBean = PersonaBean.jsonToUserBan(respuesta);

                    if (personaBean != null) {

                        // The bean gets the user name that was typed, not any name the server sent
                        // back.
                        personaBean.setUser(usuario);
                    }

                }

            } catch (Exception e) {
                // Every exception ends here. The tag includes the endpoint URL, so log lines of
                // different requests can be told apart.
                Utils.log(TAG + " " + URL_LOGIN, e);
            } finally {
                if (conn != null) {
                    // Releases the connection on every path after it was created; the reader
                    // itself is not closed separately.
                    conn.disconnect();
                }
            }
        }

        return personaBean;
    }

    /**
     * Posts {"id": beanCache.getId()} and returns the reply text unparsed, leaving its
     * interpretation to the caller; null when the request was skipped or failed.
     */
    public static String getLastPosition(PersonaBean beanCache) {

        String response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                // A null beanCache throws NullPointerException here, inside the try, so it is
                // logged and the method returns null.
                objetoEnviar.put("id", beanCache.getId());

                conn = getHttpURLConnection(URL_GET_LAST_LOCATION, true, true, objetoEnviar.toString().getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(objetoEnviar.toString());

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // readLine drops line terminators and the lines are joined with no separator,
                    // so a reply spread over several lines comes back as one line.
                    response = httpResult.toString();
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + URL_GET_LAST_LOCATION, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Fetches the history entries of one agent between two instants. The longs go out as plain
     * JSON numbers, so their unit is whatever the caller passes.
     */
    public static ArrayList<HistorialBean> getHistorial(long id, long dateInicio, long dateFin) {

        ArrayList<HistorialBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                JSONObject agente = new JSONObject();

                agente.put("id", id);

                JSONObject estadistica = new JSONObject();

                estadistica.put("fechaInicial", dateInicio);

                estadistica.put("fechaFinal", dateFin);

                // The body is
                // {"agente":{"id":id},"dateSearchBean":{"fechaInicial":dateInicio,"fechaFinal":dateFin}},
                // with the range as a sibling of agente; findByServiciosUsuario nests its range
                // inside agente instead.
                objetoEnviar.put("agente", agente);

                objetoEnviar.put("dateSearchBean", estadistica);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(URL_GET_HISTORIAL, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The reply Gson has no @Expose filter, so every HistorialBean field present
                    // in the reply is filled.
                    GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gson = gsonBuilder.disableHtmlEscaping().serializeNulls().create();

                    // The anonymous TypeToken subclass keeps the generic element type at runtime,
                    // so Gson builds HistorialBean elements rather than maps.
                    Type listType = new TypeToken<List<HistorialBean>>() {
                    }.getType();

                    // Gson's default collection handling creates an ArrayList for a List type,
                    // which is what lets the result go into an ArrayList variable. An empty body
                    // or a JSON null body yields null.
                    response = gson.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + URL_GET_HISTORIAL, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    public static JSONObject setUserBean(PersonaBean beanResponse) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                // Uses the same @Expose-only outgoing configuration as authenticate, so
                // PersonaBean fields without the annotation are not sent.
                Gson gson = gsonBuilder.disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

                JSONObject objetoEnviar = new JSONObject(gson.toJson(beanResponse));

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SET_USER_BEAN, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The reply must be a JSON object; the caller receives it as such, with no
                    // mapping to a bean.
                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SET_USER_BEAN, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Fetches settings for a user and app version code, using the short splash timeout for connect
     * and read.
     */
    public static JSONObject getParametros(long userId, int versionCode) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("userId", userId);

                objetoEnviar.put("versionCode", versionCode);

                String sendData = objetoEnviar.toString();

                // Content-Length is the character count here. The body holds only two numeric
                // values and their keys, all ASCII, so it equals the byte count.
                conn = getHttpURLConnection(GET_PARAMETROS, true, true, sendData.length(), HTTP_REQUEST_TIMEOUT_MS_SPLASH);

                // The body is written before connect() in this method. getOutputStream opens the
                // connection itself, and the later connect() call is ignored because the
                // connection is already open.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                conn.connect();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_PARAMETROS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts an empty request and returns the reply as a JSONArray; no user or filter is sent.
     */
    public static JSONArray getAllIConos() {

        JSONArray response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                // doOutput is true, but the output stream is never requested, so the request ends
                // with the declared zero length and no body.
                conn = getHttpURLConnection(GET_ALL_ICONOS, true, true, 0, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The reply must be a JSON array; an object reply throws and is logged,
                    // leaving null.
                    response = new JSONArray(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_ALL_ICONOS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    public static DetalleVehiculo findDetalleByIdVehicle(VehiculoBean veh) {

        DetalleVehiculo response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                // Outgoing fields are @Expose-filtered, while the reply Gson built below is not,
                // so the two directions can cover different field sets of the model classes.
                Gson gson = gsonBuilder.disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

                JSONObject objetoEnviar = new JSONObject(gson.toJson(veh));

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_DETALLE_VEHICULO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // A separate Gson without the @Expose filter parses the reply, so reply fields
                    // lacking the annotation are still read.
                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    // Gson maps into the class directly. An unknown member in the reply is
                    // ignored, and a type mismatch throws JsonSyntaxException, which is caught
                    // below.
                    response = gsonResp.fromJson(httpResult.toString(), DetalleVehiculo.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_DETALLE_VEHICULO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * The only GET request in this class; fetches the camera list from the same host with nmcam in
     * place of nmtaxi in the path.
     */
    public static ArrayList<CamaraBean> getCamaras() {

        ArrayList<CamaraBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                // replace changes every occurrence, and the result is stored back into the static
                // field. For example, .../nmtaxi/camera/findByAll becomes
                // .../nmcam/camera/findByAll; a path without nmtaxi is used unchanged.
                GET_CAMARAS = GET_CAMARAS.replace("nmtaxi", "nmcam");

                // No body and no Content-Length; the GET helper sets only the method and the
                // timeouts.
                conn = getHttpURLConnectionGet(GET_CAMARAS, true, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<CamaraBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_CAMARAS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Lists bays for a person with an ordering value. The body is
     * {"id":personId,"requiereZona":flag,"bahia":{"value":order}}, and the order text goes through
     * unchecked.
     */
    public static ArrayList<BahiasBean> getBahias(PersonaBean beanCache, boolean requiereZona, String order) {

        ArrayList<BahiasBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanCache.getId());

                objetoEnviar.put("requiereZona", requiereZona);

                JSONObject bahia = new JSONObject();

                // When order is null, JSONObject.put removes the key, so bahia is sent as an empty
                // object {}.
                bahia.put("value", order);

                objetoEnviar.put("bahia", bahia);

                String sendData = objetoEnviar.toString();

                // The byte count is used because order is free text; a non-ASCII character counts
                // once per UTF-8 byte, for example two for ñ.
                conn = getHttpURLConnection(GET_BAHIAS, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<BahiasBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_BAHIAS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Same endpoint as the three-argument overload but without the bahia member, and it logs the
     * list size at error level on the way out.
     */
    public static ArrayList<BahiasBean> getBahias(PersonaBean beanCache, boolean requiereZona) {

        // Log.e is used for plain tracing here and at the end of the method, so these lines show
        // up under error-level filters.
        Log.e(TAG, "getBahias");

        ArrayList<BahiasBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanCache.getId());

                objetoEnviar.put("requiereZona", requiereZona);

                String sendData = objetoEnviar.toString();

                // The character count is safe because the body holds only an id and a boolean.
                conn = getHttpURLConnection(GET_BAHIAS, true, true, sendData.length(), HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<BahiasBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_BAHIAS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // Runs for every outcome except an unreachable host, which returned earlier. A skipped or
        // failed request logs the datos == null line.
        if (response != null) {
            Log.e(TAG, "getBahias: " + response.size());
        } else {
            Log.e(TAG, "getBahias: datos == null");
        }

        return response;
    }

    /**
     * Looks up one bay by id for a person. The body is {"id":personId,"bahia":{"id":bahiaId}}, and
     * the reply is still parsed as a list.
     */
    public static ArrayList<BahiasBean> getBahia(PersonaBean beanCache, long bahiaId) {

        ArrayList<BahiasBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanCache.getId());

                JSONObject bahia = new JSONObject();

                bahia.put("id", bahiaId);

                objetoEnviar.put("bahia", bahia);

                String sendData = objetoEnviar.toString();

                // An id-only body, so its character and byte counts agree.
                conn = getHttpURLConnection(GET_BAHIA, true, true, sendData.length(), HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<BahiasBean>>() {
                    }.getType();

                    // Whatever number of elements the server returns is passed through; no check
                    // expects exactly one.
                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_BAHIA, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Returns speed statistics for an id. null means only that the host was unreachable. Offline,
     * a non-200 status or an exception all return an empty list, while an empty or JSON null reply
     * body makes Gson return null.
     */
    public static ArrayList<DatoVelocidadBean> getEstaditicaVelocidad(long id) {

        ArrayList<DatoVelocidadBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        // This empty list becomes the result whenever the probe passes but no parse succeeds.
        response = new ArrayList<>();

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", id);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_DATOS_ESTADISTICA_VELOCIDAD, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<DatoVelocidadBean>>() {
                    }.getType();

                    // Replaces the empty list only when parsing finishes; an exception inside
                    // fromJson leaves the empty list in place.
                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_DATOS_ESTADISTICA_VELOCIDAD, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Distance statistics with the same result contract as getEstaditicaVelocidad; the reply
     * elements are DatoVelocidadBean here too.
     */
    public static ArrayList<DatoVelocidadBean> getEstaditicaDistancia(long id) {

        ArrayList<DatoVelocidadBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        // As in the speed method, the empty default is set after the probe, so an unreachable host
        // still yields null.
        response = new ArrayList<>();

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", id);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_DATOS_ESTADISTICA_DISTANCIA, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<DatoVelocidadBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_DATOS_ESTADISTICA_DISTANCIA, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Usage-time statistics with the same contract as the other two statistics methods, parsed
     * into DatoVelocidadBean elements.
     */
    public static ArrayList<DatoVelocidadBean> getEstaditicaUso(long id) {

        ArrayList<DatoVelocidadBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        // The empty default covers offline, non-200 and failed parses alike.
        response = new ArrayList<>();

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", id);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_DATOS_ESTADISTICA_USO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<DatoVelocidadBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_DATOS_ESTADISTICA_USO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    public static JSONObject setCamara(CamaraBean beanResponse) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                Gson gson = gsonBuilder.disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

                JSONObject objetoEnviar = new JSONObject(gson.toJson(beanResponse));

                String sendData = objetoEnviar.toString();

                // Done after serializing and before opening the connection. The swapped value
                // stays in the static field until the next getIp rebuild.
                SET_CAMARA_BEAN = SET_CAMARA_BEAN.replace("nmtaxi", "nmcam");

                conn = getHttpURLConnection(SET_CAMARA_BEAN, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SET_CAMARA_BEAN, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Returns alerts for an id, building each one through the NotificacionBean(JSONObject)
     * constructor instead of Gson. An empty reply array also yields null, as do all failures.
     */
    public static ArrayList<NotificacionBean> getAlertas(long id) {

        ArrayList<NotificacionBean> response = null;

        // Declared before the probe here; on the early return it is still null, so nothing needs
        // releasing.
        HttpURLConnection conn = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", id);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_ALERTAS, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The reply must be a JSON array; an object reply throws and is logged.
                    JSONArray data = new JSONArray(httpResult.toString());

                    if (data.length() > 0) {

                        // The list exists before the loop fills it. If one element's constructor
                        // throws, the method returns the alerts added before it; for three
                        // elements with the second failing, the result holds one.
                        response = new ArrayList<NotificacionBean>();

                        for (int x = 0; x < data.length(); x++) {
                            JSONObject objeto = data.getJSONObject(x);
                            response.add(new NotificacionBean(objeto));
                        }
                    }
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_ALERTAS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts {"id": personId} to function/turnoinicio and returns the reply object.
     */
    public static JSONObject setInicioTurno(PersonaBean beanResponse) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                // Only the id of the bean is sent; no other PersonaBean field reaches the server.
                objetoEnviar.put("id", beanResponse.getId());

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SET_INICIO_TURNO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SET_INICIO_TURNO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts the same id-only body as setInicioTurno to function/turnofin; only the path tells the
     * two requests apart.
     */
    public static JSONObject setFinTurno(PersonaBean beanResponse) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanResponse.getId());

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SET_FIN_TURNO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SET_FIN_TURNO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts the person id to function/turnosolicitud and parses a RespuestaTurno.
     */
    public static RespuestaTurno getTurnoBahia(PersonaBean beanResponse) {

        RespuestaTurno response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanResponse.getId());

                String sendData = objetoEnviar.toString();

                // Character count for an id-only body, equal to its byte count.
                conn = getHttpURLConnection(GET_TURNO, true, true, sendData.length(), HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    // A reply that is not a JSON object throws JsonSyntaxException and leaves
                    // null.
                    response = gsonResp.fromJson(httpResult.toString(), RespuestaTurno.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_TURNO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts the person id to function/turnocancelar and parses a RespuestaTurno.
     */
    public static RespuestaTurno cancelarTurnoBahia(PersonaBean beanResponse) {

        RespuestaTurno response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanResponse.getId());

                String sendData = objetoEnviar.toString();

                // Uses a fixed 10000 ms connect and read limit instead of either class constant.
                conn = getHttpURLConnection(CANCELAR_TURNO, true, true, sendData.length(), 10000);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    response = gsonResp.fromJson(httpResult.toString(), RespuestaTurno.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + CANCELAR_TURNO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Same body, timeout and reply type as cancelarTurnoBahia, posted to
     * function/turnocancelardistancia.
     */
    public static RespuestaTurno cancelarTurnoBahiaPorDistancia(PersonaBean beanResponse) {

        RespuestaTurno response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanResponse.getId());

                String sendData = objetoEnviar.toString();

                // A 10000 ms limit as in cancelarTurnoBahia; the body is id-only, so its character
                // count is safe.
                conn = getHttpURLConnection(CANCELAR_TURNO_DISTANCIA, true, true, sendData.length(), 10000);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    response = gsonResp.fromJson(httpResult.toString(), RespuestaTurno.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + CANCELAR_TURNO_DISTANCIA, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Reports an activity for a service. The body is
     * {"id":personId,"servicioId":servicioId,"actividad":{"id":actividadId}}, and the reply is a
     * RespuestaTurno.
     */
    public static RespuestaTurno respuestaServicio(PersonaBean beanResponse, long servicioId, int actividadId) {

        RespuestaTurno response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanResponse.getId());

                objetoEnviar.put("servicioId", servicioId);

                JSONObject actividad = new JSONObject();

                actividad.put("id", actividadId);

                // actividad is nested as an object holding only its id.
                objetoEnviar.put("actividad", actividad);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(RESPUESTA_SERVICIO, true, true, sendData.length(), HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    response = gsonResp.fromJson(httpResult.toString(), RespuestaTurno.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + RESPUESTA_SERVICIO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Same as the three-argument form plus the free-text valor, posted to
     * function/serviciosestadovalor.
     */
    public static RespuestaTurno respuestaServicio(PersonaBean beanResponse, long servicioId, int actividadId, String valor) {

        RespuestaTurno response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanResponse.getId());

                objetoEnviar.put("servicioId", servicioId);

                JSONObject actividad = new JSONObject();

                actividad.put("id", actividadId);

                objetoEnviar.put("actividad", actividad);

                // A null valor removes the key, because JSONObject.put drops null values.
                objetoEnviar.put("valor", valor);

                String sendData = objetoEnviar.toString();

                // The only method that names UTF-8 for the byte count. With valor containing ñ,
                // the character count would be one lower than the byte count.
                conn = getHttpURLConnection(RESPUESTA_SERVICIO_VALOR, true, true, sendData.getBytes("UTF-8").length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                // The writer's charset matches the UTF-8 count above; changing one without the
                // other makes the declared length differ from the bytes written.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    response = gsonResp.fromJson(httpResult.toString(), RespuestaTurno.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + RESPUESTA_SERVICIO_VALOR, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts a service id under the key id to location/getHistoryByServicioId and returns the
     * history list.
     */
    public static ArrayList<HistoriaServicioBean> getHistoriaServicio(long servicioId) {

        ArrayList<HistoriaServicioBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                // The service id travels under the generic key id, not servicioId as in
                // respuestaServicio.
                objetoEnviar.put("id", servicioId);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_HISTORIA_SERVICIO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<HistoriaServicioBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_HISTORIA_SERVICIO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    public static JSONObject setUbicacion(PersonaBean beanResponse, GpsPointBean gpsPoint) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                GsonBuilder gsonBuilder = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                Gson gson = gsonBuilder.disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

                // The point is serialized first, and the extra keys are added to the resulting
                // object.
                JSONObject objetoEnviar = new JSONObject(gson.toJson(gpsPoint));

                // A personaId member already produced by the point's serialization would be
                // overwritten by this value.
                objetoEnviar.put("personaId", beanResponse.getId());

                // This is the private file named preferencias, separate from the default
                // preferences that hold the server address.
                SharedPreferences prefs =
                        NovusDriverApp.getContext().getSharedPreferences("preferencias" ,Context.MODE_PRIVATE);

                // A missing key gives 0, and the int is widened to double. getInt throws
                // ClassCastException when the key holds another type; the catch logs it and the
                // point is not sent.
                double disponibilidad = prefs.getInt("disponibilidad", 0);

                JSONObject actividad = new JSONObject();

                // The double is sent as the actividad id.
                actividad.put("id", disponibilidad);

                objetoEnviar.put("actividad", actividad);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SET_UBICACION, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SET_UBICACION, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Fetches service counts for an agent, from a start instant with a count parameter.
     */
    public static ArrayList<CantidadServicioBean> findByServiciosUsuario(long id, long fechaInicial, int cant) {

        ArrayList<CantidadServicioBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                JSONObject agente = new JSONObject();

                agente.put("id", id);

                JSONObject estadistica = new JSONObject();

                estadistica.put("fechaInicial", fechaInicial);

                // cant is passed through as given; no bound is checked here.
                estadistica.put("cant", cant);

                // estadistica is nested inside agente, giving
                // {"agente":{"id":id,"estadistica":{"fechaInicial":...,"cant":...}}}.
                agente.put("estadistica", estadistica);

                objetoEnviar.put("agente", agente);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SERVICIOS_POR_USUARIO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<CantidadServicioBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SERVICIOS_POR_USUARIO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Assigned by the static block and by getIp even though declared here. Adding an initializer
     * such as = null would run after the static block, because static initializers run in text
     * order, and would clear the URL until the first successful getIp.
     */
    public static String GET_HISTORIA_SERVICIO;
    public static String SERVICIOS_POR_USUARIO;

    /**
     * Fetches the TurnoPrincipal for an id and, as a side effect, stores its success flag in the
     * preferencias file under inQuote.
     */
    public static TurnoPrincipal getTurno(long id) {

        TurnoPrincipal response = null;

        // Declared before the probe; it stays null on the early return.
        HttpURLConnection conn = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", id);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_TURNO_MENU_PRINCIPAL, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    response = gsonResp.fromJson(httpResult.toString(), TurnoPrincipal.class);

                    // A null from Gson, from an empty or null body, skips the preference write.
                    if (response != null) {

                        SharedPreferences prefs =
                                NovusDriverApp.getContext().getSharedPreferences("preferencias" ,Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = prefs.edit();

                        // Written only when a reply was parsed; failed or skipped calls leave the
                        // earlier inQuote value unchanged.
                        editor.putBoolean("inQuote", response.isSuccess());

                        // commit writes synchronously on the calling thread, and its boolean
                        // result is not checked.
                        editor.commit();
                    }
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_TURNO_MENU_PRINCIPAL, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Sends a Servicio and parses the reply into a RespuestaTurno using one Gson for both
     * directions.
     */
    public static RespuestaTurno setServicio(Servicio beanResponse) {

        RespuestaTurno response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                // No @Expose filter here, so every non-transient, non-static field of Servicio is
                // sent, unlike the bean uploads above.
                Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                // Serialization with serializeNulls means unset fields travel as explicit nulls.
                JSONObject objetoEnviar = new JSONObject(gsonResp.toJson(beanResponse));

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SET_SERVICIO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The request Gson is reused for the reply, with the same date pattern and
                    // settings.
                    response = gsonResp.fromJson(httpResult.toString(), RespuestaTurno.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SET_SERVICIO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Asks for the documents available to a person, vehicle and company. The body is
     * {"document":{"personaId":...,"vehiculoId":...},"empresa":{"id":...}}, and the reply is read
     * by hand.
     */
    public static DocumentoDisponible getDocumentosDisponibles(long idPersona, long idEmpresa, long idVehiculo) {

        DocumentoDisponible response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                JSONObject objetoPersona = new JSONObject();

                objetoPersona.put("personaId", idPersona);

                objetoPersona.put("vehiculoId", idVehiculo);

                JSONObject empresa = new JSONObject();

                empresa.put("id", idEmpresa);

                // personaId and vehiculoId share the document object, while the company id sits in
                // its own empresa object.
                objetoEnviar.put("document", objetoPersona);

                objetoEnviar.put("empresa", empresa);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_DOCUMENTOS_DISPONIBLES, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The reply must be a JSON object; each member is then read by name.
                    JSONObject jsonObjectResponse = new JSONObject(httpResult.toString());

                    // The result is assigned before its fields are read. When a later key is
                    // missing, the getter throws, and the method returns this partly filled object
                    // rather than null; a reply without campos, for example, has only urlImagen,
                    // documentos and asociaciones set.
                    response = new DocumentoDisponible();

                    // A missing urlImagen throws JSONException; getString turns a non-string value
                    // into its text.
                    response.setUrlImagen(jsonObjectResponse.getString("urlImagen"));

                    // getJSONArray throws when the key is missing or holds something other than an
                    // array.
                    response.setDocumentos(jsonObjectResponse.getJSONArray("documentos"));

                    response.setAsociaciones(jsonObjectResponse.getJSONArray("asociaciones"));

                    response.setCampos(jsonObjectResponse.getJSONArray("campos"));

                    response.setValor(jsonObjectResponse.getJSONArray("valor"));
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_DOCUMENTOS_DISPONIBLES, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts an empty JSON object {} with Content-Length 2 to the same endpoint as
     * getDocumentosDisponibles. The PersonaBean argument is not read.
     */
    public static ArrayList<DocumentoDisponible> getDocumentosById(PersonaBean beanResponse) {

        ArrayList<DocumentoDisponible> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                // Nothing is put into the object before sending, so the request carries no id.
                JSONObject objetoEnviar = new JSONObject();

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_DOCUMENTOS_DISPONIBLES, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<DocumentoDisponible>>() {
                    }.getType();

                    // Unlike getDocumentosDisponibles, the reply here is parsed by Gson as a list
                    // of DocumentoDisponible.
                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_DOCUMENTOS_DISPONIBLES, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Endpoint shared by sendMensaje and sendMessage; assigned in the static block and by getIp
     * like the other URL fields.
     */
    public static String SEND_MENSAJE;

    /**
     * Endpoint posted to by getAdministradores.
     */
    public static String GET_CENTRALES;

    /**
     * Sends a text message tied to a service. The body is
     * {"mensaje":mensaje,"servicioId":servicioId}, and the reply is a Respuesta.
     */
    public static Respuesta sendMensaje(String mensaje, long servicioId) {

        Respuesta response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("mensaje", mensaje);

                objetoEnviar.put("servicioId", servicioId);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SEND_MENSAJE, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                // Read once and tested in both branches below.
                int responseCode = conn.getResponseCode();

                if (responseCode == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    response = gsonResp.fromJson(httpResult.toString(), Respuesta.class);
                }else if (responseCode == 500){
                    // Only a 500 reply gets its error body logged; other non-200 codes return null
                    // without a log line.
                    Log.e(TAG, convertStreamToString(conn.getErrorStream()));
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SEND_MENSAJE, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Endpoint posted to by sendImagenVehiculo.
     */
    public static String SEND_IMAGEN_VEHICULO;

    /**
     * Uploads an image string together with a numeric id parsed from codigo, and returns the reply
     * object.
     */
    public static JSONObject sendImagenVehiculo(String imagen, String codigo) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("imagen", imagen);

                // parseInt throws NumberFormatException for null, non-numeric or out-of-range
                // text, for example 12a or 2147483648. The catch logs it and the method returns
                // null.
                objetoEnviar.put("id", Integer.parseInt(codigo));

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SEND_IMAGEN_VEHICULO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                // The log line names SET_USER_BEAN's URL, so failures of this upload appear under
                // that address in the logs.
                Utils.log(TAG + " " + SET_USER_BEAN, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts a company id and a density label to properties/recursos and returns a CatalogBean
     * list.
     */
    public static ArrayList<CatalogBean> getLogoAudioEmpresa(long id, String density) {

        ArrayList<CatalogBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("empresaId", id);

                // density is sent as given, and a null removes the key.
                objetoEnviar.put("densidad", density);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_RECURSOS, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<CatalogBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                // Failures of this request are logged with the GET_CAMARAS URL.
                Utils.log(TAG + " " + GET_CAMARAS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts an id to service/inbox and parses one NotificacionBean with Gson, unlike getAlertas,
     * which uses the JSONObject constructor.
     */
    public static NotificacionBean getServicioPendiente(long id) {

        NotificacionBean response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", id);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_SERVICIO_PENDIENTE, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    // Mapping by Gson fills fields by name, so what the bean holds can differ from
                    // what NotificacionBean(JSONObject) would build from the same reply.
                    response = gsonResp.fromJson(httpResult.toString(), NotificacionBean.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_SERVICIO_PENDIENTE, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Endpoint used by both document methods.
     */
    public static String GET_DOCUMENTOS_DISPONIBLES;

    /**
     * Posts to the same endpoint as sendMensaje but addressed to a person: personaId, a tipo value
     * and an origen object with the sender's id and full name. Reply and 500 handling match
     * sendMensaje.
     */
    public static Respuesta sendMessage(String mensaje, long personaId, PersonaBean beanCache) {

        Respuesta response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("mensaje", mensaje);

                objetoEnviar.put("personaId", personaId);

                // tipo goes out as the JSON string "2", not as a number.
                objetoEnviar.put("tipo", "2");

                JSONObject origen = new JSONObject();

                origen.put("id", beanCache.getId());

                // A null full name removes the description key, since JSONObject.put drops nulls.
                origen.put("description", beanCache.getFullName());

                objetoEnviar.put("origen", origen);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SEND_MENSAJE, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                int responseCode = conn.getResponseCode();

                if (responseCode == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    response = gsonResp.fromJson(httpResult.toString(), Respuesta.class);
                }else if (responseCode == 500){
                    Log.e(TAG, convertStreamToString(conn.getErrorStream()));
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SEND_MENSAJE, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Sends the person's company id as {"empresa":{"id":...}} to user/administradores and returns
     * a CatalogBean list.
     */
    public static ArrayList<CatalogBean> getAdministradores(PersonaBean beanCache) {

        ArrayList<CatalogBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                JSONObject empresa = new JSONObject();

                // A null beanCache throws here and the method returns null after logging.
                empresa.put("id", beanCache.getEmpresaId());

                objetoEnviar.put("empresa", empresa);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_CENTRALES, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<CatalogBean>>() {
                    }.getType();

                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_CENTRALES, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts the person id to user/updateImage and returns the reply object unparsed.
     */
    public static JSONObject getFotoUsuario(PersonaBean beanCache) {

        JSONObject response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanCache.getId());

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_FOTO_USUARIO, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    // The caller reads whatever members the reply carries; no key is checked here.
                    response = new JSONObject(httpResult.toString());
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_FOTO_USUARIO, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts the person id to service/offer and returns the ServicioOfertaBean list.
     */
    public static ArrayList<ServicioOfertaBean> getServicioOferta(PersonaBean beanCache) {

        ArrayList<ServicioOfertaBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanCache.getId());

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_SERVICIO_OFERTA, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<ServicioOfertaBean>>() {
                    }.getType();

                    // An empty JSON array yields an empty list, unlike getAlertas, where it yields
                    // null.
                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_SERVICIO_OFERTA, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts a service id and taxistaId to service/assignOffer and parses one NotificacionBean from
     * the reply.
     */
    public static NotificacionBean setServicioOferta(long servicioId, long taxistaId) {

        NotificacionBean response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", servicioId);

                // The service id goes under id and the second id under taxistaId, both as JSON
                // numbers.
                objetoEnviar.put("taxistaId", taxistaId);

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(SET_SERVICIO_OFERTA, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    // An empty or null reply body gives null, the same value as a failed request.
                    response = gsonResp.fromJson(httpResult.toString(), NotificacionBean.class);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + SET_SERVICIO_OFERTA, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Posts the person id to service/payments and returns the PagoBean list.
     */
    public static ArrayList<PagoBean> getListaDePagos(PersonaBean beanCache) {

        ArrayList<PagoBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanCache.getId());

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_LISTA_PAGOS, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<PagoBean>>() {
                    }.getType();

                    // An empty array gives an empty list; null means a skipped or failed request.
                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_LISTA_PAGOS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Assigned by the static block and getIp; it must stay without an initializer, for the reason
     * noted at GET_HISTORIA_SERVICIO.
     */
    public static String SET_INICIO_TURNO;

    public static String SET_FIN_TURNO;

    /**
     * Posts the person id to service/accountsReceivable and returns the DetalleDeudaBean list.
     */
    public static ArrayList<DetalleDeudaBean> getListaDeudasToServer(PersonaBean beanCache) {

        ArrayList<DetalleDeudaBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", beanCache.getId());

                String sendData = objetoEnviar.toString();

                conn = getHttpURLConnection(GET_LISTA_DEUDAS, true, true, sendData.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<DetalleDeudaBean>>() {
                    }.getType();

                    // Same parse path as getListaDePagos, with DetalleDeudaBean as the element
                    // type.
                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_LISTA_DEUDAS, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * These endpoint fields are also filled before their declaration and depend on having no
     * initializer.
     */
    public static String GET_LISTA_PAGOS;
    public static String GET_SERVICIO_OFERTA;
    public static String SET_SERVICIO_OFERTA;

    public static String GET_LISTA_DEUDAS;

    /**
     * Downloads zonas.sqlite over FTP from the same host as the HTTP server into the app's
     * NMTaxiAux.db file, through a .tmp file that replaces the target only after a complete
     * transfer. Returns true only when both the transfer and the rename succeed.
     */
    public static boolean downloadAndSaveFile() throws IOException {

        FTPClient ftp = null;

        BufferedOutputStream fos = null;

        boolean ok = false;

        try {
            // The getIp probe is the only gate; Utils.isOnline is not consulted for this download.
            getIp();

        } catch (SinInternetException sinIntrane) {
            return false;
        }

        try {

            ftp = new FTPClient();

            // A fixed port 21 on IP; PUERTO applies only to HTTP.
            ftp.connect(IP, 21);

            // A rejected login returns false; the finally block still logs out and disconnects,
            // because the client is connected.
            if (!ftp.login("appuser", "FTP_PASSWORD")) {
                return false;
            }

            // Binary mode keeps the database bytes unchanged; ASCII mode may translate line-ending
            // bytes and corrupt the file.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);

            // In passive mode the client opens the data connection to the server, the direction
            // that works when the device sits behind NAT.
            ftp.enterLocalPassiveMode();

            // An absolute path inside the app's private data directory. The temporary file sits
            // beside it, so the rename stays within one directory.
            File file = new File("/data/data/com.fenvirel.app.novusdriver/databases/NMTaxiAux.db");

            // Writing to a separate file keeps the existing database intact while the transfer
            // runs.
            File tmp = new File(file.getPath() + ".tmp");

            fos = new BufferedOutputStream(new FileOutputStream(tmp));

            // Returns false when the server reports a failed transfer. An I/O error throws instead
            // and skips to the catch, leaving the .tmp file in place.
            ok = ftp.retrieveFile("zonas.sqlite", fos);

            // Closed before the rename so that all buffered bytes reach the file; setting it to
            // null keeps the finally block from closing it again.
            fos.close();

            fos = null;

            if (ok) {
                // The rename's result becomes the return value; when it fails, the .tmp file stays
                // and the old database is unchanged.
                ok = tmp.renameTo(file);
            } else {
                // A failed transfer discards the partial temporary file.
                tmp.delete();
            }

        } catch (Exception e) {

            Utils.log(TAG, e);

        } finally {

            // Reached only when an exception interrupted the write before the explicit close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
            }
            // Runs after an early false return as well, so every connected session is ended.
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.logout();
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
                // disconnect can throw IOException outside any try; that exception reaches the
                // caller, which is why the method declares it.
                ftp.disconnect();
            }
        }

        return ok;
    }

    /**
     * Posts an id to bahias/listarZona and returns the PuntoCamaraBean list.
     */
    public static ArrayList<PuntoCamaraBean> getZona(long id) {

        ArrayList<PuntoCamaraBean> response = null;

        try {
            getIp();

        } catch (SinInternetException sinIntrane) {
            return null;
        }

        if (Utils.isOnline(NovusDriverApp.getContext())) {

            HttpURLConnection conn = null;

            try {

                JSONObject objetoEnviar = new JSONObject();

                objetoEnviar.put("id", id);

                String sendData = objetoEnviar.toString();

                // The character count is safe for this id-only body.
                conn = getHttpURLConnection(GET_ZONA, true, true, sendData.length(), HTTP_REQUEST_TIMEOUT_MS);

                conn.connect();

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                wr.write(sendData);

                wr.close();

                if (conn.getResponseCode() == 200) {

                    StringBuilder httpResult = new StringBuilder();

                    BufferedReader buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                    String line;

                    httpResult.setLength(0);

                    while ((line = buffer.readLine()) != null) httpResult.append(line);

                    GsonBuilder gsonBuilderResp = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a");

                    Gson gsonResp = gsonBuilderResp.disableHtmlEscaping().serializeNulls().create();

                    Type listType = new TypeToken<List<PuntoCamaraBean>>() {
                    }.getType();

                    // An empty array gives an empty list, and an empty or null reply body gives
                    // null.
                    response = gsonResp.fromJson(httpResult.toString(), listType);
                }

            } catch (Exception e) {

                Utils.log(TAG + " " + GET_ZONA, e);

            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return response;
    }
}
