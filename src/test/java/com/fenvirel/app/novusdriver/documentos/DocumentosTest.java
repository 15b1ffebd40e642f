/*
 * Drives the driver's documents and the vehicle's papers. The first test goes from the menu to the
 * document list, a licence form, its pictures, and a new vehicle photo picked in the gallery and
 * uploaded. The second feeds the vehicle detail the server gives into three paper screens and into
 * two tabs hosted in a plain FragmentActivity. Pictures are told apart by bitmap width: the
 * 96-pixel logo, the 120-pixel vehicle photo and the 64-pixel gallery image all differ, so ancho
 * shows which one an image view holds.
 */
package com.fenvirel.app.novusdriver.documentos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirel.app.novusdriver.PruebaBase;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.ArchivoPreviewActivity;
import com.fenvirel.app.novusdriver.actividades.DocumentoActivity;
import com.fenvirel.app.novusdriver.actividades.FormularioActivity;
import com.fenvirel.app.novusdriver.actividades.ImagenDocumentoActivity;
import com.fenvirel.app.novusdriver.actividades.MenuOpciones;
import com.fenvirel.app.novusdriver.actividades.MenuPrincipalActivity;
import com.fenvirel.app.novusdriver.actividades.SoatActivity;
import com.fenvirel.app.novusdriver.actividades.TarjetaPropiedadActivity;
import com.fenvirel.app.novusdriver.actividades.TecnicoMecanicaActivity;
import com.fenvirel.app.novusdriver.dao.DocumentoDao;
import com.fenvirel.app.novusdriver.fragment.TabDetalles;
import com.fenvirel.app.novusdriver.fragment.TabDocumentos;
import com.fenvirel.app.novusdriver.framework.CampoDocumento;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;
import com.fenvirel.app.novusdriver.modelo.VehiculoBean;
import com.fenvirel.app.novusdriver.sync.NetworkUtilities;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents, vehicle papers. */
public class DocumentosTest extends PruebaBase {

    /** The side of the company logo the server serves as every document picture. */
    private static final int LOGO = 96;
    /** The side of the vehicle photo the server holds at the start. */
    private static final int FOTO_VEHICULO = 120;

    @Test
    public void documentosMuestranSusCamposSusImagenesYLaFotoDelVehiculo() throws IOException {
        MenuPrincipalActivity menu = iniciarSesion();
        menu.findViewById(R.id.imageButton4).performClick();
        anfitrion.esperarActividad(MenuOpciones.class, 5000).findViewById(R.id.btnDocumento).performClick();
        DocumentoActivity documentos = anfitrion.esperarActividad(DocumentoActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), documentos);
        ViewGroup botones = (ViewGroup) documentos.findViewById(R.id.contenedorBotones);
        ImageView foto = (ImageView) documentos.findViewById(R.id.imgFoto);
        // Waits for both document buttons and for the vehicle photo, recognised by its 120-pixel
        // width.
        assertTrue(anfitrion.pantalla(), anfitrion.esperar(() -> botones.getChildCount() == 2 && ancho(foto) == FOTO_VEHICULO, 10000));
        // The local store holds the same two documents, looked up by the driver's id and vehicle
        // 31.
        assertEquals(2, DocumentoDao.getInstance(documentos).getListDocumentos((int) PERSONA_ID, 31).size());
        assertEquals("Licencia de conducción", ((TextView) botones.getChildAt(0).findViewById(R.id.btnBoton)).getText().toString());

