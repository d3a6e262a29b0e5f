/*
 * Takes the page address and title from the starting intent, shows them in a WebView with
 * JavaScript enabled, and closes on the back button.
 */
package net.taldano.yaohaopro;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of extra "url" under the title of extra "name".
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView navigationTt = findViewById(R.id.navigation_title);
        navigationTt.setText(getIntent().getStringExtra("name"));
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing the
        // url to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    public void onBackClick(View v) {
        finish();
    }
}
