/*
 * Shows a chat screen where the user picks an administrator from a right-hand drawer, reads the
 * stored conversation with that contact and sends typed or canned messages. The contact list is
 * loaded off the main thread from ChatDao. Tapping a contact card, or an incoming message from a
 * listed contact, leads to cargarContacto, which sets adminId and rebuilds the message adapter.
 * Sending adds the message to the adapter and to the local store first, then posts it to the
 * server in a background task. adminId and mensajeAdapter are shared by both send paths, so
 * nothing can be sent until a contact has been loaded.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.ChatDao;
import com.fenvirel.app.novusdriver.framework.adapter.ChatAdapter;
import com.fenvirel.app.novusdriver.framework.adapter.MensajeAdapter;
import com.fenvirel.app.novusdriver.framework.dataitem.ContactoChatCard;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.MensajeChatBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.DividerBlancoRecyclerView;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Registered through ChatAdapter.setListener as the click listener of each contact card, so
 * onClick receives views that belong to listadoContactos.
 */
public class ChatActivity extends BaseActionBarActivity implements View.OnClickListener {
    public final static String TAG = ChatActivity.class.getSimpleName();
    private ImageView imgEmpty;
    private TextView txtPara;
    private LinearLayout layoutBotonesChat;

    private RecyclerView listadoContactos;

    private DrawerLayout drawerLayout;
    private NavigationView navviewRigth;

    private RecyclerView listaMensaje;
    private MensajeAdapter mensajeAdapter;

    private EditText txtMensaje;
    private ImageButton btnMensajePredeternimado;
    private ImageButton btnEnviarMensaje;

    private Context mContext;

    private ChatDao chatDao;

    /**
     * Id of the contact whose conversation is open. It stays 0 until cargarMensajes sets it, and
     * every send path refuses to send while it is not positive.
     */
    private long adminId;

    private ArrayList<CatalogBean> listAdministradores;

    private MensajeChatBean mensajeChatBean;

    /**
     * Sender whose conversation should be opened once the contact list is ready. It is set from
     * the launching intent and overwritten by each incoming message.
     */
    private CatalogBean origenDelMensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        configurarActionBar(true);

        mContext = this;

