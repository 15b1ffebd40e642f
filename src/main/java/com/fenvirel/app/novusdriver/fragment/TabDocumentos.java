/*
 * Lists a vehicle's documents in a RecyclerView and opens a preview when one is tapped. For a
 * vehicle marked local, the list is rebuilt from the files in the app's external
 * "documentoVehiculo/<device id>" folder. Otherwise the existing list is handed to a
 * SaveFotoVehiculo task running on the thread pool. In both cases the adapter gets the vehicle's
 * list and this fragment becomes its click listener, so onClick maps the tapped item view back to
 * its DocumentoCard and passes its URL to ArchivoPreviewActivity.
 */
package com.fenvirel.app.novusdriver.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvirel.app.novusdriver.NovusDriverApp;
import com.fenvirel.app.novusdriver.R;
import com.fenvirel.app.novusdriver.actividades.ArchivoPreviewActivity;
import com.fenvirel.app.novusdriver.asynctask.SaveFotoVehiculo;
import com.fenvirel.app.novusdriver.framework.adapter.DocumentoAdapter;
import com.fenvirel.app.novusdriver.framework.dataitem.DocumentoCard;
import com.fenvirel.app.novusdriver.modelo.ArchivoUrl;
import com.fenvirel.app.novusdriver.modelo.DetalleVehiculo;

import java.io.File;
import java.util.ArrayList;

/**
 * Muestra los documentos del vehículo
 */
public class TabDocumentos extends Fragment implements View.OnClickListener {

    private RecyclerView documentosView;
    private DocumentoAdapter documentoAdapter;

    public TabDocumentos() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_documentos, container, false);
        // Without arguments or a vehicle parcel, the view is returned empty and documentosView
        // stays null, which onClick checks for.
        if (getArguments() != null) {
            DetalleVehiculo detalleVehiculo = getArguments().getParcelable("detalletVehiculo");
            if (detalleVehiculo != null) {
                if (detalleVehiculo.isLocal()) {
                    ArrayList<ArchivoUrl> lista = new ArrayList<>();
                    // The folder is named after the device id, converted to a string with + "".
                    // For an id of 42, this is documentoVehiculo/42 under the app's external files
                    // directory.
                    File file = new File(NovusDriverApp.getContext().getExternalFilesDir("documentoVehiculo"), detalleVehiculo.getIdDispositivo() + "");
                    if (file.isDirectory()) {
                        // file.list() returns null on an I/O error, and in that case the vehicle's
                        // existing list is kept. The names come back in no guaranteed order, so
                        // the displayed order is whatever the file system returns.
                        String list[] = file.list();
                        if (list != null) {
                            String path = "";
                            for (String fileName : list) {
                                path = file.getPath() + "/" + fileName;

                                ArchivoUrl archivoUrl = new ArchivoUrl();
                                archivoUrl.setLocal(true);
                                archivoUrl.setUrl(path);

                                lista.add(archivoUrl);
                            }

                            // This replaces the vehicle's list, so the adapter below shows only
                            // the files found on disk, each marked local with its full path as the
                            // URL.
                            detalleVehiculo.setListaDoucmento(lista);
                        }
                    }
                } else {
                    try {
                        // Started on the thread pool executor so it runs in parallel instead of
                        // queuing behind other AsyncTasks on the default serial executor. If
                        // starting fails, the error is printed and the list is still shown.
                        new SaveFotoVehiculo(detalleVehiculo.getIdDispositivo() + "", "documentoVehiculo").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, detalleVehiculo.getListaDoucmento());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                documentosView = (RecyclerView) view.findViewById(R.id.documentosView);
                documentosView.setLayoutManager(new LinearLayoutManager(NovusDriverApp.getContext(), LinearLayoutManager.VERTICAL, false));
                documentosView.setItemAnimator(new DefaultItemAnimator());

                documentoAdapter = new DocumentoAdapter(detalleVehiculo.getListaDoucmento());
                documentoAdapter.setListener(this);
                documentosView.setAdapter(documentoAdapter);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (documentosView != null) {
            Intent intent = new Intent(getContext(), ArchivoPreviewActivity.class);
            // getChildViewHolder expects v to be the root view of an item in this RecyclerView,
            // and the cast assumes the adapter creates DocumentoCard holders.
            DocumentoCard documento = (DocumentoCard) documentosView.getChildViewHolder(v);
            if (documento != null) {
                // The preview activity receives the document URL under the "imagenNotificacion" key.
                intent.putExtra("imagenNotificacion", documento.getUrl());
                startActivity(intent);
            }
        }
    }
}
