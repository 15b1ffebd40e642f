/*
 * Single callback that hands the implementer an int result named deuda.
 */
package com.fenvirel.app.novusdriver.listener;

public interface OnCalculatedDeudaListener {
    void onCalculoFinish(int deuda);
}
