/*
 * Shows a pending service request over the lock screen and lets the driver accept it, reject it or
 * leave it minimized before a countdown runs out. onCreate loads the pending NotificacionBean from
 * NotificacionDao, works out how much of the acceptance window is left, starts a ringtone, a
 * spoken warning and a CountDownTimer, and starts ServicioMinimizadoService. Accepting or
 * rejecting runs ThrowServicio, which reports the chosen state over ClienteUdp and falls back to
 * NetworkUtilities, stores the state, then opens the next screen and finishes. If the timer ends
 * while servicioPendiente is still true, ThrowServicioSinRespuesta reports state 6 without waiting
 * for an answer and switches the screen to a timed-out view. servicioPendiente, mNotificacionBean
 * and the timer are shared by the UI callbacks and both tasks.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.modelo.RespuestaTurno;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.servicio.ServicioMinimizadoService;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AlarmaActivity extends Activity implements TextToSpeech.OnInitListener {

	public static String TAG = "AlarmaActivity";
	/**
	 * Holds this activity so the anonymous timer, dialog listeners and inner tasks can reach it as
	 * a Context.
	 */
	private AlarmaActivity mContext;
	private Button btnIgnorar;
	private Button btnAceptar;
	/**
	 * Countdown for the acceptance window; finalizarContador cancels it and sets it to null, so a
	 * cancelled timer can never reach onFinish.
	 */
	private CountDownTimer t;
	private TextView textReloj;
	private SharedPreferences mSharedPreferences;
	private PersonaBean personaBean;
	/**
	 * Seconds left as shown on the clock; it is set once in onCreate and then lowered by one on
	 * each tick instead of being read back from the timer.
	 */
	private int tiempo;
	private String mensaje;
	/**
	 * Decides whether the timer's onFinish still reports a timeout; accepting, rejecting and
	 * minimizing clear it, and onResume sets it again.
	 */
	private boolean servicioPendiente = true;
	private Button btnMinizar;
	private TextView txtPlaca;
	private TextView txtCliente;
	private NotificacionBean mNotificacionBean;
	private NotificacionDao mNotificacionDao;
	private NotificationManager notificationManager;
	private TextView txtTitulo;
	/**
	 * True when the request uses the mp3 from the "empresa" files folder instead of the system
	 * ringtone; it is copied into the bean passed to ServicioMinimizadoService.
	 */
	private boolean servicioAppCliente = false;
	private MediaPlayer mMediaPlayer;
	/**
	 * Starts at 30000 ms but onCreate replaces it with the preference value before it is used.
	 */
	private long millisUntilFinished_ = 30000;
	private MyPreferencia myPreferencia;
	private long servicioId;
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarma);
		mContext = this;
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		mNotificacionDao = NotificacionDao.getInstance(this);
		// Without a pending notification there is nothing to show, so the else branch at the end
		// of onCreate finishes right away.
		mNotificacionBean = mNotificacionDao.getServicioPediente();
		myPreferencia = MyPreferencia.getInstance(mContext);
		if(mNotificacionBean != null) {

			long inicioTiempoNotificacion = mNotificacionBean.getLongDate();
			long now = new Date().getTime();
			long diferencia = (now - inicioTiempoNotificacion);

			millisUntilFinished_ = myPreferencia.getTiempoAceptarServicio();

			// The remaining window is the configured time minus the time since the notification
			// was created; with 30000 ms configured and a notification 5000 ms old, nuevoTiempo is
			// 25000 and the clock starts at 25.
			long nuevoTiempo = millisUntilFinished_ - diferencia;
			tiempo = (int) (nuevoTiempo / 1000);

			btnIgnorar = (Button) findViewById(R.id.btnIgnorar);
			btnAceptar = (Button) findViewById(R.id.btnAceptar);
			btnMinizar = (Button) findViewById(R.id.btnMinizar);
			txtPlaca = (TextView) findViewById(R.id.txtPlaca);
			txtTitulo = (TextView) findViewById(R.id.txtTitulo);
			txtCliente = (TextView) findViewById(R.id.txtCliente);

			if (txtCliente != null)
				txtCliente.setSelected(true);

			textReloj = (TextView) findViewById(R.id.textReloj);
			mSharedPreferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
			tts = new TextToSpeech(this, this);


			txtPlaca.setText(mNotificacionBean.getPlaca());
			// Keeps only the part of the title before the dash and also drops the character just
			// before it, so "Servicio 12 - Calle" becomes "Servicio 12"; a title with no dash, or
			// one starting with a dash, is shown whole.
			if(mNotificacionBean.getTitulo() != null) {
				int index = mNotificacionBean.getTitulo().indexOf("-");
				if (index > 0) {
					String titulo = mNotificacionBean.getTitulo().substring(0, index - 1);
					txtTitulo.setText(titulo);
				} else {
					txtTitulo.setText(mNotificacionBean.getTitulo());
				}
			}

			txtCliente.setText(mNotificacionBean.getNombreCliente());
			servicioId = mNotificacionBean.getServicioId();

			personaBean = UserBeanDao.getInstance(mContext).getUserBean();


			// A null internal message, or one starting with ":", selects the custom sound file;
			// any other message uses the default ringtone. If the file cannot be loaded, the
			// exception is only printed and mMediaPlayer may be left null, which onPostResume and
			// stopSonido check for.
			if(mNotificacionBean.getMensajeInterno() == null || mNotificacionBean.getMensajeInterno().startsWith(":")) {
				try {
					servicioAppCliente = true;
					String path = getExternalFilesDir("empresa")	+ "/ring_solicitud_servicio.mp3";
					mMediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(path)));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				servicioAppCliente = false;
				mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			}


			mNotificacionBean.setServicioAppCliente(servicioAppCliente);
			mensaje = mNotificacionBean.getMensajeInterno();
			btnIgnorar.setVisibility(View.VISIBLE);
			btnAceptar.setVisibility(View.VISIBLE);
			btnMinizar.setVisibility(View.GONE);

			// The timer gets the reduced window so the clock and the timeout match the time left,
			// not the full configured time.
			crearTimer(nuevoTiempo);


			// The minimized service is started only once; it receives the bean and the same
			// remaining time so it can keep counting while this screen is hidden.
			boolean servicioMinimizado = Utils.isMyServiceRunning(this, ServicioMinimizadoService.class);
			if (!servicioMinimizado) {
				Intent intent = new Intent(this, ServicioMinimizadoService.class);
				intent.putExtra("notificacion", mNotificacionBean);
				intent.putExtra("tiempoFaltante", nuevoTiempo);
				startService(intent);
			}

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}else{
			finish();
		}
	}

	/**
	 * Each tick updates the clock and speaks warnings based on tiempo; onFinish runs only if the
	 * timer was never cancelled.
	 */
	private void crearTimer(long millisInFuture) {
		t = new CountDownTimer(millisInFuture, 1000) {
			public void onTick(long millisUntilFinished) {
				millisUntilFinished_ = millisUntilFinished;
				String reloj;
				// Pads one-digit values, so 7 shows as "00:07" and 25 as "00:25".
				if (tiempo >= 0 && tiempo <= 9) {
					reloj = "00:0" + tiempo;
				} else {
					reloj = "00:" + tiempo;
				}
				textReloj.setText(reloj);
				// At 10 seconds the driver is warned; at 3 seconds the accept button is disabled
				// so a late accept cannot race the timeout report.
				if (tiempo == 10) {
					leerTexto("tienes 10 segundos para aceptar el servicio");
				} else if (tiempo == 3) {
					btnAceptar.setEnabled(false);
					leerTexto("El servicio será reasignado");
				}
				--tiempo;
			}

			public void onFinish() {
				// Skips the timeout report when the activity is finishing or the driver already
				// answered or minimized; the minimized service is stopped before reporting state
				// 6.
				if (!isFinishing() && servicioPendiente) {
					finalizarServicioMinimizado();
					new ThrowServicioSinRespuesta(AlarmaActivity.this.mContext, "Ignorando servicio...", 6)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		};
		t.start();
	}

	@Override
	public void onInit(int i) {
		// Called by the TextToSpeech engine once it is ready; until then leerTexto cannot speak,
		// so the internal message is only queued from here.
		if (i == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.getDefault());
			// Types 3 and 2 both read the internal message 1.5 seconds after the engine is ready;
			// other types get only the timed warnings.
			if(mNotificacionBean.getType() == 3) {
				new CountDownTimer(1500, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						leerTexto(mensaje);
					}
				}.start();
			}else if(mNotificacionBean.getType() == 2){
				new CountDownTimer(1500, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {

					}

					@Override
					public void onFinish() {
						leerTexto(mensaje);
					}
				}.start();
			}
		}
	}

	private synchronized void leerTexto(String mensaje) {
		// From API 21 the overload with an utterance id is used; older versions pass the id
		// through a parameter map. QUEUE_FLUSH drops whatever is still being spoken, so a later
		// warning replaces an earlier one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String mId = hashCode() + "";
			tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, null, mId);
		} else {
			HashMap<String, String> myHashAlarm = new HashMap();
			myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
			tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
		}
	}

	private TextToSpeech tts;

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the app's current activity while it is in the foreground;
		// onPause clears it.
		NovusDriverApp.setCurrentActivity(this);
		try {
			// Returning to the screen makes a timeout reportable again, even if minimizarAlarma
			// had cleared the flag.
			servicioPendiente = true;
			PowerManager poweredmanager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// A new wake lock is made and acquired on every resume; onPause releases it, so the
			// two calls must stay paired.
			wakeLock = poweredmanager
					.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP), TAG);
			wakeLock.acquire();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The status bar notification uses the service id cast to int as its id, and is
			// removed because this screen now shows the request.
			if(mNotificacionBean != null && notificationManager != null)
				notificationManager.cancel((int) mNotificacionBean.getServicioId());
		} catch (Exception ex) {
			Utils.log(TAG, ex);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Type 3 requests play no sound here; for them onInit only reads the message aloud.
		if(mNotificacionBean.getType() != 3) {
			if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
				try {
					// MediaPlayer.create hands back a player that is already prepared.
					mMediaPlayer.start();
				} catch (Exception e) {
					Utils.log(TAG, e);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the keep-screen-on flag and the wake lock so the screen may turn off once this
		// activity is not in front.
		NovusDriverApp.setCurrentActivity(null);
		try{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Libera el wake lock adquirido en onResume
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		} catch (Exception ex) {
			Utils.log(TAG, ex);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player, the speech engine and the timer so none of them outlive the
		// activity.
		stopSonido();
		if (tts != null){
			tts.stop();
			tts.shutdown();
		}
		finalizarContador();
		personaBean = null;
		super.onDestroy();
	}

	private void stopSonido(){
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}catch (IllegalStateException ex) {
			Utils.log(TAG, ex);
		}
	}

	private void finalizarContador() {
		if (t != null){
			t.cancel();
			t = null;
		}
	}

	/**
	 * Back does nothing, so the driver has to use accept, reject or minimize.
	 */
	@Override
	public void onBackPressed() {
	}

	public void aceptarAlarma(View view) {
		// The timer is cancelled first so its onFinish cannot also report a timeout while the
		// accept is being sent; state 4 marks an accepted request.
		finalizarContador();
		servicioPendiente = false;
		new ThrowServicio(this, "Aceptando servicio...", 4)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void ignorarAlarma(View view) {
		try{
			// Rejecting needs a confirmation; choosing "no" closes the dialog and the countdown
			// keeps running.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("Rechazar servicio");
			builder.setMessage("¿Desea rechazar el servicio?");
			builder.setCancelable(false);
			builder.setNegativeButton(getText(R.string.boton_negativo_no), null);
			builder.setPositiveButton(getText(R.string.boton_positivo_si),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							rechazarServicio();
						}
					});
			builder.show();
		}catch (Exception ex){
			Utils.log(TAG, ex);
		}
	}

	/**
	 * Silences speech, stops the timer and reports state 5 for a rejected request.
	 */
	private void rechazarServicio() {
		finalizarContador();
		if (tts != null){
			tts.stop();
			tts.shutdown();
		}
		servicioPendiente = false;
		new ThrowServicio(this, "Ignorando servicio...", 5)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Clears cached data and brings the main menu forward without finishing this activity; while
	 * the flag stays false the running timer will not report a timeout.
	 */
	public void minimizarAlarma(View view) {
		Utils.limpiarCacheSinBahia(mContext);
		servicioPendiente = false;
		Intent intent = new Intent(mContext, MenuPrincipalActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}

	/**
	 * Sends the driver's answer (4 accept, 5 reject) in the background and, once the reply
	 * arrives, stores it, opens the next screen and finishes this activity.
	 */
	private class ThrowServicio extends AsyncTask<Void, Void, RespuestaTurno> {

		private String mensaje;
		private int estado;
		private ProgressDialog pDialog;
		/**
		 * A weak reference lets the task check whether the activity is still alive without keeping
		 * it in memory.
		 */
		private final WeakReference<AlarmaActivity> alarmaActivityWeakRef;

		public ThrowServicio(AlarmaActivity context, String mensaje, int estado) {
			this.mensaje = mensaje;
			this.estado = estado;
			alarmaActivityWeakRef = new WeakReference<>(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The minimized service is stopped before sending, since the request is being answered
			// now; the progress dialog is shown only if the activity is still alive.
			finalizarServicioMinimizado();
			if (alarmaActivityWeakRef.get() != null
					&& !alarmaActivityWeakRef.get().isFinishing()) {
				try{
					pDialog = new ProgressDialog(AlarmaActivity.this.mContext);
					pDialog.setMessage(mensaje);
					pDialog.setCancelable(false);
					pDialog.show();
				}catch (Exception ex){
					Utils.log(TAG, ex);
				}
			}
		}

		@Override
		protected RespuestaTurno doInBackground(Void... voids) {
			// The result starts as success with title "OK", so any exception below, including a
			// null UDP reply, still counts as a successful answer.
			RespuestaTurno respuestaTurno = new RespuestaTurno();
			respuestaTurno.setSuccess(true);
			respuestaTurno.setTitulo("OK");

			try {
				GpsPointBean gpsPointBean = LocalizacionService.getGpsPointBean();
				gpsPointBean.setServicioId(servicioId);
				gpsPointBean.setEstadoServicioId(estado);
				String rta = ClienteUdp.send(mContext, personaBean, gpsPointBean);
				// A UDP reply of "OK" or "fail" is final; "fail" means the service was cancelled
				// and carries the message shown later.
				if(rta.equalsIgnoreCase("OK") || rta.equalsIgnoreCase("fail")) {
					respuestaTurno.setSuccess(true);
					respuestaTurno.setTitulo(rta);
					if(rta.equalsIgnoreCase("fail")){
						respuestaTurno.setMensaje("SERVICIO CANCELADO");
					}

				}else{
					// Any other UDP reply falls back to the HTTP call when online; a null HTTP
					// result keeps the preset success, and being offline also counts as success.
					if(Utils.isOnline(mContext)){
						RespuestaTurno respuesta = NetworkUtilities.respuestaServicio(personaBean, servicioId, estado);
						if(respuesta != null) {
							respuestaTurno.setSuccess(respuesta.getSuccess());
							respuestaTurno.setTitulo(respuesta.getTitulo());
							respuestaTurno.setMensaje(respuesta.getMensaje());
						}
					}else{
						respuestaTurno.setSuccess(true);
						respuestaTurno.setTitulo("OK");
					}
				}
			} catch (Exception e) {
				Utils.log(TAG, e);
			}
			return respuestaTurno;
		}

		@Override
		protected void onPostExecute(RespuestaTurno respuestaTurno) {
			try {
				// Only a success result changes state; a failure shows the server's message in a
				// toast, or a general error when the result is null.
				if (respuestaTurno != null && respuestaTurno.getSuccess()) {

					// A "fail" title means the service no longer exists: the flag is cleared, the
					// notification is stored with state 10 and no longer pending, and
					// MensajeActivity shows the cancellation message.
					if(respuestaTurno.getTitulo().equalsIgnoreCase("fail")){
						myPreferencia.setServicio(false);
						NotificacionBean notificacionBean = new NotificacionBean();
						notificacionBean.setTitulo(respuestaTurno.getMensaje());
						notificacionBean.setMsg(respuestaTurno.getMensaje());
						notificacionBean.setMensajeInterno(respuestaTurno.getMensaje());
						try {
							mNotificacionBean.setEstadoId(10);
							mNotificacionBean.setPendiente(false);
							mNotificacionDao.setEstadoServicio(mNotificacionBean);
						} catch (Exception ex) {
							Utils.log(TAG, ex);
						}
                        Intent intent = new Intent(mContext, MensajeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                                Intent.FLAG_ACTIVITY_NEW_TASK|
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("notificacion", notificacionBean);
                        startActivity(intent);
					}else {
						// For any other success, the chosen state is saved on the notification so
						// it is no longer picked up as pending.
						servicioPendiente = false;
						try {
							mNotificacionBean.setEstadoId(estado);
							mNotificacionBean.setPendiente(false);
							mNotificacionDao.setEstadoServicio(mNotificacionBean);
						} catch (Exception ex) {
							Utils.log(TAG, ex);
						}

						// On accept, availability is set to 2 and speech is stopped; unless the
						// request is type 4, the map screen opens in a new task that clears the
						// old one.
						if (estado == 4) {

							setEstadoBoton(2);

							if (tts != null){
								tts.stop();
								tts.shutdown();
							}

							if(mNotificacionBean != null && mNotificacionBean.getType() != 4){
								Intent intent = new Intent(mContext, MapaServicioV2Activity.class);
								mNotificacionBean.setEstadoId(4);
								intent.putExtra("latitud", mNotificacionBean.getLatitud());
								intent.putExtra("longitud", mNotificacionBean.getLongitud());
								intent.putExtra("servicioId", mNotificacionBean.getServicioId());
								intent.putExtra("notificacion", mNotificacionBean);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
								myPreferencia.setServicio(true);
								startActivity(intent);
							}
						} else if (estado == 5) {
							myPreferencia.setServicio(false);
							setEstadoBoton(2);
							Intent intent = new Intent(mContext, MenuPrincipalActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (estado == 6) {
							myPreferencia.setServicio(false);
						}
					}
				} else {
					if (respuestaTurno != null){
						Toast.makeText(AlarmaActivity.this.mContext, respuestaTurno.getMensaje(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(AlarmaActivity.this.mContext, "Error general", Toast.LENGTH_SHORT).show();
					}
				}
			}catch (Exception ex){
				Utils.log(TAG, ex);
			}

			// Whatever the result, the sound stops, the dialog closes and this activity finishes.
			try {
				stopSonido();
				if (pDialog != null && pDialog.isShowing())
					pDialog.dismiss();
				finish();
			} catch (Exception e) {
				Utils.log(TAG, e);
			}
		}
	}


	/**
	 * Reports a timeout over UDP without waiting on the reply and leaves the activity open in a
	 * timed-out state, so the driver can only minimize.
	 */
	private class ThrowServicioSinRespuesta extends AsyncTask<Void, Void, RespuestaTurno> {

		private String mensaje;
		private int estado;
		private ProgressDialog pDialog;
		private final WeakReference<AlarmaActivity> alarmaActivityWeakRef;

		public ThrowServicioSinRespuesta(AlarmaActivity context, String mensaje, int estado) {
			this.mensaje = mensaje;
			this.estado = estado;
			alarmaActivityWeakRef = new WeakReference<>(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (alarmaActivityWeakRef.get() != null
					&& !alarmaActivityWeakRef.get().isFinishing()) {
				try{
					pDialog = new ProgressDialog(AlarmaActivity.this.mContext);
					pDialog.setMessage(mensaje);
					pDialog.setCancelable(false);
					pDialog.show();
				}catch (Exception ex){
					Utils.log(TAG, ex);
				}
			}
		}

		@Override
		protected RespuestaTurno doInBackground(Void... voids) {

			try {
				GpsPointBean gpsPointBean = LocalizacionService.getGpsPointBean();
				gpsPointBean.setServicioId(mNotificacionBean.getServicioId());
				gpsPointBean.setEstadoServicioId(estado);
				// The UDP reply is ignored; both this path and the catch path return success.
				ClienteUdp.send(mContext, personaBean, gpsPointBean);

				RespuestaTurno respuesta = new RespuestaTurno();
				respuesta.setSuccess(true);
				return respuesta;


			} catch (Exception e) {
				Utils.log(TAG, e);
			}
			RespuestaTurno respuesta = new RespuestaTurno();
			respuesta.setSuccess(true);
			return respuesta;
		}

		@Override
		protected void onPostExecute(RespuestaTurno respuesta) {
			try{
				// The notification is saved with the reported state and marked as no longer
				// pending, so it will not be shown again.
				servicioPendiente = false;
				try {
					mNotificacionBean.setEstadoId(estado);
					mNotificacionBean.setPendiente(false);
					mNotificacionDao.setEstadoServicio(mNotificacionBean);
				} catch (Exception ex) {
					Utils.log(TAG, ex);
				}

				// State 6 clears cached data; any other state shows the result message in a toast.
				if(estado == 6){
					Utils.limpiarCacheSinBahia(mContext);
				}else {
					Toast.makeText(AlarmaActivity.this.mContext, respuesta.getMensaje(), Toast.LENGTH_SHORT).show();
				}

				// Accept and reject are hidden and minimize is shown, because the request can no
				// longer be answered.
				btnIgnorar.setVisibility(View.GONE);
				btnAceptar.setVisibility(View.GONE);
				btnMinizar.setVisibility(View.VISIBLE);

				txtPlaca.setText("Tiempo Agotado");
				txtCliente.setText("Tiempo Agotado");
				txtTitulo.setText("Se ha agotado el tiempo de espera para aceptar o rechazar el servicio "+mNotificacionBean.getServicioId());

			}catch (Exception ex){
				Utils.log(TAG, ex);
			}
			// The sound stops here, but the activity is not finished; it stays until the driver
			// minimizes it.
			try {
				if (pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}

				stopSonido();

			} catch (Exception e) {
				Utils.log(TAG, e);
			}
		}
	}


	/**
	 * Stops the service that shows the request while this screen is hidden; errors are only
	 * logged.
	 */
	private void finalizarServicioMinimizado() {
		try {
			Intent intent = new Intent(mContext, ServicioMinimizadoService.class);
			stopService(intent);
		} catch (Exception ex) {
			Utils.log(TAG, ex);
		}
	}

	/**
	 * Stores the availability code under "disponibilidad" in the "preferencias" file; commit
	 * writes it synchronously. mSharedPreferences is set only in onCreate when a pending
	 * notification exists.
	 */
	public void setEstadoBoton(int estado) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("disponibilidad", estado);
		editor.commit();
	}

	public void responderMensaje(View view) {

	}
}
