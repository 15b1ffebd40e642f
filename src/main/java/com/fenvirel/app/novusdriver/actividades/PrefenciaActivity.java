/*
 * Builds the driver app's settings screen from an XML preference resource and fills the summaries
 * with the session user, device id, app version, screen density and build date. The server IP,
 * port and next-URL fields, plus a result switch, stay disabled until the password field holds the
 * expected text. The typed password is wiped on back, so each visit starts locked. Click handlers
 * open the store page, clear the cache, open the GPS log, copy the local database to external
 * storage, or start a background download of a company audio clip and logo. When a user is stored,
 * its company id and three MQTT topic strings are shown read-only.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Runs on the framework's PreferenceActivity, so the widgets declared in the XML persist their own
 * values unless a change listener returns false.
 */
public class PrefenciaActivity extends PreferenceActivity {

    public static final String TAG = PrefenciaActivity.class.getSimpleName();

    private EditTextPreference contrasena;
    private Context mContext;
    SharedPreferences mSharedPreferences;

    /**
     * The password preference must equal this text, compared case-sensitively, to unlock the
     * connection settings.
     */
    private String contra = "novus";
    private String versionNam;
    private int versionCod;
    private PersonaBean mPersonaBean;

    /**
     * These are filled in onCreate only when a stored user exists. Otherwise they stay null and
     * are never shown.
     */
    private String TOPIC_MENSAJE, TOPIC_SERVICIO, TOPIC_COMANDO;
    /**
     * Each topic is topicBase + user id + one of the segments below + "#".
     */
    private String topicBase = "/novus/nmtaxi/";
    private String mensaje = "/mensaje/";
    private String servicio = "/servicio/";
    private String comando = "/comando/";

    private MyPreferencia myPreferencia;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        addPreferencesFromResource(R.xml.preferencia);
        // If the package lookup fails, the exception is logged, versionNam stays null and
        // versionCod stays 0, so the version-code summary shows "0".
        try {
            versionNam = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionCod = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException pnfe) {
            Utils.log(TAG, pnfe);
        }
        // This private file is separate from the default file that the XML preference widgets
        // write to, so the user, density and similar values are read from here.
        mSharedPreferences = getSharedPreferences("preferencias", MODE_PRIVATE);
        myPreferencia = MyPreferencia.getInstance(mContext);

        findPreference("usuario").setSummary(mSharedPreferences.getString("usuario", "Sesión no iniciada"));
        findPreference("deviceId").setSummary(NovusDriverApp.getAndroidId());
        findPreference("versionCode").setSummary(versionCod + "");
        findPreference("dpiPantalla").setSummary(mSharedPreferences.getString("telefonoDensidad", "ERROR"));
        findPreference("versionName").setSummary(versionNam);
        findPreference("fechaActualizacion").setSummary(getText(R.string.FECHA_ACTUALIZACION));
        // The IP, port and next-URL fields all follow the same pattern: the summary mirrors the
        // stored text and is refreshed by hand in the listener.
        final EditTextPreference txtIp = (EditTextPreference) findPreference(NovusDriverApp.getContext().getString(R.string.configuracion_str_ip));

