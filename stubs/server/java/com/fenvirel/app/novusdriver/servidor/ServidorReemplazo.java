// Replacement for the company's server, which can't be had here: HTTP (JSON over POST) under /nmtaxi/ and /nmcam/, the UDP position port and an embedded MQTT broker, written from the app's side of the contract, with its state in memory, seeded from servidor/semilla.json.
package com.fenvirel.app.novusdriver.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with main(httpPort udpPort mqttPort) (defaults 8080 7916 1883), or from a test with
 * start(httpPort) / start(httpPort, udpPort, mqttPort) and stop(). All listen on 127.0.0.1. Each
 * instance starts from the seed again.
 */
public class ServidorReemplazo {

    public static final String HOST = "127.0.0.1";
    public static final int PUERTO_UDP = 7916;
    public static final int PUERTO_MQTT = 1883;

    private interface Ruta {
        JsonElement atender(JsonObject cuerpo, String base);
    }

    private final Map<String, Ruta> rutas = new HashMap<>();
    private BrokerMqtt broker;
    private Datos datos;
    private ServidorUdp udp;
    private HttpServer http;
    private ExecutorService hilos;
    private int puertoHttp;

    public static void main(String[] args) throws Exception {
        int puertoHttp = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int puertoUdp = args.length > 1 ? Integer.parseInt(args[1]) : PUERTO_UDP;
        int puertoMqtt = args.length > 2 ? Integer.parseInt(args[2]) : PUERTO_MQTT;
        ServidorReemplazo servidor = new ServidorReemplazo();
        servidor.start(puertoHttp, puertoUdp, puertoMqtt);
        Runtime.getRuntime().addShutdownHook(new Thread(servidor::stop));
        System.out.println("ServidorReemplazo: http://" + HOST + ":" + puertoHttp + "/nmtaxi/, udp " + puertoUdp
                + ", mqtt tcp://" + HOST + ":" + puertoMqtt);
        new CountDownLatch(1).await();
    }

    public void start(int httpPort) throws IOException {
        start(httpPort, PUERTO_UDP, PUERTO_MQTT);
    }

    public void start(int httpPort, int udpPort, int mqttPort) throws IOException {
        puertoHttp = httpPort;
        JsonObject semilla;
        try (InputStream in = ServidorReemplazo.class.getResourceAsStream("/servidor/semilla.json")) {
            if (in == null) {
                throw new IOException("servidor/semilla.json no esta en el class path");
            }
            semilla = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        broker = new BrokerMqtt();
        broker.iniciar(HOST, mqttPort);
        datos = new Datos(semilla, broker);
        udp = new ServidorUdp(datos);
        udp.iniciar(HOST, udpPort);
        registrarRutas();
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", this::atender);
        hilos = Executors.newFixedThreadPool(8);
        http.setExecutor(hilos);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            hilos.shutdownNow();
            http = null;
        }
        if (udp != null) {
            udp.detener();
            udp = null;
        }
        if (broker != null) {
            broker.detener();
            broker = null;
        }
    }

    // ---------------------------------------------------------------- what tests read and do

    /** Stored points of a driver, oldest first: {personaId, fecha, latitud, longitud, velocidad, actividad, servicioId, estadoServicio, valor, ...}. */
    public List<JsonObject> puntos(long personaId) {
        return datos.puntos(personaId);
    }

    /** The driver's last reported state (actividad of his last point; 0 before any). */
    public int ultimoEstado(long personaId) {
        JsonObject u = datos.usuario(personaId);
        return u == null ? 0 : (int) Datos.leerLong(u, "actividad");
    }

    /** A copy of the stored user: seed fields plus jornada, actividad, codigoGcm, mobile, imagen, ultimoPunto. */
    public JsonObject usuario(long personaId) {
        return datos.usuario(personaId);
    }

    /** Requested services: the app's Servicio fields plus id, fecha, direccion, estado, conductorId, valor. */
    public List<JsonObject> servicios() {
        return datos.servicios();
    }

    /** personaIds queued at the bay, first turn first. */
    public List<Long> colaBahia(long bahiaId) {
        return datos.cola(bahiaId);
    }

    /** Messages sent through user/enviaMensajeCliente and enviarChat. */
    public List<JsonObject> mensajes() {
        return datos.mensajes();
    }

