/*
 * Renders the turn queue (Turno) through a BaseAdapter, showing each turn number and vehicle
 * number on a turno_item row, and reuses rows through a TurnoHolder stored as the view tag. While
 * a row is drawn, the turn marked as the user's own gets a distinct border and the focus. If its
 * number differs from the last one seen, that number is stored in miTurno and reported to
 * OnTurnoChange. Each row background is then tinted with the turn's own color.
 */
package com.fenvirel.app.novusdriver.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.framework.Turno;
import com.fenvirel.app.novusdriver.listener.OnTurnoChange;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TurnoAdapter extends BaseAdapter {

	private static final String TAG = TurnoAdapter.class.getSimpleName();

	private List<Turno> datos = new ArrayList<Turno>();
	private Context mContext;
    /**
     * Last turn number seen for the user's row. It starts at 0, so a first user turn numbered 0
     * never triggers a report.
     */
    private long miTurno;

    private OnTurnoChange mOnTurnoChange;

	public TurnoAdapter(Context context, List<Turno> datos) {
		mContext = context;
		this.datos = datos;
	}

	public int getCount() {
		return datos == null ? 0 : datos.size();
	}

	public Object getItem(int position) {
		return datos.get(position);
	}

	/**
	 * Every row reports id 0, so item ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		TurnoHolder holder;

		// With no row to reuse, a new one is inflated and its views are cached in a holder;
		// otherwise the holder is read back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.turno_item, parent, false);

			holder = new TurnoHolder();
			holder.fondoTurnoItem = (LinearLayout) convertView.findViewById(R.id.fondoTurnoItem);

			holder.txtTurno = (TextView) convertView.findViewById(R.id.txtTurno);
			holder.txtMovil = (TextView) convertView.findViewById(R.id.txtMovil);

			convertView.setTag(holder);
		} else {
			holder = (TurnoHolder) convertView.getTag();
		}

		Turno turno = datos.get(position);

        // Numbers 1 to 9 get a leading zero, so 7 shows as "07"; 0, negatives and numbers from 10
        // up are printed unchanged.
        if (turno.getTurnoNumero() > 0 && turno.getTurnoNumero() < 10) {
            holder.txtTurno.setText("0" + String.valueOf(turno.getTurnoNumero()));
        } else {
            holder.txtTurno.setText(String.valueOf(turno.getTurnoNumero()));
        }

        holder.txtMovil.setText(String.valueOf(turno.getMovil()));

        if (turno.isMe()) {

            // The change is detected only while getView draws the user's row. Moving from turn 5
            // to turn 3 calls onTurnoChange(3) once, the first time that row is drawn afterwards.
            if (miTurno != turno.getTurnoNumero()) {
                miTurno = turno.getTurnoNumero();

                if (mOnTurnoChange != null) {
                    mOnTurnoChange.onTurnoChange(miTurno);
                }
            }

			// setBackground exists only from API 16 (JELLY_BEAN); older versions fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.fondoTurnoItem.setBackground(mContext.getResources().getDrawable(R.drawable.border_turnos_bahia));
			} else {
				holder.fondoTurnoItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_turnos_bahia));
			}

            holder.fondoTurnoItem.requestFocus();

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.fondoTurnoItem.setBackground(mContext.getResources().getDrawable(R.drawable.border_turnos));
            } else {
                holder.fondoTurnoItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_turnos));
            }
        }

		try {
			// mutate gives this row its own drawable state, so the tint does not spread to other
			// views sharing the same resource. A color string that fails to parse is logged, and
			// the border keeps its own color.
			Drawable bgShape = holder.fondoTurnoItem.getBackground().mutate();
			if (bgShape instanceof ShapeDrawable) {
				((ShapeDrawable) bgShape).getPaint().setColor(Color.parseColor(turno.getColor()));
			} else if (bgShape instanceof GradientDrawable) {
				((GradientDrawable) bgShape).setColor(Color.parseColor(turno.getColor()));
			} else if (bgShape instanceof ColorDrawable) {
				((ColorDrawable) bgShape).setColor(Color.parseColor(turno.getColor()));
			}
		} catch (Exception e) {
			Utils.log(TAG, e);
		}

		return convertView;
	}

	/**
	 * Should be set before the list is drawn: a change seen while no listener is set still updates
	 * miTurno, so it is never reported later.
	 */
	public void setmOnTurnoChange(OnTurnoChange mOnTurnoChange) {
		this.mOnTurnoChange = mOnTurnoChange;
	}

	public List<Turno> getDatos() {
		return datos;
	}

	public void setDatos(List<Turno> datos) {
		this.datos = datos;
	}

    private static class TurnoHolder {

		TextView txtTurno;
		TextView txtMovil;
		LinearLayout fondoTurnoItem;
	}
}
