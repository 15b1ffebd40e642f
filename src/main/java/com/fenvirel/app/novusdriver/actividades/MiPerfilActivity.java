/*
 * Shows and edits the user profile passed in the launching intent, and keeps the profile photo in
 * the app's external "fotoPerfil" folder. A photo picked from the gallery goes through the
 * cropper, and the cropped file is then copied into that folder under the user's id. Saving checks
 * the phone numbers first. A background task then records the image name and a Base64 JPEG on the
 * bean, updates it through UserBeanDao and sends it to the server. A separate menu action
 * downloads the photo from the server into the same folder and reloads it. The fields urlImagen
 * and bmp are shared by the UI thread and these tasks.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.UserBeanDao;
import com.fenvirel.app.novusdriver.modelo.PersonaBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Parametro;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class MiPerfilActivity extends BaseActionBarActivity {
    public static final String PATTERN_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Request code for the gallery pick. onActivityResult matches it to tell that result apart
     * from the cropper's result.
     */
    private static final int GALERIA  = 1;
    /**
     * Set to false for a null bean or the guest user. It decides whether the edit menu is
     * inflated, whether the fields are disabled and whether the guest toast is shown.
     */
    private boolean swEditar = true;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageButton imgTomarFoto;
    private EditText txtNombre, txtApellido, txtCelular1, txtCelular2, txtEmail;
    private TextView txtPerfil, txtEmpresa;
    private PersonaBean personaBean;
    /**
     * Path of the current photo file. cargarFoto, the crop result and copiarFoto each set it, and
     * GuardarImagen reads it when saving.
     */
    private String urlImagen;
    /**
     * Last decoded photo, written by cargarFoto and by CopiarFoto on a worker thread. CopiarFoto
     * returns it even when the copy fails, so the previous bitmap is shown again.
     */
    private Bitmap bmp;
    private ImageView imagenPerfil;
    private UserBeanDao userBeanDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_perfil);
        configurarActionBar(true);
        userBeanDao = UserBeanDao.getInstance(this);

        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtApellido = (EditText) findViewById(R.id.txtApellido);
        txtCelular1 = (EditText) findViewById(R.id.txtCelular1);
        txtCelular2 = (EditText) findViewById(R.id.txtCelular2);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPerfil = (TextView) findViewById(R.id.txtPerfil);
        txtEmpresa = (TextView) findViewById(R.id.txtEmpresa);
        imagenPerfil = (ImageView) findViewById(R.id.imagenPerfil);
        imgTomarFoto = (ImageButton) findViewById(R.id.imgTomarFoto);
        imgTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                pickPhoto.setType("image/*");
                startActivityForResult(pickPhoto,GALERIA);
            }
        });
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        // The activity must be started with extras holding a parcelable under "userBean". A null
        // getExtras() would throw here.
        personaBean = getIntent().getExtras().getParcelable("userBean");
        String invitado = String.valueOf(getText(R.string.usuario_invitado));
        // Editing is allowed only when a bean is present and its user name differs, ignoring case,
        // from the guest-user string resource.
        swEditar = !(personaBean == null || personaBean.getUser().equalsIgnoreCase(invitado));
        llenarTextos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The warning is repeated on every resume, not only the first, while the profile belongs
        // to the guest.
        if (!swEditar)
            Toast.makeText(this, "Opción no permitida para el usuario invitado", Toast.LENGTH_SHORT).show();
        if (toolbar != null)
            toolbar.setTitleTextColor(Color.BLACK);
    }

    private void llenarTextos() {
        txtNombre.setText(personaBean.getName());
        txtApellido.setText(personaBean.getLastname());
        txtCelular1.setText(personaBean.getNumberPhone1());
        txtCelular2.setText(personaBean.getNumberPhone2());
        txtEmail.setText(personaBean.getEmail());
        txtPerfil.setText(personaBean.getPerfil().getDescription());
        // The company comes from shared preferences rather than from the bean, and it is blank
        // when the key "empresaDescripcion" is missing.
        txtEmpresa.setText(mSharedPreferences.getString("empresaDescripcion",""));
        if (!swEditar) {
            txtNombre.setEnabled(false);
            txtApellido.setEnabled(false);
            txtCelular1.setEnabled(false);
            txtCelular2.setEnabled(false);
            txtEmail.setEnabled(false);
            txtPerfil.setEnabled(false);
            txtEmpresa.setEnabled(false);
        }
        cargarFoto(personaBean.getImagenPerfil());
    }

    private void cargarFoto(String foto) {
        // The photo is looked up only when the "fotoPerfil" subfolder of the external files
        // directory already exists. Otherwise urlImagen is left unchanged.
        File path = new File(NovusDriverApp.getContext().getExternalFilesDir(""), "fotoPerfil");
        String fileRoot = path.getPath();
        if (path.isDirectory()) {
            // urlImagen is set even when the bitmap cannot be loaded, so a later save refers to
            // this path. If getBitMap returns null, the view keeps its current image.
            urlImagen = fileRoot + "/" + foto;
            bmp = Utils.getBitMap(urlImagen);
            if (bmp != null)
                imagenPerfil.setImageBitmap(bmp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without this menu the guest has neither the save action nor the download action.
        if (swEditar)
            getMenuInflater().inflate(R.menu.menu_perfil, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                String celular1, celular2;
                if (personaBean != null) {
                    // Name, last name and email are copied into the bean as typed, trimmed, with
                    // no validation.
                    personaBean.setName(txtNombre.getText().toString().trim());
                    personaBean.setLastname(txtApellido.getText().toString().trim());
                    personaBean.setEmail(txtEmail.getText().toString().trim());
                    boolean validacion = true;
                    celular1 = txtCelular1.getText().toString().trim();
                    // The first phone is required to pass Utils.esNumero. A failure marks the
                    // field and blocks the save.
                    if (Utils.esNumero(celular1))
                        personaBean.setNumberPhone1(celular1);
                    else {
                        txtCelular1.setError("Numero no válido");
                        validacion = false;
                    }
                    celular2 = txtCelular2.getText().toString().trim();
                    // The second phone may be empty. An invalid value only marks the field and
                    // keeps the bean's old number; it does not block the save.
                    if (!celular2.isEmpty() && !Utils.esNumero(celular2))
                        txtCelular2.setError("Numero no válido");
                    else
                        personaBean.setNumberPhone2(celular2);
                    if (validacion)
                        new GuardarImagen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        vibrador.vibrate(Parametro.VIBRAR_LONG);
                }
                break;
            case R.id.action_update_foto:
                new updateFotoToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
        // false is returned for every item, including those handled above.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALERIA:
                    try {
                        // A null intent from the gallery is ignored without a message. A non-null
                        // URI is sent to the cropper, whose result comes back with
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        if (data != null){
                            Uri contentURI = data.getData();
                            if (contentURI != null) {
                                CropImage.activity(contentURI)
                                        .setGuidelines(CropImageView.Guidelines.ON)
                                        .start(this);
                            } else {
                                message = "Archivo no valido";
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception ex) {
                        log(Log.DEBUG, ex);
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    try {
                        CropImage.ActivityResult result = CropImage.getActivityResult(data);
                        Uri resultUri = result.getUri();
                        // The cropped file's path is shown at once from its URI. CopiarFoto then
                        // moves it into the profile folder in the background and replaces
                        // urlImagen.
                        urlImagen = resultUri.getPath();
                        imagenPerfil.setImageURI(resultUri);
                        new CopiarFoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        log(Log.DEBUG, e);
                    }
                    break;
            }
        }else {
            try {
                // Any result other than OK lands here, but only a cancellation shows a toast.
                if (resultCode == Activity.RESULT_CANCELED) {
                    message = "Captura de imagen cancelada";
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                log(Log.DEBUG, ex);
            }
        }
    }

    private class CopiarFoto extends AsyncTask<Void , Void ,Bitmap>
    {

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The photo is decoded from the copied file only when the copy succeeds; otherwise the
            // earlier bmp is returned unchanged.
            if (copiarFoto()) {
                bmp = Utils.getBitMap(urlImagen);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                try {
                    imagenPerfil.setImageBitmap(bitmap);
                } catch (Exception ex) {
                    log(Log.DEBUG, ex);
                }
            }
        }

        public boolean copiarFoto(){
            File path = new File(NovusDriverApp.getContext().getExternalFilesDir(""), "fotoPerfil");
            String rootPath = path.getPath();
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The destination is named after the bean id inside the "fotoPerfil" folder. For
            // example, id 42 gives ".../fotoPerfil/42.jpg", and any existing file with that name
            // is overwritten.
            String nameFoto = String.format(NovusDriverApp.getContext().getExternalFilesDir("fotoPerfil") + "/%s.jpg", personaBean.getId());
            File origen = new File(urlImagen);
            File destino = new File(nameFoto);
            try {
                InputStream in = new FileInputStream(origen);
                try {
                    OutputStream out = new FileOutputStream(destino);
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks until read returns -1 at end of file.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        // urlImagen is pointed at the copy only after every byte is written, so a
                        // save never refers to a half-written file.
                        urlImagen = destino.getPath();
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On an IOException, false is returned and urlImagen still holds the cropper's path.
            return false;
        }
    }

    private class GuardarImagen extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mContext.getText(R.string.str_guardar));
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String mensaje = "";
            try {

                // If the path points to an existing file, its name and a Base64 JPEG at quality 90
                // go on the bean, provided the DAO accepts the name. A path to a missing file
                // leaves the image data unchanged.
                if (urlImagen != null && !urlImagen.equals("")) {
                    File file = new File(urlImagen);
                    if (file.exists()) {
                        personaBean.setImagenPerfil(file.getName());
                        if (userBeanDao.cambiarImagenPerfil(personaBean)) {
                            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                            String encoded = Utils.encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 90);
                            personaBean.setImagen(encoded);
                        }
                    }
                } else {
                    // With no path, the name defaults to "<id>.jpg" and the image to the
                    // silhouette drawable, again only if the DAO accepts it.
                    personaBean.setImagenPerfil(personaBean.getId() + ".jpg");
                    if (userBeanDao.cambiarImagenPerfil(personaBean)) {
                        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.silueta_man);
                        String encoded = Utils.encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 90);
                        personaBean.setImagen(encoded);
                    }
                }
            } catch (Exception ex) {
                // Any exception above falls back to the same default name and silhouette image
                // before it is logged.
                personaBean.setImagenPerfil(personaBean.getId() + ".jpg");
                if (userBeanDao.cambiarImagenPerfil(personaBean)) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.silueta_man);
                    String encoded = Utils.encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 90);
                    personaBean.setImagen(encoded);
                }
                log(Log.DEBUG, ex);
            }
            try {
                long _id = userBeanDao.update(personaBean);
                // The update must return a row id above zero before the bean is sent to the
                // server. Both flags are cleared first so the server request does not update the
                // GCM code or the password.
                if (_id > 0) {
                    personaBean.setActualizarCodigoGcm(false);
                    personaBean.setActualizarPassword(false);
                    JSONObject jsonResponse = NetworkUtilities.setUserBean(personaBean);
                    if (jsonResponse != null)
                        mensaje = jsonResponse.getString("mensaje");
                    else
                        mensaje = "Sin respuesta del servidor";
                } else {
                    mensaje = "No fue posible actualziar los datos";
                }
            } catch (Exception ex) {
                // The exception text itself is shown to the user as the result message.
                mensaje = ex.toString();
                log(Log.DEBUG, ex);
            }
            return mensaje;
        }

        @Override
        protected void onPostExecute(String s) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            Toast toast = Toast.makeText(mContext, s, Toast.LENGTH_LONG);
            // The toast is centred and shifted 20 pixels down.
            toast.setGravity(Gravity.CENTER, 0, 20);
            toast.show();
        }
    }
    private class updateFotoToServer extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage("Actualizando imagen...");
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The server response is expected to carry "imagenPerfil", the file name, and
            // "imagen", the Base64 image bytes. A null response skips writing and only reloads the
            // photo.
            JSONObject resp = NetworkUtilities.getFotoUsuario(personaBean);
            if (resp != null) {
                try {
                    guardarImagen(resp.getString("imagenPerfil"), resp.getString("imagen"));
                } catch (Exception ex) {
                    Utils.log(TAG, ex);
                }
            }
            return null;
        }

        private void guardarImagen(final String imagenPerfil, final String imagen) throws Exception {
            // The whole image is decoded into memory before anything is written.
            byte[] decode2 = Base64.decode(imagen.getBytes(), Base64.DEFAULT);
            InputStream in = new ByteArrayInputStream(decode2);
            try {
                File dir = NovusDriverApp.getContext().getExternalFilesDir("fotoPerfil");
                File file = new File(dir, imagenPerfil);
                // Names that resolve outside the folder are rejected before writing. For example,
                // "../x.jpg" resolves to the parent directory and fails the prefix check. A null
                // external directory is rejected too, and in both cases the IOException is only
                // logged.
                if (dir == null || !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                    throw new IOException("Nombre de archivo no valido: " + imagenPerfil);
                // Any existing file with that name is deleted first, then written again in
                // 1024-byte chunks.
                if (file.exists())
                    file.delete();
                file = new File(dir, imagenPerfil);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                log(Log.DEBUG, e);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The photo is reloaded by the bean's stored name, not by the name the server
                // returned. A file saved under a different name is therefore not shown here.
                cargarFoto(personaBean.getImagenPerfil());
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            } catch (Exception ex) {
                log(Log.DEBUG, ex);
            }
        }
    }
}
