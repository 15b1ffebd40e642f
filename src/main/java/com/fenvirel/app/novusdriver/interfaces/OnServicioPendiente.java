/*
 * Single callback that hands a NotificacionBean to the implementer.
 */
package com.fenvirel.app.novusdriver.interfaces;

import com.fenvirel.app.novusdriver.modelo.NotificacionBean;

public interface OnServicioPendiente {
    void onServicioPendiente(NotificacionBean notificacionBean );
}