    /** Everything the server published over MQTT: {topic, payload}. */
    public List<JsonObject> publicados() {
        return broker.publicados();
    }

    /** While on, the UDP port answers "NOK" to every frame and stores nothing (a frame the server could not take). */
    public void rechazarUdp(boolean rechazar) {
        udp.rechazar = rechazar;
    }

    /** Whether a client holds the subscription /novus/nmtaxi/{personaId}/# now. */
    public boolean suscrito(long personaId) {
        return broker.suscrito("/novus/nmtaxi/" + personaId + "/#");
    }

    /** How many MQTT clients are connected now. */
    public int conectadosMqtt() {
        return broker.conectados();
    }

    /** Whether a client holds the subscription /novus/nmtaxi/empresa/{empresaId}/# now. */
    public boolean suscritoEmpresa(long empresaId) {
        return broker.suscrito("/novus/nmtaxi/empresa/" + empresaId + "/#");
    }

    /** The live company parameters answered by properties/findbyall (tests may change them). */
    public JsonObject parametros() {
        return datos.parametros();
    }

    /** A service the central takes (the service/request body): stored and offered to the nearest available driver. */
    public JsonObject solicitarServicio(JsonObject servicio) {
        return datos.solicitarServicio(servicio);
    }

    /** Another driver takes an offered service (as service/assignOffer). */
    public JsonObject tomarOferta(long servicioId, long taxistaId) {
        return datos.tomarOferta(servicioId, taxistaId);
    }

    /** The cameras the server holds: the seed's and those added through camera/addCamaraBean. */
    public JsonArray camaras() {
        return datos.camaras();
    }

    /** The stored photo of the vehicle (seeded, or the last one uploaded through user/imagenVehiculo), or null. */
    public byte[] fotoVehiculo(long vehiculoId) {
        return datos.fotoVehiculo(vehiculoId);
    }

    /** The central cancels the service: state 8, command 9 to its driver, "fail" for its later frames. */
    public boolean cancelarServicio(long servicioId) {
        return datos.cancelarServicio(servicioId);
    }

    /** A chat message from origenId (an administrator) to the driver, on his /chat/ topic. */
    public void enviarChat(long origenId, long personaId, String texto) {
        datos.enviarChat(origenId, personaId, texto);
    }

    /** A message on the driver's /mensaje/ topic. */
    public void publicarMensaje(long personaId, String titulo, String texto) {
        datos.publicarMensaje(personaId, titulo, texto);
    }

    /** Command tipo (1-18) on the driver's /comando/ topic; extra adds NotificacionBean keys (mensajeInterno, estadoId, id, turno, origen...). */
    public void publicarComando(long personaId, int tipo, JsonObject extra) {
        datos.publicarComando(personaId, tipo, extra);
    }

    /** The driver's stored payment on his /pago topic. */
    public boolean publicarPago(long personaId, long pagoId) {
        return datos.publicarPago(personaId, pagoId);
    }

    /** A notice to every driver of the company (topic /novus/nmtaxi/empresa/{empresaId}/all). */
    public void publicarAviso(long empresaId, String texto) {
        datos.publicarAviso(empresaId, texto);
    }

    // ---------------------------------------------------------------- HTTP

