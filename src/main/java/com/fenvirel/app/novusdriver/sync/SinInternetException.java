/*
 * Checked exception whose only state is the message passed to Exception's constructor.
 */
package com.fenvirel.app.novusdriver.sync;

public class SinInternetException extends Exception {
    public SinInternetException(String message) {
        super(message);
    }
}
