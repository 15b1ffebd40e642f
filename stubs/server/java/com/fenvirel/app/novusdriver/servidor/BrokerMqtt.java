// Part of the replacement server: the embedded MQTT broker (Moquette 0.17) and the server's own publishing.
package com.fenvirel.app.novusdriver.servidor;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

class BrokerMqtt {

    private static final String CLIENTE_SERVIDOR = "servidor-reemplazo";

    private final Server server = new Server();
    /** Topic filters the clients hold right now. */
    private final Set<String> suscripciones = ConcurrentHashMap.newKeySet();
    /** Every message the server published: {topic, payload}. */
    private final List<JsonObject> publicados = Collections.synchronizedList(new ArrayList<>());

    void iniciar(String host, int puerto) throws IOException {
        Properties p = new Properties();
        p.setProperty("host", host);
        p.setProperty("port", String.valueOf(puerto));
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        server.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "suscripciones";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                suscripciones.add(msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                suscripciones.remove(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                System.err.println("mqtt: " + error);
            }
        }));
    }

    void detener() {
        server.stopServer();
    }

    /** Publishes the JSON at QoS 0, not retained, to whoever is subscribed now. */
    void publicar(String topico, JsonObject carga) {
        byte[] bytes = carga.toString().getBytes(StandardCharsets.UTF_8);
        MqttPublishMessage mensaje = MqttMessageBuilders.publish()
                .topicName(topico)
                .retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(bytes))
                .build();
        server.internalPublish(mensaje, CLIENTE_SERVIDOR);
        JsonObject registro = new JsonObject();
        registro.addProperty("topic", topico);
        registro.add("payload", carga.deepCopy());
        publicados.add(registro);
    }

    boolean suscrito(String filtro) {
        return suscripciones.contains(filtro);
    }

    int conectados() {
        return server.listConnectedClients().size();
    }

    List<JsonObject> publicados() {
        synchronized (publicados) {
            return new ArrayList<>(publicados);
        }
    }
}
