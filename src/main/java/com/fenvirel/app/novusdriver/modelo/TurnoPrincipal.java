/*
 * Holds a success flag, a turn number and a label, and formats the turn number as text.
 */
package com.fenvirel.app.novusdriver.modelo;

public class TurnoPrincipal {

    private boolean success;
    private int turno;
    private String label;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getTurno() {
        return turno;
    }

    public void setTurno(int turno) {
        this.turno = turno;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Pads only 1 to 9 with a leading zero: 7 gives 07, while 0, 12 and -3 stay 0, 12 and -3.
     */
    public String getTurnoString(){
        String mTurno;
        if (this.turno > 0 && this.turno < 10){
            mTurno = "0" + String.valueOf(this.turno);
        }else{
            mTurno = String.valueOf(this.turno);
        }
        return mTurno;
    }

}
