/*
 * Downloads a list of image URLs over HTTP and writes each one to app-specific external storage
 * under carpeta/id_dispositivo. doInBackground walks the list and passes each URL, with a name
 * built from its index, to downloadFile. downloadFile opens the connection and hands the response
 * stream to guardar, which copies it to disk. A failed entry is logged and skipped, and the loop
 * goes on with the next URL.
 */
package com.fenvirel.app.novusdriver.asynctask;

import android.os.AsyncTask;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.modelo.ArchivoUrl;
import com.fenvirel.app.novusdriver.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SaveFotoVehiculo extends AsyncTask<ArrayList<ArchivoUrl>,Void,Void> {

    public static final String DOCUMENTO_VEHICULO = "documentoVehiculo";
    public static final String FOTO_VEHICULO = "fotoVehiculo";
    private String id_dispositivo;
    private String carpeta;


    public SaveFotoVehiculo(String id_dispositivo, String carpeta) {
        this.id_dispositivo = id_dispositivo;
        this.carpeta = carpeta;
    }

    @Override
    protected Void doInBackground(ArrayList<ArchivoUrl>... params) {
        ArrayList<ArchivoUrl> lstArchivos = params[0];

        for (int i = 0; i < lstArchivos.size(); i++) {
            String archivoUrl = lstArchivos.get(i).getUrl();

            // Names come from list position, not from the URL: the third entry becomes "2.jpg",
            // and a later run overwrites files that have the same index.
            downloadFile(archivoUrl, i +".jpg");
        }
        return null;
    }

    void downloadFile(String fileUrl, String nameFile) {

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // For an HTTP error status getInputStream throws, so that entry is logged in the catch
            // below and no file is written.
            InputStream inputStream = urlConnection.getInputStream();
            guardar(inputStream, nameFile);
        } catch (Exception e) {
            Utils.log(SaveFotoVehiculo.class.getSimpleName(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    private void guardar(InputStream inputStream, String nameFile) throws Exception {

        File file = null;
        OutputStream outputStream = null;
        try {
            // With carpeta "fotoVehiculo" and device "42", the file lands in fotoVehiculo/42/0.jpg
            // under the external files directory, which getExternalFilesDir creates if needed.
            File archivo = new File(NovusDriverApp.getContext().getExternalFilesDir(carpeta+"/"+id_dispositivo), nameFile);

            if(archivo.exists() == true)
            {
                archivo.delete();
            }

            file = new File(NovusDriverApp.getContext().getExternalFilesDir(carpeta+"/"+id_dispositivo), nameFile);
            outputStream = new FileOutputStream(file);
            // Descargamos el archivo
            int count;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, which ends the loop; data is copied in chunks of
            // at most 1024 bytes.
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }

            // Cerramos el Stream
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            Utils.log(SaveFotoVehiculo.class.getSimpleName(), e);
            // After a failed copy, the output is closed and the partly written file is deleted, so
            // no truncated image stays on disk.
            Utils.cerrar(outputStream);
            if (file != null) {
                file.delete();
            }
        } finally {
            Utils.cerrar(inputStream);
            Utils.cerrar(outputStream);
        }
    }
}
