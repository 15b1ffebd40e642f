/*
 * Shows the support page at myUrlSoporte in a WebView with JavaScript, automatic images and
 * built-in zoom, using the activity_noticia layout. Back first steps through the WebView's history
 * and closes the screen only when no page is left. Links to other hosts are handed to other apps.
 */
package com.fenvirel.app.novusdriver.actividades;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvirel.app.novusdriver.R;

public class SoporteActivity extends BaseActionBarActivity {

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
        mWebView.loadUrl(myUrlSoporte);
        mWebView.setWebViewClient(new MyAppWebViewClient());
    }

    @Override
    public void onBackPressed(){
        // Moves back inside the page history while there is one; otherwise the activity closes
        // normally.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Decides per link whether the WebView loads it itself (returns false) or hands it off
     * (returns true).
     */
    public class MyAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();

            // A link whose host ends with the host of myUrlSoporte loads in the WebView. Any other
            // link, including one without a host, opens in another app through ACTION_VIEW.
            if (host != null && host.endsWith(String.valueOf(Uri.parse(myUrlSoporte).getHost()))) {
                return false;
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                view.getContext().startActivity(intent);
                return true;
            }
        }
    }
}
