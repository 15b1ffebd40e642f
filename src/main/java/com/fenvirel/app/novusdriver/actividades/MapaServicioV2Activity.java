/*
 * Drives one taxi service from pickup to close on a map screen. onCreate reads the pickup point,
 * the service id and the notification from the intent and shows the current state. Each button
 * starts an EnviarEstadoServicio task. Its onPostExecute stores the new state, sets the activity
 * result, and then either refreshes the buttons through actualizarUIServicio or closes the screen.
 * onMapReady places the fixed markers once the map exists. The base-activity hooks onGpsPoint and
 * onTaximetroUpdate move the driver's marker and refresh the time, distance and fare. The MapView
 * receives each lifecycle call forwarded from the activity.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.basedato.NovusDriverContract;
import com.fenvirel.app.novusdriver.dao.EstadoServicioDao;
import com.fenvirel.app.novusdriver.framework.ItemCancelarServicio;
import com.fenvirel.app.novusdriver.interfaces.LatLngInterpolator;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.MarkerAnimation;
import com.fenvirel.app.novusdriver.utils.NMTaximetro;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Date;

/**
 * Service in progress. The map shows the pickup and the driver; the driver reports arrival (23),
 * user aboard (11, which starts the taximeter), the end with the fare (12, editable when the
 * server allows it) or a cancel reason (200 to 206). Each state goes to the server as AlarmaActivity
 * sends it: the UDP service frame first, the web service when no answer comes back. The updated
 * notification is returned under "notificacion" to a caller waiting for a result.
 */
public class MapaServicioV2Activity extends BaseActionBarActivity implements OnMapReadyCallback {

