/*
 * Drives chat and message delivery between the replacement server and the logged-in app: a message
 * sent to the central, its reply pushed back while the conversation is open, a support message
 * that arrives while the driver is on the menu, and a message from the office. The server's pushes
 * reach the app through its push client, so the test first waits for that client's subscription.
 * Helpers read the shown conversation and a view's text.
 */
package com.fenvirel.app.novusdriver.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.ChatActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeActivity;
import com.fenvirel.app.novusdriver.actividades.MensajeChatActivity;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.dao.ChatDao;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Chat and messages. */
public class ChatTest extends PruebaBase {

    /**
     * Ids the server uses for the central and for support, as senders and recipients of chat
     * messages.
     */
    private static final long CENTRAL = 900;
    private static final long SOPORTE = 901;

    @Test
    public void chatConLaCentralEnviaYRecibeMensajes() {
        MenuPrincipalActivity menu = iniciarSesion();
        // The push client connects on its own threads, in real time.
        assertTrue(anfitrion.esperar(() -> servidor.suscrito(PERSONA_ID), 60000));
        menu.findViewById(R.id.imageButton10).performClick();
        ChatActivity chat = anfitrion.esperarActividad(ChatActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), chat);
        RecyclerView contactos = (RecyclerView) chat.findViewById(R.id.listadoContactos);
        // Exactly two contacts are expected, one for each of the two ids above.
        assertTrue(anfitrion.esperar(() -> contactos.getChildCount() == 2, 5000));

        // The administrators stored at start are the contacts; the first is the central.
        contactos.getChildAt(0).performClick();
        assertEquals("Central de Operaciones", texto(chat, R.id.txtPara));
        EditText entrada = (EditText) chat.findViewById(R.id.txtMensaje);
        entrada.setText("Voy en camino");
        chat.findViewById(R.id.btnEnviarMensaje).performClick();
        // A draft typed while the message goes out stays in the box.
        entrada.setText("Llego en 5");
        assertTrue(anfitrion.esperar(() -> !servidor.mensajes().isEmpty(), 5000));
        // The first message the server received, with its text, recipient and sender.
        JsonObject enviado = servidor.mensajes().get(0);
        assertEquals("Voy en camino", enviado.get("mensaje").getAsString());
        assertEquals(CENTRAL, enviado.get("personaId").getAsLong());
        assertEquals(PERSONA_ID, enviado.get("origenId").getAsLong());
        // The sent message is also stored locally under the central's conversation.
        assertEquals(1, ChatDao.getInstance(chat).getListaMensajesByOrigenId(CENTRAL).size());

        // The central's answer shows in the open conversation.
        servidor.enviarChat(CENTRAL, PERSONA_ID, "Recibido");
        // The reply shows as the second card, since cards are read oldest first.
        assertTrue(anfitrion.esperar(() -> mensajes(chat).size() == 2, 10000));
        assertEquals("Recibido", mensajes(chat).get(1));
        assertEquals("Llego en 5", entrada.getText().toString());
        // The reply arrived in the open conversation without taking the driver to another screen.
        assertTrue(anfitrion.actividad() instanceof ChatActivity);

        // Out of the chat, a message from support opens its alert, and replying opens that conversation.
        chat.onBackPressed();
        anfitrion.esperarActividad(MenuPrincipalActivity.class, 5000);
        // Sent while the driver is on the menu, so the app shows an alert instead of a
        // conversation.
        servidor.enviarChat(SOPORTE, PERSONA_ID, "Actualice la aplicación");
        MensajeChatActivity alerta = anfitrion.esperarActividad(MensajeChatActivity.class, 10000);
        assertNotNull(anfitrion.pantalla(), alerta);
        assertEquals("Actualice la aplicación", texto(alerta, R.id.txtMensaje));
        pulsar(alerta, "Responder");
        ChatActivity respuesta = anfitrion.esperarActividad(ChatActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), respuesta);
        // The header and cards are filled after the screen opens, so both are waited for.
        assertTrue(anfitrion.esperar(() -> "Soporte Técnico".equals(texto(respuesta, R.id.txtPara)), 5000));
        assertTrue(anfitrion.esperar(() -> mensajes(respuesta).contains("Actualice la aplicación"), 5000));

        // A message from the office opens the message screen.
        servidor.publicarMensaje(PERSONA_ID, "Aviso", "Reunión de conductores el lunes");
        MensajeActivity mensaje = anfitrion.esperarActividad(MensajeActivity.class, 10000);
        assertNotNull(anfitrion.pantalla(), mensaje);
        assertEquals("Aviso", texto(mensaje, R.id.txtTitulo));
        assertEquals("Reunión de conductores el lunes", texto(mensaje, R.id.txtMensaje));
    }

    /** The texts of the conversation shown, oldest first. */
    private static List<String> mensajes(ChatActivity chat) {
        // Only the list's child views are read, so cards not laid out on screen are not counted;
        // the short conversations here all fit.
        RecyclerView lista = (RecyclerView) chat.findViewById(R.id.listadoMensajes);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View tarjeta = lista.getChildAt(i);
            textos.add(((TextView) tarjeta.findViewById(R.id.txtMensaje)).getText().toString());
        }
        return textos;
    }

    private static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }
}
