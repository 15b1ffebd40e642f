/*
 * Keeps a persistent MQTT connection to the configured broker for the logged-in driver and turns
 * each incoming JSON message into local actions: stored notifications, system notifications,
 * spoken text, activity launches, preference changes and broadcasts to open screens. onCreate
 * builds the broker URI and the two subscription filters from the stored user, and onStartCommand
 * connects. After a connect or reconnect the service subscribes, and each delivered message goes
 * first through mensajeEntrante, which routes by topic substring, and then through
 * eliminaMensajeRetenidoMqtt, which blanks retained messages on the broker. Command messages are
 * dispatched by type in ejecutarComando to helpers and AsyncTasks. State is shared through the
 * MyPreferencia singleton, the "preferencias" SharedPreferences file, the DAOs and
 * NovusDriverApp.getCurrentActivity, which many handlers check so they can finish a stale screen
 * before opening a new one.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.AlarmaActivity;
import com.fenvirel.app.novusdriver.actividades.BaseActionBarActivity;
import com.fenvirel.app.novusdriver.actividades.ChatActivity;
import com.fenvirel.app.novusdriver.actividades.DetallePagoActivity;
import com.fenvirel.app.novusdriver.actividades.ListaOfertaServicioActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeChatActivity;
import com.fenvirel.app.novusdriver.actividades.PagosActivity;
import com.fenvirel.app.novusdriver.actividades.SolicitarTurnoActivity;
import com.fenvirel.app.novusdriver.actividades.TurnoActivity;
import com.fenvirel.app.novusdriver.dao.BahiaDao;
import com.fenvirel.app.novusdriver.dao.CamarasDao;
import com.fenvirel.app.novusdriver.dao.ChatDao;
import com.fenvirel.app.novusdriver.dao.NotificacionDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.BahiasBean;
import com.fenvirel.app.novusdriver.modelo.CamaraBean;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.GpsPointBean;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;
import com.fenvirel.app.novusdriver.modelo.NotificacionBean;
import com.fenvirel.app.novusdriver.modelo.PagoBean;
import com.fenvirel.app.novusdriver.modelo.ParametrosTarificador;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.ClienteUdp;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.sync.SyncConstants;
import com.fenvirel.app.novusdriver.utils.MyPreferencia;
import com.fenvirel.app.novusdriver.utils.Parametro;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextToSpeech.OnInitListener so that the engine created in onCreate reports back to
 * onInit, where the speech language is set.
 */
public class MqttService extends Service implements TextToSpeech.OnInitListener{

