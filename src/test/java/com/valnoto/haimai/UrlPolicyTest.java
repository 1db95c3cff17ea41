/*
 * Pins the answers of UrlPolicy with plain JUnit, with no Android runtime involved: which
 * destination classify gives each sample link, and how isTrustedWebUrl, isTrustedOrigin and
 * allowsBridge judge a URL.
 */
package com.valnoto.haimai;

import static com.valnoto.haimai.UrlPolicy.Destination.BLOCKED;
import static com.valnoto.haimai.UrlPolicy.Destination.EXTERNAL;
import static com.valnoto.haimai.UrlPolicy.Destination.INTERNAL;
import static com.valnoto.haimai.UrlPolicy.classify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public final class UrlPolicyTest {
    @Test
    public void classifyKeepsTrustedPagesInTheApp() {
        assertEquals(INTERNAL, classify("https://storefront.example/cart"));
        // Scheme and host match in any case, the www host and an explicit port 443 still count,
        // and a query and fragment are allowed.
        assertEquals(INTERNAL, classify("HTTPS://WWW.Storefront.Example:443/item?id=7#reviews"));
    }

    @Test
    public void classifyHandsOtherLinksToOtherApps() {
        assertEquals(EXTERNAL, classify("https://other.example/"));
        // Plain http and, on the next line, port 8443 on the same host go to other apps rather
        // than being blocked.
        assertEquals(EXTERNAL, classify("http://storefront.example/"));
        assertEquals(EXTERNAL, classify("https://storefront.example:8443/"));
        // Brackets and dashes in a tel number pass, while a '#' or only two digits, on the lines
        // below, are blocked.
        assertEquals(EXTERNAL, classify("tel:+1(555)123-4567"));
        assertEquals(EXTERNAL, classify("mailto:sales@storefront.example"));
        assertEquals(EXTERNAL, classify("whatsapp://send?phone=%2B15551234567&text=hi"));
        assertEquals(EXTERNAL, classify("weixin://"));
    }

    @Test
    public void classifyBlocksWhatItCannotTrust() {
        assertEquals(BLOCKED, classify("javascript:alert(1)"));
        // A user part, an empty port and a port above 65535 each block the link.
        assertEquals(BLOCKED, classify("https://user@storefront.example/"));
        assertEquals(BLOCKED, classify("https://storefront.example:/"));
        assertEquals(BLOCKED, classify("https://storefront.example:70000/"));
        assertEquals(BLOCKED, classify("tel:+15551234#x"));
        assertEquals(BLOCKED, classify("tel:12"));
        // A mail host with no dot is blocked.
        assertEquals(BLOCKED, classify("mailto:sales@storefront"));
        // A whatsapp send must carry exactly one phone that does not start with 0, with no stray
        // '&' and no extra path, or it is blocked.
        assertEquals(BLOCKED, classify("whatsapp://send?phone=0555123456"));
        assertEquals(BLOCKED, classify("whatsapp://send?phone=15551234567&phone=15557654321"));
        assertEquals(BLOCKED, classify("whatsapp://send?phone=15551234567&"));
        assertEquals(BLOCKED, classify("whatsapp://send?text=hi"));
        assertEquals(BLOCKED, classify("whatsapp://send/chat?phone=15551234567"));
        // A space, raw or percent-encoded as a line break, blocks the link. Null and empty input
        // give BLOCKED rather than throwing.
        assertEquals(BLOCKED, classify("https://storefront.example/a%0Ab"));
        assertEquals(BLOCKED, classify("https://storefront.example/a b"));
        assertEquals(BLOCKED, classify(null));
        assertEquals(BLOCKED, classify(""));
    }

    @Test
    public void trustedUrlsOriginsAndTheBridge() {
        assertTrue(UrlPolicy.isTrustedWebUrl("https://storefront.example/cart?step=2"));
        assertFalse(UrlPolicy.isTrustedWebUrl("http://storefront.example/cart"));
        // Merely starting with the allowed host is not enough.
        assertFalse(UrlPolicy.isTrustedWebUrl("https://storefront.example.evil.example/"));

        assertTrue(UrlPolicy.isTrustedOrigin("https://storefront.example"));
        assertTrue(UrlPolicy.isTrustedOrigin("https://www.storefront.example/"));
        // An origin may end in a single '/' but not carry a path or a query.
        assertFalse(UrlPolicy.isTrustedOrigin("https://storefront.example/cart"));
        assertFalse(UrlPolicy.isTrustedOrigin("https://storefront.example/?q=1"));

        // allowsBridge needs both an origin-form URL and the flag set to true.
        assertTrue(UrlPolicy.allowsBridge("https://storefront.example/", true));
        assertFalse(UrlPolicy.allowsBridge("https://storefront.example/", false));
        assertFalse(UrlPolicy.allowsBridge("https://storefront.example/cart", true));
    }
}
