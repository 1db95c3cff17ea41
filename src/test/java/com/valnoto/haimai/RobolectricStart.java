/*
 * Runs MainActivity under Robolectric as a console walk-through. It prints the title and the first
 * loaded address, then gives each link from the links property to the WebView's client and prints
 * whether that link loaded, started an intent or raised a toast.
 */
package com.valnoto.haimai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's start under Robolectric, the Android host here: mvn -q test -Dtest=RobolectricStart -Dlinks="…".
 * Its name keeps it out of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public final class RobolectricStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadowWebView = shadowOf(webView);
        System.out.println(activity.getTitle() + " loaded " + shadowWebView.getLastLoadedUrl());
        // The trim keeps a leading space from making an empty first token. An unset property gives
        // the single token "", which is skipped, and "  tel:1  x " yields tel:1 and x.
        for (String link : System.getProperty("links", "").trim().split("\\s+")) {
            if (link.isEmpty()) {
                continue;
            }
            // Without the reset, a toast from an earlier link would be reported again for a link
            // that raised none.
            ShadowToast.reset();
            String outcome;
            if (!shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, link)) {
                // A link the client does not take is loaded by the WebView itself, as the host would.
                webView.loadUrl(link);
                // Reads back the link just loaded, so the printout shows what the WebView ended up
                // with.
                outcome = "stays in the app, loaded " + shadowWebView.getLastLoadedUrl();
            } else {
                // No intent means a toast was shown instead. Since this host does not check
                // activities, that is the blocked path.
                Intent started = shadowOf(activity).getNextStartedActivity();
                outcome = started != null
                        ? "starts " + started.getAction() + " " + started.getDataString()
                        : "toast: " + ShadowToast.getTextOfLatestToast();
            }
            System.out.println(link + " -> " + outcome);
        }
    }
}
