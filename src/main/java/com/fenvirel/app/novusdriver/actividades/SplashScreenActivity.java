/*
 * Carries the app from a timed splash screen to its first real screen. After a four-second timer
 * it checks runtime permissions and gets an auth token through AccountManager. When exactly one
 * account of the app's type exists, it stores the screen density bucket, seeds the local database
 * on first run and starts two AsyncTasks: getRecursos saves company audio and logo files, and
 * GetParametros copies server parameters into SharedPreferences and local tables. The steps must
 * run in this order because each one reads state the step before it left: mAccountManager,
 * authToken, personaBean and the density preference. GetParametros then opens the next activity
 * and closes this one.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.BahiaDao;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.dao.ChatDao;
import com.fenvirel.app.novusdriver.dao.EstadoServicioDao;
import com.fenvirel.app.novusdriver.dao.LugarRecargoDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.dao.ZonaLugarRecargoDao;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.ParametrosTarificador;
import com.fenvirel.app.novusdriver.modelo.PuntoCamaraBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.sync.SyncConstants;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActionBarActivity {
    /**
     * Filled by cargaInfo with the accounts of SyncConstants.ACCOUNT_TYPE; start-up goes on only
     * when it holds exactly one.
     */
    private Account[] accounts;
    /**
     * Set from the AccountManager result bundle; cargaInfo stops when it is null or the literal
     * "NOK".
     */
    private String authToken = "";
    private TextView txtVersion;
    private String versionName;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult, so
     * results for any other request are ignored.
     */
    private static final int PERMISSIONS_REQUEST = 124;
    /**
     * Assigned in verificarLogin and read in cargaInfo, so cargaInfo must only be reached through
     * the login callback.
     */
    private AccountManager mAccountManager;
    private BahiaDao bahiaDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bahiaDao = BahiaDao.getInstance(this);
        // API 15 (ICE_CREAM_SANDWICH_MR1) is the lowest level that gets the splash; older devices
        // only see a dialog whose single button ends the activity.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setContentView(R.layout.splash_activity);
            txtVersion = (TextView) findViewById(R.id.txtVersion);
            try {
                // If the package lookup throws, the version label keeps its layout text and
                // start-up still goes on to the timer.
                versionName = NovusDriverApp.getVersionName(mContext);
                if (txtVersion != null) {
                    txtVersion.setText("Versión " + versionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                log(Log.DEBUG, e);
            }
            try {
                // Four seconds in total with one-second ticks; the ticks do nothing, and onFinish
                // starts the permission check.
                new CountDownTimer(4000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        validarPermisos();
                    }
                }.start();
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }

        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
            alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertBuilder.setTitle("Versión no compatible");
            alertBuilder.setMessage("Señor usuario la versión de su sistema operativo no es compatible con nuestro sistema");
            // Not cancelable, so Back cannot dismiss it and the positive button, which finishes
            // the activity, is the only exit.
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton(getText(R.string.boton_positivo), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertBuilder.show();
        }
    }

    /**
     * Asks AccountManager for a token of the app's account type. Passing this activity lets
     * AccountManager show the authenticator's own screens when the user must act, for example to
     * add an account. With a null handler the callback runs on the main thread.
     */
    private void verificarLogin() {
        mAccountManager = AccountManager.get(this);
        mAccountManager.getAuthTokenByFeatures(SyncConstants.ACCOUNT_TYPE, SyncConstants.AUTHTOKEN_TYPE,
                null, this, null, null,
                new AccountManagerCallback<Bundle>() {

                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // getResult throws when the user cancels or the authenticator fails.
                            // An AuthenticatorException is only logged and the splash stays open;
                            // any other exception is logged and the activity finishes.
                            Bundle bnd = future.getResult();
                            authToken = bnd.getString(AccountManager.KEY_AUTHTOKEN);

                            // Reached only after a successful result, so cargaInfo sees both
                            // mAccountManager and authToken set.
                            cargaInfo();
                        } catch (AuthenticatorException e) {
                            log(Log.DEBUG, e);
                        } catch (Exception e) {
                            log(Log.DEBUG, e);
                            finish();
                        }

                    }
                }, null);
    }

    private void cargaInfo() {
        if (authToken == null || authToken.equals("NOK")) {
            return;
        }
        // getAccountsByType below is only called with GET_ACCOUNTS granted; without it start-up
        // stops here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        accounts = mAccountManager.getAccountsByType(SyncConstants.ACCOUNT_TYPE);
        // Zero accounts, or more than one, also stop here: neither the database seeding nor
        // GetParametros starts.
        if (accounts != null && accounts.length == 1) {
            // On a first start the user was stored by the log-in after this screen was created.
            personaBean = UserBeanDao.getInstance(mContext).getUserBean();

            try {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Only the six standard buckets are matched. For example, 480 dpi equals
                // DENSITY_XXHIGH and gives "XXHDPI", while an in-between value such as 420 dpi
                // matches no case and falls back to "MDPI".
                int density = metrics.densityDpi;
                String res;
                switch (density) {
                    case DisplayMetrics.DENSITY_LOW:
                        res = "LDPI";
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        res = "MDPI";
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        res = "HDPI";
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        res = "XHDPI";
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        res = "XXHDPI";
                        break;
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        res = "XXXHDPI";
                        break;
                    default:
                        res = "MDPI";
                }
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("telefonoDensidad", res);
                // commit writes synchronously, so telefonoDensidad is stored before validaDb can
                // start getRecursos, which reads it on another thread.
                editor.commit();
                // validaDb sits inside this try, so a failure in it is logged and GetParametros
                // below still starts.
                validaDb();
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }

            try {
                // execute uses AsyncTask's default serial executor. The task's onPostExecute is
                // what leaves the splash screen.
                new GetParametros().execute();
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }
        }
    }

    private void validaDb() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file), Context.MODE_PRIVATE);

        // The "DbExiste" flag is kept in the preference file named by R.string.preference_file. A
        // value of 0 means first run, and setting it to 1 makes later launches skip both the
        // seeding and the resource download.
        int dbExiste = prefs.getInt("DbExiste", 0);

        if (dbExiste == 0) {
            loadDummyData();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("DbExiste", 1);
            editor.commit();
            getRecursos getR = new getRecursos();
            // THREAD_POOL_EXECUTOR lets this download run alongside GetParametros instead of
            // queuing behind it on the serial executor. Nothing waits for it, so the next activity
            // may open before the files are saved.
            getR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Seeds three tables through each DAO's dummyData. One try covers all three calls, so if an
     * earlier call throws, the later ones are skipped.
     */
    private void loadDummyData() {
        EstadoServicioDao estadoServicioDao = EstadoServicioDao.getInstance(this);
        LugarRecargoDao lugarRecargoDao = LugarRecargoDao.getInstance(this);
        ZonaLugarRecargoDao zonaLugarRecargoDao = ZonaLugarRecargoDao.getInstance(this);
        try {
            estadoServicioDao.dummyData();
            lugarRecargoDao.dummyData();
            zonaLugarRecargoDao.dummyData();
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }


    /**
     * Downloads company media in the background. It reads the stored density bucket and user, asks
     * NetworkUtilities for the company's catalog entries, and treats each entry's description as a
     * URL: type "1" goes to the audio file and any other type goes to the logo.
     */
    public class getRecursos extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // "ERROR" is the fallback when cargaInfo stored no bucket; it is passed to the request
            // unchanged.
            String telefonoDensidad = mSharedPreferences.getString("telefonoDensidad", "ERROR");

            UserBeanDao userBeanDao = UserBeanDao.getInstance(mContext);
            // Reloads the user from the DAO and overwrites the shared personaBean field from this
            // background thread.
            personaBean = userBeanDao.getUserBean();

            ArrayList<CatalogBean> logoAudioEmpresa = NetworkUtilities.getLogoAudioEmpresa(personaBean.getEmpresaId(), telefonoDensidad);

            if (logoAudioEmpresa != null) {
                // Null entries are skipped. Entries of the same type write to the same file, so
                // the last one wins.
                for (CatalogBean logoAudioBean : logoAudioEmpresa) {
                    if (logoAudioBean != null) {
                        if (logoAudioBean.getType().equals("1")) {
                            guardarAudioEmpresa(logoAudioBean.getDescription());

                        } else {
                            guardarImagenEmpresa(logoAudioBean.getDescription());
                        }

                    }
                }
            }
            return null;
        }

        /**
         * Copies the body at url byte for byte to ring_solicitud_servicio.mp3 in the app's
         * external "empresa" directory, replacing any earlier file.
         */
        public void guardarAudioEmpresa(String url) {
            InputStream in = null;
            OutputStream out = null;
            try {
                URL u = new URL(url);
                URLConnection conexion = u.openConnection();
                conexion.connect();
                in = new BufferedInputStream(conexion.getInputStream());
                if (in != null) {
                    out = new FileOutputStream(getExternalFilesDir("empresa") + "/ring_solicitud_servicio.mp3");
                    // Copies in 1 KB chunks; read returns -1 at end of stream, and len limits the
                    // last write to a short final chunk.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();
                }
            } catch (IOException | NullPointerException e) {
                // Errors are only logged, and getRecursos goes on with the next catalog entry.
                Log.e("guardarAudioEmpresa", String.valueOf(e.getLocalizedMessage()));
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
            } finally {
                // The finally block hands both streams to Utils.cerrar after the explicit closes
                // in the try, so it is still reached when an exception stops the copy partway.
                Utils.cerrar(out);
                Utils.cerrar(in);
            }
        }

        /**
         * Downloads an image, decodes it, and re-encodes it as app_logo.png in the same "empresa"
         * directory. A null or empty URL is skipped without any request.
         */
        private void guardarImagenEmpresa(String imagenUrl) {

            if (imagenUrl != null && !imagenUrl.isEmpty()) {
                HttpURLConnection connection = null;
                InputStream input = null;
                FileOutputStream out = null;
                try {

                    connection = (HttpURLConnection) new URL(imagenUrl).openConnection();
                    connection.connect();
                    input = connection.getInputStream();
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    // decodeStream returns null when the bytes are not a decodable image; no file
                    // is written then, so an earlier logo stays.
                    if (myBitmap != null) {
                        File outfile = new File(NovusDriverApp.getContext().getExternalFilesDir("empresa"), "/app_logo.png");
                        outfile.createNewFile();
                        out = new FileOutputStream(outfile);
                        // PNG is lossless, so compress ignores the quality value 80.
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                        out.flush();
                        out.close();
                    }
                } catch (IOException | NullPointerException e) {
                    // Logged under the same tag as the audio download.
                    Log.e("guardarAudioEmpresa", String.valueOf(e.getLocalizedMessage()));
                } catch (Exception e) {
                    Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
                } finally {
                    Utils.cerrar(out);
                    Utils.cerrar(input);
                    // disconnect runs even when decoding or writing failed, releasing the HTTP
                    // connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }
    }

    /**
     * Downloads the bays for personaBean once. While the "BahiasDescargadas" flag is 0 it fetches
     * the list, replaces every row in bahiaDao and sets the flag to 2. A null or empty list leaves
     * the flag at 0, so the next call tries again.
     */
    public void getBahias() {
        try {
            int bahiDescargadas = mSharedPreferences.getInt("BahiasDescargadas", 0);

            if (bahiDescargadas == 0) {

                try {
                    ArrayList<BahiasBean> listBahias =
                            NetworkUtilities.getBahias(personaBean, true);

                    if (listBahias != null && listBahias.size() > 0) {
                        // Old rows are deleted only after a non-empty list has arrived, so a
                        // failed download keeps the previous data.
                        bahiaDao.deleteAllData();
                        bahiaDao.insert(listBahias);
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putInt("BahiasDescargadas", 2);
                        editor.commit();
                    }
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    /**
     * Fetches the parameter JSON for the user and the app's version code. It has two separate
     * parts: general settings, applied only when the server's "update" number is higher than the
     * stored one, and the "parametros" tariff object, applied on every run that gets that far.
     * onPostExecute navigates onward whichever path was taken.
     */
    private class GetParametros extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            JSONObject json = null;
            try {
                long userId = 0;

                if (personaBean != null) {
                    userId = personaBean.getId();
                }

                // With no stored user, or an id of 0 or less, the request is skipped entirely, but
                // navigation still happens.
                if (userId > 0) {
                    json = NetworkUtilities.getParametros(userId,
                            NovusDriverApp.getVersionCode(mContext));
                    if (json != null) {
                        try {
                            // This is the gate for the settings block. For example, stored 0 and
                            // received 3 means 0 < 3, so the settings are applied and 3 is saved.
                            // On the next launch 3 < 3 is false, and the block is skipped until
                            // the server raises the number.
                            int update = mSharedPreferences.getInt("update", 0);
                            int updateNuevo = 0;
                            int animacionZoom = 0;
                            int inicialZoom = 15;
                            int reporteZoom = 15;
                            int versionApk = 0;
                            String inicialUbicacion = null;
                            String empresaDescripcion = null;
                            String urlNoticias = null;
                            boolean pointRotate = false;
                            int cantidadPuntosCancelarTurno = 15;
                            // Default of 5 × 60 × 1000 = 300000 milliseconds, kept when the key is
                            // absent.
                            long tiempoMinimoFinalizarServicio = 5 * 60 * 1000;
                            boolean editarValorFinalServicio = true;
                            String linkSoporte = "";

                            // Several values arrive as strings and are parsed with
                            // Integer.parseInt. A non-numeric value throws NumberFormatException,
                            // which the generic catch below turns into an early return.
                            if (json.has("update"))
                                updateNuevo = Integer.parseInt(json.getString("update"));

                            if (update < updateNuevo) {
                                if (json.has("animacionZoom"))
                                    animacionZoom = Integer.parseInt(json.getString("animacionZoom"));

                                if (json.has("inicialZoom"))
                                    inicialZoom = Integer.parseInt(json.getString("inicialZoom"));

                                if (json.has("reporteZoom"))
                                    reporteZoom = Integer.parseInt(json.getString("reporteZoom"));

                                if (json.has("inicialUbicacion"))
                                    inicialUbicacion = json.getString("inicialUbicacion");

                                if (json.has("empresaDescripcion"))
                                    empresaDescripcion = json.getString("empresaDescripcion");

                                if (json.has("cantidadPuntosCancelarTurno"))
                                    cantidadPuntosCancelarTurno = json.getInt("cantidadPuntosCancelarTurno");

                                if (json.has("tiempoMinimoFinalizarServicio"))
                                    tiempoMinimoFinalizarServicio = json.getLong("tiempoMinimoFinalizarServicio");

                                if (json.has("editarValorFinalServicio"))
                                    editarValorFinalServicio = json.getBoolean("editarValorFinalServicio");

                                if (json.has("urlNoticias"))
                                    urlNoticias = json.getString("urlNoticias");

                                if (json.has("versionApk"))
                                    versionApk = json.getInt("versionApk");

                                if (json.has("linkSoporte"))
                                    linkSoporte = json.getString("linkSoporte");

                                // Unlike the other keys, pointRotate is read without a has()
                                // check. A response lacking it throws JSONException, so nothing in
                                // this block is committed and the tariff block is skipped.
                                pointRotate = json.getBoolean("pointRotate");

                                // Cameras are only fetched on a run whose update number is new.
                                descargarCamaras();


                                SharedPreferences.Editor editor = mSharedPreferences.edit();

                                editor.putInt("animacionZoom", animacionZoom);
                                editor.putInt("update", updateNuevo);
                                editor.putInt("inicialZoom", inicialZoom);
                                editor.putInt("reporteZoom", reporteZoom);
                                editor.putInt("versionApk", versionApk);
                                editor.putString("inicialUbicacion", inicialUbicacion);
                                editor.putString("empresaDescripcion", empresaDescripcion);
                                editor.putBoolean("pointRotate", pointRotate);
                                editor.putString("linkSoporte", linkSoporte);
                                editor.putInt("cantidadPuntosCancelarTurno", cantidadPuntosCancelarTurno);
                                editor.putLong("tiempoMinimoFinalizarServicio", tiempoMinimoFinalizarServicio);
                                editor.putBoolean("editarValorFinalServicio", editarValorFinalServicio);

                                // The server value is used as a prefix. For example, a value u
                                // with company 7 and user 42 is stored as u + "7&userId=42".
                                if (urlNoticias != null && !urlNoticias.equalsIgnoreCase("null")
                                        && personaBean != null) {
                                    editor.putString("urlNoticias", urlNoticias + personaBean.getEmpresaId()
                                            + "&userId=" + personaBean.getId()
                                    );

                                } else {
                                    // A missing key, or the literal text "null", falls back to the
                                    // configuracion_ip string resource.
                                    editor.putString("urlNoticias", String.valueOf(getText(R.string.configuracion_ip)));
                                }

                                // The settings are committed before the administrators request, so
                                // a failure there leaves them stored.
                                editor.commit();
                                try {
                                    ArrayList<CatalogBean> administradores = NetworkUtilities.getAdministradores(personaBean);
                                    if (administradores != null) {
                                        ChatDao.getInstance(mContext).insertDestinario(administradores);
                                    }
                                } catch (Exception e) {
                                    log(Log.DEBUG, e);
                                }
                            }
                        } catch (JSONException e) {
                            log(Log.DEBUG, e);
                            // Returning here skips the tariff block; onPostExecute still runs.
                            return null;
                        } catch (Exception e) {
                            log(Log.DEBUG, e);
                            return null;
                        }
                        try {
                            if (json.has("parametros")) {
                                // Pattern for date fields read into ParametrosTarificador:
                                // day-month-year with a 12-hour clock and an AM/PM marker.
                                Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a")
                                        .disableHtmlEscaping()
                                        .serializeNulls()
                                        .create();

                                String parametrosJSON = json.getJSONObject("parametros").toString();
                                ParametrosTarificador parametros = gson.fromJson(parametrosJSON, ParametrosTarificador.class);

                                // Every tariff value is rewritten on each run, replacing the
                                // values from earlier runs.
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putInt("taximetroDomingoFestivo", parametros.getTaximetroDomingoFestivo());
                                editor.putInt("taximetroPoiGranabasto", parametros.getTaximetroPoiGranabasto());
                                editor.putInt("servicioTiempoAceptar", parametros.getServicioTiempoAceptar());
                                editor.putInt("taximetroNocturno", parametros.getTaximetroNocturno());
                                editor.putInt("taximetroPoiAeropuerto", parametros.getTaximetroPoiAeropuerto());
                                editor.putInt("taximetroBase", parametros.getTaximetroBase());
                                editor.putString("sonidoAppCliente", parametros.getSonidoAppCliente());
                                editor.putInt("taximetroPoiTtrasporte", parametros.getTaximetroPoiTtrasporte());
                                editor.putInt("taximetroValorMinima", parametros.getTaximetroValorMinima());
                                editor.putString("sonidoAppServicio", parametros.getSonidoAppServicio());
                                editor.putInt("taximetroValorUnidad", parametros.getTaximetroValorUnidad());
                                editor.putInt("taximetroValorUnidadDistancia", parametros.getTaximetroValorUnidadDistancia());
                                editor.putInt("taximetroValorUnidadTiempo", parametros.getTaximetroValorUnidadTiempo());
                                editor.putFloat("taximetroMultiplicadorSobreCargo", parametros.getTaximetroMultiplicadorSobreCargo());
                                editor.putInt("taximetroTarifaBase", parametros.getTaximetroTarifaBase());
                                editor.putInt("valorServicioHora", parametros.getValorServicioHora());
                                editor.commit();
                                ArrayList<PuntoCamaraBean> zonas = parametros.getZonaTaximetro();
                                // Zones are replaced only when the list is non-empty; a null or
                                // empty list keeps the previous rows.
                                if (zonas != null && zonas.size() > 0) {
                                    ZonaLugarRecargoDao instance = ZonaLugarRecargoDao.getInstance(SplashScreenActivity.this.mContext);
                                    instance.deleteAllData();
                                    instance.bulkInsert(zonas);
                                }

                            }
                        } catch (JsonSyntaxException ex) {
                            log(Log.DEBUG, ex);
                        } catch (JSONException e) {
                            log(Log.DEBUG, e);
                        } catch (Exception e) {
                            log(Log.DEBUG, e);
                        }
                    }

                }

            } catch (Exception e) {
                log(Log.DEBUG, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Intent i = null;

            if (myPreferencia.isGpsFakeActivado()) {
                i = new Intent(mContext, AlertaGpsFalsoActivity.class);
            } else {
                i = new Intent(mContext, MenuPrincipalActivity.class);
            }
            // NEW_TASK with CLEAR_TOP, plus finish below, takes the splash off the back stack so
            // Back does not return to it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Collects which of the four runtime permissions are not yet granted. With none missing it
     * goes straight to login; otherwise it makes one system request for all of them, which
     * onRequestPermissionsResult answers. The dialog's retry button calls it again, so each retry
     * asks only for what is still missing.
     */
    private void validarPermisos() {
        ArrayList<String> permisos = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {

            permisos.add(Manifest.permission.GET_ACCOUNTS);

        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            permisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            permisos.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (permisos.size() == 0) {
            verificarLogin();
        } else {
            ActivityCompat.requestPermissions(this, permisos.toArray(new String[permisos.size()]), PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PERMISSIONS_REQUEST) {
            // Counts granted entries and compares the count with the number of permissions asked.
            // For example, 3 asked and 2 granted gives 2 ≠ 3, so the dialog is shown.
            int contaAceptados = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    contaAceptados++;
                }
            }

            if (contaAceptados == permissions.length) {
                verificarLogin();
            } else {
                activarPermisos();
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with two exits: "Activar permisos" repeats the permission
     * check, and "Cancelar" closes the activity.
     */
    private void activarPermisos() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setTitle("Acceso denegado");

            alertDialog.setMessage("Señor usuario valide que todos los permisos de la aplicación "
                    + getText(R.string.app_name) + " esten habilitados para poder continuar");

            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("Activar permisos", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    validarPermisos();
                }
            });

            alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }

    }

    /**
     * Called from GetParametros's background thread. While "CamarasDescargadas" is 0 it replaces
     * all camera rows with the downloaded list, one insert at a time. The flag becomes 1 only
     * after every insert succeeds, so an empty list or a failed insert leaves it at 0 for a later
     * update run.
     */
    private void descargarCamaras() {
        try {
            int descargarCamaras = mSharedPreferences.getInt("CamarasDescargadas", 0);

            if (descargarCamaras == 0) {
                ArrayList<CamaraBean> camaras = NetworkUtilities.getCamaras();
                if (camaras != null && camaras.size() > 0) {
                    try {

                        CamarasDao camarasDao = CamarasDao.getInstance(mContext);
                        camarasDao.deleteAllData();

                        for (int i = 0; i < camaras.size(); i++) {
                            camarasDao.insert(camaras.get(i));
                        }
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putInt("CamarasDescargadas", 1);
                        editor.commit();
                    } catch (Exception e) {
                        log(Log.DEBUG, e);
                    }
                }
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }
}
