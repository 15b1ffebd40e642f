/*
 * Three callbacks: turnoAsignado passes a BahiasBean, the other two pass a text message.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.modelo.BahiasBean;

public interface OnCopilotoListener {

    public void turnoAsignado(BahiasBean bahiaBean);
    public void turnoCancelado(String mensaje);
    public void entrandaBahia(String mesaje);
}
