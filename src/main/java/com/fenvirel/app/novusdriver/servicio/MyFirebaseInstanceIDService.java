/*
 * Firebase instance-ID service that, when the token is refreshed, saves a usable token in the
 * private preferences file under registration_id. If a user is stored locally, it also copies the
 * token into that user, sets the update flag and passes the user to NetworkUtilities.setUserBean.
 */
package com.fenvirel.app.novusdriver.servicio;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static String TAG = MyFirebaseInstanceIDService.class.getSimpleName();
    protected PersonaBean personaBean;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
    }

    @Override
    public void onTokenRefresh() {
    	String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is rejected when it is null, the text "null" in any letter case, or empty.
        if (refreshedToken != null && !refreshedToken.equalsIgnoreCase("null") && !refreshedToken.equals("")) {
            setRegistrationId(refreshedToken);
        }
    }

    private void setRegistrationId(String registration_id) {
        SharedPreferences.Editor preferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit();
        preferences.putString("registration_id", registration_id);
        // commit writes synchronously, so the token is saved before the user update is tried.
        preferences.commit();

        // A failure while loading or sending the user is only logged, and the saved token stays in
        // place.
        try {
            personaBean = UserBeanDao.getInstance(this).getUserBean();

            if (null != personaBean) {
                personaBean.setCodigoGcm(registration_id);
                personaBean.setActualizarCodigoGcm(Boolean.TRUE);

                NetworkUtilities.setUserBean(personaBean);
            }
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
    }
}
