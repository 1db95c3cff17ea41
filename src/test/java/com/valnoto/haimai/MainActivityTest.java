/*
 * Runs MainActivity under Robolectric and checks, through the WebView's shadow, the first loaded
 * address and how LinkClient answers one link of each kind: its return value, the intent it starts
 * and the toast it shows. The fixture takes the WebView as the first child of the content frame,
 * so it depends on MainActivity passing that view straight to setContentView.
 */
package com.valnoto.haimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public final class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void loadsTheStorefrontAndRoutesEachLink() {
        // Ties the test to the current value of the web_url resource.
        assertEquals("https://storefront.example/", shadowOf(webView).getLastLoadedUrl());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.storefront.example/cart"));
        // getNextStartedActivity also removes the intent it returns, so each check sees only what
        // the link just before it started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+15551234"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("tel:+15551234", started.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(webView, "javascript:alert(1)"));
        // A blocked link starts nothing and leaves only the blocked_link toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.blocked_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExternalLinkNoAppTakesShowsAToast() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
        // activity resolves, which drives the external_unavailable toast.
        shadowOf(activity.getApplication()).checkActivities(true);

        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+15551234"));
        assertEquals(activity.getString(R.string.external_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
