package com.fenvirel.app.novusdriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (its host here): launches the launcher, runs the app for
 * inicio.ms milliseconds of its clock (20 s unless told) and prints the screen it reached. Run with
 * the replacement server up: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {
    @Test
    public void iniciar() {
        Anfitrion anfitrion = new Anfitrion().iniciar();
        anfitrion.correr(Long.getLong("inicio.ms", 20000));
        System.out.println("Pantalla: " + anfitrion.pantalla());
    }
}
