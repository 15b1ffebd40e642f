/*
 * Signs the driver in. ingresar checks both fields and starts TareaLogin. That task sends the
 * credentials and a device description to NetworkUtilities.authenticate and, on success, replaces
 * the stored user data in the background. onPostExecute then shows a message or calls
 * agregarCuenta. When the account manager opened the screen, mResponse holds its callback:
 * agregarCuenta answers it with the account, and finish reports a cancel if it was never answered.
 */
package com.fenvirel.app.novusdriver.cuenta;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.BaseActionBarActivity;
import com.fenvirel.app.novusdriver.actividades.SplashScreenActivity;
import com.fenvirel.app.novusdriver.dao.GrupoDao;
import com.fenvirel.app.novusdriver.dao.PerfilDao;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.CatalogBean;
import com.fenvirel.app.novusdriver.modelo.MobileBean;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.sync.SyncConstants;
import com.fenvirel.app.novusdriver.utils.Parametro;

/**
 * Log in: checks the user and password with the server, stores the user with its profile and
 * groups, and adds the account with its token. Opened by the account manager (through
 * NovusDriverAuthenticator) it hands the account back to it; opened after a log-out it goes on to
 * the splash itself.
 */
public class LoginActivity extends BaseActionBarActivity {
    /**
     * Non-null only while an account-manager request is waiting. It is set to null once answered,
     * so finish does not also report a cancel.
     */
    private AccountAuthenticatorResponse mResponse;
    private EditText txtUsuario;
    private EditText txtPassword;
    private TextView txtMensaje;
    private Button btnIngresar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (mResponse != null) {
            // Tells the account manager that the request continues in this screen.
            mResponse.onRequestContinued();
        }
        txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtMensaje = (TextView) findViewById(R.id.txtMensaje);
        btnIngresar = (Button) findViewById(R.id.btnIngresar);
        // The account manager can pass the account name, which is then filled in.
        String usuario = getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (usuario != null) {
            txtUsuario.setText(usuario);
        }
    }

    public void ingresar(View view) {
        // The user name is trimmed but the password is not, so spaces in the password are kept.
        String usuario = txtUsuario.getText().toString().trim();
        String password = txtPassword.getText().toString();
        if (usuario.isEmpty() || password.isEmpty()) {
            txtMensaje.setText(R.string.login_datos_incompletos);
            return;
        }
        // Disabled until onPostExecute, so a second tap cannot start a parallel login.
        btnIngresar.setEnabled(false);
        new TareaLogin(usuario, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class TareaLogin extends AsyncTask<Void, Void, PersonaBean> {
        private final String usuario;
        private final String password;

        TareaLogin(String usuario, String password) {
            this.usuario = usuario;
            this.password = password;
        }

        @Override
        protected PersonaBean doInBackground(Void... params) {
            MobileBean movil = new MobileBean();
            // The device is identified to the server by its Android ID, model, OS release and app
            // version code.
            movil.setImei(NovusDriverApp.getAndroidId());
            movil.setModelo(Build.MODEL);
            movil.setVersionSo(Build.VERSION.RELEASE);
            movil.setVersionApp(String.valueOf(NovusDriverApp.getVersionCode(mContext)));
            // Null means no answer and is shown as having no connection. An unsuccessful bean
            // carries the server's message instead.
            PersonaBean bean = NetworkUtilities.authenticate(usuario, password, movil);
            if (bean != null && bean.isSuccess()) {
                // Runs on the background thread, so the database is rewritten before onPostExecute
                // adds the account.
                guardarUsuario(bean);
            }
            return bean;
        }

        @Override
        protected void onPostExecute(PersonaBean bean) {
            btnIngresar.setEnabled(true);
            if (bean == null) {
                txtMensaje.setText(R.string.login_sin_conexion);
            } else if (!bean.isSuccess()) {
                txtMensaje.setText(bean.getMensaje());
            } else {
                agregarCuenta(bean);
            }
        }
    }

    /**
     * Replaces the stored user; the profile and groups are stored under the new local row id,
     * which is what they are read back by.
     */
    private void guardarUsuario(PersonaBean bean) {
        UserBeanDao userBeanDao = UserBeanDao.getInstance(mContext);
        userBeanDao.deleteAllData();
        // The row id the insert returns; e.g. id 1 makes the profile and every group carry userId
        // 1.
        long localId = userBeanDao.insert(bean);
        PerfilDao perfilDao = PerfilDao.getInstance(mContext);
        perfilDao.deleteAllData();
        if (bean.getPerfil() != null) {
            bean.getPerfil().setUserId(localId);
            perfilDao.insert(bean.getPerfil());
        }
        GrupoDao grupoDao = GrupoDao.getInstance(mContext);
        grupoDao.deleteAllData();
        if (bean.getGrupos() != null) {
            for (CatalogBean grupo : bean.getGrupos()) {
                grupo.setUserId(localId);
                grupoDao.insert(grupo);
            }
        }
        // commit writes synchronously, which is acceptable here because this runs off the main
        // thread.
        mSharedPreferences.edit().putString(Parametro.USERNAME, bean.getUser()).commit();
    }

    private void agregarCuenta(PersonaBean bean) {
        // The token is the server's user id as text, e.g. id 57 gives "57".
        String authToken = String.valueOf(bean.getId());
        Account account = new Account(bean.getUser(), SyncConstants.ACCOUNT_TYPE);
        AccountManager accountManager = AccountManager.get(mContext);
        // The result is not checked; setAuthToken below still sets the token for an account with
        // that name.
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setAuthToken(account, SyncConstants.AUTHTOKEN_TYPE, authToken);
        if (mResponse != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            mResponse.onResult(result);
            mResponse = null;
        } else {
            Intent intent = new Intent(mContext, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // mResponse is already null on the account-manager path, so finish sends no cancel.
        finish();
    }

    @Override
    public void finish() {
        // Reached when the screen closes without a login, e.g. on Back; the waiting request gets a
        // cancel error.
        if (mResponse != null) {
            mResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            mResponse = null;
        }
        super.finish();
    }
}
