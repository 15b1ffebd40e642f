/*
 * Single callback that receives a DocumentosBean from a click handler.
 */
package com.fenvirel.app.novusdriver.listener;

import com.fenvirel.app.novusdriver.modelo.DocumentosBean;

public interface OnMyButtonClick {
    public void onClickDocumento(DocumentosBean bean);
}
