/*
 * Static helpers used across the app. They cover error-level logging, date and number formatting
 * and parsing, reading files and bitmaps, Base64 encoding, readable durations, a fixed
 * day-and-month table, checks on running services, network state and the foreground activity, and
 * resets of stored flags. Each formatting method builds its own formatter per call, so no
 * SimpleDateFormat or DecimalFormat instance is shared between callers. The two cache helpers
 * reset entries in the preference file named by Parametro.PREFERENCIA. validarUbicacionFalsa
 * records its result through the MyPreferencia object it is given and may start an alert screen.
 */
package com.fenvirel.app.novusdriver.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.AlertaGpsFalsoActivity;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {

    private final static String TAG = Utils.class.getSimpleName();
    private final static boolean swLog = true;
    private static int alto = 300;
    private static int ancho = 300;

    public static void log(String tag, String mensaje) {
        // Both overloads write at error level. The Throwable overload passes the exception itself,
        // so logcat prints its stack trace after the message.
        Log.e(tag,mensaje);
    }

    //*************************************************************************
    // log
    //*************************************************************************
    public static void log(String tag, Throwable e) {
        Log.e(tag,e.toString(),e);
    }

    /**
     * Closes a stream that may be null; a failure to close is logged and not rethrown.
     */
    public static void cerrar(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                log(TAG, e);
            }
        }
    }

    /**
     * Parses the pattern dd-MM-yyyy hh:mm:ss a. Here hh is the 1–12 hour, so the AM/PM marker
     * decides morning or afternoon, and Locale.US fixes that marker to English. Null input, or
     * text that does not match the pattern, returns null, so callers must check the result.
     */
    public static Date toDate(String date){
        SimpleDateFormat mSimpleDateFormat = new
                SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        Date returnDate = null;
        if(date!=null){
            try {
                returnDate = mSimpleDateFormat.parse(date);
            } catch (ParseException e) {
                Utils.log(TAG,e);
            }
        }
        return returnDate;
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToString(Date fecha){
        // Uses the device's default locale, so the AM/PM marker follows the device language.
        // Milliseconds are appended after a colon.
        SimpleDateFormat mSimpleDateFormat = new
                SimpleDateFormat("dd-MM-yyyy hh:mm:ss:SSS a");
       return   mSimpleDateFormat.format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToStringSinHora(Date fecha){
        SimpleDateFormat mSimpleDateFormat = new
                SimpleDateFormat("dd-MM-yyyy");
        return   mSimpleDateFormat.format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToHora(Date fecha){
        SimpleDateFormat mSimpleDateFormat = new
                SimpleDateFormat("hh:mm a");
        return   mSimpleDateFormat.format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToFechaSinSeg(Long totalTime){
        // Format.format accepts a Number and treats it as milliseconds since the epoch, so the
        // Long is formatted without first building a Date.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        return formatter.format(totalTime);
    }

    public static double formatDoubleTo(double value) {
        // Truncates toward negative infinity at one decimal: 3.79 becomes "3.7" and -3.71 becomes
        // "-3.8". US symbols guarantee a dot separator; a comma locale would produce text that
        // Double.parseDouble rejects. The pattern drops trailing zeros, so 2.0 formats as "2" and
        // parses back to 2.0.
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.FLOOR);
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(value));
    }

    public static double redondearAEntero(double value) {
        // DecimalFormat rounds HALF_EVEN by default, so ties go to the even neighbour: 2.5 gives
        // 2, 3.5 gives 4, and 2.6 gives 3.
        DecimalFormat df = new DecimalFormat("#");
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(value));
    }

    public static byte[] getFileBytes(File file) throws IOException {
        ByteArrayOutputStream ous = null;
        byte[] fileBytes = null;
        FileInputStream ios = null;
        try {

            // Copies the file into memory in 4096-byte chunks. read returns -1 only at end of
            // file, which ends the loop.
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } catch (OutOfMemoryError e) {
            Utils.log(TAG,e);
        } finally {
            try {
                if (ous != null) {
                    ous.close();

                    // Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray
                    // still returns the collected bytes after close.
                    fileBytes = ous.toByteArray();
                    ous.flush();
                }
            } catch (IOException e) {
                Utils.log(TAG,e);
            }

            try {
                if (ios != null){
                    ios.close();
                }
            } catch (IOException e) {
                Utils.log(TAG,e);
            }
        }
        return fileBytes;
    }

    /**
     * Accepts an optional leading minus followed by one or more digits. "-12" and "007" return
     * true; "-", "+5", "1.5" and "" return false. Character.isDigit also accepts non-ASCII digits
     * and length is not checked, so true does not guarantee that Integer.parseInt will succeed.
     */
    public static boolean esNumero(String cad) {
        if(cad==null || cad.isEmpty()){
            return false;
        }
        int startIndex = 0;
        if(cad.charAt(0) == '-'){
            if(cad.length() > 1){
                startIndex = 1;
            } else {
                return false;
            }
        }
        for(int i=startIndex;i<cad.length();i++){
            if(!Character.isDigit(cad.charAt(i))){
                return false;
            }
        }
        return true;
    }

    private static void swap(int[] a,int i,int j){
        int temp = a[i];
        a[i] = a[j];
        a[j] = temp;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name against each running service the platform
        // reports. Integer.MAX_VALUE asks for the whole list, not a truncated one.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online. No active network, where
        // getActiveNetworkInfo returns null, counts as offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static Bitmap getBitMap(String path){
        // The returned bitmap is the one decoded from the file at full size, or null when the path
        // cannot be decoded.
        Bitmap bm = decodeSampledBitmapFromFile(path);
        if (bm != null) {
            Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
        }
        return bm;
    }

    /**************************
     Métodos Bitmap
     *******************************************/

    private static Bitmap decodeSampledBitmapFromFile(String filename) {
        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private static Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth){
        //Redimensionamos
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeigth / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // The source bitmap is recycled after compression, so the caller gives up ownership and
        // must not draw or reuse it afterwards. Base64.DEFAULT inserts line breaks into long
        // output, so the receiver must accept them.
        image.compress(compressFormat, quality, byteArrayOS);
        image.recycle();
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    @SuppressLint("DefaultLocale")
    public static String convertMillisToHMmSs(long millis) throws Exception {
        // Hours are not wrapped at 24; minutes and seconds are the remainders after whole hours
        // and whole minutes. For example, 3723000 ms gives 1 hour, 62−60 = 2 minutes and 3723−3720
        // = 3 seconds, so "01:02:03". 90000000 ms gives "25:00:00".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @SuppressLint("DefaultLocale")
    public static String convertMillisToSs(long millis) 	throws Exception {
        // Only the seconds within the current minute are returned: 125000 ms is 125 s minus 120,
        // so "05".
        return String.format("%02d",
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static String getFriendlyTimeShort(long time) {
        String localized;
        // time is an elapsed duration in milliseconds, and each unit is a whole-number division of
        // it. The if-chain picks the first unit whose next larger unit is still zero. For example,
        // 90000 gives minutes 1 and hours 0, so "Hace 1 minuto"; 259200000 gives days 3 and weeks
        // 0, so "Hace 3 dias". Anything under 1000 ms takes the first branch. The 365L keeps the
        // year divisor a long product.
        long seconds = time / 1000;
        long minutes = time / (1000 * 60);
        long hours = time / (1000 * 60 * 60);
        long days = time / (1000 * 60 * 60 * 24);
        long weeks = time / (1000 * 60 * 60 * 24 * 7);
        long months = (long) (time / 2.6279999994240003E09);
        long years = time / (1000 * 60 * 60 * 24 * 365L);

        if (seconds < 1) {
            localized = "Hace menos de un minuto";
        } else if (minutes < 1) {
            localized = seconds == 1 ?  "Hace "+seconds+" segundo" :  "Hace "+seconds +" segundos";
        } else if (hours < 1) {
            localized = minutes == 1 ? "Hace "+minutes+" minuto" : "Hace "+minutes +" minutos";
        } else if (days < 1) {
            localized = "Hace "+hours +" horas";
        } else if (weeks < 1) {
            localized = "Hace "+days+" dias";
        } else if (months < 1) {
            localized = "Hace "+weeks+" semana";
        } else if (years < 1) {
            localized ="Hace "+months+" meses";
        } else {
            localized ="Hace "+years+" a\u00f1os";
        }
        return localized;
    }

    public static boolean festivo(Calendar c){

        // Only day and month are compared, so a given day gets the same answer in every year.
        // February and months with no case, such as September, always return false.
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int mes = c.get(Calendar.MONTH);

        switch (mes){

            case Calendar.JANUARY:
                if(dia == 1 || dia == 8){
                    return true;
                }
                break;
            case Calendar.FEBRUARY:
                //no hay festivos en Febrero
                break;
            case Calendar.MARCH:
                if(dia == 19 || dia == 29 || dia == 30){
                    return true;
                }
                break;
            case Calendar.APRIL:
                if(dia == 1){
                    return true;
                }
                break;
            case Calendar.MAY:
                if(dia == 1 || dia == 14){
                    return true;
                }
                break;
            case Calendar.JUNE:
                if(dia == 4 || dia == 11){
                    return true;
                }
                break;
            case Calendar.JULY:
                if(dia == 2 || dia == 20){
                    return true;
                }
                break;
            case Calendar.AUGUST:
                if(dia == 7 || dia == 20){
                    return true;
                }
                break;
            case Calendar.OCTOBER:
                if(dia == 15){
                    return true;
                }
                break;
            case Calendar.NOVEMBER:
                if(dia == 5 || dia == 12){
                    return true;
                }
                break;
            case Calendar.DECEMBER:
                if(dia == 8 || dia == 25){
                    return true;
                }
                break;


        }
        return false;
    }

    public static boolean toBoolean(int value){
        boolean resultado = false;
        // Only 1 maps to true; 0 and every other value, such as 2 or -1, map to false.
        switch (value){
            case 1:
                resultado = true;
                break;
            case 0:
                resultado = false;
                break;
        }
        return resultado;
    }

    public static int toInt(boolean value){
        int resultado = 0;
        if(value){
            resultado = 1;
        }
        return resultado;
    }

    public static void limpiarCache(Context context){
        try {
            // Resets the service and turno flags, the assigned bahia id and the downloaded-bahias
            // counter in one commit. commit writes synchronously, so a read right after it sees
            // the reset values. Later reads must use the matching types: boolean, int and long.
            SharedPreferences preferencia = context.getSharedPreferences(Parametro.PREFERENCIA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencia.edit();
            editor.putBoolean(Parametro.SERVICIO, false);
            editor.putInt(Parametro.BAHIAS_DESCARGADAS, 0);
            editor.putBoolean(Parametro.IN_TURNO,false);
            editor.putBoolean(Parametro.TURNO_PENDIENTE,false);
            editor.putLong(Parametro.BAHIA_ID_DEL_TURNO_ASIGNADO,0);
            editor.commit();
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    public static void limpiarCacheSinBahia(Context context){
        try {
            // Performs the same reset as limpiarCache, except that BAHIAS_DESCARGADAS keeps its
            // stored value.
            SharedPreferences preferencia = context.getSharedPreferences(Parametro.PREFERENCIA, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencia.edit();
            editor.putBoolean(Parametro.SERVICIO, false);
            editor.putBoolean(Parametro.IN_TURNO,false);
            editor.putBoolean(Parametro.TURNO_PENDIENTE,false);
            editor.putLong(Parametro.BAHIA_ID_DEL_TURNO_ASIGNADO,0);
            editor.commit();
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    public static void validarUbicacionFalsa(
            Context context,
            Location location,
            MyPreferencia mSharedPreferencia){
        try {
            // isFromMockProvider exists only from API 18. On older devices nothing is checked and
            // the stored flag keeps its previous value. A null location throws inside the try and
            // is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (location.isFromMockProvider()) {
                    mSharedPreferencia.setGpsFakeActivado(true);
                    // The alert starts only when some activity is current and it is not already
                    // the alert screen, so repeated location updates do not start it again while
                    // it is showing. With no current activity the flag is still set, but nothing
                    // is shown.
                    if(NovusDriverApp.getCurrentActivity() != null &&
                            !NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlertaGpsFalsoActivity.TAG)){
                        Intent intent = new Intent(context, AlertaGpsFalsoActivity.class);
                        // These flags start the alert in a fresh task with the screens beneath it
                        // cleared. NEW_TASK is also what allows starting an activity from a
                        // Context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                }else{
                    mSharedPreferencia.setGpsFakeActivado(false);
                }
            }
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    public static boolean isVentanaServicioActiva(){
        // Returns false when no activity is current. Otherwise it compares simple class names
        // only, so the package of the current activity is not checked.
        return NovusDriverApp.getCurrentActivity() != null &&
                NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlarmaActivity.class.getSimpleName());
    }

}
