/*
 * Six callbacks; only entradaBahia carries data, a BahiasBean, while the other five take no
 * arguments.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.modelo.BahiasBean;

public interface OnObservadorBahiaListener {

    void ningunaBahia();
    void entradaBahia(BahiasBean mBahia);
    void dentroBahia();
    void dentroAreaCancelaTurno();
    void salidaBahia();
    void noDisponible();



}
