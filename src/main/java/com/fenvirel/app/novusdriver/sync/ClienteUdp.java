/*
 * Sends one GPS position report as a binary UDP frame to the host named by the "ip" preference on
 * port 7916, and returns the reply text or an exception string. send picks the connected or
 * offline path from NetworkUtilities.executeCommand. Both paths scale the point and split it into
 * sign and magnitude fields. Each field is wrapped in a Parametro with a byte width, and
 * parametroToByteArray joins them behind a two-byte length. The connected path falls back to web
 * service calls when no "OK" comes back, and both paths end by updating the shared "preferencias"
 * availability and turn flags through setEstadoBoton.
 */
package com.fenvirel.app.novusdriver.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AccionesActivity;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ClienteUdp {

    private static final String TAG = "ClienteUdp";

    /**
     * Uses the stored "disponibilidad" value as the state sent in the frame, or 0 when it was
     * never set.
     */
    public static String send(Context context, PersonaBean personaBean, GpsPointBean gpsPoint) {
        SharedPreferences shared = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        int estadoEncendido = shared.getInt("disponibilidad", 0);

        return send(context, personaBean, gpsPoint, estadoEncendido);
    }

    @SuppressLint("DefaultLocale")
    public static String send(Context context, PersonaBean personaBean, GpsPointBean gpsPoint, double estado){
        // When executeCommand reports true, the connected path runs; otherwise the two-attempt
        // path runs, which has no web service fallback.
        if (NetworkUtilities.executeCommand()){
            return enviarTramaConInternet(context, personaBean, gpsPoint, estado);
        }else{
            return enviarTramaSinInternet(context, personaBean, gpsPoint, estado);
        }
    }

    @SuppressLint("DefaultLocale")
    public static String enviarTramaConInternet(Context context, PersonaBean personaBean, GpsPointBean gpsPoint, double estado) {
        String respuesta = "";

        if (context == null || personaBean == null || gpsPoint == null){
            return respuesta;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences shared = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);

        DatagramSocket clientSocket = null;
        try {
            clientSocket = new DatagramSocket();
            // receive blocks for at most 10000 ms. A timeout throws and is caught per attempt,
            // which leaves the exception text as the response.
            clientSocket.setSoTimeout(10000);

            // Spaces are stripped from the configured host before lookup. The string resource is
            // used when the preference is unset.
            InetAddress IPAddress = InetAddress.getByName(prefs.getString("ip", context.getString(R.string.configuracion_ip)).replaceAll(" ",""));

            long movilId = personaBean.getId();
            // Degrees are scaled by 1E6 and later cast to int, which truncates toward zero: -12.5
            // becomes -12500000.
            double latitude = gpsPoint.getmLatitude() * 1E6;
            double longitude = gpsPoint.getmLongitude() * 1E6;
            double speed = gpsPoint.getmSpeed();
            double hasAccuracy = gpsPoint.ismHasAccuracy() ? 1 : 0;
            float accuracy = gpsPoint.getmAccuracy();
            float bearing = gpsPoint.getmBearing();
            long servicioEntregado = gpsPoint.getServicioId();
            int estadoServicio = gpsPoint.getEstadoServicioId();
            int gpsFakeActivado = gpsPoint.isGpsFakeActivado();


            // Resets the bahia id on the caller's own point; the id is not part of the frame.
            gpsPoint.setBahiaId(0);

            BigInteger bLatitud = BigInteger.valueOf((int) latitude);
            BigInteger bLongitud = BigInteger.valueOf((int) longitude);

            // Casting to int drops fractions, so a speed of 12.9 is sent as 12, and a fractional
            // estado is truncated the same way.
            BigDecimal bVelocidad = BigDecimal.valueOf((int) speed);
            BigDecimal bDisponibilidad = BigDecimal.valueOf((int) estado);
            BigDecimal bPrecision = BigDecimal.valueOf((int) hasAccuracy);
            BigDecimal bExactitud = BigDecimal.valueOf((int) accuracy);
            BigDecimal bRumbo = BigDecimal.valueOf((int) bearing);

            // The sign travels in its own byte (1 for zero or positive, 0 for negative) because
            // the magnitude fields below drop the minus sign.
            int signolatitud = bLatitud.longValue() >= 0 ? 1 : 0;
            int signolongitud = bLongitud.longValue() >= 0 ? 1 : 0;

            // The values are whole numbers, so removing "." changes nothing, while removing "-"
            // leaves the magnitude. For example, -12500000 becomes "12500000", which is sent as 00
            // BE BC 20.
            String lat = String.valueOf(bLatitud).replace(".","").replace("-","");
            String lon = String.valueOf(bLongitud).replace(".","").replace("-","");
            String speed0 = String.valueOf(bVelocidad).replace(".","").replace("-","");
            String estado0 = String.valueOf(bDisponibilidad).replace(".","").replace("-","");
            String accu = String.valueOf(bPrecision).replace(".","").replace("-","");
            String acc = String.valueOf(bExactitud).replace(".","").replace("-","");
            String bea = String.valueOf(bRumbo).replace(".","").replace("-","");

            long ubicacionMovil = Long.parseLong(lat);
            long ubicacionMovilPoint = Long.parseLong(lon);

            long velocidadMovil = Long.parseLong(speed0);

            long estadoMovil = Long.parseLong(estado0);

            long calidadGps = Long.parseLong(accu);
            long exactitudGps = Long.parseLong(acc);
            long orientacionGps = Long.parseLong(bea);

            // The order and widths of the fields form the frame layout, and each width is a
            // Parametro tipo. A width keeps only the low bytes, so a speed of 300 is sent in one
            // byte as 44. The base fields total 30 bytes because tipo 7 yields eight.
            ArrayList<ClienteUdp.Parametro> byteMensaje = new ArrayList<>();
            byteMensaje.add(new Parametro(movilId, 2));
            // Current time in epoch milliseconds, taken when the frame is built.
            byteMensaje.add(new Parametro(new Date().getTime(), 7));
            byteMensaje.add(new Parametro(signolatitud, 1));
            byteMensaje.add(new Parametro(ubicacionMovil, 4));
            byteMensaje.add(new Parametro(signolongitud, 1));
            byteMensaje.add(new Parametro(ubicacionMovilPoint, 4));
            byteMensaje.add(new Parametro(velocidadMovil, 1));
            byteMensaje.add(new Parametro(estadoMovil, 1));
            byteMensaje.add(new Parametro(calidadGps, 1));
            byteMensaje.add(new Parametro(exactitudGps, 2));
            byteMensaje.add(new Parametro(orientacionGps, 2));
            byteMensaje.add(new Parametro(gpsFakeActivado, 1));
            byteMensaje.add(new Parametro(0, 2));//justificacionId

            // The service fields add 13 bytes (4 + 1 + 8), so the length prefix reads 43 instead
            // of 30.
            if (servicioEntregado > 0) {
                byteMensaje.add(new Parametro(servicioEntregado, 4));
                byteMensaje.add(new Parametro(estadoServicio, 1));
                byteMensaje.add(new Parametro(gpsPoint.getValorServicio(), 7));
            }
            // The result holds a two-byte length header followed by the fields. Because the buffer
            // is sized at twice the field total, a 30-byte frame is sent as a 60-byte packet whose
            // tail stays zero.
            byte[] sendData = parametroToByteArray(byteMensaje);

            byteMensaje.clear();

            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 7916);
            // With a service attached, only one send is made and only four reply bytes are read.
            // Without one, up to three attempts run until the trimmed reply equals "OK", ignoring
            // case.
            if (servicioEntregado > 0) {
                try {
                    Utils.log(TAG, "Enviando por UDP con internet, estado: " + estado0);
                    clientSocket.send(sendPacket);
                    byte[] receiveData = new byte[4];
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    clientSocket.receive(receivePacket);
                    // new String(byte[]) decodes with the platform default charset, and trim drops
                    // the zero padding left by a short reply.
                    respuesta = new String(receiveData).trim();
                    clientSocket.close();
                }catch (Exception e){
                    respuesta = e.toString();
                    Utils.log(TAG, e);
                }
            }else{
                for (int intentos = 0; intentos < 3; intentos++) {
                    try {
                        Utils.log(TAG, "Enviando por UDP con internet, estado: " + estado0);
                        clientSocket.send(sendPacket);
                        byte[] receiveData = new byte[10];
                        DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);

                        clientSocket.receive(receivePacket);
                        respuesta = new String(receiveData).trim();
                        clientSocket.close();
                    }catch (Exception e){
                        respuesta = e.toString();
                        Utils.log(TAG, e);
                    }
                    if (respuesta.equalsIgnoreCase("OK"))break;
                }
            }
            // Calling close on a DatagramSocket that is already closed has no effect, so the close
            // inside the loop and this one can both run.
            clientSocket.close();
        } catch (Exception e){
            // Only an open socket is closed here. This catch covers failures before the first
            // send, such as the host lookup or a field string that does not parse.
            if (clientSocket!=null && !clientSocket.isClosed()) {
                clientSocket.close();
            }

            respuesta = e.toString();
            Utils.log(TAG, e);
        }

        // The flag stays false unless the fallback branch finishes. An exception there, such as a
        // missing "success" key, leaves it false, so the later block still maps the state.
        boolean estadoBotonAplicado = false;
        // Without a confirmation over UDP, the data is reported through the web service
        try {
            if (!respuesta.equalsIgnoreCase("OK")){
                JSONObject jsonObject = null;

                // Service reports go through respuestaServicio with the amount passed as text, and
                // plain positions go through setUbicacion. Only the JSON from setUbicacion is
                // checked.
                if (gpsPoint.getServicioId() > 0){
                    NetworkUtilities.respuestaServicio(personaBean, gpsPoint.getServicioId(), gpsPoint.getEstadoServicioId(), String.valueOf(gpsPoint.getValorServicio()));
                }else {
                    jsonObject = NetworkUtilities.setUbicacion(personaBean, gpsPoint);
                }

                if (jsonObject != null){
                    // getBoolean throws JSONException when "success" is absent or not a boolean;
                    // its value is not used.
                    jsonObject.getBoolean("success");
                }

                // State 16 maps to button state 2 and state 20 to button state 1. The mapping
                // below is then not run a second time.
                if (estado == AccionesActivity.SERVICIO_TIERRA){
                    setEstadoBoton(context, AccionesActivity.OCUPADO);
                }else if (estado == AccionesActivity.ERROR_RTC){
                    setEstadoBoton(context, AccionesActivity.DISPONIBLE);
                }
                estadoBotonAplicado = true;
            }
        } catch (Exception e){
            respuesta = e.toString();
            Utils.log(TAG, e);
        }

        // Runs the same mapping when the UDP reply was "OK", or when the fallback threw before
        // setting the flag. An exception from setEstadoBoton replaces the response with its text.
        try {
            if (!estadoBotonAplicado && estado == AccionesActivity.SERVICIO_TIERRA){
                setEstadoBoton(context, AccionesActivity.OCUPADO);
            }else if (!estadoBotonAplicado && estado == AccionesActivity.ERROR_RTC){
                setEstadoBoton(context, AccionesActivity.DISPONIBLE);
            }
        } catch (Exception e){
            respuesta = e.toString();
            Utils.log(TAG, e);
        }

        return respuesta;
    }

    @SuppressLint("DefaultLocale")
    public static String enviarTramaSinInternet(Context context, PersonaBean personaBean, GpsPointBean gpsPoint, double estado) {
        String respuesta = "";

        if (context == null || personaBean == null || gpsPoint == null){
            return respuesta;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences shared = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);

        DatagramSocket clientSocket = null;
        try {
            clientSocket = new DatagramSocket();
            clientSocket.setSoTimeout(10000);

            InetAddress IPAddress = InetAddress.getByName(prefs.getString("ip", context.getString(R.string.configuracion_ip)).replaceAll(" ",""));

            long movilId = personaBean.getId();
            double latitude = gpsPoint.getmLatitude() * 1E6;
            double longitude = gpsPoint.getmLongitude() * 1E6;
            double speed = gpsPoint.getmSpeed();
            double hasAccuracy = gpsPoint.ismHasAccuracy() ? 1 : 0;
            float accuracy = gpsPoint.getmAccuracy();
            float bearing = gpsPoint.getmBearing();
            long servicioEntregado = gpsPoint.getServicioId();
            int estadoServicio = gpsPoint.getEstadoServicioId();
            int gpsFakeActivado = gpsPoint.isGpsFakeActivado();


            gpsPoint.setBahiaId(0);

            BigInteger bLatitud = BigInteger.valueOf((int) latitude);
            BigInteger bLongitud = BigInteger.valueOf((int) longitude);

            BigDecimal bVelocidad = BigDecimal.valueOf((int) speed);
            BigDecimal bDisponibilidad = BigDecimal.valueOf((int) estado);
            BigDecimal bPrecision = BigDecimal.valueOf((int) hasAccuracy);
            BigDecimal bExactitud = BigDecimal.valueOf((int) accuracy);
            BigDecimal bRumbo = BigDecimal.valueOf((int) bearing);

            int signolatitud = bLatitud.longValue() >= 0 ? 1 : 0;
            int signolongitud = bLongitud.longValue() >= 0 ? 1 : 0;

            String lat = String.valueOf(bLatitud).replace(".","").replace("-","");
            String lon = String.valueOf(bLongitud).replace(".","").replace("-","");
            String speed0 = String.valueOf(bVelocidad).replace(".","").replace("-","");
            String estado0 = String.valueOf(bDisponibilidad).replace(".","").replace("-","");
            String accu = String.valueOf(bPrecision).replace(".","").replace("-","");
            String acc = String.valueOf(bExactitud).replace(".","").replace("-","");
            String bea = String.valueOf(bRumbo).replace(".","").replace("-","");

            long ubicacionMovil = Long.parseLong(lat);
            long ubicacionMovilPoint = Long.parseLong(lon);

            long velocidadMovil = Long.parseLong(speed0);

            long estadoMovil = Long.parseLong(estado0);

            long calidadGps = Long.parseLong(accu);
            long exactitudGps = Long.parseLong(acc);
            long orientacionGps = Long.parseLong(bea);

            ArrayList<ClienteUdp.Parametro> byteMensaje = new ArrayList<>();
            byteMensaje.add(new Parametro(movilId, 2));
            byteMensaje.add(new Parametro(new Date().getTime(), 7));
            byteMensaje.add(new Parametro(signolatitud, 1));
            byteMensaje.add(new Parametro(ubicacionMovil, 4));
            byteMensaje.add(new Parametro(signolongitud, 1));
            byteMensaje.add(new Parametro(ubicacionMovilPoint, 4));
            byteMensaje.add(new Parametro(velocidadMovil, 1));
            byteMensaje.add(new Parametro(estadoMovil, 1));
            byteMensaje.add(new Parametro(calidadGps, 1));
            byteMensaje.add(new Parametro(exactitudGps, 2));
            byteMensaje.add(new Parametro(orientacionGps, 2));
            byteMensaje.add(new Parametro(gpsFakeActivado, 1));
            byteMensaje.add(new Parametro(0, 2));//justificacionId

            if (servicioEntregado > 0) {
                byteMensaje.add(new Parametro(servicioEntregado, 4));
                byteMensaje.add(new Parametro(estadoServicio, 1));
                byteMensaje.add(new Parametro(gpsPoint.getValorServicio(), 7));
            }
            byte[] sendData = parametroToByteArray(byteMensaje);
            byteMensaje.clear();

            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 7916);
            // Makes two attempts and stops early on an "OK" reply, ignoring case.
            for (int intentos = 0; intentos < 2; intentos++) {
                try {
                    Utils.log(TAG, "Enviando por UDP sin internet, estado: " + estado0);
                    clientSocket.send(sendPacket);
                    byte[] receiveData = new byte[10];
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);

                    clientSocket.receive(receivePacket);
                    respuesta = new String(receiveData).trim();
                    clientSocket.close();
                }catch (Exception e){
                    respuesta = e.toString();
                    Utils.log(TAG, e);
                }
                if (respuesta.equalsIgnoreCase("OK"))break;
            }
            clientSocket.close();
        } catch (Exception e){
            if (clientSocket!=null && !clientSocket.isClosed()) {
                clientSocket.close();
            }

            respuesta = e.toString();
            Utils.log(TAG, e);
        }

        try {
            // Unlike the connected path, this mapping runs whatever the UDP result was.
            if (estado == AccionesActivity.SERVICIO_TIERRA){
                setEstadoBoton(context, AccionesActivity.OCUPADO);
            }else if (estado == AccionesActivity.ERROR_RTC){
                setEstadoBoton(context, AccionesActivity.DISPONIBLE);
            }
        } catch (Exception e){
            respuesta = e.toString();
            Utils.log(TAG, e);
        }
        return respuesta;
    }

    /**
     * Stores the new availability and sets "reportarce" to true only when it differs from the
     * stored one; for example, stored 1 and new 1 gives false. apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private static void setEstadoBoton(Context context, int estado) {
        SharedPreferences shared = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        int estadoEncendido = shared.getInt("disponibilidad", 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("reportarce", !(estadoEncendido == estado));
        editor.apply();

        editor.putInt("disponibilidad", estado);
        editor.apply();

        // For any state other than DISPONIBLE and INICIO_TURNO, the current user's bahia turn is
        // cancelled. The call repeats until it returns non-null, and this thread is blocked until
        // then.
        if (estado != AccionesActivity.DISPONIBLE && estado != AccionesActivity.INICIO_TURNO) {
            PersonaBean personaBean = UserBeanDao.getInstance(NovusDriverApp.getContext()).getUserBean();
            while (NetworkUtilities.cancelarTurnoBahia(personaBean) == null);
        }

        // Entering OCUPADO also clears "inQuote".
        if (estado == AccionesActivity.OCUPADO) {
            setInTurno(context, false);
        }
    }

    /**
     * Writes "inQuote" with commit, which writes synchronously and returns once the value is
     * stored.
     */
    private static void setInTurno(Context context, boolean isChecked){
        SharedPreferences prefs = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("inQuote", isChecked);
        editor.commit();
    }

    /**
     * Table mapping each nibble to a character, read by bytesToHex.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Renders each byte as two uppercase hex digits, high nibble first. Masking with 0xFF avoids
     * sign extension, so byte -1 gives "FF", and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];

        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * These big-endian encoders keep only the lowest bytes of value. This one and intToByteArray4
     * both give four bytes, and this one backs Parametro's default case.
     */
    public static final byte[] intToByteArray(long value) {
        return new byte[]{ (byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
    }

    public static final byte[] intToByteArray1(long value) {
        return new byte[]{ (byte)value};
    }

    /**
     * Two bytes, high byte first: 300 gives 01 2C.
     */
    public static final byte[] intToByteArray2(long value) {
        return new byte[]{ (byte)(value >>> 8), (byte)value};
    }

    public static final byte[] intToByteArray3(long value) {
        return new byte[]{ (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
    }

    public static final byte[] intToByteArray4(long value) {
        return new byte[]{ (byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
    }

    public static final byte[] intToByteArray8(long value) {
        return new byte[]{ (byte)(value >>> 64), (byte)(value >>> 56), (byte)(value >>> 48), (byte)(value >>> 40), (byte)(value >>> 32), (byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
    }

    /**
     * Returns eight bytes, the full long in big-endian order; Parametro uses it for tipo 7.
     */
    public static final byte[] intToByteArray7(long value) {
        return new byte[]{ (byte)(value >>> 56), (byte)(value >>> 48), (byte)(value >>> 40), (byte)(value >>> 32), (byte)(value >>> 24), (byte)(value >>> 16), (byte)(value >>> 8), (byte)value};
    }

    /**
     * Returns null for a null or empty list. Otherwise it writes the summed field length as two
     * bytes, then each field's bytes in list order, into a buffer twice that sum. The returned
     * backing array keeps its unused tail as zeros.
     */
    public static byte[] parametroToByteArray(ArrayList<Parametro> parametros) {
        byte[] result = null;
        if (parametros != null && parametros.size() > 0) {
            int total = 0;
            for (Parametro parametro : parametros) {
                total += parametro.getByte().length;
            }
            ByteBuffer b = ByteBuffer.allocate(total * 2);
            b.put(intToByteArray2(total));
            for (Parametro parametro : parametros) {
                b.put(parametro.getByte());
            }
            result = b.array();
        }
        return result;
    }

    /**
     * Uses the same layout as the single-list overload, with each string's bytes in the platform
     * default charset appended after the fields and counted in the length prefix. Returns null
     * when parametros is null or empty.
     */
    public static byte[] parametroToByteArray(ArrayList<Parametro> parametros, ArrayList<String> conductores) {
        byte[] result = null;
        if (parametros != null && parametros.size() > 0) {
            int total = 0;
            for (Parametro parametro : parametros) {
                total += parametro.getByte().length;
            }
            for (String parametro : conductores) {
                total += parametro.getBytes().length;
            }

            ByteBuffer b = ByteBuffer.allocate(total * 2);
            b.put(intToByteArray2(total));
            for (Parametro parametro : parametros) {
                b.put(parametro.getByte());
            }
            for (String parametro : conductores) {
                b.put(parametro.getBytes());
            }
            result = b.array();
        }
        return result;
    }
    /**
     * One frame field: a value plus tipo, which is the byte width getByte encodes it to.
     */
    public static class Parametro{
        private long valor;
        private int tipo;

        public Parametro(long valor, int tipo) {
            this.valor = valor;
            this.tipo = tipo;
        }


        public long getValor() {
            return valor;
        }

        /**
         * Widths 1, 2, 3, 4, 7 and 8 choose their encoder, and any other tipo falls back to four
         * bytes.
         */
        public byte[] getByte(){
            byte[] result;
            switch (tipo){
                case 1:
                    result = intToByteArray1(valor);
                    break;
                case 2:
                    result = intToByteArray2(valor);
                    break;
                case 7:
                    result = intToByteArray7(valor);
                    break;
                case 4:
                    result = intToByteArray4(valor);
                    break;
                case 3:
                    result = intToByteArray3(valor);
                    break;
                case 8:
                    result = intToByteArray8(valor);
                    break;
                default:
                    result = intToByteArray(valor);
                    break;
            }
            return result;
        }

        public void setValor(int valor) {
            this.valor = valor;
        }
    }
}
