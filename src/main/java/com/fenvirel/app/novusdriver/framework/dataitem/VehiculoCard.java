/*
 * Shows one vehicle in a RecyclerView row: its description, plate, an activity label and the time
 * elapsed since its getFecha value. bindVehiculoBean either fills these texts or, with clear set,
 * blanks them and hides the row while keeping its space; a null bean leaves the row as it was.
 * getVehiculoBean returns whatever was bound last, including null, so a click callback can read
 * the row's vehicle.
 */
package com.fenvirel.app.novusdriver.framework.dataitem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.modelo.MovilBean;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.util.Date;

public class VehiculoCard extends RecyclerView.ViewHolder {

    protected View mView;

    protected TextView txtMovil;
    protected TextView txtPlaca;
    protected TextView txtEstado;
    protected TextView txtReporte;

    protected MovilBean mVehiculoBean;

    public VehiculoCard(View itemView) {
        super(itemView);
        this.mView = itemView;

        txtMovil   = (TextView) mView.findViewById(R.id.txtMovil);
        txtPlaca   = (TextView) mView.findViewById(R.id.txtPlaca);
        txtEstado  = (TextView) mView.findViewById(R.id.txtEstado);
        txtReporte = (TextView) mView.findViewById(R.id.txtReporte);

    }
    public void bindVehiculoBean(MovilBean movil, boolean clear){
        try {
            this.mVehiculoBean = movil;

            if (this.mVehiculoBean !=null){
                if (!clear){
                    // Needed because a recycled row may have been made INVISIBLE by an earlier
                    // clear bind.
                    mView.setVisibility(View.VISIBLE);
                    txtMovil.setText(mVehiculoBean.getDescripcion());
                    txtPlaca.setText(mVehiculoBean.getPlaca());

                    String estado = "";
                    // The activity id is cast to int before matching; ids 0 and 1 share the
                    // Disponible label, and any id outside 0 to 20 falls to the default label.
                    switch ((int) mVehiculoBean.getActividadId()){
                        case 0:
                        case 1:
                            estado="Disponible";break;
                        case 2:
                            estado="Ocupado";break;
                        case 3:
                            estado="Inicio Jornada";break;
                        case 4:
                            estado="Fin Jornada";break;
                        case 5:
                            estado="Descanso";break;
                        case 6:
                            estado="Fuera de Servicio";break;
                        case 7:
                            estado="Suspendido";break;
                        case 8:
                            estado="Panico";break;
                        case 9:
                            estado="Ambulancia";break;
                        case 10:
                            estado="Policia";break;
                        case 11:
                            estado="Mecanico";break;
                        case 12:
                            estado="Bomberos";break;
                        case 13:
                            estado="Grua";break;
                        case 14:
                            estado="Accidente";break;
                        case 15:
                            estado="Sin Reporte de Ubicación";break;
                        case 16:
                            estado="Servicio Tierra";break;
                        case 17:
                            estado="Cierre de Sesión";break;
                        case 18:
                            estado="Desinstalada";break;
                        case 19:
                            estado="Error GPS";break;
                        case 20:
                            estado="Error RTC";break;
                        default:estado="Actividd no registrada";
                    }

                    txtEstado.setText(estado);

                    // Elapsed milliseconds since getFecha, meaningful only if getFecha is in epoch
                    // milliseconds like Date.getTime(); a report 90000 ms old passes 90000 to
                    // Utils.getFriendlyTimeShort, and a future getFecha gives a negative value.
                    long diferenciaTiempo = (new Date().getTime() - mVehiculoBean.getFecha());
                    txtReporte.setText(Utils.getFriendlyTimeShort(diferenciaTiempo));

                }else{
                    txtMovil.setText("");
                    txtPlaca.setText("");
                    txtEstado.setText("");
                    txtReporte.setText("");
                    // INVISIBLE rather than GONE keeps the row's space in the layout.
                    mView.setVisibility(View.INVISIBLE);
                }
            }

        }catch (Exception e){
            // Exceptions, such as a missing view id leaving a TextView null, are printed and
            // swallowed, so a failed bind can leave the row partly filled.
            e.printStackTrace();
        }
    }

    public MovilBean getVehiculoBean() {
        return mVehiculoBean;
    }
}