        txtIp.setSummary(txtIp.getText());
        txtIp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // An empty entry restores the default from resources instead of saving a blank.
                // setText persists the value itself, so returning false keeps the framework from
                // storing newValue a second time, and the summary is updated here.
                if(newValue.equals("")) {

                    txtIp.setText(NovusDriverApp.getContext().getString(R.string.configuracion_ip));
                    txtIp.setSummary(txtIp.getText());

                } else {
                    txtIp.setText(newValue.toString());
                    txtIp.setSummary(txtIp.getText());
                }
                return false;
            }
        });

        // The port uses the same empty-means-default handling as the IP field, with its own
        // default string.
        final EditTextPreference txtPuerto = (EditTextPreference) findPreference(NovusDriverApp.getContext().getString(R.string.configuracion_str_puerto));

        txtPuerto.setSummary(txtPuerto.getText());
        txtPuerto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue.equals("")) {

                    txtPuerto.setText(NovusDriverApp.getContext().getString(R.string.configuracion_puerto));
                    txtPuerto.setSummary(txtPuerto.getText());

                } else {
                    txtPuerto.setText(newValue.toString());
                    txtPuerto.setSummary(txtPuerto.getText());
                }
                return false;
            }
        });

        // The next URL uses the same empty-means-default handling, with its own default string.
        final EditTextPreference txtNextUrl = (EditTextPreference) findPreference(NovusDriverApp.getContext().getString(R.string.configuracion_str_next_url));

        txtNextUrl.setSummary(txtNextUrl.getText());
        txtNextUrl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue.equals("")) {

                    txtNextUrl.setText(NovusDriverApp.getContext().getString(R.string.configuracion_next_url));
                    txtNextUrl.setSummary(txtNextUrl.getText());

                } else {
                    txtNextUrl.setText(newValue.toString());
                    txtNextUrl.setSummary(txtNextUrl.getText());
                }
                return false;
            }
        });

        final SwitchPreference verResultado = (SwitchPreference) findPreference(NovusDriverApp.getContext().getString(R.string.ver_resultado));

        contrasena = (EditTextPreference) findPreference(NovusDriverApp.getContext().getString(R.string.configuracion_str_contrasena));
        // Whatever is typed is stored. The four protected preferences are then enabled only on an
        // exact match with contra and disabled otherwise. Returning false means setText is the
        // only write.
        contrasena.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                contrasena.setText(newValue.toString());

                if(newValue.toString().equals(contra)){
                    txtIp.setEnabled(true);
                    txtPuerto.setEnabled(true);
                    txtNextUrl.setEnabled(true);
                    verResultado.setEnabled(true);
                } else {
                    txtIp.setEnabled(false);
                    txtPuerto.setEnabled(false);
                    txtNextUrl.setEnabled(false);
                    verResultado.setEnabled(false);
                }
                return false;
            }
        });

        // The same lock is applied when the screen opens. A stored password that already matches
        // leaves the fields in their XML-declared state.
        if(!contrasena.getText().toString().equals(contra)){
            txtIp.setEnabled(false);
            txtPuerto.setEnabled(false);
            txtNextUrl.setEnabled(false);
            verResultado.setEnabled(false);
        }

        findPreference("valolarAplicacion").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                valolarAplicacionEnGooglePlay();
                return false;
            }
        });

        findPreference("cache").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Utils.limpiarCache(mContext);
                return false;
            }
        });

        findPreference("log").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                verLog();
                return false;
            }
        });

        findPreference("recursos").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The thread-pool executor lets this download run in parallel with other
                // AsyncTasks instead of waiting on the default serial executor.
                new getRecursos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return false;
            }
        });

        findPreference("backupDatabase").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                backupDatabase();
                return false;
            }
        });

        final SwitchPreference mostrarVentanaServicioEnOferta = (SwitchPreference) findPreference("mostrarVentanaServicioEnOferta");
        // The new value is mirrored into MyPreferencia. Returning true also lets the framework
        // save the switch's checked state.
        mostrarVentanaServicioEnOferta.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                myPreferencia.setMostrarVentanaServicioOferta((Boolean) newValue);
                return true;
            }
        });

        final SwitchPreference notificarServicioEnOferta = (SwitchPreference) findPreference("notificarServicioEnOferta");
        notificarServicioEnOferta.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turning notifications off also forces the popup option off, both in
                // MyPreferencia and on the visible switch. Turning notifications back on does not
                // re-enable the popup.
                Boolean notificar = (Boolean) newValue;
                myPreferencia.setNotificarServicioOferta(notificar);
                if(!notificar && myPreferencia.isMostrarVentanaServicioOferta()){
                    myPreferencia.setMostrarVentanaServicioOferta(false);
                    mostrarVentanaServicioEnOferta.setChecked(false);
                }
                return true;
            }
        });

        // The navigation bar color can only be set on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.primary));
        }

        mPersonaBean = UserBeanDao.getInstance(mContext).getUserBean();
        if(mPersonaBean != null) {
            // For user id 42 this yields "/novus/nmtaxi/42/mensaje/#". The trailing "#" is the
            // MQTT multi-level wildcard, covering every subtopic below that path.
            TOPIC_MENSAJE = topicBase + mPersonaBean.getId() + mensaje + "#";
            TOPIC_SERVICIO = topicBase + mPersonaBean.getId() + servicio + "#";
            TOPIC_COMANDO = topicBase + mPersonaBean.getId() + comando + "#";
            // If any key is absent from the XML, findPreference returns null. The resulting
            // exception is logged, and the remaining topic summaries are left unset.
            try {
                final Preference empresaIdPreference = findPreference("configurarEmpresaId");
                empresaIdPreference.setSummary(mPersonaBean.getEmpresaId() + "");
                empresaIdPreference.setEnabled(false);

                final Preference mqttMensajePreference = findPreference("configuracionUrlMqtt2");
                mqttMensajePreference.setSummary(TOPIC_MENSAJE);
                mqttMensajePreference.setEnabled(false);

                final Preference mqttServicioPreference = findPreference("configuracionUrlMqtt3");
                mqttServicioPreference.setSummary(TOPIC_SERVICIO);
                mqttServicioPreference.setEnabled(false);

                final Preference mqttComandoPreference = findPreference("configuracionUrlMqtt4");
                mqttComandoPreference.setSummary(TOPIC_COMANDO);
                mqttComandoPreference.setEnabled(false);

            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // PreferenceActivity has no toolbar, so this climbs three parents from the list view to
        // reach a LinearLayout. The cast depends on the framework's layout nesting.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar_configuracion, root, false);
        // Index 0 places the inflated toolbar above the list inside the same container.
        root.addView(bar, 0); // insert at top

        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bar.setBackgroundResource(R.drawable.actionbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow routes through onBackPressed, so the password is still cleared. The item
        // is then passed to super as well.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Clearing the persisted password means the connection settings start disabled again the
        // next time the screen opens.
        contrasena.setText("");
        super.onBackPressed();
    }

    private void valolarAplicacionEnGooglePlay() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Because the dialog is not cancelable, it can only be dismissed with one of its two
        // buttons.
        alertDialogBuilder.setMessage("Valora la aplicación en Google Play!").setCancelable(false).setPositiveButton("Vale, ir a Google Play",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // The market: URI with this app's package name opens its listing in the
                        // store app. If no app handles that URI, startActivity throws.
                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(marketLaunch);
                    }
                }).setNegativeButton("Ahora no", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void verLog() {
        Intent log = new Intent(this, LogGpsActivity.class);
        startActivity(log);
    }

    /**
     * Copies the app database to a timestamped file and returns it. It returns null if the folder
     * cannot be created or any IOException occurs.
     */
    protected File backupDatabase() {

        final File folder = new File(NovusDriverApp.getContext().getExternalFilesDir(null), "backupDatabase");
        boolean success = true;
        if (!folder.exists()) {
            // getExternalFilesDir creates the app's own directory, so mkdir only has to add the
            // last level.
            success = folder.mkdir();
        }
        if (success) {
            FileInputStream fis = null;
            OutputStream output = null;
            try {
                File sourceLocation = getDatabasePath("NovusDriver.db");
                fis = new FileInputStream(sourceLocation);

                Calendar c = Calendar.getInstance();
                // The name has no zero padding, and Calendar.HOUR is the 12-hour field. At
                // 15:07:09 the prefix is "3-7-9", followed by "--", the day, the one-based month
                // (hence the +1) and the year.
                String fecha = c.get(Calendar.HOUR) + "-" + c.get(Calendar.MINUTE) + "-" + c.get(Calendar.SECOND) +
                        "--" + c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);

                String nameDb = fecha + ".sqlite";
                File destino = new File(NovusDriverApp.getContext().getExternalFilesDir("backupDatabase"), nameDb);
                output = new FileOutputStream(destino);
                byte[] buffer = new byte[2048];
                int size;
                // read returns -1 at end of stream, which ends the loop. Only the bytes actually
                // read are written each pass.
                while ((size = fis.read(buffer)) > 0){
                    output.write(buffer, 0, size);
                }
                output.flush();
                output.close();
                fis.close();
                // The finally block still runs after this return and passes both streams to
                // Utils.cerrar again.
                return destino;
            } catch (IOException ioe) {
                Utils.log(TAG, ioe);
            } finally {
                Utils.cerrar(output);
                Utils.cerrar(fis);
            }
            return null;
        }
        return null;
    }

    /**
     * Downloads the company resources off the UI thread. It reads the outer activity's
     * mSharedPreferences and mContext, so it must be created from a live instance of it.
     */
    public class getRecursos extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // The stored density string is sent along with the company id. If none was ever saved,
            // the literal "ERROR" is sent.
            String telefonoDensidad = mSharedPreferences.getString("telefonoDensidad", "ERROR");
            PersonaBean mPersonaBean = UserBeanDao.getInstance(mContext).getUserBean();
            if(mPersonaBean != null){

                // When there is no stored user or the result is null, nothing is downloaded, but
                // the toast in onPostExecute still appears.
                ArrayList<CatalogBean> result = NetworkUtilities.getLogoAudioEmpresa(mPersonaBean.getEmpresaId(), telefonoDensidad);
                if(result != null ){
                    for (CatalogBean recurso : result) {
                        // Type "1" entries are treated as audio and every other type as an image.
                        // Each kind goes to a fixed file name, so with several entries of one kind
                        // the last one processed wins.
                        if(recurso.getType().equals("1")) {
                            guardarAudioEmpresa(recurso.getDescription());
                        } else {
                            guardarImagenEmpresa(recurso.getDescription());
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Streams the whole response into ring_solicitud_servicio.mp3 under the external "empresa"
         * folder, replacing any previous file.
         */
        public void guardarAudioEmpresa(String urlAudioEmpresa) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urlAudioEmpresa);
                URLConnection connection = url.openConnection();
                connection.connect();
                input = new BufferedInputStream(connection.getInputStream());
                if (input != null) {
                    File newOutFile = new File(NovusDriverApp.getContext().getExternalFilesDir("empresa") + "/ring_solicitud_servicio.mp3");
                    output = new FileOutputStream(newOutFile);
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (IOException | NullPointerException e) {
                // Errors are logged and swallowed, so one failed download does not stop the loop
                // in doInBackground from trying the next resource.
                Log.e("guardarAudioEmpresa", String.valueOf(e.getLocalizedMessage()));
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
            } finally {
                Utils.cerrar(output);
                Utils.cerrar(input);
            }
        }

        /**
         * A null or empty URL is skipped without opening a connection.
         */
        private void guardarImagenEmpresa(String urlImagenEmpresa) {
            if (urlImagenEmpresa != null && !urlImagenEmpresa.isEmpty()) {
                HttpURLConnection httpURLConnection = null;
                InputStream entrada = null;
                FileOutputStream stream = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(urlImagenEmpresa).openConnection();
                    httpURLConnection.connect();
                    entrada = httpURLConnection.getInputStream();
                    // decodeStream returns null when the response is not a decodable image. In
                    // that case nothing is written and any earlier logo file is kept.
                    Bitmap imagenEmpresa = BitmapFactory.decodeStream(entrada);
                    if (imagenEmpresa != null) {
                        // The leading slash in the child name still resolves inside the "empresa"
                        // directory, giving empresa/app_logo.png.
                        File file = new File(NovusDriverApp.getContext().getExternalFilesDir("empresa"), "/app_logo" + ".png");
                        file.createNewFile();
                        stream = new FileOutputStream(file);
                        imagenEmpresa.compress(Bitmap.CompressFormat.PNG, 80, stream);
                        stream.flush();
                        stream.close();
                    }
                } catch (IOException | NullPointerException e) {
                    Log.e("guardarImagenEmpresa", String.valueOf(e.getLocalizedMessage()));
                } catch (Exception e) {
                    Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
                } finally {
                    Utils.cerrar(stream);
                    Utils.cerrar(entrada);
                    // The connection is released even when decoding or writing fails.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(mContext, "Recursos descargados", Toast.LENGTH_LONG).show();
        }
    }
}