        // The licence's form lists its fields with the driver's values, each field with its ids.
        botones.getChildAt(0).findViewById(R.id.btnBoton).performClick();
        FormularioActivity formulario = anfitrion.esperarActividad(FormularioActivity.class, 5000);
        ViewGroup campos = (ViewGroup) formulario.findViewById(R.id.contenedorCampo);
        assertTrue(anfitrion.esperar(() -> campos.getChildCount() == 2, 5000));
        CampoDocumento numero = (CampoDocumento) campos.getChildAt(0);
        assertEquals("Número", ((TextView) numero.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("79123456", ((TextView) numero.findViewById(R.id.evCaja)).getText().toString());
        // The field and value ids come from the server's seeded licence.
        assertEquals(101, numero.getCampoId());
        assertEquals(1001, numero.getValorId());
        assertEquals("C1", ((CampoDocumento) campos.getChildAt(1)).getValor());
        formulario.onBackPressed();

        // Its pictures open, front and then back on a tap.
        anfitrion.esperarActividad(DocumentoActivity.class, 5000);
        botones.getChildAt(0).findViewById(R.id.imbVer).performClick();
        ImagenDocumentoActivity imagenes = anfitrion.esperarActividad(ImagenDocumentoActivity.class, 5000);
        ImageView imagen = (ImageView) imagenes.findViewById(R.id.imgFoto);
        assertTrue(anfitrion.esperar(() -> ancho(imagen) == LOGO, 10000));
        // Front and back are both the logo, so the image is cleared first; the second wait then
        // passes only once the back is loaded.
        imagen.setImageDrawable(null);
        imagen.performClick();
        assertTrue(anfitrion.esperar(() -> ancho(imagen) == LOGO, 10000));
        imagenes.onBackPressed();

        // A new vehicle photo picked in the gallery and cropped is kept and uploaded.
        anfitrion.esperarActividad(DocumentoActivity.class, 5000);
        File elegida = new File(documentos.getCacheDir(), "galeria.jpg");
        try (FileOutputStream salida = new FileOutputStream(elegida)) {
            // A 64 by 48 JPEG in the cache stands as the file the driver picks in the gallery.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        documentos.findViewById(R.id.imgTomarFoto).performClick();
        anfitrion.correr(200);
        // The last intent the host saw leave the app must be the gallery pick.
        Intent galeria = anfitrion.ajenas().get(anfitrion.ajenas().size() - 1);
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        // The pick's result is delivered as the gallery would, with the file's uri.
        shadowOf(documentos).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
        // The new photo is shown at 64 pixels, kept on disk as 31.jpg, and the server's copy
        // decodes at the same width.
        assertTrue(anfitrion.esperar(() -> ancho(foto) == 64, 10000));
        assertTrue(new File(documentos.getExternalFilesDir("fotoVehiculo"), "31.jpg").isFile());
        assertEquals(64, ImageIO.read(new ByteArrayInputStream(servidor.fotoVehiculo(31))).getWidth());
    }

    @Test
    public void papelesDelVehiculoMuestranSusDatosYSusDocumentos() {
        MenuPrincipalActivity menu = iniciarSesion();
        VehiculoBean vehiculo = new VehiculoBean();
        vehiculo.setId(31);
        // One detail for vehicle 31, taken after log-in, feeds every screen and tab below.
        DetalleVehiculo detalle = NetworkUtilities.findDetalleByIdVehicle(vehiculo);
        assertNotNull(detalle);

        // Each paper screen shows one field of the detail passed to it.
        assertEquals("AT-1329-000123", texto(abrir(menu, SoatActivity.class, detalle), R.id.txtPolizaNo));
        assertEquals("ABC123", texto(abrir(menu, TarjetaPropiedadActivity.class, detalle), R.id.txtPlaca));
        assertEquals("98765432", texto(abrir(menu, TecnicoMecanicaActivity.class, detalle), R.id.txtNConsecutivoRunt));

        // The tabs, in an activity of the host: the details, and the papers' pictures.
        FragmentActivity pestanas = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment detalles = conDetalle(new TabDetalles(), detalle);
        Fragment papeles = conDetalle(new TabDocumentos(), detalle);
        // commitNow builds both tabs' views before the checks read them.
        pestanas.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detalles)
                .add(android.R.id.content, papeles).commitNow();
        assertEquals("HYUNDAI", ((TextView) detalles.getView().findViewById(R.id.txtMarca)).getText().toString());
        assertEquals("CDA Centro", ((TextView) detalles.getView().findViewById(R.id.txtCentroDeDiagnosticoAutomotor)).getText().toString());
        assertEquals("520000", ((TextView) detalles.getView().findViewById(R.id.txtTotalAPagar)).getText().toString());
        RecyclerView fotos = (RecyclerView) papeles.getView().findViewById(R.id.documentosView);
        // One picture card, waited for until its bitmap has loaded.
        assertTrue(anfitrion.esperar(() -> fotos.getChildCount() == 1
                && ((ImageView) fotos.getChildAt(0).findViewById(R.id.imgDocumento)).getDrawable() instanceof BitmapDrawable, 10000));

        // A picture opens full screen.
        fotos.getChildAt(0).performClick();
        ArchivoPreviewActivity vista = anfitrion.esperarActividad(ArchivoPreviewActivity.class, 5000);
        assertNotNull(anfitrion.pantalla(), vista);
        ImageView grande = (ImageView) vista.findViewById(R.id.vistaPreviaFoto);
        assertTrue(anfitrion.esperar(() -> ancho(grande) == LOGO, 10000));
    }

    /** Starts screen with the vehicle detail the server gave, as a caller would. */
    private Activity abrir(Activity desde, Class<? extends Activity> pantalla, DetalleVehiculo detalle) {
        // Passes the detail under the same key conDetalle uses for the tabs.
        desde.startActivity(new Intent(desde, pantalla).putExtra("detalletVehiculo", detalle));
        Activity abierta = anfitrion.esperarActividad(pantalla, 5000);
        assertNotNull(anfitrion.pantalla(), abierta);
        return abierta;
    }

    private static Fragment conDetalle(Fragment pestana, DetalleVehiculo detalle) {
        Bundle argumentos = new Bundle();
        argumentos.putParcelable("detalletVehiculo", detalle);
        pestana.setArguments(argumentos);
        return pestana;
    }

    /** Width of the picture an image view shows, -1 without one. */
    private static int ancho(ImageView vista) {
        // Any drawable that is not a bitmap also gives -1, so a wait keeps polling until a bitmap
        // is shown.
        Drawable imagen = vista.getDrawable();
        return imagen instanceof BitmapDrawable ? ((BitmapDrawable) imagen).getBitmap().getWidth() : -1;
    }

    private static String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }
}