        chatDao = ChatDao.getInstance(mContext);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_chat_activity);
        navviewRigth = (NavigationView) findViewById(R.id.navviewRigth);

        //Menu de Administradores
        listadoContactos = (RecyclerView) findViewById(R.id.listadoContactos);
        listadoContactos.setLayoutManager(new LinearLayoutManager(mContext));
        listadoContactos.setItemAnimator(new DefaultItemAnimator());
        listadoContactos.addItemDecoration(new DividerBlancoRecyclerView(mContext, LinearLayoutManager.VERTICAL));

        //Lista de Mensajes Enviados y Recibidos
        listaMensaje = (RecyclerView) findViewById(R.id.listadoMensajes);
        listaMensaje.setLayoutManager(new LinearLayoutManager(mContext));
        listaMensaje.setItemAnimator(new DefaultItemAnimator());

        layoutBotonesChat = (LinearLayout) findViewById(R.id.layoutBotonesChat);

        imgEmpty = (ImageView) findViewById(R.id.imgEmpty);

        txtPara = (TextView) findViewById(R.id.txtPara);

        //Envio de Mensaje
        txtMensaje = (EditText) findViewById(R.id.txtMensaje);
        btnMensajePredeternimado = (ImageButton) findViewById(R.id.btnMensajePredeternimado);
        btnMensajePredeternimado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarMensajesPredeterminados();
            }
        });
        btnEnviarMensaje = (ImageButton) findViewById(R.id.btnEnviarMensaje);
        btnEnviarMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive adminId also means cargarMensajes has already built mensajeAdapter,
                // which enviarMensaje adds to.
                if (adminId > 0) {
                    // The text is trimmed, so input made only of spaces counts as empty and is
                    // flagged instead of sent.
                    String mensaje = txtMensaje.getText().toString().trim();
                    if (mensaje.isEmpty()) {
                        txtMensaje.setError("Campo requerido");
                    } else {
                        enviarMensaje(mensaje);
                        txtMensaje.setText("");
                    }
                } else {
                    Utils.log(TAG, new Exception("adminId == null"));
                }
            }
        });

        // When the launching intent carries a MensajeChatBean under its TAG, its origin is kept so
        // that CargarAdmintradores can open that conversation after the contacts load.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            mensajeChatBean = extras.getParcelable(MensajeChatBean.TAG);
            if (mensajeChatBean != null) {
                origenDelMensaje = mensajeChatBean.getOrigen();
            }
        }

        // The task runs on the thread pool rather than the serial executor, so loading contacts
        // does not wait behind other AsyncTasks.
        CargarAdmintradores cargarAdmintradores = new CargarAdmintradores();
        cargarAdmintradores.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int idItem = item.getItemId();
        switch (idItem) {
            case R.id.action_show_contacts: {
                if (drawerLayout.isDrawerOpen(navviewRigth)) {
                    drawerLayout.closeDrawer(navviewRigth);
                } else {
                    drawerLayout.openDrawer(navviewRigth);
                }
                break;
            }
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return false;
    }

    private void mostrarMensajesPredeterminados() {
        // Canned texts come from the mensajes_rapidos array resource, and picking one sends it at
        // once without going through txtMensaje.
        final String mensajes[] = getResources().getStringArray(R.array.mensajes_rapidos);
        if (mensajes != null && mensajes.length > 0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setTitle(R.string.mensaje_rapido)
                    .setCancelable(true)
                    .setNegativeButton("Cancelar", null)
                    .setItems(mensajes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog opens even when no contact is chosen, so the adminId
                            // guard is checked only when an item is tapped.
                            if (adminId > 0) {
                                String mensaje = mensajes[which];
                                if (!mensaje.isEmpty()) {
                                    enviarMensaje(mensaje);
                                } else {
                                    Utils.log(TAG, new Exception("mensaje == vacio"));
                                }
                            } else {
                                Utils.log(TAG, new Exception("adminId == null"));
                            }
                        }
                    });
            dialog.create().show();
        } else {
            // An empty array only logs and shows a toast; no dialog is built.
            Utils.log(TAG, new Exception("log_"));
            Toast.makeText(mContext, "No hoy mensajes para mostrar", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the message locally before the network call: it is added to the open adapter, saved
     * through chatDao and scrolled into view, and only then is SendMessage started.
     */
    private void enviarMensaje(String mensaje) {
        // The first message in an empty conversation hides the empty-state image.
        if (imgEmpty.getVisibility() == View.VISIBLE) {
            imgEmpty.setVisibility(View.GONE);
        }

        MensajeChatBean mensajeChatBean = new MensajeChatBean();
        mensajeChatBean.setTipo("2");
        mensajeChatBean.setMensaje(mensaje);
        mensajeChatBean.setOrigenNombre(personaBean.getFullName());
        Date hoy = new Date();
        // The timestamp is epoch milliseconds taken from the device clock.
        mensajeChatBean.setGenerado(hoy.getTime());
        mensajeChatBean.setLeer(false);
        mensajeChatBean.setFromMe(true);

        // origen holds the contact's id, not the sender's, with the user's name as its
        // description. That id is the same value cargarMensajes passes to
        // getListaMensajesByOrigenId.
        CatalogBean origen = new CatalogBean();
        origen.setDescription(personaBean.getFullName());
        origen.setId(adminId);

        mensajeChatBean.setOrigen(origen);

        mensajeAdapter.add(mensajeChatBean);
        chatDao.insert(mensajeChatBean);

        // After the add, the newest row sits at count minus one; with 5 messages that is position
        // 4.
        listaMensaje.scrollToPosition(mensajeAdapter.getItemCount() - 1);

        // Only the text is passed. SendMessage takes adminId when it is created, so a later contact
        // switch does not redirect it.
        SendMessage sendMessage = new SendMessage(mensaje);
        sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // The view comes from a contact card in listadoContactos, so its holder is cast to
            // ContactoChatCard.
            ContactoChatCard contactoChatCard = (ContactoChatCard) listadoContactos.getChildViewHolder(view);
            if (contactoChatCard != null) {
                cargarContacto(contactoChatCard.getContacto());
                drawerLayout.closeDrawer(navviewRigth);
            } else {
                Utils.log(TAG, new Exception("contactoChatCard == null"));
            }
        } else {
            Utils.log(TAG, new Exception("View == null"));
        }
    }

    /**
     * Makes the input row visible and puts the contact's description in the header before its
     * messages load. A null contact only logs and changes nothing.
     */
    private void cargarContacto(CatalogBean contacto) {
        if (contacto != null) {
            layoutBotonesChat.setVisibility(View.VISIBLE);
            if (txtPara != null) {
                txtPara.setText(contacto.getDescription());
                cargarMensajes(contacto);
            } else {
                Utils.log(TAG, new Exception("txtPara == null"));
            }
        } else {
            Utils.log(TAG, new Exception("contacto == null"));
        }
    }

    /**
     * Builds a new message adapter each time a contact is loaded, so messages added to the
     * previous adapter stay only in chatDao. A null list from the DAO is handled like an empty
     * one.
     */
    private void cargarMensajes(CatalogBean contacto) {
        // adminId is assigned before the query and before the adapter exists, and the send guards
        // depend on both being set together.
        adminId = contacto.getId();
        ArrayList<MensajeChatBean> listaMensajes = chatDao.getListaMensajesByOrigenId(adminId);
        if (listaMensajes != null) {
            if (listaMensajes.size() > 0) {
                imgEmpty.setVisibility(View.GONE);
            } else {
                imgEmpty.setVisibility(View.VISIBLE);
            }
            mensajeAdapter = new MensajeAdapter(listaMensajes, mContext);
            listaMensaje.setAdapter(mensajeAdapter);
            // Scrolls to the last row; with 3 messages that is position 2.
            listaMensaje.scrollToPosition(listaMensajes.size() - 1);
        } else {
            ArrayList<MensajeChatBean> listaMensajesVacia = new ArrayList<>();
            imgEmpty.setVisibility(View.VISIBLE);
            mensajeAdapter = new MensajeAdapter(listaMensajesVacia, mContext);
            listaMensaje.setAdapter(mensajeAdapter);
            listaMensaje.scrollToPosition(listaMensajesVacia.size() - 1);
        }
    }

    @Override
    protected void mensajeChatEntrante(MensajeChatBean mensajeChatBean) {
        if (mensajeChatBean != null) {
            origenDelMensaje = mensajeChatBean.getOrigen();
            if (origenDelMensaje != null) {
                ChatAdapter adapterContactos = (ChatAdapter) listadoContactos.getAdapter();
                // A null adapter means the contacts are still loading. In that case
                // CargarAdmintradores.onPostExecute reads the origenDelMensaje just stored and
                // opens it.
                if (adapterContactos != null && adapterContactos.contieneContacto(origenDelMensaje.getId())) {
                    cargarContacto(origenDelMensaje);
                }
            }
        }
    }

    @Override
    protected void onActualizarEstadoContactoChat() {
        try {
            listAdministradores = chatDao.listaAdmintradores();
            ChatAdapter adapter = new ChatAdapter(mContext, listAdministradores);
            adapter.setListener(this);
            listadoContactos.setAdapter(adapter);
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled while chatDao lists the administrators. The
     * adapter is built in doInBackground and attached on the main thread.
     */
    private class CargarAdmintradores extends AsyncTask<Void, Void, ChatAdapter> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Cargando...");
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        @Override
        protected ChatAdapter doInBackground(Void... params) {
            // Also stores the list in listAdministradores, the field that
            // onActualizarEstadoContactoChat refreshes later.
            listAdministradores = chatDao.listaAdmintradores();
            return new ChatAdapter(mContext, listAdministradores);
        }

        @Override
        protected void onPostExecute(ChatAdapter chatAdapter) {
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                chatAdapter.setListener(ChatActivity.this);
                listadoContactos.setAdapter(chatAdapter);
                // Opens the conversation named by the intent or by an earlier incoming message,
                // but only if that sender is among the loaded contacts.
                if (origenDelMensaje != null && chatAdapter.contieneContacto(origenDelMensaje.getId())) {
                    cargarContacto(origenDelMensaje);
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }

    /**
     * Sends one message text in the background to the adminId current when the task is created.
     */
    private class SendMessage extends AsyncTask<Void, Void, Void> {
        private String mensaje;
        private final long destinoId = adminId;

        public SendMessage(String mensaje) {
            this.mensaje = mensaje;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the thread pool with the user's personaBean; nothing from the call is used
            // afterwards.
            NetworkUtilities.sendMessage(mensaje, destinoId, personaBean);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The input is cleared by the send button when the message is sent, so a draft typed
            // meanwhile is kept.
        }
    }
}
