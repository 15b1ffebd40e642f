// Part of the replacement server: the UDP port that takes the position frames sync/ClienteUdp builds.
package com.fenvirel.app.novusdriver.servidor;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Frame layout (big-endian), after a 2-byte length of what follows: id (2, low 16 bits of the
 * personaId), time (8, epoch ms), latitude sign (1: 1 = zero or positive), |latitude| x 1e6 (4),
 * longitude sign (1), |longitude| x 1e6 (4), speed (1), state (1), has accuracy (1), accuracy (2),
 * bearing (2), fake GPS (1), justification (2) = 30 bytes; a service frame adds servicioId (4),
 * service state (1) and fare (8) = 43. The app sends twice the length, zero padded.
 */
class ServidorUdp {

    private static final int SIN_SERVICIO = 30;

    private final Datos datos;
    private DatagramSocket socket;
    /** While true every frame is answered "NOK" and nothing is stored. */
    volatile boolean rechazar;

    ServidorUdp(Datos datos) {
        this.datos = datos;
    }

    void iniciar(String host, int puerto) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(host, puerto));
        Thread hilo = new Thread(this::atender, "servidor-udp");
        hilo.setDaemon(true);
        hilo.start();
    }

    void detener() {
        if (socket != null) {
            socket.close();
        }
    }

    private void atender() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket entrada = new DatagramPacket(buffer, buffer.length);
                socket.receive(entrada);
                String respuesta;
                try {
                    respuesta = rechazar ? "NOK" : datos.registrarPunto(leer(ByteBuffer.wrap(entrada.getData(), 0, entrada.getLength())));
                } catch (RuntimeException e) {
                    System.err.println("udp: trama no valida: " + e);
                    respuesta = "NOK";
                }
                byte[] salida = respuesta.getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(salida, salida.length, entrada.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("udp: " + e);
                }
            }
        }
    }

    /** The frame as a stored point (see Datos.registrarPunto). */
    static JsonObject leer(ByteBuffer b) {
        int largo = b.getShort() & 0xFFFF;
        JsonObject p = new JsonObject();
        p.addProperty("personaId", b.getShort() & 0xFFFF);
        p.addProperty("fecha", b.getLong());
        int signoLatitud = b.get();
        long latitud = b.getInt() & 0xFFFFFFFFL;
        int signoLongitud = b.get();
        long longitud = b.getInt() & 0xFFFFFFFFL;
        p.addProperty("latitud", (signoLatitud == 1 ? latitud : -latitud) / 1e6);
        p.addProperty("longitud", (signoLongitud == 1 ? longitud : -longitud) / 1e6);
        p.addProperty("velocidad", b.get() & 0xFF);
        p.addProperty("actividad", b.get() & 0xFF);
        p.addProperty("tienePrecision", b.get() & 0xFF);
        p.addProperty("precision", b.getShort() & 0xFFFF);
        p.addProperty("rumbo", b.getShort() & 0xFFFF);
        p.addProperty("gpsFalso", b.get() & 0xFF);
        p.addProperty("justificacion", b.getShort() & 0xFFFF);
        if (largo > SIN_SERVICIO) {
            p.addProperty("servicioId", b.getInt() & 0xFFFFFFFFL);
            p.addProperty("estadoServicio", b.get() & 0xFF);
            p.addProperty("valor", b.getLong());
        }
        p.addProperty("medio", "udp");
        return p;
    }
}
