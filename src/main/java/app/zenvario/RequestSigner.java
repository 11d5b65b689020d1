/*
 * Builds the User-Agent string and the Authorization header for open API requests. authorization
 * parses the URL, fills in a default port, takes the current time in seconds and a fresh random
 * nonce, and joins them with the method, path and host into one string. It signs that string with
 * HMAC-SHA1 keyed by signingKey and returns the header value with keyId, ts, nonce and the Base64
 * signature.
 */
package app.zenvario;

import android.os.Build;
import android.util.Base64;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs open API requests with the game's token, as the OAuth 2.0 MAC token scheme does.
 */
class RequestSigner {
    private static final SecureRandom random = new SecureRandom();

    static String userAgent() {
        return "ZenvaRio/1.0 (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The Authorization value: mac is the HMAC-SHA1 of ts, nonce, method, path and query, host and
     * port, each on a line of its own.
     */
    static String authorization(String url, String method, String keyId, String signingKey) {
        URI uri = URI.create(url);
        int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        // Raw path and raw query keep their percent-encoding exactly as sent, for example
        // /config?app_id=a.
        String path = uri.getRawQuery() == null ? uri.getRawPath() : uri.getRawPath() + "?" + uri.getRawQuery();
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // Clearing the sign bit keeps the nonce non-negative, so the base-36 text has no minus
        // sign.
        String nonce = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        // The server must rebuild the same string, so field order, the upper-cased method and the
        // trailing empty line all have to match.
        String normalized = ts + "\n" + nonce + "\n" + method.toUpperCase(Locale.ROOT) + "\n" + path + "\n" + uri.getHost() + "\n" + port + "\n\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(signingKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature on one line inside the header value.
            String signature = Base64.encodeToString(mac.doFinal(normalized.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return "MAC id=\"" + keyId + "\",ts=\"" + ts + "\",nonce=\"" + nonce + "\",mac=\"" + signature + "\"";
        } catch (GeneralSecurityException e) {
            // A missing HmacSHA1 algorithm or an invalid key is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