    private MapView mMapView;
    /**
     * Null until onMapReady runs; onGpsPoint wraps its use in a try, so a point that arrives
     * before the map exists is logged at debug level and not drawn.
     */
    private GoogleMap mapa;
    /**
     * Created by the first GPS point and animated to each later one.
     */
    private Marker mMarker;
    /**
     * Working copy of the intent's notification. After each accepted change its state, boarding
     * time and fare are updated, saved through mNotificacionDao and returned as the activity
     * result.
     */
    private NotificacionBean mNotificacionBean;
    /**
     * 0 when the intent has no "servicioId".
     */
    private long servicioId;
    /**
     * Falls back to 0,0 when the intent lacks "latitud" or "longitud".
     */
    private LatLng latLngCliente;
    private TextView txtEstadoServicio;
    private TextView txtTiempoServicio;
    private TextView txtDistanciaServicio;
    private TextView txtTotalServicio;
    private Button btnLlegue;
    private Button btnAbordo;
    private Button btnFinalizar;
    private Button btnCancelar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_servicio_v2);

        configurarActionBar(true);

        Intent intent = getIntent();
        latLngCliente = new LatLng(intent.getDoubleExtra("latitud", 0), intent.getDoubleExtra("longitud", 0));
        servicioId = intent.getLongExtra("servicioId", 0);
        // The lines below read getNombreCliente and getTitulo straight away, so the intent must
        // carry "notificacion".
        mNotificacionBean = intent.getParcelableExtra("notificacion");

        setTitle("Servicio " + servicioId);
        ((TextView) findViewById(R.id.txtClienteServicio)).setText(mNotificacionBean.getNombreCliente());
        ((TextView) findViewById(R.id.txtDireccionServicio)).setText(mNotificacionBean.getTitulo());
        txtEstadoServicio = (TextView) findViewById(R.id.txtEstadoServicio);
        txtTiempoServicio = (TextView) findViewById(R.id.txtTiempoServicio);
        txtDistanciaServicio = (TextView) findViewById(R.id.txtDistanciaServicio);
        txtTotalServicio = (TextView) findViewById(R.id.txtTotalServicio);
        btnLlegue = (Button) findViewById(R.id.btnLlegue);
        btnAbordo = (Button) findViewById(R.id.btnAbordo);
        btnFinalizar = (Button) findViewById(R.id.btnFinalizar);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before getMapAsync; onMapReady then
        // arrives later, asynchronously.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        // Safe to run before the map is ready, because it only touches text views and buttons.
        actualizarUIServicio();
    }

    /**
     * Shows the state and only the buttons that apply to it: arrival while accepted, aboard while
     * accepted or waiting, finish once aboard, and cancel while the service is open, when the
     * server allows it.
     */
    private void actualizarUIServicio() {
        // The notification keeps the state as a long; the cast lets it be compared with the int
        // constants.
        int estado = (int) mNotificacionBean.getEstadoId();
        // The three states before the end; only in these can the cancel button appear.
        boolean abierto = estado == NovusDriverContract.EstadoServicio.TAXISTA_ACEPTA
                || estado == NovusDriverContract.EstadoServicio.ESPERANDO_USUARIO
                || estado == NovusDriverContract.EstadoServicio.USUARIO_ABORDO;

        String texto;
        if (estado == NovusDriverContract.EstadoServicio.TAXISTA_ACEPTA) {
            texto = "Servicio aceptado: diríjase al punto de recogida";
        } else if (estado == NovusDriverContract.EstadoServicio.ESPERANDO_USUARIO) {
            texto = "Esperando usuario";
        } else if (estado == NovusDriverContract.EstadoServicio.USUARIO_ABORDO) {
            texto = "Usuario a bordo";
        } else if (estado == NovusDriverContract.EstadoServicio.SERVICIO_FINALIZADO) {
            // Shows the fare that onPostExecute stored, e.g. "$12000" after finishing with valor
            // "12000".
            texto = "Fin servicio " + mNotificacionBean.getValor();
        } else {
            texto = "Servicio cerrado";
        }
        txtEstadoServicio.setText(texto);

        btnLlegue.setVisibility(estado == NovusDriverContract.EstadoServicio.TAXISTA_ACEPTA ? View.VISIBLE : View.GONE);
        btnAbordo.setVisibility(estado == NovusDriverContract.EstadoServicio.TAXISTA_ACEPTA
                || estado == NovusDriverContract.EstadoServicio.ESPERANDO_USUARIO ? View.VISIBLE : View.GONE);
        btnFinalizar.setVisibility(estado == NovusDriverContract.EstadoServicio.USUARIO_ABORDO ? View.VISIBLE : View.GONE);
        // Cancel needs both an open state and verBotonCancelarServicio to return true.
        btnCancelar.setVisibility(abierto && verBotonCancelarServicio() ? View.VISIBLE : View.GONE);

        // The taximeter fields are refreshed on every state change as well as on each taximeter
        // tick.
        actualizarTaximetro();
    }

    public void llegueServicio(View view) {
        // Arrival moves the service to waiting. No fare goes with it, so the web fallback uses the
        // call without a value.
        new EnviarEstadoServicio("Enviando llegada...", NovusDriverContract.EstadoServicio.ESPERANDO_USUARIO, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void usuarioAbordo(View view) {
        new EnviarEstadoServicio("Iniciando servicio...", NovusDriverContract.EstadoServicio.USUARIO_ABORDO, null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The service can end only after the minimum time since the user got aboard. The fare comes
     * from the value stored for this service, or else from the taximeter, and the driver may edit
     * it only when the server allows it.
     */
    public void finalizarServicio(View view) {
        // Milliseconds since boarding. Example: minimum 60000 and boarding 45000 ms ago gives a
        // toast of 15 seconds, and the method returns early.
        long tiempoServicio = new Date().getTime() - mNotificacionBean.getFechausuarioAbordo();
        long tiempoMinimo = myPreferencia.getTiempoMinimoFinalizarServicio();
        if (tiempoServicio < tiempoMinimo) {
            vibrador.vibrate(Parametro.VIBRAR_SHORT);
            // Integer division truncates, so 15900 ms left shows as 15 seconds.
            Toast.makeText(mContext, "Podrá finalizar el servicio en " + ((tiempoMinimo - tiempoServicio) / 1000) + " segundos", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty result means no fare is stored for this service. The taximeter total is used
        // then, with every non-digit removed, so "$ 12.500" becomes "12500".
        String valor = myPreferencia.getValorServicioByIdServicio(servicioId);
        if (valor.isEmpty()) {
            valor = myPreferencia.getCostoTotal().replaceAll("[^0-9]", "");
        }

        final EditText txtValor = new EditText(mContext);
        txtValor.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtValor.setText(valor);
        // A disabled field still shows the fare, so the driver can only confirm it.
        txtValor.setEnabled(myPreferencia.isEditarValorFinalServicio());

        new AlertDialog.Builder(mContext)
                .setTitle("Valor del servicio")
                .setView(txtValor)
                .setNegativeButton(getText(R.string.boton_cancelar), null)
                .setPositiveButton(getText(R.string.boton_aceptar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stripped again because the driver may have typed separators; an empty
                        // value keeps the dialog's action from sending anything.
                        String valorFinal = txtValor.getText().toString().replaceAll("[^0-9]", "");
                        if (valorFinal.isEmpty()) {
                            Toast.makeText(mContext, getText(R.string.campo_requerido), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Saved before the task runs and kept even if sending fails, so a retry of
                        // finalizarServicio offers this value first.
                        myPreferencia.setValorServicioByServicioId(servicioId, valorFinal);
                        new EnviarEstadoServicio("Finalizando servicio...", NovusDriverContract.EstadoServicio.SERVICIO_FINALIZADO, valorFinal)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .show();
    }

    /**
     * The reasons are the EstadoServicio rows (200 to 206); the chosen one is sent as the state.
     */
    public void cancelarServicio(View view) {
        // The names are built in the same order as motivos, so the index the dialog returns maps
        // straight back to the chosen row.
        final ArrayList<ItemCancelarServicio> motivos = EstadoServicioDao.getInstance(mContext).getAllEstadoServicio();
        String[] nombres = new String[motivos.size()];
        for (int i = 0; i < motivos.size(); i++) {
            nombres[i] = motivos.get(i).getNombre();
        }

        new AlertDialog.Builder(mContext)
                .setTitle("Motivo de cancelación")
                .setItems(nombres, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reason's id goes out as the new state. onPostExecute's last branch
                        // handles it: taximeter stopped, driver free, screen closed.
                        new EnviarEstadoServicio("Cancelando servicio...", (int) motivos.get(which).getEstadoId(), null)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .setNegativeButton(getText(R.string.boton_negativo_no), null)
                .show();
    }

    @Override
    protected void onTaximetroUpdate() {
        // Same refresh as after a state change, run whenever the base activity reports taximeter
        // progress.
        actualizarTaximetro();
    }

    private void actualizarTaximetro() {
        try {
            // tiempoTotal is in milliseconds and is shown as hours, minutes and seconds.
            txtTiempoServicio.setText(Utils.convertMillisToHMmSs(NMTaximetro.Reloj.tiempoTotal));
            txtDistanciaServicio.setText(myPreferencia.getDatoDistancia());
            txtTotalServicio.setText(myPreferencia.getCostoTotal());
        } catch (Exception ex) {
            // Any exception here is only logged at debug level; the fields keep their previous
            // text and the screen stays up.
            log(Log.DEBUG, ex);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);

        mapa.addMarker(new MarkerOptions().position(latLngCliente)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.alfiler))
                .title(mNotificacionBean.getNombreCliente()));

        // The destination marker is added only when the notification carries one.
        if (mNotificacionBean.hasDestino()) {
            mapa.addMarker(new MarkerOptions().position(mNotificacionBean.getCoordenadaDestino())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.meta))
                    .title(mNotificacionBean.getDescripcionDireccion()));
        }

        // Where the taximeter started and where it last stopped, when they are known.
        LatLng inicioTaximetro = getLatLngInicialTaximetro();
        if (inicioTaximetro != null) {
            mapa.addMarker(new MarkerOptions().position(inicioTaximetro)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ban_inicio))
                    .title("Inicio taxímetro"));
        }
        LatLng finTaximetro = getLatLngFinalTaximetro();
        if (finTaximetro != null) {
            mapa.addMarker(new MarkerOptions().position(finTaximetro).title("Fin taxímetro"));
        }

        // The camera opens on the pickup point at zoom 16, not on the driver.
        centrarMapa(latLngCliente);
    }

    @Override
    protected void onGpsPoint(GpsPointBean gpsPoint) {
        try {
            if (mMarker == null) {
                mMarker = mapa.addMarker(new MarkerOptions().position(gpsPoint.getLatLng())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.estoyaqui)));
            } else {
                // Moves the existing marker smoothly to the new point instead of adding a new
                // marker for each fix.
                MarkerAnimation.animateMarkerToGB(mMarker, gpsPoint.getLatLng(), new LatLngInterpolator.LinearFixed());
            }
        } catch (Exception ex) {
            log(Log.DEBUG, ex);
        }
    }

    private void centrarMapa(LatLng latLng) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(16)
                .build();
        // animateCamera pans smoothly instead of jumping to the position.
        mapa.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without these forwarded lifecycle calls the MapView does not resume drawing, save its
        // state or release its resources.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * A screen opened for a result goes back to it; otherwise the main menu opens.
     */
    private void cerrarServicio() {
        // getCallingActivity is non-null only when the screen was started for a result; finish
        // then delivers the result set in onPostExecute.
        if (getCallingActivity() != null) {
            finish();
        } else {
            finalizarVentana();
        }
    }

    /**
     * Sends one service state with the current GPS point over UDP. An "OK" or "fail" reply is
     * final ("fail": the service was cancelled); any other reply goes to the web service when
     * online, and offline the state is taken as accepted, as in AlarmaActivity.
     */
    private class EnviarEstadoServicio extends AsyncTask<Void, Void, RespuestaTurno> {

        private String mensaje;
        private int estado;
        /**
         * Fare digits, given only when finishing. Null selects the web service call without a
         * value.
         */
        private String valor;
        private ProgressDialog pDialog;

        public EnviarEstadoServicio(String mensaje, int estado, String valor) {
            this.mensaje = mensaje;
            this.estado = estado;
            this.valor = valor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the driver cannot press another state button
            // while one is being sent.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mensaje);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected RespuestaTurno doInBackground(Void... voids) {
            // Defaults to success with title "OK". This default is returned when UDP gives no
            // final answer and the device is offline, and the state is then applied locally.
            RespuestaTurno respuestaTurno = new RespuestaTurno();
            respuestaTurno.setSuccess(true);
            respuestaTurno.setTitulo("OK");

            try {
                // Starts empty so the comparisons below work when no frame was sent.
                String rta = "";
                GpsPointBean gpsPointBean = LocalizacionService.getGpsPointBean();
                // Without a fix there is no frame to send, so the state goes to the web service.
                if (gpsPointBean != null) {
                    gpsPointBean.setServicioId(servicioId);
                    // The frame takes the fare stored for this service (setValorServicioByServicioId).
                    gpsPointBean.setEstadoServicioId(estado);
                    rta = ClienteUdp.send(mContext, personaBean, gpsPointBean);
                }
                // Only these two replies, compared ignoring case, are final. onPostExecute treats
                // "fail" as a cancel by the central.
                if (rta.equalsIgnoreCase("OK") || rta.equalsIgnoreCase("fail")) {
                    respuestaTurno.setTitulo(rta);
                } else if (Utils.isOnline(mContext)) {
                    RespuestaTurno respuesta = valor != null
                            ? NetworkUtilities.respuestaServicio(personaBean, servicioId, estado, valor)
                            : NetworkUtilities.respuestaServicio(personaBean, servicioId, estado);
                    // A null answer leaves the default success, so the state is applied as if it
                    // had been accepted.
                    if (respuesta != null) {
                        respuestaTurno.setSuccess(respuesta.getSuccess());
                        respuestaTurno.setTitulo(respuesta.getTitulo());
                        respuestaTurno.setMensaje(respuesta.getMensaje());
                    }
                }
            } catch (Exception e) {
                // The exception is logged and respuestaTurno is returned as it stands, normally
                // still the default success.
                Utils.log(TAG, e);
            }
            return respuestaTurno;
        }

        @Override
        protected void onPostExecute(RespuestaTurno respuestaTurno) {
            try {
                // The dialog is dismissed before any branch, so it closes on every path, early
                // returns included.
                if (pDialog.isShowing())
                    pDialog.dismiss();

                // On a refusal the local state and the buttons stay as they were, so the driver
                // can try again.
                if (!respuestaTurno.getSuccess()) {
                    Toast.makeText(mContext, respuestaTurno.getMensaje(), Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("fail".equalsIgnoreCase(respuestaTurno.getTitulo())) {
                    // The server already cancelled this service.
                    mNotificacionBean.setEstadoId(NovusDriverContract.EstadoServicio.CENTRAL_CANCELA);
                    mNotificacionDao.setEstadoServicio(mNotificacionBean);
                    setResult(RESULT_OK, new Intent().putExtra("notificacion", mNotificacionBean));
                    // Same teardown as a normal close: the taximeter stops and the driver is no
                    // longer in service.
                    finalizarTaximetroInServicio();
                    myPreferencia.setServicio(false);

                    NotificacionBean notificacionBean = new NotificacionBean();
                    notificacionBean.setTitulo("SERVICIO CANCELADO");
                    notificacionBean.setMsg("SERVICIO CANCELADO");
                    notificacionBean.setMensajeInterno("SERVICIO CANCELADO");
                    Intent intent = new Intent(mContext, MensajeActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses a MensajeActivity already in the
                    // task and drops the screens above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("notificacion", notificacionBean);
                    startActivity(intent);
                    finish();
                    return;
                }

                // The local state changes only after the server, or the offline default, has
                // accepted it.
                mNotificacionBean.setEstadoId(estado);
                if (estado == NovusDriverContract.EstadoServicio.USUARIO_ABORDO) {
                    // finalizarServicio measures the minimum service time from this timestamp.
                    mNotificacionBean.setFechausuarioAbordo(new Date().getTime());
                } else if (estado == NovusDriverContract.EstadoServicio.SERVICIO_FINALIZADO) {
                    // Stored with a "$" prefix, which is how actualizarUIServicio shows the
                    // finished fare.
                    mNotificacionBean.setValor("$" + valor);
                }
                mNotificacionDao.setEstadoServicio(mNotificacionBean);
                // The result is refreshed on each change, so the caller gets the latest state even
                // if the driver leaves with Back.
                setResult(RESULT_OK, new Intent().putExtra("notificacion", mNotificacionBean));

                if (estado == NovusDriverContract.EstadoServicio.USUARIO_ABORDO) {
                    leerTexto("tarificador iniciado");
                    // The taximeter starts only after the boarding state has been accepted.
                    iniciarTaximetro();
                    actualizarUIServicio();
                } else if (estado == NovusDriverContract.EstadoServicio.ESPERANDO_USUARIO) {
                    actualizarUIServicio();
                } else {
                    // Finished or cancelled: the taximeter stops and the driver is available again.
                    finalizarTaximetroInServicio();
                    myPreferencia.setServicio(false);
                    cerrarServicio();
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }
}
