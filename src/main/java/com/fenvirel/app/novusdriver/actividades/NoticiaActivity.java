/*
 * Loads the news URL into a WebView with images, JavaScript and built-in zoom controls switched
 * on. Back steps through the page history before it leaves the screen.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvirel.app.novusdriver.R;

/**
 * Shows the company's news page (myUrlNoticias, stored from the parameter urlNoticias) in a
 * WebView.
 */
public class NoticiaActivity extends BaseActionBarActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia);

        configurarActionBar(true);

        mWebView = (WebView) findViewById(R.id.activity_main_webview);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Links keep loading inside the WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(myUrlNoticias);
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, Back goes to the previous page; only from the first page
        // does the activity close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