    private void registrarRutas() {
        rutas.put("nmtaxi/user/login", (c, base) -> datos.login(c));
        rutas.put("nmtaxi/user/setUserBean", (c, base) -> datos.setUserBean(c));
        rutas.put("nmtaxi/user/updateImage", (c, base) -> datos.fotoUsuario(id(c)));
        rutas.put("nmtaxi/user/administradores", (c, base) -> datos.administradores(Datos.leerLong(c.getAsJsonObject("empresa"), "id")));
        rutas.put("nmtaxi/user/enviaMensajeCliente", (c, base) -> datos.enviarMensaje(c));
        rutas.put("nmtaxi/user/imagenVehiculo", (c, base) -> datos.guardarFotoVehiculo(id(c), Datos.leerTexto(c, "imagen")));
        rutas.put("nmtaxi/user/findByServiciosUsuario", (c, base) -> {
            JsonObject agente = c.getAsJsonObject("agente");
            JsonObject estadistica = agente.getAsJsonObject("estadistica");
            return datos.cantidadServicios(Datos.leerLong(agente, "id"), Datos.leerLong(estadistica, "fechaInicial"), (int) Datos.leerLong(estadistica, "cant"));
        });
        rutas.put("nmtaxi/properties/findbyall", (c, base) -> JsonParser.parseString(datos.parametros().toString().replace("{servidor}", base)));
        rutas.put("nmtaxi/properties/recursos", (c, base) -> datos.recursos(Datos.leerLong(c, "empresaId"), base));
        rutas.put("nmtaxi/vehicle/getVehicleById", (c, base) -> {
            JsonElement detalle = datos.detalleVehiculo(id(c));
            return detalle == null ? null : JsonParser.parseString(detalle.toString().replace("{servidor}", base));
        });
        rutas.put("nmtaxi/function/turnoinicio", (c, base) -> datos.turnoInicio(id(c)));
        rutas.put("nmtaxi/function/turnofin", (c, base) -> datos.turnoFin(id(c)));
        rutas.put("nmtaxi/function/turnosolicitud", (c, base) -> datos.solicitarTurno(id(c)));
        rutas.put("nmtaxi/function/turnocancelar", (c, base) -> datos.cancelarTurno(id(c)));
        rutas.put("nmtaxi/function/turnocancelardistancia", (c, base) -> datos.cancelarTurno(id(c)));
        rutas.put("nmtaxi/function/serviciosestado", (c, base) -> datos.respuestaServicio(id(c), Datos.leerLong(c, "servicioId"),
                (int) Datos.leerLong(c.getAsJsonObject("actividad"), "id"), 0));
        rutas.put("nmtaxi/function/serviciosestadovalor", (c, base) -> datos.respuestaServicio(id(c), Datos.leerLong(c, "servicioId"),
                (int) Datos.leerLong(c.getAsJsonObject("actividad"), "id"), Datos.leerLong(c, "valor")));
        rutas.put("nmtaxi/location/savePointGPS", (c, base) -> {
            JsonObject p = new JsonObject();
            p.addProperty("personaId", Datos.leerLong(c, "personaId"));
            p.addProperty("fecha", Datos.leerLong(c, "mTime") > 0 ? Datos.leerLong(c, "mTime") : System.currentTimeMillis());
            p.addProperty("latitud", Datos.leerDouble(c, "mLatitude"));
            p.addProperty("longitud", Datos.leerDouble(c, "mLongitude"));
            p.addProperty("velocidad", Datos.leerDouble(c, "mSpeed"));
            p.addProperty("actividad", Datos.leerLong(c.getAsJsonObject("actividad"), "id"));
            p.addProperty("precision", Datos.leerDouble(c, "mAccuracy"));
            p.addProperty("rumbo", Datos.leerDouble(c, "mBearing"));
            p.addProperty("servicioId", Datos.leerLong(c, "servicioId"));
            p.addProperty("estadoServicio", Datos.leerLong(c, "estadoServicioId"));
            p.addProperty("medio", "http");
            String r = datos.registrarPunto(p);
            JsonObject respuesta = new JsonObject();
            respuesta.addProperty("success", r.equals("OK"));
            respuesta.addProperty("mensaje", r);
            return respuesta;
        });
        rutas.put("nmtaxi/location/getLastMovilByAll", (c, base) -> datos.ultimasPosiciones(id(c)));
        rutas.put("nmtaxi/location/findHistory", (c, base) -> {
            JsonObject fechas = c.getAsJsonObject("dateSearchBean");
            return datos.historial(Datos.leerLong(c.getAsJsonObject("agente"), "id"), Datos.leerLong(fechas, "fechaInicial"), Datos.leerLong(fechas, "fechaFinal"));
        });
        rutas.put("nmtaxi/location/getHistoryByServicioId", (c, base) -> datos.historialServicio(id(c)));
        rutas.put("nmtaxi/bahias/findbyall", (c, base) -> datos.bahias(id(c), Datos.leerBoolean(c, "requiereZona"),
                c.has("bahia") ? Datos.leerTexto(c.getAsJsonObject("bahia"), "value") : ""));
        rutas.put("nmtaxi/bahias/findbycriteria", (c, base) -> datos.bahia(id(c), Datos.leerLong(c.getAsJsonObject("bahia"), "id")));
        rutas.put("nmtaxi/bahias/findturn", (c, base) -> datos.consultarTurno(id(c)));
        rutas.put("nmtaxi/bahias/listarZona", (c, base) -> datos.zona(id(c)));
        rutas.put("nmtaxi/service/request", (c, base) -> datos.solicitarServicio(c));
        rutas.put("nmtaxi/service/inbox", (c, base) -> datos.servicioPendiente(id(c)));
        rutas.put("nmtaxi/service/offer", (c, base) -> datos.ofertas(id(c)));
        rutas.put("nmtaxi/service/assignOffer", (c, base) -> datos.tomarOferta(id(c), Datos.leerLong(c, "taxistaId")));
        rutas.put("nmtaxi/service/payments", (c, base) -> datos.pagos(id(c)));
        rutas.put("nmtaxi/service/accountsReceivable", (c, base) -> datos.deudas(id(c)));
        rutas.put("nmtaxi/alertas/findAllAlerta", (c, base) -> datos.alertas(id(c)));
        rutas.put("nmtaxi/documento/documentByUser", (c, base) -> datos.documentos(c, base, puertoHttp));
        rutas.put("nmcam/camera/findByAll", (c, base) -> datos.camaras());
        rutas.put("nmcam/camera/addCamaraBean", (c, base) -> datos.agregarCamara(c));
    }

