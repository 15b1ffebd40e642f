/*
 * Shows one offered service in a RecyclerView row and works out how far it is from the current GPS
 * position. Binding fills the id, zone, address and time texts, then replaces any running distance
 * task with a fresh one on the shared thread pool. The task shows the progress bar while it
 * computes the great-circle distance in meters off the main thread, then writes a meters or
 * kilometers label, or an unknown label when no position is available. The button hands the last
 * bound bean to the listener given through setListener.
 */
package com.fenvirel.app.novusdriver.framework.dataitem;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.listener.OnServicioOfertaListener;
import com.fenvirel.app.novusdriver.modelo.ServicioOfertaBean;
import com.fenvirel.app.novusdriver.servicio.LocalizacionService;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.maps.android.SphericalUtil;

public class ServicioOfertaCard  extends RecyclerView.ViewHolder{

    public static final String TAG = "ServicioOfertaCard";

    private TextView txtTiempo;
    private TextView txtNombreZona;
    private TextView txtDireccion;
    private TextView txtServicioId;
    private TextView txtDistancia;
    private Button   btnTomarServicio;
    private ProgressBar progressBar;

    private ServicioOfertaBean servicioOfertaBean;

    private OnServicioOfertaListener listener;

    private CarlcularDistancia tareaDistancia;

    public ServicioOfertaCard(View itemView) {
        super(itemView);
        txtServicioId       =  (TextView)   itemView.findViewById(R.id.txtServicioId);
        txtDireccion        =  (TextView)   itemView.findViewById(R.id.txtDirecxct);
        txtTiempo           =  (TextView)   itemView.findViewById(R.id.txtTiempo);
        txtNombreZona       =  (TextView)   itemView.findViewById(R.id.txtNombreZona);
        txtDistancia        =  (TextView)   itemView.findViewById(R.id.txtDistancia);
        progressBar         =  (ProgressBar)  itemView.findViewById(R.id.progressBar);
        btnTomarServicio    =  (Button)     itemView.findViewById(R.id.btnTomarServicio);

        btnTomarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTomarServicio(servicioOfertaBean);
            }
        });
    }


    public void bindServicioOferta(ServicioOfertaBean servicioOfertaBean){
        try {
            this.servicioOfertaBean = servicioOfertaBean;

            txtServicioId.setText(String.valueOf(servicioOfertaBean.getId()));
            txtNombreZona.setText(servicioOfertaBean.getNombreZona());
            txtDireccion.setText(servicioOfertaBean.getDireccion());
            txtTiempo.setText(servicioOfertaBean.getFechaFormato());

            // cancel(false) lets a stale task finish its background work, but a cancelled
            // AsyncTask skips onPostExecute, so a task from an earlier bind of this recycled row
            // cannot overwrite the new row's distance.
            if (tareaDistancia != null)
                tareaDistancia.cancel(false);
            tareaDistancia = new CarlcularDistancia();
            tareaDistancia.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    public void setListener(OnServicioOfertaListener listener) {
        this.listener = listener;
    }

    public ServicioOfertaBean getServicioOfertaBean() {
        return servicioOfertaBean;
    }

    private class CarlcularDistancia extends AsyncTask<Void,Void,Double> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            if (txtDistancia != null)
                txtDistancia.setVisibility(View.GONE);
        }

        @Override
        protected Double doInBackground(Void... params) {
            double distancia = -1;
            try {

                // Reads the card's bean field at the time the task runs; without a GPS point or a
                // bean the result stays at -1, which onPostExecute shows as unknown.
                if (LocalizacionService.getGpsPointBean() != null && servicioOfertaBean != null){
                    distancia = SphericalUtil.computeDistanceBetween(LocalizacionService.getGpsPointBean().getLatLng(),servicioOfertaBean.getLatLng());
                }

            } catch (Exception e) {
                Utils.log(TAG,e);
            }
            return distancia;
        }

        @Override
        protected void onPostExecute(Double distancia) {
            super.onPostExecute(distancia);

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            if (txtDistancia != null){
                if (distancia>=0){
                    String format;
                    // For example, 2500 m takes this branch and passes 2.5 to
                    // Utils.formatDoubleTo; the s is added only when that formatted value is above
                    // 1, so a formatted value of exactly 1 stays singular.
                    if (distancia >= 1000){
                        Double kilometro = Utils.formatDoubleTo( distancia /1000 );
                        format = String.valueOf(kilometro) + " Km" +( kilometro > 1 ? "s" : "");
                    }else{
                        Double metros = Utils.formatDoubleTo(distancia ) ;
                        // Here the plural follows the raw distance, not the formatted one, so only
                        // exactly 1.0 m is singular.
                        format = String.valueOf(metros) + " metro" +( distancia == 1 ? "" : "s");
                    }

                    txtDistancia.setText(format);
                }else
                    txtDistancia.setText("Desconocido");

                txtDistancia.setVisibility(View.VISIBLE);
            }
        }
    }

}
