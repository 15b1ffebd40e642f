// Part of the replacement server: its in-memory state, seeded from servidor/semilla.json, and the work behind each call.
package com.fenvirel.app.novusdriver.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every public-facing method is synchronized on this object. Stored records are JsonObjects whose
 * keys are the ones the app reads (the Java field names of its beans), so answers are built by
 * copying them.
 */
class Datos {

    /** A driver whose last point is older than this shows as 15 "Sin Reporte de Ubicación". */
    private static final long SIN_REPORTE = 10L * 60 * 1000;
    /** A bay without a zone takes drivers within this many metres of its centre. */
    private static final double RADIO_BAHIA = 150;

    private final BrokerMqtt broker;

    private final JsonObject empresa;
    private final JsonObject parametros;
    private final Map<Long, JsonObject> usuarios = new LinkedHashMap<>();
    private final Map<Long, JsonObject> vehiculos = new LinkedHashMap<>();
    private final List<JsonObject> bahias = new ArrayList<>();
    private final List<JsonObject> camaras = new ArrayList<>();
    private final List<JsonObject> administradores = new ArrayList<>();
    private final JsonObject documentos;
    private final List<JsonObject> pagos = new ArrayList<>();
    private final List<JsonObject> deudas = new ArrayList<>();

    /** bahiaId -> personaIds in turn order. */
    private final Map<Long, List<Long>> colas = new HashMap<>();
    private final List<JsonObject> puntos = new ArrayList<>();
    private final Map<Long, JsonObject> servicios = new LinkedHashMap<>();
    /** {tipo: "servicio"|"actividad", personaId, servicioId, estado, fecha}: what statistics count. */
    private final List<JsonObject> eventos = new ArrayList<>();
    private final List<JsonObject> alertas = new ArrayList<>();
    private final List<JsonObject> mensajes = new ArrayList<>();
    private final Map<Long, byte[]> fotosVehiculo = new HashMap<>();

    private long siguienteServicio = 1001;
    private long siguienteMensaje = 1;

