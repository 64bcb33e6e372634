/*
 * Shows a web page inside the app: the launching intent's "title" extra fills the header text, and
 * its "url" extra is loaded into the WebView with JavaScript enabled. Both extras are read once,
 * in onCreate.
 */
package com.norrivio.seedhasawal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView txtTitle = findViewById(R.id.txtTitle);
        WebView webView = findViewById(R.id.webView);
        txtTitle.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
