/*
 * Shows one WebView that opens the web_url resource and sends every link the page follows through
 * UrlPolicy.classify. INTERNAL links load in place, EXTERNAL ones go to another app through an
 * ACTION_VIEW intent, and all others stop with a toast.
 */
package com.valnoto.haimai;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public final class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The first page comes from loadUrl, not from a link the page follows, so it does not
        // reach LinkClient and is never classified.
        webView.setWebViewClient(new LinkClient());
        setContentView(webView);
        webView.loadUrl(getString(R.string.web_url));
    }

    private final class LinkClient extends WebViewClient {
        // The request form of this method calls this one by default, so both routes pass the policy.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            switch (UrlPolicy.classify(url)) {
                case INTERNAL:
                    // False lets the WebView load the link itself.
                    return false;
                case EXTERNAL:
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException exception) {
                        Toast.makeText(MainActivity.this, R.string.external_unavailable, Toast.LENGTH_SHORT).show();
                    }
                    // True even when no app takes the intent, so the WebView never tries to load a
                    // scheme it cannot show.
                    return true;
                // BLOCKED and any other value end here.
                default:
                    Toast.makeText(MainActivity.this, R.string.blocked_link, Toast.LENGTH_SHORT).show();
                    return true;
            }
        }
    }
}