    Datos(JsonObject semilla, BrokerMqtt broker) {
        this.broker = broker;
        empresa = semilla.getAsJsonObject("empresa");
        parametros = semilla.getAsJsonObject("parametros");
        for (JsonElement e : semilla.getAsJsonArray("usuarios")) {
            usuarios.put(leerLong(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : semilla.getAsJsonArray("vehiculos")) {
            vehiculos.put(leerLong(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            if (!leerTexto(e.getAsJsonObject(), "foto").isEmpty()) {
                fotosVehiculo.put(leerLong(e.getAsJsonObject(), "id"), Archivos.logoPng(leerTexto(e.getAsJsonObject(), "foto"), 120));
            }
        }
        agregar(bahias, semilla.getAsJsonArray("bahias"));
        agregar(camaras, semilla.getAsJsonArray("camaras"));
        agregar(administradores, semilla.getAsJsonArray("administradores"));
        documentos = semilla.getAsJsonObject("documentos");
        agregar(pagos, semilla.getAsJsonArray("pagos"));
        agregar(deudas, semilla.getAsJsonArray("deudas"));
    }

    // ---------------------------------------------------------------- user

    synchronized JsonObject login(JsonObject cuerpo) {
        String user = leerTexto(cuerpo, "user");
        JsonObject u = null;
        for (JsonObject x : usuarios.values()) {
            if (leerTexto(x, "user").equalsIgnoreCase(user)) {
                u = x;
            }
        }
        if (u == null || !leerTexto(u, "password").equals(leerTexto(cuerpo, "password"))) {
            return respuesta(false, null, "Usuario o contraseña incorrectos");
        }
        if (cuerpo.has("mobile")) {
            u.add("mobile", cuerpo.get("mobile"));
        }
        JsonObject r = persona(u);
        r.addProperty("success", true);
        r.addProperty("mensaje", "Bienvenido " + leerTexto(u, "name"));
        return r;
    }

    /** The user as the login answer carries it (keys read by PersonaBean.jsonToUserBan). */
    private JsonObject persona(JsonObject u) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "name", "lastname", "numberPhone1", "numberPhone2", "user", "email",
                "registred", "estado", "ip", "software", "imagen", "imagenPerfil", "empresaId", "vehiculoId",
                "membresia", "colorFondo", "colorTexto", "perfil", "grupos"}) {
            if (u.has(k)) {
                r.add(k, u.get(k).deepCopy());
            }
        }
        r.addProperty("fullName", leerTexto(u, "name") + " " + leerTexto(u, "lastname"));
        r.addProperty("enTurno", u.has("jornada") && u.get("jornada").getAsBoolean());
        r.addProperty("actividadId", leerLong(u, "actividad"));
        JsonObject v = vehiculos.get(leerLong(u, "vehiculoId"));
        if (v != null) {
            r.addProperty("movil", leerTexto(v, "movil"));
            r.addProperty("idDispositivo", leerLong(v, "idDispositivo"));
        }
        return r;
    }

    synchronized JsonObject setUserBean(JsonObject cuerpo) {
        JsonObject u = usuarios.get(leerLong(cuerpo, "id"));
        if (u == null) {
            return respuesta(false, null, "Usuario no existe");
        }
        for (String k : new String[]{"name", "lastname", "numberPhone1", "numberPhone2", "email"}) {
            if (!leerTexto(cuerpo, k).isEmpty()) {
                u.addProperty(k, leerTexto(cuerpo, k));
            }
        }
        if (leerBoolean(cuerpo, "actualizarPassword") && !leerTexto(cuerpo, "password").isEmpty()) {
            u.addProperty("password", leerTexto(cuerpo, "password"));
        }
        if (leerBoolean(cuerpo, "actualizarCodigoGcm")) {
            u.addProperty("codigoGcm", leerTexto(cuerpo, "codigoGcm"));
        }
        if (!leerTexto(cuerpo, "imagen").isEmpty()) {
            u.addProperty("imagen", leerTexto(cuerpo, "imagen"));
            u.addProperty("imagenPerfil", leerTexto(cuerpo, "imagenPerfil").isEmpty() ? leerLong(u, "id") + ".jpg" : leerTexto(cuerpo, "imagenPerfil"));
        }
        return respuesta(true, null, "Datos actualizados");
    }

    synchronized JsonObject fotoUsuario(long id) {
        JsonObject u = usuarios.get(id);
        if (u == null || leerTexto(u, "imagen").isEmpty()) {
            return respuesta(false, null, "Sin imagen de perfil");
        }
        JsonObject r = respuesta(true, null, "OK");
        r.addProperty("imagenPerfil", leerTexto(u, "imagenPerfil"));
        r.addProperty("imagen", leerTexto(u, "imagen"));
        return r;
    }

    synchronized JsonArray administradores(long empresaId) {
        JsonArray r = new JsonArray();
        for (JsonObject a : administradores) {
            if (leerLong(a, "empresaId") == empresaId) {
                r.add(a.deepCopy());
            }
        }
        return r;
    }

    synchronized JsonObject turnoInicio(long id) {
        JsonObject u = usuarios.get(id);
        if (u == null) {
            return respuesta(false, null, "Usuario no existe");
        }
        if (leerBoolean(u, "jornada")) {
            return respuesta(true, null, "Ya tiene la jornada iniciada");
        }
        u.addProperty("jornada", true);
        return respuesta(true, null, "Inicio de jornada registrado");
    }

    synchronized JsonObject turnoFin(long id) {
        JsonObject u = usuarios.get(id);
        if (u == null) {
            return respuesta(false, null, "Usuario no existe");
        }
        if (!leerBoolean(u, "jornada")) {
            return respuesta(false, null, "No tiene la jornada iniciada");
        }
        u.addProperty("jornada", false);
        salirDeCola(id);
        return respuesta(true, null, "Fin de jornada registrado");
    }

    // ---------------------------------------------------------------- company

    synchronized JsonObject parametros() {
        return parametros;
    }

    synchronized JsonArray recursos(long empresaId, String base) {
        JsonArray r = new JsonArray();
        if (leerLong(empresa, "id") == empresaId) {
            r.add(catalogo(1, "1", base + "/nmtaxi/recursos/" + empresaId + "/ring.wav"));
            r.add(catalogo(2, "2", base + "/nmtaxi/recursos/" + empresaId + "/logo.png"));
        }
        return r;
    }

    synchronized String colorEmpresa(long empresaId) {
        return leerLong(empresa, "id") == empresaId ? leerTexto(empresa, "color") : null;
    }

    synchronized JsonArray camaras() {
        JsonArray r = new JsonArray();
        camaras.forEach(c -> r.add(c.deepCopy()));
        return r;
    }

    synchronized JsonObject agregarCamara(JsonObject camara) {
        long id = 0;
        for (JsonObject c : camaras) {
            id = Math.max(id, leerLong(c, "id"));
        }
        JsonObject nueva = camara.deepCopy();
        nueva.addProperty("id", id + 1);
        camaras.add(nueva);
        JsonObject r = respuesta(true, null, "Cámara registrada");
        r.addProperty("id", id + 1);
        return r;
    }

    synchronized JsonObject documentos(JsonObject cuerpo, String base, int puertoHttp) {
        JsonObject doc = cuerpo.getAsJsonObject("document");
        long personaId = leerLong(doc, "personaId");
        long vehiculoId = leerLong(doc, "vehiculoId");
        long empresaId = leerLong(cuerpo.getAsJsonObject("empresa"), "id");
        JsonArray documentosEmpresa = new JsonArray();
        List<Long> idsDocumento = new ArrayList<>();
        for (JsonElement e : documentos.getAsJsonArray("documentos")) {
            if (leerLong(e.getAsJsonObject(), "empresaId") == empresaId) {
                documentosEmpresa.add(e.deepCopy());
                idsDocumento.add(leerLong(e.getAsJsonObject(), "id"));
            }
        }
        JsonArray asociaciones = new JsonArray();
        List<Long> idsAsociacion = new ArrayList<>();
        for (JsonElement e : documentos.getAsJsonArray("asociaciones")) {
            JsonObject a = e.getAsJsonObject();
            if (leerLong(a, "persona_id") == personaId && idsDocumento.contains(leerLong(a, "documento_id"))) {
                asociaciones.add(a.deepCopy());
                idsAsociacion.add(leerLong(a, "id"));
            }
        }
        JsonArray campos = new JsonArray();
        for (JsonElement e : documentos.getAsJsonArray("campos")) {
            if (idsDocumento.contains(leerLong(e.getAsJsonObject(), "documento_id"))) {
                campos.add(e.deepCopy());
            }
        }
        JsonArray valor = new JsonArray();
        for (JsonElement e : documentos.getAsJsonArray("valor")) {
            if (idsAsociacion.contains(leerLong(e.getAsJsonObject(), "documentos_Entidad_id"))) {
                valor.add(e.deepCopy());
            }
        }
        JsonObject r = new JsonObject();
        // The app prefixes "http://" + its configured ip, so the URL starts at the port.
        r.addProperty("urlImagen", ":" + puertoHttp + "/nmtaxi/archivos/vehiculo/" + vehiculoId + ".jpg");
        r.add("documentos", documentosEmpresa);
        r.add("asociaciones", asociaciones);
        r.add("campos", campos);
        r.add("valor", valor);
        return JsonParser.parseString(r.toString().replace("{servidor}", base)).getAsJsonObject();
    }

    synchronized JsonObject guardarFotoVehiculo(long vehiculoId, String imagen) {
        if (!vehiculos.containsKey(vehiculoId)) {
            return respuesta(false, null, "Vehículo no existe");
        }
        fotosVehiculo.put(vehiculoId, Base64.getMimeDecoder().decode(imagen));
        return respuesta(true, null, "Imagen guardada");
    }

    synchronized byte[] fotoVehiculo(long vehiculoId) {
        return fotosVehiculo.get(vehiculoId);
    }

    synchronized JsonElement detalleVehiculo(long vehiculoId) {
        JsonObject v = vehiculos.get(vehiculoId);
        return v == null || !v.has("detalle") ? null : v.get("detalle").deepCopy();
    }

    synchronized JsonArray pagos(long personaId) {
        return dePersona(pagos, personaId);
    }

    synchronized JsonArray deudas(long personaId) {
        return dePersona(deudas, personaId);
    }

    /** Oldest first: the app stores them in this order and lists the newest row first. */
    synchronized JsonArray alertas(long personaId) {
        return dePersona(alertas, personaId);
    }

    // ---------------------------------------------------------------- positions

    /**
     * Stores one point {personaId, fecha, latitud, longitud, velocidad, actividad, precision, rumbo,
     * gpsFalso, servicioId, estadoServicio, valor} (from a UDP frame or location/savePointGPS) and
     * applies its state. Returns the UDP reply: "OK", "fail" for a service the central or the user
     * cancelled, "NOK" for an unknown driver.
     */
    synchronized String registrarPunto(JsonObject p) {
        long personaId = leerLong(p, "personaId");
        JsonObject u = usuarios.get(personaId);
        if (u == null) {
            return "NOK";
        }
        p.addProperty("recibido", System.currentTimeMillis());
        puntos.add(p);
        int estado = (int) leerLong(p, "actividad");
        int anterior = (int) leerLong(u, "actividad");
        boolean falsoAntes = leerBoolean(u, "gpsFalso");
        u.addProperty("actividad", estado);
        u.addProperty("gpsFalso", leerLong(p, "gpsFalso") == 1);
        u.add("ultimoPunto", p);
        if (estado != anterior) {
            if (estado == 16) {
                evento("actividad", personaId, 0, 16);
            }
            if (estado >= 8 && estado <= 14) {
                alerta(u, p, 8, estado, new String[]{"Pánico", "Ambulancia", "Policía", "Mecánico",
                        "Bomberos", "Grúa", "Accidente"}[estado - 8]);
            }
        }
        if (!falsoAntes && leerLong(p, "gpsFalso") == 1) {
            alerta(u, p, 7, 0, "GPS falso");
        }
        long servicioId = leerLong(p, "servicioId");
        if (servicioId > 0) {
            JsonObject s = servicios.get(servicioId);
            if (s != null) {
                if (leerLong(s, "estado") == 8 || leerLong(s, "estado") == 10) {
                    return "fail";
                }
                estadoServicio(s, personaId, (int) leerLong(p, "estadoServicio"), leerLong(p, "valor"));
            }
        }
        return "OK";
    }

    /** function/serviciosestado and serviciosestadovalor: the same service step without a point. */
    synchronized JsonObject respuestaServicio(long personaId, long servicioId, int estado, long valor) {
        JsonObject s = servicios.get(servicioId);
        if (s == null) {
            return respuesta(false, "fail", "Servicio no existe");
        }
        if (leerLong(s, "estado") == 8 || leerLong(s, "estado") == 10) {
            return respuesta(true, "fail", "SERVICIO CANCELADO");
        }
        estadoServicio(s, personaId, estado, valor);
        return respuesta(true, "OK", "Estado registrado");
    }

    synchronized JsonArray historial(long personaId, long desde, long hasta) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject p : puntos) {
            if (leerLong(p, "personaId") == personaId && leerLong(p, "fecha") >= desde && leerLong(p, "fecha") <= hasta) {
                lista.add(p);
            }
        }
        lista.sort(Comparator.comparingLong(p -> leerLong(p, "fecha")));
        JsonArray r = new JsonArray();
        for (JsonObject p : lista) {
            JsonObject h = new JsonObject();
            h.add("latitud", p.get("latitud"));
            h.add("longitud", p.get("longitud"));
            h.addProperty("servicioId", leerLong(p, "servicioId"));
            h.addProperty("servicioEstadoId", leerLong(p, "estadoServicio"));
            h.addProperty("actividad", leerLong(p, "actividad"));
            r.add(h);
        }
        return r;
    }

    synchronized JsonArray historialServicio(long servicioId) {
        JsonArray r = new JsonArray();
        for (JsonObject p : puntos) {
            if (leerLong(p, "servicioId") == servicioId) {
                JsonObject h = new JsonObject();
                h.addProperty("personaId", leerLong(p, "personaId"));
                h.add("latitud", p.get("latitud"));
                h.add("longitud", p.get("longitud"));
                h.addProperty("fecha", leerLong(p, "fecha"));
                h.addProperty("servicioEstadoId", leerLong(p, "estadoServicio"));
                h.addProperty("actividad", leerLong(p, "actividad"));
                r.add(h);
            }
        }
        return r;
    }

    /** location/getLastMovilByAll: the other drivers of the asker's company that have a position. */
    synchronized JsonArray ultimasPosiciones(long personaId) {
        JsonArray r = new JsonArray();
        JsonObject yo = usuarios.get(personaId);
        if (yo == null) {
            return r;
        }
        for (JsonObject u : usuarios.values()) {
            JsonObject p = u.getAsJsonObject("ultimoPunto");
            if (leerLong(u, "id") == personaId || leerLong(u, "empresaId") != leerLong(yo, "empresaId") || p == null) {
                continue;
            }
            JsonObject v = vehiculos.get(leerLong(u, "vehiculoId"));
            JsonObject m = new JsonObject();
            m.addProperty("id", leerLong(u, "id"));
            m.addProperty("descripcion", (v != null ? leerTexto(v, "movil") + " - " : "") + leerTexto(u, "name") + " " + leerTexto(u, "lastname"));
            m.addProperty("placa", v != null ? leerTexto(v, "placa") : "");
            boolean viejo = System.currentTimeMillis() - leerLong(p, "recibido") > SIN_REPORTE;
            m.addProperty("actividadId", viejo ? 15 : leerLong(u, "actividad"));
            m.addProperty("fecha", leerLong(p, "fecha"));
            m.add("latitud", p.get("latitud"));
            m.add("longitud", p.get("longitud"));
            r.add(m);
        }
        return r;
    }

    synchronized JsonArray cantidadServicios(long personaId, long fechaInicial, int cant) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM", Locale.US);
        JsonArray r = new JsonArray();
        // One calendar day each, from the start of the day that holds fechaInicial.
        Calendar dia = Calendar.getInstance();
        dia.setTimeInMillis(fechaInicial);
        dia.set(Calendar.HOUR_OF_DAY, 0);
        dia.set(Calendar.MINUTE, 0);
        dia.set(Calendar.SECOND, 0);
        dia.set(Calendar.MILLISECOND, 0);
        for (int d = 0; d < cant; d++) {
            long desde = dia.getTimeInMillis();
            dia.add(Calendar.DAY_OF_MONTH, 1);
            int cancelado = 0, confirmado = 0, finalizado = 0, rechazado = 0, tierra = 0;
            for (JsonObject e : eventos) {
                if (leerLong(e, "personaId") != personaId || leerLong(e, "fecha") < desde || leerLong(e, "fecha") >= dia.getTimeInMillis()) {
                    continue;
                }
                int estado = (int) leerLong(e, "estado");
                if (leerTexto(e, "tipo").equals("actividad")) {
                    tierra++;
                } else if (estado == 4) {
                    confirmado++;
                } else if (estado == 12) {
                    finalizado++;
                } else if (estado == 5 || estado == 6) {
                    rechazado++;
                } else if (esCancelacion(estado)) {
                    cancelado++;
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("tiempo", formato.format(new Date(desde)));
            c.addProperty("cancelado", cancelado);
            c.addProperty("confirmado", confirmado);
            c.addProperty("finalizado", finalizado);
            c.addProperty("rechazado", rechazado);
            c.addProperty("tierra", tierra);
            r.add(c);
        }
        return r;
    }

    // ---------------------------------------------------------------- services

    /** service/request: stores the service and offers it to the nearest available driver of the company. */
    synchronized JsonObject solicitarServicio(JsonObject cuerpo) {
        if (!usuarios.containsKey(leerLong(cuerpo, "solicitanteId"))) {
            return respuesta(false, "Error", "Solicitante no registrado");
        }
        JsonObject s = cuerpo.deepCopy();
        long id = siguienteServicio++;
        s.addProperty("id", id);
        s.addProperty("fecha", System.currentTimeMillis());
        String placa = (leerTexto(s, "duplicador") + " " + leerTexto(s, "numeroPuerta")).trim();
        String direccion = (leerTexto(s, "tipoVia") + " " + leerTexto(s, "nombreVia") + (placa.isEmpty() ? "" : " # " + placa))
                .trim().replaceAll(" +", " ");
        s.addProperty("direccion", direccion);
        s.addProperty("valor", 0);
        s.add("rechazadoPor", new JsonArray());
        servicios.put(id, s);
        JsonObject conductor = despachar(s);
        if (conductor == null) {
            return respuesta(true, "OK", "Servicio " + id + " en oferta: no hay móviles disponibles");
        }
        JsonObject v = vehiculos.get(leerLong(conductor, "vehiculoId"));
        return respuesta(true, "OK", "Servicio " + id + " asignado al móvil " + (v != null ? leerTexto(v, "movil") : leerLong(conductor, "id")));
    }

    /** service/inbox: the newest service assigned to the driver that he has not answered yet. */
    synchronized JsonObject servicioPendiente(long personaId) {
        JsonObject pendiente = null;
        for (JsonObject s : servicios.values()) {
            if (leerLong(s, "conductorId") == personaId && leerLong(s, "estado") == 2) {
                pendiente = s;
            }
        }
        if (pendiente == null) {
            JsonObject r = new JsonObject();
            r.addProperty("success", false);
            r.addProperty("msg", "Sin servicios pendientes");
            return r;
        }
        return notificacionServicio(pendiente);
    }

    synchronized JsonArray ofertas(long personaId) {
        JsonArray r = new JsonArray();
        JsonObject u = usuarios.get(personaId);
        if (u == null) {
            return r;
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy h:mm a", Locale.US);
        for (JsonObject s : servicios.values()) {
            if (leerLong(s, "estado") == 1 && leerLong(s, "conductorId") == 0 && leerLong(s, "empresaId") == leerLong(u, "empresaId")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", leerLong(s, "id"));
                o.addProperty("fecha", leerLong(s, "fecha"));
                o.addProperty("fechaFormato", formato.format(new Date(leerLong(s, "fecha"))));
                o.addProperty("latitud", leerDouble(s, "latitud"));
                o.addProperty("longitud", leerDouble(s, "longitud"));
                o.addProperty("direccion", leerTexto(s, "direccion"));
                JsonObject bahia = bahiaMasCercana(leerDouble(s, "latitud"), leerDouble(s, "longitud"), leerLong(s, "empresaId"));
                o.addProperty("nombreZona", bahia != null ? leerTexto(bahia, "nombre") : "");
                r.add(o);
            }
        }
        return r;
    }

    /** service/assignOffer: the first driver to ask takes an offered service, already accepted (4). */
    synchronized JsonObject tomarOferta(long servicioId, long taxistaId) {
        JsonObject s = servicios.get(servicioId);
        if (s == null || leerLong(s, "estado") != 1 || leerLong(s, "conductorId") != 0 || !usuarios.containsKey(taxistaId)) {
            JsonObject r = new JsonObject();
            r.addProperty("success", false);
            r.addProperty("msg", "El servicio ya no está disponible");
            r.addProperty("servicioId", servicioId);
            return r;
        }
        s.addProperty("conductorId", taxistaId);
        s.addProperty("estado", 4);
        evento("servicio", taxistaId, servicioId, 4);
        return notificacionServicio(s);
    }

    /** The central cancels a service (8); its driver gets command 9 and later frames of it get "fail". */
    synchronized boolean cancelarServicio(long servicioId) {
        JsonObject s = servicios.get(servicioId);
        if (s == null) {
            return false;
        }
        s.addProperty("estado", 8);
        long conductorId = leerLong(s, "conductorId");
        if (conductorId > 0) {
            evento("servicio", conductorId, servicioId, 8);
            JsonObject c = notificacionServicio(s);
            c.addProperty("type", 9);
            c.addProperty("mensajeInterno", "Servicio " + servicioId + " cancelado por la central");
            c.addProperty("msg", "Servicio " + servicioId + " cancelado por la central");
            publicar(conductorId, "/comando/9", c);
        }
        return true;
    }

    private void estadoServicio(JsonObject s, long personaId, int estado, long valor) {
        if (valor > 0) {
            s.addProperty("valor", valor);
        }
        if (estado <= 0) {
            return;
        }
        long servicioId = leerLong(s, "id");
        evento("servicio", personaId, servicioId, estado);
        if (estado == 1 || estado == 2) {
            // The app reports that the offer reached it; the service stays assigned (2).
            return;
        }
        if (estado == 5 || estado == 6) {
            if (leerLong(s, "conductorId") == personaId) {
                s.getAsJsonArray("rechazadoPor").add(personaId);
                despachar(s);
            }
            return;
        }
        if (estado == 4 && leerLong(s, "conductorId") == 0) {
            s.addProperty("conductorId", personaId);
        }
        s.addProperty("estado", estado);
    }

    /** Assigns to the nearest available driver (2) and publishes the offer, or leaves it in offer (1). */
    private JsonObject despachar(JsonObject s) {
        JsonObject mejor = null;
        double mejorDistancia = Double.MAX_VALUE;
        for (JsonObject u : usuarios.values()) {
            JsonObject p = u.getAsJsonObject("ultimoPunto");
            if (leerLong(u, "empresaId") != leerLong(s, "empresaId") || leerLong(u, "actividad") != 1 || p == null
                    || rechazo(s, leerLong(u, "id")) || ocupado(leerLong(u, "id"))) {
                continue;
            }
            double distancia = distancia(leerDouble(p, "latitud"), leerDouble(p, "longitud"), leerDouble(s, "latitud"), leerDouble(s, "longitud"));
            if (distancia < mejorDistancia) {
                mejor = u;
                mejorDistancia = distancia;
            }
        }
        if (mejor == null) {
            s.addProperty("conductorId", 0);
            s.addProperty("estado", 1);
            JsonObject c = new JsonObject();
            c.addProperty("success", true);
            c.addProperty("type", 16);
            c.addProperty("servicioId", leerLong(s, "id"));
            c.addProperty("msg", "Servicio en oferta: " + leerTexto(s, "direccion"));
            c.addProperty("mensajeInterno", "Nuevo servicio en oferta en " + leerTexto(s, "direccion"));
            c.addProperty("fecha", System.currentTimeMillis());
            String topico = "/novus/nmtaxi/empresa/" + leerLong(s, "empresaId") + "/comando/16";
            c.addProperty("topic", topico);
            broker.publicar(topico, c);
            return null;
        }
        s.addProperty("conductorId", leerLong(mejor, "id"));
        s.addProperty("estado", 2);
        evento("servicio", leerLong(mejor, "id"), leerLong(s, "id"), 2);
        publicar(leerLong(mejor, "id"), "/servicio/" + leerLong(s, "id"), notificacionServicio(s));
        return mejor;
    }

    private static boolean rechazo(JsonObject s, long personaId) {
        for (JsonElement e : s.getAsJsonArray("rechazadoPor")) {
            if (e.getAsLong() == personaId) {
                return true;
            }
        }
        return false;
    }

    private boolean ocupado(long personaId) {
        for (JsonObject s : servicios.values()) {
            long e = leerLong(s, "estado");
            if (leerLong(s, "conductorId") == personaId && (e == 2 || e == 4 || e == 11 || e == 23)) {
                return true;
            }
        }
        return false;
    }

    /** The service as the app's NotificacionBean (type 2). */
    private JsonObject notificacionServicio(JsonObject s) {
        JsonObject n = new JsonObject();
        n.addProperty("success", true);
        n.addProperty("servicioId", leerLong(s, "id"));
        n.addProperty("titulo", leerTexto(s, "direccion") + " - " + leerTexto(s, "contacto"));
        n.addProperty("msg", "Servicio " + leerLong(s, "id") + ": " + leerTexto(s, "direccion"));
        n.addProperty("mensajeInterno", "Nuevo servicio en " + leerTexto(s, "direccion"));
        n.addProperty("nombreCliente", leerTexto(s, "contacto"));
        n.addProperty("telefonoCliente", leerLong(s, "telefono") > 0 ? String.valueOf(leerLong(s, "telefono")) : "");
        n.addProperty("latitud", leerDouble(s, "latitud"));
        n.addProperty("longitud", leerDouble(s, "longitud"));
        n.addProperty("observaciones", leerTexto(s, "observacion"));
        n.addProperty("edificio", leerTexto(s, "ubicacion"));
        n.addProperty("type", 2);
        n.addProperty("evento", 0);
        n.addProperty("fecha", leerLong(s, "fecha"));
        n.addProperty("estadoId", leerLong(s, "estado"));
        n.addProperty("valor", String.valueOf(leerLong(s, "valor")));
        n.addProperty("hasDestino", false);
        JsonObject u = usuarios.get(leerLong(s, "conductorId"));
        JsonObject v = u != null ? vehiculos.get(leerLong(u, "vehiculoId")) : null;
        if (v != null) {
            n.addProperty("placa", leerTexto(v, "placa"));
            n.addProperty("movil", leerTexto(v, "movil"));
            n.addProperty("idDispositivo", leerLong(v, "idDispositivo"));
        }
        return n;
    }

    // ---------------------------------------------------------------- bays and turns

    synchronized JsonArray bahias(long personaId, boolean requiereZona, String filtro) {
        JsonArray r = new JsonArray();
        JsonObject u = usuarios.get(personaId);
        if (u == null) {
            return r;
        }
        String texto = filtro == null ? "" : filtro.toLowerCase(Locale.ROOT);
        for (JsonObject b : bahias) {
            String buscar = (leerTexto(b, "nombre") + " " + leerTexto(b, "codigo") + " " + leerTexto(b, "direccion")).toLowerCase(Locale.ROOT);
            if (leerLong(b, "empresaId") == leerLong(u, "empresaId") && buscar.contains(texto)) {
                r.add(bahiaJson(b, personaId, requiereZona));
            }
        }
        return r;
    }

    /** bahias/findbycriteria: the given bay, or (id 0) the bay the driver queues at or stands in. */
    synchronized JsonArray bahia(long personaId, long bahiaId) {
        JsonArray r = new JsonArray();
        JsonObject b = bahiaId > 0 ? bahiaPorId(bahiaId) : null;
        if (b == null && bahiaId <= 0) {
            Long enCola = colaDe(personaId);
            b = enCola != null ? bahiaPorId(enCola) : bahiaEnPosicion(usuarios.get(personaId));
        }
        if (b != null) {
            r.add(bahiaJson(b, personaId, true));
        }
        return r;
    }

    synchronized JsonArray zona(long bahiaId) {
        JsonObject b = bahiaPorId(bahiaId);
        return b == null ? new JsonArray() : puntosZona(b, "zona", "B");
    }

    synchronized JsonObject solicitarTurno(long personaId) {
        JsonObject u = usuarios.get(personaId);
        if (u == null) {
            return respuesta(false, "Error", "Usuario no existe");
        }
        Long enCola = colaDe(personaId);
        if (enCola != null) {
            return respuesta(true, "OK", "Ya tiene el turno " + (colas.get(enCola).indexOf(personaId) + 1)
                    + " en " + leerTexto(bahiaPorId(enCola), "nombre"));
        }
        if (leerLong(u, "actividad") != 1 && leerLong(u, "actividad") != 3) {
            return respuesta(false, "No disponible", "Debe estar disponible para pedir turno");
        }
        JsonObject b = bahiaEnPosicion(u);
        if (b == null) {
            return respuesta(false, "Sin bahía", "No se encuentra en una bahía");
        }
        List<Long> cola = colas.computeIfAbsent(leerLong(b, "id"), k -> new ArrayList<>());
        if (leerLong(b, "limiteTurno") > 0 && cola.size() >= leerLong(b, "limiteTurno")) {
            return respuesta(false, "Bahía llena", "La bahía " + leerTexto(b, "nombre") + " no tiene turnos libres");
        }
        cola.add(personaId);
        return respuesta(true, "OK", "Su turno es " + cola.size() + " en " + leerTexto(b, "nombre"));
    }

    synchronized JsonObject cancelarTurno(long personaId) {
        if (!salirDeCola(personaId)) {
            return respuesta(false, "Sin turno", "No tiene turno asignado");
        }
        return respuesta(true, "OK", "Turno cancelado");
    }

    synchronized JsonObject consultarTurno(long personaId) {
        JsonObject r = new JsonObject();
        Long enCola = colaDe(personaId);
        r.addProperty("success", enCola != null);
        r.addProperty("turno", enCola != null ? colas.get(enCola).indexOf(personaId) + 1 : 0);
        r.addProperty("label", enCola != null ? leerTexto(bahiaPorId(enCola), "nombre") : "");
        return r;
    }

    /** Leaves the queue; the drivers behind move up and get command 17 with their new turn. */
    private boolean salirDeCola(long personaId) {
        Long bahiaId = colaDe(personaId);
        if (bahiaId == null) {
            return false;
        }
        List<Long> cola = colas.get(bahiaId);
        int posicion = cola.indexOf(personaId);
        cola.remove(posicion);
        for (int i = posicion; i < cola.size(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("success", true);
            c.addProperty("type", 17);
            c.addProperty("turno", true);
            String texto = "Su turno es " + (i + 1) + " en " + leerTexto(bahiaPorId(bahiaId), "nombre");
            c.addProperty("msg", texto);
            c.addProperty("mensajeInterno", texto);
            c.addProperty("fecha", System.currentTimeMillis());
            publicar(cola.get(i), "/comando/17", c);
        }
        return true;
    }

    private Long colaDe(long personaId) {
        for (Map.Entry<Long, List<Long>> e : colas.entrySet()) {
            if (e.getValue().contains(personaId)) {
                return e.getKey();
            }
        }
        return null;
    }

    private JsonObject bahiaJson(JsonObject b, long personaId, boolean conZona) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "codigo", "tipo", "latitud", "longitud", "limiteTurno", "direccion",
                "nombre", "colorZonaEntrada", "colorZonaEntradaBorde", "colorZonaSalida", "colorZonaSalidaBorde",
                "mensajeInterno", "tiempoValidarBahia"}) {
            if (b.has(k)) {
                r.add(k, b.get(k).deepCopy());
            }
        }
        List<Long> cola = colas.getOrDefault(leerLong(b, "id"), new ArrayList<>());
        JsonArray agentes = new JsonArray();
        for (int i = 0; i < cola.size(); i++) {
            JsonObject u = usuarios.get(cola.get(i));
            JsonObject v = vehiculos.get(leerLong(u, "vehiculoId"));
            JsonObject t = new JsonObject();
            t.addProperty("turnoNumero", i + 1);
            t.addProperty("movil", v != null ? leerTexto(v, "movil") : String.valueOf(cola.get(i)));
            t.addProperty("color", cola.get(i) == personaId ? "#4CAF50" : "#9E9E9E");
            t.addProperty("me", cola.get(i) == personaId);
            t.addProperty("personaId", cola.get(i));
            agentes.add(t);
        }
        r.add("agentes", agentes);
        r.addProperty("cantantidadTurnos", cola.size());
        r.addProperty("cantidad", String.valueOf(cola.size()));
        r.addProperty("ocultarBotones", false);
        if (conZona) {
            r.add("zona", puntosZona(b, "zona", "B"));
            r.add("zonaSalida", puntosZona(b, "zonaSalida", "S"));
        }
        return r;
    }

    private JsonArray puntosZona(JsonObject b, String clave, String tipo) {
        JsonArray r = new JsonArray();
        if (b.has(clave)) {
            long n = 1;
            for (JsonElement e : b.getAsJsonArray(clave)) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("puntoCamaraId", leerLong(b, "id") * 100 + n++);
                p.addProperty("camaraId", leerLong(b, "id"));
                p.addProperty("tipo", tipo);
                r.add(p);
            }
        }
        return r;
    }

    private JsonObject bahiaPorId(long id) {
        for (JsonObject b : bahias) {
            if (leerLong(b, "id") == id) {
                return b;
            }
        }
        return null;
    }

    /** The company bay whose zone holds the driver's last point (or, without a zone, near its centre). */
    private JsonObject bahiaEnPosicion(JsonObject u) {
        JsonObject p = u == null ? null : u.getAsJsonObject("ultimoPunto");
        if (p == null) {
            return null;
        }
        double lat = leerDouble(p, "latitud");
        double lon = leerDouble(p, "longitud");
        for (JsonObject b : bahias) {
            if (leerLong(b, "empresaId") != leerLong(u, "empresaId")) {
                continue;
            }
            boolean dentro = b.has("zona") && b.getAsJsonArray("zona").size() > 2
                    ? dentroDe(b.getAsJsonArray("zona"), lat, lon)
                    : distancia(lat, lon, leerDouble(b, "latitud"), leerDouble(b, "longitud")) <= RADIO_BAHIA;
            if (dentro) {
                return b;
            }
        }
        return null;
    }

    private JsonObject bahiaMasCercana(double lat, double lon, long empresaId) {
        JsonObject mejor = null;
        double mejorDistancia = Double.MAX_VALUE;
        for (JsonObject b : bahias) {
            double dist = distancia(lat, lon, leerDouble(b, "latitud"), leerDouble(b, "longitud"));
            if (leerLong(b, "empresaId") == empresaId && dist < mejorDistancia) {
                mejor = b;
                mejorDistancia = dist;
            }
        }
        return mejor;
    }

    // ---------------------------------------------------------------- messages

    /**
     * user/enviaMensajeCliente: {mensaje, personaId, tipo, origen:{id, description}} to a person (a
     * driver gets it on his /chat/ topic), or {mensaje, servicioId} to a service's client.
     */
    synchronized JsonObject enviarMensaje(JsonObject cuerpo) {
        JsonObject m = new JsonObject();
        m.addProperty("id", siguienteMensaje++);
        m.addProperty("mensaje", leerTexto(cuerpo, "mensaje"));
        m.addProperty("fecha", System.currentTimeMillis());
        if (cuerpo.has("servicioId") && !cuerpo.has("personaId")) {
            if (!servicios.containsKey(leerLong(cuerpo, "servicioId"))) {
                return respuesta(false, "Error", "Servicio no existe");
            }
            m.addProperty("servicioId", leerLong(cuerpo, "servicioId"));
            mensajes.add(m);
            return respuesta(true, "OK", "Mensaje enviado");
        }
        JsonObject origen = cuerpo.has("origen") ? cuerpo.getAsJsonObject("origen") : new JsonObject();
        m.addProperty("origenId", leerLong(origen, "id"));
        m.addProperty("origenNombre", leerTexto(origen, "description"));
        m.addProperty("personaId", leerLong(cuerpo, "personaId"));
        mensajes.add(m);
        if (usuarios.containsKey(leerLong(cuerpo, "personaId"))) {
            publicar(leerLong(cuerpo, "personaId"), "/chat/" + leerLong(origen, "id"), chat(m));
        }
        return respuesta(true, "OK", "Mensaje enviado");
    }

    /** A chat message from an administrator (or another person) to a driver, published on his /chat/ topic. */
    synchronized void enviarChat(long origenId, long personaId, String texto) {
        String nombre = "";
        for (JsonObject a : administradores) {
            if (leerLong(a, "id") == origenId) {
                nombre = leerTexto(a, "description");
            }
        }
        JsonObject u = usuarios.get(origenId);
        if (u != null) {
            nombre = leerTexto(u, "name") + " " + leerTexto(u, "lastname");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", siguienteMensaje++);
        m.addProperty("mensaje", texto);
        m.addProperty("fecha", System.currentTimeMillis());
        m.addProperty("origenId", origenId);
        m.addProperty("origenNombre", nombre);
        m.addProperty("personaId", personaId);
        mensajes.add(m);
        publicar(personaId, "/chat/" + origenId, chat(m));
    }

    /** The chat message as both NotificacionBean (success) and MensajeChatBean (msg, fecha, origen) read it. */
    private JsonObject chat(JsonObject m) {
        JsonObject c = new JsonObject();
        c.addProperty("success", true);
        c.addProperty("id", leerLong(m, "id"));
        c.addProperty("titulo", leerTexto(m, "origenNombre"));
        c.addProperty("tipo", "2");
        c.addProperty("msg", leerTexto(m, "mensaje"));
        c.addProperty("mensajeInterno", leerTexto(m, "mensaje"));
        c.addProperty("fecha", leerLong(m, "fecha"));
        c.addProperty("leer", false);
        c.add("origen", catalogo(leerLong(m, "origenId"), null, leerTexto(m, "origenNombre")));
        c.addProperty("origenNombre", leerTexto(m, "origenNombre"));
        return c;
    }

    synchronized void publicarMensaje(long personaId, String titulo, String texto) {
        JsonObject c = new JsonObject();
        c.addProperty("success", true);
        c.addProperty("titulo", titulo);
        c.addProperty("msg", texto);
        c.addProperty("mensajeInterno", texto);
        c.addProperty("type", 1);
        c.addProperty("fecha", System.currentTimeMillis());
        publicar(personaId, "/mensaje/" + siguienteMensaje++, c);
    }

    synchronized void publicarComando(long personaId, int tipo, JsonObject extra) {
        JsonObject c = new JsonObject();
        c.addProperty("success", true);
        c.addProperty("type", tipo);
        c.addProperty("fecha", System.currentTimeMillis());
        if (extra != null) {
            extra.entrySet().forEach(e -> c.add(e.getKey(), e.getValue().deepCopy()));
        }
        publicar(personaId, "/comando/" + tipo, c);
    }

    synchronized boolean publicarPago(long personaId, long pagoId) {
        for (JsonObject p : pagos) {
            if (leerLong(p, "personaId") == personaId && leerLong(p, "pagoId") == pagoId) {
                JsonObject c = new JsonObject();
                c.addProperty("success", true);
                c.addProperty("titulo", "Pago realizado");
                c.addProperty("msg", "Recibo " + leerTexto(p, "numeroRecibo"));
                c.addProperty("mensajeInterno", p.toString());
                c.addProperty("fecha", System.currentTimeMillis());
                publicar(personaId, "/pago", c);
                return true;
            }
        }
        return false;
    }

    synchronized void publicarAviso(long empresaId, String texto) {
        JsonObject c = new JsonObject();
        c.addProperty("success", true);
        c.addProperty("titulo", leerTexto(empresa, "descripcion"));
        c.addProperty("msg", texto);
        c.addProperty("mensajeInterno", texto);
        c.addProperty("fecha", System.currentTimeMillis());
        String topico = "/novus/nmtaxi/empresa/" + empresaId + "/all";
        c.addProperty("topic", topico);
        broker.publicar(topico, c);
    }

    private void publicar(long personaId, String sufijo, JsonObject carga) {
        String topico = "/novus/nmtaxi/" + personaId + sufijo;
        carga.addProperty("topic", topico);
        broker.publicar(topico, carga);
    }

    // ---------------------------------------------------------------- for tests

    synchronized List<JsonObject> puntos(long personaId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject p : puntos) {
            if (leerLong(p, "personaId") == personaId) {
                r.add(p.deepCopy());
            }
        }
        return r;
    }

    synchronized JsonObject usuario(long personaId) {
        JsonObject u = usuarios.get(personaId);
        return u == null ? null : u.deepCopy();
    }

    synchronized List<JsonObject> servicios() {
        List<JsonObject> r = new ArrayList<>();
        servicios.values().forEach(s -> r.add(s.deepCopy()));
        return r;
    }

    synchronized List<Long> cola(long bahiaId) {
        return new ArrayList<>(colas.getOrDefault(bahiaId, new ArrayList<>()));
    }

    synchronized List<JsonObject> mensajes() {
        List<JsonObject> r = new ArrayList<>();
        mensajes.forEach(m -> r.add(m.deepCopy()));
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private void evento(String tipo, long personaId, long servicioId, int estado) {
        JsonObject e = new JsonObject();
        e.addProperty("tipo", tipo);
        e.addProperty("personaId", personaId);
        e.addProperty("servicioId", servicioId);
        e.addProperty("estado", estado);
        e.addProperty("fecha", System.currentTimeMillis());
        eventos.add(e);
    }

    private void alerta(JsonObject u, JsonObject p, int tipo, int evento, String titulo) {
        JsonObject v = vehiculos.get(leerLong(u, "vehiculoId"));
        JsonObject a = new JsonObject();
        a.addProperty("personaId", leerLong(u, "id"));
        a.addProperty("placa", v != null ? leerTexto(v, "placa") : "");
        a.addProperty("titulo", titulo);
        a.addProperty("msg", titulo + " - móvil " + (v != null ? leerTexto(v, "movil") : "") + " " + leerTexto(u, "name") + " " + leerTexto(u, "lastname"));
        a.addProperty("idDispositivo", v != null ? leerLong(v, "idDispositivo") : 0);
        a.addProperty("type", tipo);
        a.addProperty("fecha", leerLong(p, "fecha"));
        a.addProperty("evento", evento);
        a.add("latitud", p.get("latitud"));
        a.add("longitud", p.get("longitud"));
        alertas.add(a);
    }

    private static boolean esCancelacion(int estado) {
        return estado == 8 || estado == 10 || (estado >= 13 && estado <= 15) || (estado >= 200 && estado <= 206);
    }

    private static JsonObject respuesta(boolean success, String titulo, String mensaje) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        if (titulo != null) {
            r.addProperty("titulo", titulo);
        }
        r.addProperty("mensaje", mensaje);
        return r;
    }

    private static JsonObject catalogo(long id, String type, String description) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        if (type != null) {
            c.addProperty("type", type);
        }
        c.addProperty("description", description);
        return c;
    }

    private static JsonArray dePersona(List<JsonObject> lista, long personaId) {
        JsonArray r = new JsonArray();
        for (JsonObject o : lista) {
            if (leerLong(o, "personaId") == personaId) {
                r.add(o.deepCopy());
            }
        }
        return r;
    }

    private static void agregar(List<JsonObject> lista, JsonArray arreglo) {
        if (arreglo != null) {
            arreglo.forEach(e -> lista.add(e.getAsJsonObject()));
        }
    }

    /** Ray casting over the zone's {lat, lng} points. */
    private static boolean dentroDe(JsonArray zona, double lat, double lon) {
        boolean dentro = false;
        for (int i = 0, j = zona.size() - 1; i < zona.size(); j = i++) {
            JsonObject a = zona.get(i).getAsJsonObject();
            JsonObject b = zona.get(j).getAsJsonObject();
            if ((leerDouble(a, "lat") > lat) != (leerDouble(b, "lat") > lat)
                    && lon < (leerDouble(b, "lng") - leerDouble(a, "lng")) * (lat - leerDouble(a, "lat")) / (leerDouble(b, "lat") - leerDouble(a, "lat")) + leerDouble(a, "lng")) {
                dentro = !dentro;
            }
        }
        return dentro;
    }

    /** Metres between two points (haversine). */
    static double distancia(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long leerLong(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull() || !o.get(k).isJsonPrimitive()) {
            return 0;
        }
        try {
            return o.get(k).getAsLong();
        } catch (NumberFormatException e) {
            try {
                return (long) o.get(k).getAsDouble();
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    static double leerDouble(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull() || !o.get(k).isJsonPrimitive()) {
            return 0;
        }
        try {
            return o.get(k).getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String leerTexto(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull() || !o.get(k).isJsonPrimitive()) {
            return "";
        }
        return o.get(k).getAsString();
    }

    static boolean leerBoolean(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }
}
