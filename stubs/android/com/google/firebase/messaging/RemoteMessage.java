// Stand-in for Firebase messaging: a delivered push, its data being the extras of the intent that brought it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        for (String clave : extras.keySet()) {
            Object valor = extras.get(clave);
            if (valor != null) {
                data.put(clave, String.valueOf(valor));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
