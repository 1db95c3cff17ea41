/*
 * Sorts a URL into one of three outcomes: load it inside the app (INTERNAL), hand it to another
 * app (EXTERNAL), or refuse it (BLOCKED). Each public check first runs the character screen, then
 * parses with java.net.URI, and treats a failed parse as untrusted. Web URLs count as trusted only
 * when they use https on storefront.example or its www host at the default port. isTrustedOrigin
 * narrows trust to a bare origin, and allowsBridge also requires a release build.
 */
package com.valnoto.haimai;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class UrlPolicy {
    public enum Destination {
        INTERNAL,
        EXTERNAL,
        BLOCKED
    }

    private UrlPolicy() {
    }

    public static Destination classify(String url) {
        if (!hasSafeCharacters(url)) {
            return Destination.BLOCKED;
        }
        if ("weixin://".equalsIgnoreCase(url) || "whatsapp://".equalsIgnoreCase(url)) {
            return Destination.EXTERNAL;
        }

        URI uri = parse(url);
        if (uri == null || uri.getScheme() == null) {
            return Destination.BLOCKED;
        }

        String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        if ("https".equals(scheme) || "http".equals(scheme)) {
            if (!isValidWebUri(uri)) {
                return Destination.BLOCKED;
            }
            return isTrustedWebUri(uri) ? Destination.INTERNAL : Destination.EXTERNAL;
        }

        // For non-web schemes, any fragment or user info blocks the URL before the scheme rules
        // run.
        if (uri.getRawFragment() != null || uri.getRawUserInfo() != null) {
            return Destination.BLOCKED;
        }

        if ("tel".equals(scheme)) {
            return uri.isOpaque() && uri.getRawSchemeSpecificPart().matches("\\+?[0-9][0-9().-]{2,31}")
                    ? Destination.EXTERNAL
                    : Destination.BLOCKED;
        }
        if ("mailto".equals(scheme)) {
            // The pattern admits one address and nothing else. A "?subject=" suffix stays in the
            // scheme-specific part, and '?' fits neither class, so the URL is blocked.
            return uri.isOpaque()
                    && uri.getRawSchemeSpecificPart()
                    .matches("[A-Za-z0-9.!$&'*+^_`{|}~-]+@[A-Za-z0-9](?:[A-Za-z0-9.-]*[A-Za-z0-9])?\\.[A-Za-z]{2,63}")
                    ? Destination.EXTERNAL
                    : Destination.BLOCKED;
        }
        if ("whatsapp".equals(scheme)) {
            return isSafeWhatsAppSend(uri) ? Destination.EXTERNAL : Destination.BLOCKED;
        }
        return Destination.BLOCKED;
    }

    public static boolean isTrustedWebUrl(String url) {
        if (!hasSafeCharacters(url)) {
            return false;
        }
        URI uri = parse(url);
        return uri != null && isTrustedWebUri(uri);
    }

    public static boolean isTrustedOrigin(String url) {
        if (!hasSafeCharacters(url)) {
            return false;
        }
        URI uri = parse(url);
        if (uri == null || !isTrustedWebUri(uri) || uri.getRawQuery() != null || uri.getRawFragment() != null) {
            return false;
        }
        String rawPath = uri.getRawPath();
        return rawPath == null || rawPath.isEmpty() || "/".equals(rawPath);
    }

    public static boolean allowsBridge(String url, boolean releaseBuild) {
        // Non-release builds get false whatever the URL.
        return releaseBuild && isTrustedOrigin(url);
    }

    private static boolean isTrustedWebUri(URI uri) {
        if (!isValidWebUri(uri) || !"https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        if (!("storefront.example".equals(host) || "www.storefront.example".equals(host))) {
            return false;
        }
        // -1 means no port was written, and an explicit 443 is also accepted. So ":443" is
        // trusted, but ":8443" is not.
        return uri.getPort() == -1 || uri.getPort() == 443;
    }

    private static boolean isValidWebUri(URI uri) {
        return !uri.isOpaque()
                && uri.getHost() != null
                && !uri.getHost().isEmpty()
                && uri.getRawUserInfo() == null
                && !uri.getRawAuthority().endsWith(":")
                && (uri.getPort() == -1 || uri.getPort() >= 1 && uri.getPort() <= 65535);
    }

    private static boolean isSafeWhatsAppSend(URI uri) {
        if (uri.isOpaque()
                || !"send".equalsIgnoreCase(uri.getHost())
                || uri.getPort() != -1
                || uri.getRawUserInfo() != null) {
            return false;
        }
        String rawPath = uri.getRawPath();
        if (rawPath != null && !rawPath.isEmpty() && !"/".equals(rawPath)) {
            return false;
        }
        String rawQuery = uri.getRawQuery();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return false;
        }
        Set<String> names = new HashSet<>();
        // The limit -1 keeps trailing empty pieces, so "phone=123&" yields "" with index -1 and
        // fails. "=x" fails with index 0.
        for (String parameter : rawQuery.split("&", -1)) {
            int separator = parameter.indexOf('=');
            if (separator <= 0) {
                return false;
            }
            String name = parameter.substring(0, separator);
            String value = parameter.substring(separator + 1);
            // A repeated parameter name makes add return false and blocks the URL.
            if (!names.add(name)) {
                return false;
            }
            if ("phone".equals(name)) {
                if (!value.matches("(?:\\+|%2[Bb])?[1-9][0-9]{6,14}")) {
                    return false;
                }
            } else if (!"text".equals(name)) {
                return false;
            }
        }
        return names.contains("phone");
    }

    private static URI parse(String url) {
        try {
            return new URI(url);
        } catch (URISyntaxException | IllegalArgumentException exception) {
            return null;
        }
    }

    private static boolean hasSafeCharacters(String url) {
        // Null, empty, or longer than 8192 characters is rejected outright.
        if (url == null || url.isEmpty() || url.length() > 8192) {
            return false;
        }
        for (int index = 0; index < url.length(); index++) {
            char character = url.charAt(index);
            if (Character.isISOControl(character) || Character.isWhitespace(character) || character == '\\') {
                return false;
            }
            // A percent escape is decoded from two hex digits, so "%0A" gives 0*16+10 = 10, a
            // control value, and is rejected. Non-hex escapes yield -1 and are not rejected here.
            if (character == '%' && index + 2 < url.length()) {
                int high = Character.digit(url.charAt(index + 1), 16);
                int low = Character.digit(url.charAt(index + 2), 16);
                int value = high >= 0 && low >= 0 ? high * 16 + low : -1;
                if (value >= 0 && (value < 0x20 || value == 0x7f)) {
                    return false;
                }
            }
        }
        return true;
    }
}