    private static long id(JsonObject cuerpo) {
        return Datos.leerLong(cuerpo, "id");
    }

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : HOST + ":" + puertoHttp);
            if (ex.getRequestMethod().equals("GET") && !ruta.equals("nmcam/camera/findByAll")) {
                archivo(ex, ruta);
                return;
            }
            Ruta r = rutas.get(ruta);
            if (r == null) {
                responder(ex, 404, "application/json; charset=utf-8", error("Ruta desconocida: " + ruta));
                return;
            }
            String texto = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject cuerpo = texto.isBlank() ? new JsonObject() : JsonParser.parseString(texto).getAsJsonObject();
            JsonElement respuesta = r.atender(cuerpo, base);
            if (respuesta == null) {
                responder(ex, 404, "application/json; charset=utf-8", error("No existe"));
            } else {
                responder(ex, 200, "application/json; charset=utf-8", respuesta.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            responder(ex, 500, "application/json; charset=utf-8", error(e.toString()));
        }
    }

    /**
     * GET of the company resources (recursos/{empresaId}/logo.png|ring.wav), the stored vehicle
     * photos (archivos/vehiculo/{id}.jpg) and the news and support pages the parameters name.
     */
    private void archivo(HttpExchange ex, String ruta) throws IOException {
        String[] partes = ruta.split("/");
        if (ruta.equals("nmtaxi/noticias") || ruta.equals("nmtaxi/soporte")) {
            JsonObject p = datos.parametros();
            String html = "<html><body><h1>" + Datos.leerTexto(p, "empresaDescripcion") + "</h1><p>"
                    + (ruta.endsWith("soporte") ? "Soporte" : "Noticias") + "</p></body></html>";
            responder(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (partes.length == 4 && partes[0].equals("nmtaxi") && partes[1].equals("recursos")) {
            String color = datos.colorEmpresa(Long.parseLong(partes[2]));
            if (color != null && partes[3].equals("logo.png")) {
                responder(ex, 200, "image/png", Archivos.logoPng(color, 96));
                return;
            }
            if (color != null && partes[3].equals("ring.wav")) {
                responder(ex, 200, "audio/wav", Archivos.tonoWav(300));
                return;
            }
        }
        if (partes.length == 4 && partes[0].equals("nmtaxi") && partes[1].equals("archivos") && partes[2].equals("vehiculo")
                && partes[3].endsWith(".jpg")) {
            byte[] foto = datos.fotoVehiculo(Long.parseLong(partes[3].replace(".jpg", "")));
            if (foto != null) {
                responder(ex, 200, "image/jpeg", foto);
                return;
            }
        }
        responder(ex, 404, "text/plain", "No existe".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] error(String mensaje) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("mensaje", mensaje);
        return r.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