    static String MQTTHOST;
    private static final String TAG = "MqttService";
    public static int CODIGO_MQTT = 84;
    /**
     * Tested last in mensajeEntrante and has no slashes, so it matches any topic containing the
     * letters "all" that no earlier segment claimed.
     */
    final String all = "all";
    /**
     * Prefix of both subscription filters. The segment strings below are tested with contains()
     * against the arriving topic in a fixed order, so a topic holding two of them goes to the
     * first branch that matches.
     */
    private String topicBase = "/novus/nmtaxi/";
    private String mensaje = "/mensaje/";
    private String servicio = "/servicio/";
    private String comando = "/comando/";
    private String chat = "/chat/";
    private String pago = "/pago";
    /**
     * TOPIC_MENSAJE and TOPIC_ALL are set in onCreate when a user is stored, and they are the two
     * filters that setSubscription uses.
     */
    private String TOPIC_MENSAJE;
    private String TOPIC_SERVICIO;
    private String TOPIC_COMANDO;
    private String TOPIC_CHAT;
    private String TOPIC_PAGO;
    private String TOPIC_ALL;
    /**
     * Async Paho client. Each conectarMqtt call replaces it with a new instance, and
     * subscribeToTopic and onDestroy use whichever instance is current.
     */
    private MqttAndroidClient client;
    private Context mContext;
    protected TextToSpeech tts;
    private PersonaBean mPersonaBean;
    /**
     * Static singleton holding driver state such as button state, the in-service flag and workday
     * flags, which the message handlers read and write.
     */
    private static MyPreferencia myPreferencia;
    /**
     * The "preferencias" file, read by inJornada and written with download markers and server
     * parameters. defaultSharedPreferences holds user settings such as the broker ip and the voice
     * switch.
     */
    protected SharedPreferences mSharedPreferences;
    protected SharedPreferences defaultSharedPreferences;
    /**
     * Both are filled by cerrarSesion. The array is a field so that the asynchronous removal
     * callback can still reach accounts[0].
     */
    private AccountManager mAccountManager;
    private Account[] accounts;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        myPreferencia = MyPreferencia.getInstance(mContext);
        mSharedPreferences = mContext.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
        MQTTHOST = "tcp://" + PreferenceManager.getDefaultSharedPreferences(this).getString("ip", getString(R.string.configuracion_ip)).replaceAll(" ", "") + ":1883";
        mPersonaBean = UserBeanDao.getInstance(mContext).getUserBean();
        if (mPersonaBean != null) {
            // With user id 42 and company 7 the filters are "/novus/nmtaxi/42/#" and
            // "/novus/nmtaxi/empresa/7/#". The # wildcard covers every sub-topic, such as
            // .../42/servicio/..., and mensajeEntrante then classifies each one.
            TOPIC_MENSAJE = topicBase + mPersonaBean.getId() + "/" + "#";
            TOPIC_ALL = topicBase + "empresa/" + mPersonaBean.getEmpresaId() + "/#";
        }
        // The engine starts asynchronously and calls onInit on this service once it is ready.
        tts = new TextToSpeech(this, this);
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        conectarMqtt();
        return START_STICKY;
    }

    /**
     * Builds the client, installs the global callback and connects asynchronously with automatic
     * reconnect and cleanSession false. The client id is random on each call, so the broker keeps
     * the session across automatic reconnects of this client but not across a new call.
     * Subscribing happens only after the connect succeeds.
     */
    private void conectarMqtt() {

        String clientId = MqttClient.generateClientId();
        try {
            client =
                    new MqttAndroidClient(getApplicationContext(), MQTTHOST,
                            clientId);

            client.setCallback(new MqttCallbackExtended() {

                // Runs for the first connect and for each automatic reconnect. The first connect
                // subscribes in onSuccess, so only the reconnect path subscribes here.
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    if (reconnect) {
                        Log.e(TAG, "Reconnected to: " + serverURI);
                        // tras reconectar se vuelve a suscribir a los topicos
                        setSubscription();
                    } else {
                        Log.e(TAG, "Connected to: " + serverURI);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.e(TAG, "The Connection was lost.");
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    mensajeEntrante(topic, message);
                    eliminaMensajeRetenidoMqtt(topic, message);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            mqttConnectOptions.setAutomaticReconnect(true);
            mqttConnectOptions.setCleanSession(false);
            try {
                client.connect(mqttConnectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                        disconnectedBufferOptions.setBufferEnabled(true);
                        disconnectedBufferOptions.setBufferSize(100);
                        disconnectedBufferOptions.setPersistBuffer(false);
                        disconnectedBufferOptions.setDeleteOldestMessages(false);
                        client.setBufferOpts(disconnectedBufferOptions);
                        setSubscription();

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "Failed to connect to: " + MQTTHOST);
                        try {
                            stopForeground(true);
                        } catch (Exception e) {
                            Utils.log(TAG, e);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * Subscribes twice at QoS 0. The first call only logs the outcome; the second attaches a
     * per-filter listener that runs the same handler pair as the client callback. QoS 0 means the
     * broker sends each message at most once, with no acknowledgement.
     */
    public void subscribeToTopic(final String subscriptionTopic) {
        try {
            client.subscribe(subscriptionTopic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                    Log.e(TAG, "Subscribed! " + subscriptionTopic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {

                    Log.e(TAG, "Failed to subscribe");
                }
            });

            client.subscribe(subscriptionTopic, 0, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    mensajeEntrante(topic, message);
                    eliminaMensajeRetenidoMqtt(topic, message);
                }
            });


        } catch (MqttException ex) {
            System.err.println("Exception whilst subscribing");
            ex.printStackTrace();
        }
    }

    /**
     * Needs client to have been set by conectarMqtt. It is called from the connect success and
     * from the reconnect path.
     */
    private void setSubscription() {
        subscribeToTopic(TOPIC_MENSAJE);
        subscribeToTopic(TOPIC_ALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (client != null) {
                client.unsubscribe(TOPIC_MENSAJE);
                client.unsubscribe(TOPIC_SERVICIO);
                client.unsubscribe(TOPIC_COMANDO);
                client.unsubscribe(TOPIC_ALL);
                client.disconnect();
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
        try {
            stopForeground(true);
        } catch (Exception e) {
            Utils.log(TAG, e);

        }
    }

    /**
     * Publishing an empty retained payload to a topic makes the broker delete that topic's
     * retained message, so the same command is not redelivered on the next subscribe. A separate
     * blocking MqttClient with a random id and a clean session connects, publishes, and then
     * disconnects and closes in finally. This blocks the calling thread for a full connect round
     * trip. Non-retained messages are left alone.
     */
    public void eliminaMensajeRetenidoMqtt(String topico, MqttMessage message) {

        if (message != null && message.getPayload() != null) {
            if (message.isRetained()) {
                // Limpiamos el mensaje retenido en el Broker MQTT

                String broker = MQTTHOST;
                String clientId = MqttClient.generateClientId();
                MemoryPersistence persistence = new MemoryPersistence();

                try {
                    // MemoryPersistence keeps this throwaway client's state off disk.
                    MqttClient client = new MqttClient(broker, clientId, persistence);
                    try {
                        MqttConnectOptions connOpts = new MqttConnectOptions();
                        connOpts.setCleanSession(true);
                        client.connect(connOpts);
                        // Subscribers already connected receive this as an ordinary message with
                        // an empty body. Gson turns the empty string into null, so mensajeEntrante
                        // ignores it and no further clearing is triggered.
                        MqttMessage mensajeVacio = new MqttMessage(new byte[]{});
                        mensajeVacio.setQos(0);
                        mensajeVacio.setRetained(true);
                        client.publish(topico, mensajeVacio);
                    } finally {
                        if (client.isConnected()) {
                            client.disconnect();
                        }
                        client.close();
                    }
                } catch (MqttException e) {
                    System.out.println("error mqtt: " + e.getMessage());
                }
            }
        }

    }

    /**
     * Decodes the payload with the platform default charset, parses it as a NotificacionBean and
     * ignores it unless success is true. It then routes by the first topic segment found, in the
     * order servicio, mensaje, comando, chat, pago, all. Any exception, including malformed JSON,
     * is logged and the message is dropped.
     */
    private void mensajeEntrante(String topico, MqttMessage message) {
        try {
            if (message != null && message.getPayload() != null) {
                NotificacionBean mNotificacionBean;
                String recibido = new String(message.getPayload());
                Utils.log(TAG, recibido);
                // Dates in the payload must use day-month-year with a 12-hour clock and an AM/PM
                // marker; otherwise parsing throws and the message is dropped. The chat and
                // payment beans below are parsed with the same Gson instance.
                Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().serializeNulls().create();
                mNotificacionBean = gson.fromJson(recibido, NotificacionBean.class);
                if (mNotificacionBean != null) {
                    if (mNotificacionBean.isSuccess()) {
                        NotificacionDao mNotificacionDao;
                        mNotificacionDao = NotificacionDao.getInstance(mContext);
                        if (topico.contains(servicio)) {
                            // A new service offer is taken only when GPS spoofing is off, the
                            // button state is 1 and no service is in progress. In any other case
                            // the offer is dropped silently.
                            if (!myPreferencia.isGpsFakeActivado()) {
                                if (myPreferencia.getEstadoBoton() == 1 && !myPreferencia.inServicio()) {
                                    try {
                                        // Marked as in service before anything else, so a second
                                        // offer arriving while this one is handled fails the
                                        // inServicio check above.
                                        myPreferencia.setServicio(true);
                                        mNotificacionBean.setMostrarServicio(true);

                                        try {
                                            // Reports the assignment over UDP using the last known
                                            // GPS point, tagged with this service id and service
                                            // state 2. A failure here is logged and does not stop
                                            // the notification or the alarm screen.
                                            GpsPointBean actGps = LocalizacionService.getGpsPointBean();
                                            actGps.setServicioId(mNotificacionBean.getServicioId());
                                            actGps.setEstadoServicioId(2);
                                            ClienteUdp.send(mContext, mPersonaBean, actGps);
                                        } catch (Exception e) {
                                            Utils.log(TAG, e);
                                        }

                                        // Stored as pending with the arrival time and state 1. The
                                        // notification is shown before the insert, so the driver
                                        // is alerted even if the insert fails.
                                        mNotificacionBean.setPendiente(true);
                                        mNotificacionBean.setLongDate((new Date()).getTime());
                                        mNotificacionBean.setEstadoId(1L);
                                        mostrarNotification(mNotificacionBean);


                                        long idServicio = mNotificacionDao.insert(mNotificacionBean);

                                        // The alarm screen opens only for a positive row id, and
                                        // that id is written back into the bean first.
                                        if (idServicio > 0) {
                                            mNotificacionBean.setId(idServicio);
                                            mostrarActivityServicio();
                                        }
                                    } catch (Exception e) {
                                        Utils.log(TAG, e);
                                    }
                                }
                            }
                        } else if (topico.contains(mensaje)) {
                            mensaje(mNotificacionBean);
                        } else if (topico.contains(comando)) {
                            ejecutarComando(mNotificacionBean);
                        } else if (topico.contains(chat)) {
                            // For chat topics the same payload text is parsed a second time, as a
                            // MensajeChatBean.
                            MensajeChatBean mensajeChatBean = gson.fromJson(recibido, MensajeChatBean.class);
                            mensajeDesdeChat(mensajeChatBean);

                        } else if (topico.contains(pago)) {
                            // For payment topics, mensajeInterno carries a nested JSON document
                            // that is parsed into the PagoBean.
                            PagoBean mPagoBean = gson.fromJson(mNotificacionBean.getMensajeInterno(), PagoBean.class);
                            if (mPagoBean != null) {
                                mostrarVentanaDetallePago(mPagoBean);
                            }
                        } else if (topico.contains(all)) {
                            // Company-wide messages are spoken and toasted only while the
                            // "inJornada" flag in the "preferencias" file is true.
                            if (inJornada()) {
                                String mensaje = mNotificacionBean.getMensajeInterno();
                                leerTexto(mensaje);
                                Toast.makeText(mContext, mensaje, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Posts a payment notification keyed by the payment id, which opens the payments list when
     * tapped. It also opens the detail screen for this payment unless a service window is active.
     * An open detail screen is finished first, so the new one shows this payment rather than the
     * earlier extra.
     */
    private void mostrarVentanaDetallePago(PagoBean mPagoBean) {
        try {
            if (NovusDriverApp.getCurrentActivity() != null) {
                if (NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(DetallePagoActivity.class.getSimpleName())) {
                    NovusDriverApp.getCurrentActivity().finish();
                }
            }
            try {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // The vibration pattern alternates pause and pulse: a 1000 ms pause, a 200 ms
                // pulse, and so on, giving six 200 ms pulses one second apart.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(mContext)
                                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), android.R.drawable.ic_dialog_email))
                                .setSmallIcon(android.R.drawable.ic_dialog_email)
                                .setContentTitle("Pago realizado")
                                .setAutoCancel(true)
                                .setSound(soundUri)
                                .setVibrate(new long[]{1000, 200, 1000, 200, 1000, 200, 1000, 200, 1000, 200, 1000, 200})
                                .setContentText("Numero del recibo: " + mPagoBean.getNumeroRecibo());

                // NEW_TASK is added because the launch comes from a service, which has no activity
                // task of its own.
                Intent resultIntent = new Intent(this, PagosActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                mContext,
                                0,
                                resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                mBuilder.setContentIntent(resultPendingIntent);
                Notification n = mBuilder.build();
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (null != notificationManager) {
                    // A repeat for the same payment id reuses the same notification slot and
                    // replaces the earlier entry.
                    notificationManager.notify((int) mPagoBean.getPagoId(), n);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            // Skipped while a service window is active, so a payment popup never covers a running
            // service; the notification still stays.
            if (!Utils.isVentanaServicioActiva()) {
                Intent mPagoIntent = new Intent(this, DetallePagoActivity.class);
                mPagoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mPagoIntent.putExtra(PagoBean.TAG, mPagoBean);
                startActivity(mPagoIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Finishes the alarm, request-turn or turn screen if one is in front, then starts
     * AlarmaActivity. SINGLE_TOP with CLEAR_TOP reuses an instance already in the task instead of
     * stacking a duplicate.
     */
    private void mostrarActivityServicio() {
        if (NovusDriverApp.getCurrentActivity() != null) {
            if (NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlarmaActivity.class.getSimpleName())
                    || NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(SolicitarTurnoActivity.class.getSimpleName())
                    || NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(TurnoActivity.class.getSimpleName())) {
                NovusDriverApp.getCurrentActivity().finish();
            }
        }
        Intent mAlarmaIntent = new Intent(this, AlarmaActivity.class);
        mAlarmaIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mAlarmaIntent);
    }

    /**
     * Builds an ongoing notification for a new service, keyed by the service id. It cannot be
     * swiped away, and it stays until it is cancelled or replaced under that id.
     */
    private void mostrarNotification(NotificacionBean mNotificacionBean) {
        try {
            String titulo;
            // The title is cut at the first hyphen and also loses the character before it. For
            // example, "Servicio - Centro" has the hyphen at index 9, so substring(0, 8) gives
            // "Servicio". A hyphen at index 0 keeps the full title. A null title throws, which is
            // caught and leaves no notification.
            int indice = mNotificacionBean.getTitulo().indexOf("-");
            if (indice > 0) {
                titulo = mNotificacionBean.getTitulo().substring(0, (indice - 1));
            } else {
                titulo = mNotificacionBean.getTitulo();
            }

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext)
                            .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.servicio))
                            .setSmallIcon(R.drawable.servicio)
                            .setContentTitle(titulo)
                            .setAutoCancel(false)
                            .setOngoing(true)
                            .setSound(soundUri)
                            .setVibrate(new long[]{1000, 200, 1000, 200, 1000, 200, 1000, 200, 1000, 200, 1000, 200})
                            .setContentText(mNotificacionBean.getNombreCliente());

            Intent intent = new Intent(mContext, AlarmaActivity.class);
            // CLEAR_TASK with NEW_TASK replaces the whole task with the alarm screen when the
            // driver taps the notification.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            mContext,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            mBuilder.setContentIntent(resultPendingIntent);
            Notification n = mBuilder.build();

            NotificationManager nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null) {
                nManager.notify((int) mNotificacionBean.getServicioId(), n);
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }


    /**
     * Dispatches on the numeric type of a command message; types outside 1 to 18 are ignored. It
     * runs on the thread that delivered the message, so types 4 and 5 make network calls there,
     * while 8, 12 and 13 move their work to AsyncTasks. Type 2 sets button state 7, and type 3
     * sets 2 when a service is in progress and 1 otherwise, before both show the message.
     */
    private void ejecutarComando(NotificacionBean mNotificacionBean) {
        switch (mNotificacionBean.getType()) {
            case 1:
                myPreferencia.reportarce(true);
                break;
            case 2:
                myPreferencia.setEstadoBoton(7);
                mensaje(mNotificacionBean);
                break;
            case 3:
                if (myPreferencia.inServicio()) {
                    myPreferencia.setEstadoBoton(2);
                } else {
                    myPreferencia.setEstadoBoton(1);
                }
                mensaje(mNotificacionBean);
                break;
            case 4:
                inicioJornada();
                break;
            case 5:
                finJornada();
                break;
            case 6:
                resetearLocalizacion();
                break;
            case 7:
                cerrarSesion();
                break;
            case 8:
                try {
                    // execute() runs the task on AsyncTask's shared serial executor, whereas cases
                    // 12 and 13 use the thread pool.
                    new GetParametros().execute();
                } catch (Exception e1) {
                    Log.e(TAG, e1.toString());
                }
                break;
            case 9:
                cancelarServicio(mNotificacionBean);
                break;
            case 10:
                // Type 10 takes the bean's id as the new vehicle id and updates the stored user's
                // vehicle data before showing the message.
                myPreferencia.setVehiculoId(mNotificacionBean.getId());
                UserBeanDao.getInstance(mContext).updateMovil(mNotificacionBean, mPersonaBean.getId());
                mensaje(mNotificacionBean);
                break;
            case 11:
                Utils.limpiarCacheSinBahia(mContext);
                break;
            case 12:
                new getRecursos().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 13:
                new getEliminarServicios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case 14:
                String mensaje = mNotificacionBean.getMensajeInterno();
                if (mensaje != null && !mensaje.isEmpty()) {
                    leerTexto(mensaje);
                }
                // Type 14 takes the new button state from estadoId (for example, estadoId 4 sets
                // state 4), then flags a position report and refreshes the main button through a
                // broadcast.
                myPreferencia.setEstadoBoton((int) mNotificacionBean.getEstadoId());
                myPreferencia.reportarce(true);
                sendResult();
                break;
            case 15:
                if (inJornada()) {
                    leerTexto(mNotificacionBean.getMensajeInterno());
                }
                break;
            case 16:
                // Offers are announced only when the driver is in state 1, offer notifications are
                // enabled and the workday has started.
                if (myPreferencia.getEstadoBoton() == 1) {
                    if (myPreferencia.isNotificarServicioOferta() && inJornada()) {
                        leerTexto(mNotificacionBean.getMensajeInterno());
                        actualizarListaServiciosOferta(mNotificacionBean);
                    }
                }
                break;
            case 17:
                if (mNotificacionBean != null && myPreferencia.getEstadoBoton() == 1) {
                    // Type 17 stores the turn flag from the message and asks the main menu to
                    // refresh its turn display.
                    myPreferencia.setInTurno(mNotificacionBean.isTurno());
                    leerTexto(mNotificacionBean.getMensajeInterno());
                    actualizarUITurno();
                }
                break;
            case 18:
                try {
                    if (mNotificacionBean != null) {
                        // Type 18 updates the stored chat contact from the message origin, and
                        // asks open screens to refresh contact status even when no origin was
                        // sent.
                        CatalogBean destinario = mNotificacionBean.getOrigen();
                        if (destinario != null) {
                            ChatDao.getInstance(mContext).actualizarDestinario(destinario);
                        }
                        actualizarEstadoContactoChat();
                    }
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
                break;
        }
    }

    /**
     * Like the other broadcasts here, this one carries only the CASE_MENSAJE selector, so
     * receivers must reload whatever state they show.
     */
    public void actualizarUITurno() {
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.UPDATE_TURNO_MENU_PRINCIPAL);
        sendBroadcast(intent);
    }

    public void actualizarEstadoContactoChat() {
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.ACTUALIZAR_ESTADO_CONTACTO_CHAT);
        sendBroadcast(intent);
    }

    /**
     * Stores the message, speaks its text, and shows it in MensajeActivity unless a service window
     * is active. An open MensajeActivity is finished first, so the new message is not hidden
     * behind the stale one.
     */
    private void mensaje(NotificacionBean mNotificacionBean) {
        NotificacionDao mNotificacionDao = NotificacionDao.getInstance(mContext);
        mNotificacionDao.insert(mNotificacionBean);
        if (mNotificacionBean != null) {
            String mensaje = mNotificacionBean.getMensajeInterno();
            if (mensaje != null && !mensaje.isEmpty()) {
                leerTexto(mensaje);
            }
        }
        if (NovusDriverApp.getCurrentActivity() != null) {
            if (NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(MensajeActivity.class.getSimpleName())) {
                NovusDriverApp.getCurrentActivity().finish();
            }
        }
        if (!Utils.isVentanaServicioActiva()) {
            Intent mMensajeIntent = new Intent(this, MensajeActivity.class);
            mMensajeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mMensajeIntent.putExtra("notificacion", mNotificacionBean);
            startActivity(mMensajeIntent);
        }
    }

    /**
     * Always stores the chat message. If the chat screen is in front it is updated by broadcast;
     * otherwise a MensajeChatActivity popup replaces any open one, unless a service window is
     * active.
     */
    private void mensajeDesdeChat(MensajeChatBean mensajeChatBean) {
        ChatDao.getInstance(mContext).insert(mensajeChatBean);
        if (NovusDriverApp.getCurrentActivity() != null) {
            if (NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(ChatActivity.class.getSimpleName())) {
                sendResult(mensajeChatBean);
            } else {
                if (NovusDriverApp.getCurrentActivity() != null) {
                    if (NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(MensajeChatActivity.class.getSimpleName())) {
                        NovusDriverApp.getCurrentActivity().finish();
                    }
                }
                if (!Utils.isVentanaServicioActiva()) {
                    Intent mMensajeIntent = new Intent(this, MensajeChatActivity.class);
                    mMensajeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mMensajeIntent.putExtra(MensajeChatBean.TAG, mensajeChatBean);
                    startActivity(mMensajeIntent);
                }
            }
        } else {
            if (!Utils.isVentanaServicioActiva()) {
                Intent mMensajeIntent = new Intent(this, MensajeChatActivity.class);
                mMensajeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mMensajeIntent.putExtra(MensajeChatBean.TAG, mensajeChatBean);
                startActivity(mMensajeIntent);
            }
        }
    }

    /**
     * Sets button state 1 at once, then reports the workday start to the server on the current
     * thread. Only a response with success true sets the workday flag, starts LocalizacionService
     * if it is not running and refreshes the main button. A null or failed response leaves state 1
     * set with the workday flag unchanged.
     */
    private void inicioJornada() {
        try {
            myPreferencia.setEstadoBoton(1);
            PersonaBean mPersonaBean = UserBeanDao.getInstance(mContext).getUserBean();
            if (mPersonaBean != null) {
                JSONObject result = NetworkUtilities.setInicioTurno(mPersonaBean);
                if (result != null) {
                    if (result.getBoolean("success")) {
                        myPreferencia.setInJornada(true);
                        boolean isIniciado = Utils.isMyServiceRunning(mContext, LocalizacionService.class);
                        if (!isIniciado) {
                            mContext.startService(new Intent(mContext, LocalizacionService.class));
                        }
                        sendResult();
                    }
                }
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * Mirror of inicioJornada: it sets button state 4 and, only when the server returns success,
     * clears the workday flag, stops LocalizacionService if it is running and refreshes the main
     * button.
     */
    private void finJornada() {
        try {
            myPreferencia.setEstadoBoton(4);
            PersonaBean mPersonaBean = UserBeanDao.getInstance(mContext).getUserBean();
            if (mPersonaBean != null) {
                JSONObject result = NetworkUtilities.setFinTurno(mPersonaBean);
                if (result != null) {
                    if (result.getBoolean("success")) {
                        myPreferencia.setInJornada(false);
                        boolean isIniciado = Utils.isMyServiceRunning(mContext, LocalizacionService.class);
                        if (isIniciado) {
                            mContext.stopService(new Intent(mContext, LocalizacionService.class));
                        }
                        sendResult();
                    }
                }
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * Reads the flag straight from the "preferencias" file, and returns false when it has never
     * been written.
     */
    public boolean inJornada() {
        return mSharedPreferences.getBoolean("inJornada", false);
    }

    /**
     * Stopping and then starting makes LocalizacionService go through a fresh creation, so it
     * restarts from clean state.
     */
    public void resetearLocalizacion() {
        try {
            this.stopService(new Intent(this, LocalizacionService.class));
            this.startService(new Intent(this, LocalizacionService.class));
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * All sendResult overloads post the same action. The CASE_MENSAJE extra (SERVICIO,
     * MENSAJE_CHAT or UPDATE_BOTON_PRINCIPAL) tells receivers which payload extra, if any, to
     * read.
     */
    public void sendResult(NotificacionBean mNotificacionBean) {
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        intent.putExtra("REQUEST_PROCESSED_POSITIONS", mNotificacionBean);
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.SERVICIO);
        sendBroadcast(intent);
    }

    /**
     * Notifies the driver or opens the offer list first, then asks open screens to reload their
     * offers.
     */
    public void actualizarListaServiciosOferta(NotificacionBean mNotificacionBean) {
        mostrarNotificacionServicioOferta(mNotificacionBean);
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.SERVICIO_EN_OFERTA);
        sendBroadcast(intent);
    }

    public void sendResult(MensajeChatBean mensajeChatBean) {
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        intent.putExtra(MensajeChatBean.TAG, mensajeChatBean);
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.MENSAJE_CHAT);
        sendBroadcast(intent);
    }

    public void sendResult() {
        Intent intent = new Intent("REQUEST_PROCESSED_POSITIONS");
        intent.putExtra(Parametro.CASE_MENSAJE, BaseActionBarActivity.UPDATE_BOTON_PRINCIPAL);
        mContext.sendBroadcast(intent);
    }

    /**
     * Marks the service as cancelled (state 8, not pending) in the local store, matched by service
     * id. In every case the driver flags become not in service, button state 1 and service state
     * 8. Only when a stored row matched does the driver hear the message, lose the alarm screen
     * and the minimized-service service, and see the cancellation in MensajeActivity, so
     * cancellations for unknown services reset state silently.
     */
    private void cancelarServicio(NotificacionBean mNotificacionBean) {
        try {
            NotificacionDao mNotificacionDao = NotificacionDao.getInstance(mContext);
            mNotificacionBean.setEstadoId(8L);
            mNotificacionBean.setPendiente(false);
            long cantidad = mNotificacionDao.setEstadoServicioByServicioId(mNotificacionBean);
            if (cantidad > 0) {
                myPreferencia.setServicio(false);
                myPreferencia.setEstadoBoton(1);
                myPreferencia.setEstadoServicio(8);
                if (mNotificacionBean != null) {
                    String mensaje = mNotificacionBean.getMensajeInterno();
                    if (mensaje != null && !mensaje.isEmpty()) {
                        leerTexto(mensaje);
                    }
                }

                //se cierra la ventana de alarma del servicio
                if (NovusDriverApp.getCurrentActivity() != null) {
                    if (NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(AlarmaActivity.class.getSimpleName())) {
                        NovusDriverApp.getCurrentActivity().finish();
                    }
                }
                try {
                    stopService(new Intent(mContext, ServicioMinimizadoService.class));
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }

                // Unlike mensaje, this launch does not check Utils.isVentanaServicioActiva.
                Intent mMensajeIntent = new Intent(this, MensajeActivity.class);
                mMensajeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mMensajeIntent.putExtra("notificacion", mNotificacionBean);
                startActivity(mMensajeIntent);
            } else {
                myPreferencia.setServicio(false);
                myPreferencia.setEstadoBoton(1);
                myPreferencia.setEstadoServicio(8);
            }

        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }


    /**
     * With the show-window preference on, the offer list opens directly unless a service window is
     * active. With it off, a notification is posted unless the list is already in front. The id
     * comes from the new notification's hashCode, so successive offers normally add separate
     * entries instead of replacing one another.
     */
    private void mostrarNotificacionServicioOferta(NotificacionBean mNotificacionBean) {
        try {
            boolean isMostrarVentana = myPreferencia.isMostrarVentanaServicioOferta();
            Intent intentServicio = new Intent(mContext, ListaOfertaServicioActivity.class);
            intentServicio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (isMostrarVentana) {
                if (!Utils.isVentanaServicioActiva()) {
                    startActivity(intentServicio);
                }
            } else {
                // Reduces to: there is no current activity, or the current one is not the offer
                // list.
                if (NovusDriverApp.getCurrentActivity() == null || (NovusDriverApp.getCurrentActivity() != null && !NovusDriverApp.getCurrentActivity().getClass().getSimpleName().equals(ListaOfertaServicioActivity.class.getSimpleName()))) {
                    String title = String.valueOf(this.getText(R.string.app_name));
                    String mensaje = mNotificacionBean.getMsg();
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(mContext)
                                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ofertica))
                                    .setSmallIcon(R.drawable.ofertica)
                                    .setContentTitle(title)
                                    .setSound(soundUri)
                                    .setAutoCancel(true)
                                    .setVibrate(new long[]{1000, 200, 1000})
                                    .setContentText(mensaje);

                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    mContext,
                                    0,
                                    intentServicio,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );

                    mBuilder.setContentIntent(resultPendingIntent);
                    Notification n = mBuilder.build();
                    NotificationManager notificationManager =
                            (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.notify(n.hashCode(), n);
                    }
                }
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * Always clears the turn flag and the cache first. On API 22 and newer it removes the first
     * account of the app type synchronously; on success it clears the password, stops location and
     * this service, zeroes "update" and "BahiasDescargadas", and ends the process. Older releases
     * remove the account asynchronously and stop both services in the callback, without resetting
     * the two counters or exiting. With no account, only the turn flag and the cache are cleared.
     */
    public void cerrarSesion() {
        mAccountManager = AccountManager.get(mContext);
        accounts = mAccountManager.getAccountsByType(SyncConstants.ACCOUNT_TYPE);
        myPreferencia.setInTurno(false);
        Utils.limpiarCacheSinBahia(mContext);
        // removeAccountExplicitly exists only from API 22, which is why the code splits on the
        // version here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (accounts != null && accounts.length > 0) {
                if (mAccountManager.removeAccountExplicitly(accounts[0])) {
                    mAccountManager.clearPassword(accounts[0]);
                    if (Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                        mContext.stopService(new Intent(mContext, LocalizacionService.class));
                    }
                    mContext.stopService(new Intent(mContext, MqttService.class));
                    //reset preferencias
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt("update", 0);
                    editor.putInt("BahiasDescargadas", 0);
                    editor.commit();
                    // System.exit ends the whole process, so the next launch starts cold with the
                    // reset counters.
                    System.exit(0);
                }
            }
        } else {
            if (mAccountManager != null && accounts != null && (accounts.length > 0)) {
                mAccountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
                    @Override
                    public void run(AccountManagerFuture<Boolean> future) {
                        mAccountManager.clearPassword(accounts[0]);
                        if (Utils.isMyServiceRunning(mContext, LocalizacionService.class)) {
                            mContext.stopService(new Intent(mContext, LocalizacionService.class));
                        }
                        mContext.stopService(new Intent(mContext, MqttService.class));
                    }
                }, new Handler());
            }
        }
    }

    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.getDefault());
        }
    }

    /**
     * Fetches the bay list synchronously and replaces the stored table only when the list is
     * non-empty, so a null or empty response keeps the old data. On success it sets
     * "BahiasDescargadas" to 2.
     */
    public void getBahias() {
        try {
            ArrayList<BahiasBean> lista = NetworkUtilities.getBahias(mPersonaBean, true);
            if (lista != null) {
                if (lista.size() > 0) {
                    try {
                        BahiaDao mBahiaDao = BahiaDao.getInstance(mContext);
                        mBahiaDao.deleteAllData();
                        for (int i = 0; i < lista.size(); i++) {
                            mBahiaDao.insert(lista.get(i));
                        }
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putInt("BahiasDescargadas", 2);
                        editor.commit();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * Downloads only while "CamarasDescargadas" is 0. After a non-empty replace the marker becomes
     * 1, so later parameter refreshes skip it; cerrarSesion resets the bay marker but not this
     * one.
     */
    private void descargarCamaras() {
        try {
            if (mSharedPreferences.getInt("CamarasDescargadas", 0) == 0) {
                ArrayList<CamaraBean> camaraBean = NetworkUtilities.getCamaras();
                if (camaraBean != null) {
                    if (camaraBean.size() > 0) {
                        try {
                            CamarasDao mCamarasDao = CamarasDao.getInstance(mContext);
                            mCamarasDao.deleteAllData();
                            for (int i = 0; i < camaraBean.size(); i++) {
                                mCamarasDao.insert(camaraBean.get(i));
                            }
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            editor.putInt("CamarasDescargadas", 1);
                            editor.commit();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public boolean isVozActivado() {
        // Voice output stays on until the user setting "leerTexto" is stored as false.
        return defaultSharedPreferences.getBoolean("leerTexto", true);
    }

    /**
     * Fetches server parameters in the background for the stored user (id -1 when there is none)
     * and the app version code. The keys animacionZoom, update, inicialZoom, reporteZoom,
     * inicialUbicacion, empresaDescripcion and pointRotate must be present, and the numeric ones
     * must parse; a missing or bad key throws before anything is written, which also skips the bay
     * and camera downloads.
     */
    private class GetParametros extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                JSONObject result = NetworkUtilities.getParametros((mPersonaBean != null) ? mPersonaBean.getId() : -1L, NovusDriverApp.getVersionCode(mContext));
                if (result != null) {
                    try {
                        int animacionZoom = Integer.parseInt(result.getString("animacionZoom"));
                        int versionApk = 0;
                        Integer.parseInt(result.getString("update"));
                        int inicialZoom = Integer.parseInt(result.getString("inicialZoom"));
                        int reporteZoom = Integer.parseInt(result.getString("reporteZoom"));
                        String inicialUbicacion = result.getString("inicialUbicacion");
                        final String empresaDescripcion = result.getString("empresaDescripcion");
                        String urlNoticias = null;
                        if (result.has("urlNoticias")) {
                            urlNoticias = result.getString("urlNoticias");
                        }
                        // versionApk stays 0 when the server omits it.
                        if (result.has("versionApk")) {
                            versionApk = result.getInt("versionApk");
                        }

                        boolean pointRotate = result.getBoolean("pointRotate");
                        //se actualizan las bahias y las camaras

                        getBahias();
                        // getBahias and descargarCamaras both run synchronously on this background
                        // thread, so the preferences below are written only after both downloads
                        // finish.
                        descargarCamaras();
                        try {
                            // The tariff block is optional. A malformed block is logged and
                            // skipped without stopping the general preferences below.
                            if (result.has("parametros")) {
                                Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a").disableHtmlEscaping().serializeNulls().create();
                                ParametrosTarificador mParammetrosTarificador = gson.fromJson(result.getJSONObject("parametros").toString(), ParametrosTarificador.class);
                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putInt("taximetroDomingoFestivo", mParammetrosTarificador.getTaximetroDomingoFestivo());
                                editor.putInt("taximetroPoiGranabasto", mParammetrosTarificador.getTaximetroPoiGranabasto());
                                editor.putInt("servicioTiempoAceptar", mParammetrosTarificador.getServicioTiempoAceptar());
                                editor.putInt("taximetroNocturno", mParammetrosTarificador.getTaximetroNocturno());
                                editor.putInt("taximetroPoiAeropuerto", mParammetrosTarificador.getTaximetroPoiAeropuerto());
                                editor.putInt("taximetroBase", mParammetrosTarificador.getTaximetroBase());
                                editor.putString("sonidoAppCliente", mParammetrosTarificador.getSonidoAppCliente());
                                editor.putInt("taximetroPoiTtrasporte", mParammetrosTarificador.getTaximetroPoiTtrasporte());
                                editor.putInt("taximetroValorMinima", mParammetrosTarificador.getTaximetroValorMinima());
                                editor.putString("sonidoAppServicio", mParammetrosTarificador.getSonidoAppServicio());
                                editor.putInt("taximetroValorUnidad", mParammetrosTarificador.getTaximetroValorUnidad());
                                editor.putInt("taximetroValorUnidadDistancia", mParammetrosTarificador.getTaximetroValorUnidadDistancia());
                                editor.putInt("taximetroValorUnidadTiempo", mParammetrosTarificador.getTaximetroValorUnidadTiempo());
                                editor.putFloat("taximetroMultiplicadorSobreCargo", mParammetrosTarificador.getTaximetroMultiplicadorSobreCargo());
                                editor.putInt("taximetroTarifaBase", mParammetrosTarificador.getTaximetroTarifaBase());
                                editor.commit();
                            }

                        } catch (JsonSyntaxException e) {
                            Log.e(TAG, e.toString());
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                        }


                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putInt("animacionZoom", animacionZoom);
                        editor.putInt("inicialZoom", inicialZoom);
                        editor.putInt("reporteZoom", reporteZoom);
                        editor.putInt("versionApk", versionApk);
                        editor.putString("inicialUbicacion", inicialUbicacion);
                        editor.putString("empresaDescripcion", empresaDescripcion);

                        editor.putBoolean("pointRotate", pointRotate);
                        // The server may send the literal text "null". That value or a missing key
                        // falls back to the configured-ip resource. For a value U, company 7 and
                        // user 42 the stored URL is U + "7&userId=42", so U must end where the
                        // company id belongs.
                        if (urlNoticias != null && !urlNoticias.equalsIgnoreCase("null")) {
                            if (mPersonaBean != null) {
                                editor.putString("urlNoticias", urlNoticias + mPersonaBean.getEmpresaId() + "&userId=" + mPersonaBean.getId());
                            } else {
                                editor.putString("urlNoticias", String.valueOf(getText(R.string.configuracion_ip)));
                            }
                        } else {
                            editor.putString("urlNoticias", String.valueOf(getText(R.string.configuracion_ip)));
                        }
                        editor.commit();
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }
    }

    /**
     * Synchronized so that calls from different threads do not interleave on the shared engine.
     * QUEUE_FLUSH drops anything still speaking or queued, so the newest announcement wins. API 21
     * and newer use the four-argument speak with the service's hash as utterance id; older
     * releases use the map-based form.
     */
    protected synchronized void leerTexto(String texto) {
        try {
            if (isVozActivado()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String utteranceId = this.hashCode() + "";
                    tts.speak(texto, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
                } else {
                    HashMap<String, String> myHashAlarm = new HashMap<>();
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
                    tts.speak(texto, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                }
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * Downloads company branding in the background for the density stored under "telefonoDensidad"
     * ("ERROR" when unset). A catalog entry of type "1" is saved as the service-request ringtone,
     * and any other entry as the app logo, both in the external "empresa" folder. A later entry of
     * the same kind overwrites an earlier one.
     */
    public class getRecursos extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            String densidadPantalla = mSharedPreferences.getString("telefonoDensidad", "ERROR");
            PersonaBean mPersonaBean;
            UserBeanDao mUserBeanDao;
            mUserBeanDao = UserBeanDao.getInstance(mContext);
            mPersonaBean = mUserBeanDao.getUserBean();
            ArrayList<CatalogBean> lista = NetworkUtilities.getLogoAudioEmpresa(mPersonaBean.getEmpresaId(), densidadPantalla);
            for (CatalogBean mCatalogBean : lista) {
                if (mCatalogBean.getType().equals("1")) {
                    guardarAudioEmpresa(mCatalogBean.getDescription());
                } else {
                    guardarImagenEmpresa(mCatalogBean.getDescription());
                }
            }
            return null;
        }

        /**
         * Streams the file in 1 KB chunks, overwriting any earlier file. The finally block closes
         * both streams even when a write fails.
         */
        public void guardarAudioEmpresa(String urlAudio) {
            try {
                URL url = new URL(urlAudio);
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                if (input != null) {
                    OutputStream output = null;
                    try {
                        output = new FileOutputStream(NovusDriverApp.getContext().getExternalFilesDir("empresa") + "/ring_solicitud_servicio.mp3");
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1) {
                            // writing data to file
                            output.write(data, 0, count);
                        }
                        // flushing output
                        output.flush();
                    } finally {
                        // closing streams
                        if (output != null) {
                            output.close();
                        }

                        input.close();
                    }
                }

            } catch (IOException | NullPointerException e) {
                Log.e("guardarAudioEmpresa", String.valueOf(e.getLocalizedMessage()));
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
            }
        }

        /**
         * Decodes the whole image into a Bitmap and re-encodes it as PNG. PNG is lossless, so the
         * quality value 80 has no effect. Data that cannot be decoded gives a null bitmap, and no
         * file is written.
         */
        private void guardarImagenEmpresa(String urlImagen) {
            if (urlImagen != null && !urlImagen.isEmpty()) {
                try {
                    final URL url = new URL(urlImagen);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.connect();
                        InputStream inputStream = connection.getInputStream();
                        Bitmap bmp;
                        try {
                            bmp = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        if (bmp != null) {
                            File imgFile = new File(NovusDriverApp.getContext().getExternalFilesDir("empresa"), "/app_logo.png");
                            imgFile.createNewFile();
                            FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
                            try {
                                bmp.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }

                } catch (IOException | NullPointerException e) {
                    Log.e("guardarImagenEmpresa", String.valueOf(e.getLocalizedMessage()));
                } catch (Exception e) {
                    Log.e("Exception", String.valueOf(e.getLocalizedMessage()));
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(mContext, "Recursos descargados", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes every stored notification on a thread-pool thread; it is run by command type 13.
     */
    public class getEliminarServicios extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            NotificacionDao mDao = NotificacionDao.getInstance(mContext);
            mDao.deleteAllData();
            return null;
        }
    }
}
