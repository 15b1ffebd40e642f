// Stand-in for the image cropper com.theartofdev.edmodo.cropper (not served): keeps the whole picked image, copies it to a new file in the cache dir and returns that file's uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final String TAG = CropImageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri origen = getIntent().getData();
        setContentView(new CropImageView(this));

        File salida = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(origen);
             OutputStream out = new FileOutputStream(salida)) {
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = in.read(buffer)) != -1) {
                out.write(buffer, 0, leidos);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(salida)));
        } catch (IOException e) {
            Log.d(TAG, "No se pudo copiar " + origen, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
