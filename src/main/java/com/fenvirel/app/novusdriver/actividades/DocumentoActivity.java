/*
 * Shows the documents available for the signed-in person's vehicle as a list of buttons, along
 * with a photo of the vehicle that the user can replace from the gallery. On start,
 * GetDocumentosDisponible reads the local DocumentoDao list first and falls back to the network.
 * The sync menu item always goes to the network, and that result is stored through the DAO and
 * read back before the buttons are built. A picked gallery image goes through a crop screen, and
 * CopiarFoto copies the cropped file to fotoVehiculo/<vehiculoId>.jpg, uploads it and displays it.
 * The vehicle photo is loaded from that same file name, and DescargarImagen downloads it when it
 * cannot be read locally. newUrlImagen and bmp are shared between UI-thread callbacks and
 * background tasks.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.dao.DocumentoDao;
import com.fenvirel.app.novusdriver.framework.BotonDocumento;
import com.fenvirel.app.novusdriver.listener.OnMyButtonClick;
import com.fenvirel.app.novusdriver.modelo.DocumentoDisponible;
import com.fenvirel.app.novusdriver.modelo.DocumentosBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;
import com.fenvirel.app.novusdriver.utils.Utils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class DocumentoActivity extends BaseActionBarActivity implements OnMyButtonClick{

    /**
     * Request codes for startActivityForResult; onActivityResult only acts on GALERIA and the crop
     * result, and only when resultCode is RESULT_OK.
     */
    private static final int GALERIA = 0;
    private static final int CAMARA = 1;

    private ImageView imgTomarFoto;
    private ImageView imgFoto;
    /**
     * Last vehicle photo bitmap; it is written by CopiarFoto on a background thread and by
     * GetDocumentosDisponible on the UI thread.
     */
    private Bitmap bmp;
    /**
     * Path of the image being processed. It first holds the cropped file's path, and copiarFoto
     * then replaces it with the path of the copy under fotoVehiculo.
     */
    private String newUrlImagen;

    private LinearLayout contenedorBotones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documento);
        configurarActionBar(true);

        contenedorBotones = (LinearLayout) findViewById(R.id.contenedorBotones);

        imgFoto = (ImageView) findViewById(R.id.imgFoto);

        imgTomarFoto = (ImageView) findViewById(R.id.imgTomarFoto);
        // Opens any app that can pick an image; the chosen image comes back to onActivityResult
        // under GALERIA. A failure to start the picker is only logged.
        imgTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, GALERIA);
                }catch (Exception e){
                    log(Log.DEBUG, e);
                }
            }
        });

        // true makes the task try the local database before the network.
        new GetDocumentosDisponible(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bahia, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case R.id.action_sync:
                // Sync skips the local list and fetches from the network, and the result is then
                // persisted by onPostExecute.
                new GetDocumentosDisponible(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return false;
    }

    @Override
    public void onClickDocumento(DocumentosBean documentosBean) {
        Intent intent = new Intent(mContext, FormularioActivity.class);
        intent.putExtra("documentoId", documentosBean.getId());
        intent.putExtra("entidadId", documentosBean.getEmpresaId());
        intent.putExtra("nombreDocumento", documentosBean.getDescripcion());
        mContext.startActivity(intent);
    }

    /**
     * Clears the container first so a second load (initial load, then sync) replaces the buttons
     * instead of appending duplicates. A failure creating one button is logged and skipped so the
     * rest still show. A null list throws in the loop and is caught by the outer catch, leaving
     * the container empty.
     */
    private void cargarListadoDocumento(ArrayList<DocumentosBean> listaDocumentos){
        try{
            contenedorBotones.removeAllViews();
            for(DocumentosBean documentosBean : listaDocumentos){
                try{
                    BotonDocumento botonDocumento = new BotonDocumento(mContext, documentosBean);
                    botonDocumento.setListener(this);
                    contenedorBotones.addView(botonDocumento);
                }catch (Exception e){
                    log(Log.DEBUG, e);
                }
            }
        }catch (Exception e){
            log(Log.DEBUG, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case GALERIA:
                    try{
                        if(data != null){

                            Uri contentURI = data.getData();
                            if (contentURI != null){
                                // Starts the crop screen with guidelines shown; its result returns
                                // to this method under the crop request code handled below.
                                CropImage.activity(contentURI)
                                        .setGuidelines(CropImageView.Guidelines.ON)
                                        .start(this);
                            }else{
                                // A successful pick with no content URI is rejected with a toast
                                // and no crop is started.
                                Toast.makeText(mContext, "Archivo no valido", Toast.LENGTH_LONG).show();
                            }
                        }
                    }catch (Exception e){
                        log(Log.DEBUG, e);
                    }
                    break;
                case 203:
                    // resultado del recorte de imagen
                    try{
                    // newUrlImagen must be set before CopiarFoto starts, because its background
                    // work reads it. If the crop result or its URI is null, the exception is
                    // logged and no copy runs.
                    CropImage.ActivityResult resultCrop = CropImage.getActivityResult(data);
                    Uri resultUri = resultCrop.getUri();
                    newUrlImagen = resultUri.getPath();
                    new CopiarFoto().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }catch (Exception e){
                        log(Log.DEBUG, e);
                    }
                    break;
            }
        }
    }

    private void openCamera() {

        File file  =new File(getExternalFilesDir(""), "foto/");
        if(!file.exists()){
            file.mkdirs();
        }

        long timestamp = new Date().getTime();

        newUrlImagen = String.format(getExternalFilesDir("foto/")+"/%s.jpg", ""+timestamp);
        File newFile = new File(newUrlImagen);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newFile));
        startActivityForResult(cameraIntent, CAMARA);

    }

    /**
     * Fetches the vehicle photo from the server path stored in the "imagenDocumento" preference
     * and saves it as JPEG quality 80 under fotoVehiculo with the given name. The bitmap is then
     * shown in imgFoto.
     */
    private class DescargarImagen extends AsyncTask<Void, Void, Bitmap>{

        private String nombreImagen;

        public DescargarImagen(String nombre) {
            nombreImagen = nombre;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            String url = "http://"+NetworkUtilities.IP+ mSharedPreferences.getString("imagenDocumento", "");
            // Spaces are removed from the whole URL, including the stored path.
            url = url.replace(" ", "");

            if(!url.isEmpty()){
                Bitmap bmp = null;
                HttpURLConnection con = null;
                InputStream input = null;
                try {
                    URL ulrn = new URL(url);
                    con = (HttpURLConnection) ulrn.openConnection();
                    con.connect();
                    input = con.getInputStream();
                    bmp = BitmapFactory.decodeStream(input);
                    // The file is written only when the response decodes as a bitmap; otherwise
                    // null is returned and the view is left as it was.
                    if(bmp != null) {
                        File fotoDisco = new File(NovusDriverApp.getContext().getExternalFilesDir("fotoVehiculo"), nombreImagen);
                        fotoDisco.createNewFile();
                        FileOutputStream fos= new FileOutputStream(fotoDisco);
                        try {
                            bmp.compress(Bitmap.CompressFormat.JPEG, 80,fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(con != null) {
                        con.disconnect();
                    }
                }

                return bmp;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap a) {
            if(a != null) {
                imgFoto.setImageBitmap(a);
            }
        }
    }

    /**
     * Shows a non-cancelable "Enviando..." dialog while copiarFoto copies and uploads the photo,
     * then shows the resulting bitmap.
     */
    private class CopiarFoto extends AsyncTask<Void, Void, Bitmap>{

        private String nombreNuevo;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Enviando...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // bmp is reloaded only after a successful copy; on failure the previous bmp, possibly
            // null, is returned and displayed.
            if(copiarFoto())
                bmp = Utils.getBitMap(newUrlImagen);
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap a) {
            try{
                if(pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }

                imgFoto.setImageBitmap(a);
            }catch (Exception e){
                log(Log.DEBUG, e);
            }
        }

        /**
         * Copies the file at newUrlImagen to fotoVehiculo/<vehiculoId>.jpg, overwriting any
         * earlier copy, then sends it base64-encoded as JPEG quality 90 with the vehicle id. For
         * example, vehiculoId 42 gives .../fotoVehiculo/42.jpg, and a missing preference gives
         * -1.jpg. It returns true once the copy and send step finish; an IOException gives false.
         */
        public boolean copiarFoto(){
            try {

                File file = new File(NovusDriverApp.getContext().getExternalFilesDir(""), "fotoVehiculo");
                String pathFoto = file.getPath();
                File directorioImgs = new File(pathFoto);

                if(!directorioImgs.exists()){
                    directorioImgs.mkdirs();
                }

                // Reassigns the shared preferences field to the "preferencias" file before reading
                // vehiculoId.
                mSharedPreferences = getSharedPreferences("preferencias", MODE_PRIVATE);
                long vehiculoId = mSharedPreferences.getLong("vehiculoId", -1);

                nombreNuevo = String.format(NovusDriverApp.getContext().getExternalFilesDir("fotoVehiculo")+"/%s.jpg", vehiculoId);

                File nombreAnterior = new File(newUrlImagen);
                File nuevoNombre = new File(nombreNuevo);

                InputStream in = new FileInputStream(nombreAnterior);
                try {
                    OutputStream out = new FileOutputStream(nuevoNombre);
                    try {
                        byte[] buf = new byte[1024];
                        int len;
                        // read returns -1 at end of stream, so the loop copies up to 1024 bytes at
                        // a time until then.
                        while ((len = in.read(buf)) > 0){
                            out.write(buf, 0, len);
                        }

                        // Points newUrlImagen at the copy so doInBackground decodes the stored
                        // file, not the crop output.
                        newUrlImagen = nuevoNombre.getPath();
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }

                // The upload happens only if the copy exists on disk; the result of the send is
                // not checked.
                if(nuevoNombre.exists()){
                    String img = Utils.encodeToBase64(BitmapFactory.decodeFile(nuevoNombre.getPath()), Bitmap.CompressFormat.JPEG, 90);
                    NetworkUtilities.sendImagenVehiculo(img, ""+vehiculoId);
                }

                return true;
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * consultarToBd picks database-first loading. fromBd records that the list came from the
     * database, so onPostExecute does not insert it again.
     */
    private class GetDocumentosDisponible extends AsyncTask<Void, Void, DocumentoDisponible>{

        private ProgressDialog pDialog;
        private DocumentoDao documentoDao;
        private boolean consultarToBd;
        private boolean fromBd = false;

        public GetDocumentosDisponible(boolean consultarToBd){
            this.consultarToBd = consultarToBd;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Cargando...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected DocumentoDisponible doInBackground(Void... voids) {
            try {

                documentoDao = DocumentoDao.getInstance(mContext);
                // A non-empty database list is used directly; a null or empty list falls through
                // to the network request.
                if(consultarToBd){
                    long vehiculoId = mSharedPreferences.getLong("vehiculoId", -1);
                    // The person id is narrowed to int for the DAO query, while the network call
                    // receives it uncast.
                    ArrayList<DocumentosBean> listaDocumentos = documentoDao.getListDocumentos((int) personaBean.getId(), vehiculoId);
                    if(listaDocumentos != null && listaDocumentos.size() > 0){
                        DocumentoDisponible documentoDisponible = new DocumentoDisponible();
                        documentoDisponible.setlistDocumentos(listaDocumentos);
                        fromBd = true;
                        return documentoDisponible;
                    }else{
                        long vehiculo = mSharedPreferences.getLong("vehiculoId", -1);
                        DocumentoDisponible documentoDisponible = NetworkUtilities.getDocumentosDisponibles(personaBean.getId(), personaBean.getEmpresaId(), vehiculo);
                        return documentoDisponible;
                    }
                }else{
                    long vehiculo = mSharedPreferences.getLong("vehiculoId", -1);
                    DocumentoDisponible documentoDisponible = NetworkUtilities.getDocumentosDisponibles(personaBean.getId(), personaBean.getEmpresaId(), vehiculo);
                    return documentoDisponible;
                }

            } catch (Exception e) {
                // Any failure is logged and null is returned, which onPostExecute reports as "Sin
                // Resultados".
                log(Log.DEBUG, e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(DocumentoDisponible documentoDisponible) {

            if(documentoDisponible != null){

                long vehiculo = mSharedPreferences.getLong("vehiculoId", -1);

                if(fromBd){
                    cargarListadoDocumento(documentoDisponible.getlistDocumentos());
                }else{
                    // A network result is stored first, and the buttons are then built from the
                    // database query so both paths display the same source.
                    documentoDao.insertarDocumentoDisponible(documentoDisponible);

                    ArrayList<DocumentosBean> listaDocumentos = documentoDao.getListDocumentos((int) personaBean.getId(), vehiculo);
                    cargarListadoDocumento(listaDocumentos);
                }

                // Uses the same <vehiculoId>.jpg name that copiarFoto writes, so an uploaded photo
                // is found here on the next load.
                String imagenDocumento = vehiculo+".jpg";
                if(!imagenDocumento.isEmpty()){
                    File file = new File(DocumentoActivity.this.getExternalFilesDir(""), "fotoVehiculo");
                    String pathFoto = file.getPath();
                    File directorioImgs = new File(pathFoto);

                    // The photo is loaded from disk when the directory exists. If the file cannot
                    // be decoded or the directory is missing, it is downloaded instead.
                    if(directorioImgs.isDirectory()){
                        pathFoto = pathFoto+"/"+imagenDocumento;
                        bmp = Utils.getBitMap(pathFoto);
                        if(bmp != null)
                            imgFoto.setImageBitmap(bmp);
                        else{
                            DescargarImagen descargarImagen = new DescargarImagen(vehiculo+".jpg");
                            descargarImagen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }else{
                        DescargarImagen descargarImagen = new DescargarImagen(vehiculo+".jpg");
                        descargarImagen.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

            }else{
                Toast.makeText(mContext, "Sin Resultados", Toast.LENGTH_SHORT).show();
            }


            // The dialog is dismissed after all UI work, including when there was no result.
            try{
                if(pDialog != null && pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }catch (Exception e){
                log(Log.DEBUG, e);
            }
        }
    }

}
