/*
 * Toast whose view is a custom layout holding a single message text, with its duration fixed at
 * construction.
 */
package com.fenvirel.app.novusdriver.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.R;

public class CustomToast extends Toast {
    private Context mContext;

    public CustomToast(Context context, int durationToast) {
        super(context);
        mContext = context;
        this.setDuration(durationToast);
    }

    public void show(CharSequence text) {
        // Each show inflates a fresh layout and sets it as the view before super.show, so one
        // toast can be reused with different text.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutMensaje = inflater.inflate(R.layout.custom_layout_toast, null);
        TextView textViewMensaje = (TextView) layoutMensaje.findViewById(R.id.text_toast);
        setView(layoutMensaje);
        textViewMensaje.setText(text);
        super.show();
    }
}
