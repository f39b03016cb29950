package com.cyvaria.tools;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Google Maps Geocoding API request URLs with a client ID and a private key.
 * Usage:
 * GeocodeUrlSigner.signUrl(sMapsClientId, sMapsPrivateKey, url)
 * Where sMapsClientId = Geocoding API Client ID, like "gme-YOUR_CLIENT_ID" (case sensitive)
 * And sMapsPrivateKey like "YOUR_PRIVATE_KEY" (also case sensitive)
 * And url like https://maps.googleapis.com/maps/api/geocode/json?address=...
 */
public class GeocodeUrlSigner {

    /**
     * @param clientId like "gme-YOUR_CLIENT_ID"
     * @param cryptKey like "YOUR_PRIVATE_KEY"
     * @param urlString like https://maps.googleapis.com/maps/api/geocode/json?address=...
     * @return final URL with all required data to be shown for Google Maps to process it,
     * or null if signing failed
     */
    public static String signUrl(String clientId, String cryptKey, String urlString) {
        String result = null;
        try {
            // The client ID is joined with "&", so urlString must already carry a query; it has to
            // be in the query before signing because the signature covers it.
            URL url = new URL(urlString + "&client=" + clientId);
            GeocodeUrlSigner signer = new GeocodeUrlSigner(cryptKey);
            // Only the path and query are signed. Protocol and host are put back in front of the
            // signed result below.
            String request = signer.signRequest(url.getPath(), url.getQuery());
            result = url.getProtocol() + "://" + url.getHost() + request;
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (URISyntaxException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvalidKeyException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Stays null if any step throws.
        return result;
    }

    /**
     * The key is static, so each new signer replaces the key used by every signer.
     */
    private static byte[] key;

    private GeocodeUrlSigner(String cryptKey) throws IOException {
        // Convert the key from 'web safe' base 64 to binary
        String tweakedKey = cryptKey.replace('-', '+');
        tweakedKey = tweakedKey.replace('_', '/');
        // The key arrives in web-safe base 64, so '-' and '_' are mapped back to '+' and '/'
        // before decoding. The signature gets the reverse mapping below.
        key = Base64.decode(tweakedKey, Base64.DEFAULT);
    }

    // Signs a request URL
    // Caveat: This assumes that the client id has already been added to the URL
    private String signRequest(String path, String query) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, URISyntaxException {

        // Retrieve the proper URL components to sign
        String resource = path + '?' + query;

        // Get an HMAC-SHA1 signing key from the raw key bytes
        SecretKeySpec sha1Key = new SecretKeySpec(key, "HmacSHA1");

        // Get an HMAC-SHA1 Mac instance and initialize it with the HMAC-SHA1 key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(sha1Key);

        // compute the binary signature for the request
        byte[] sigBytes = mac.doFinal(resource.getBytes());

        // base 64 encode the binary signature
        String signature = Base64.encodeToString(sigBytes, Base64.NO_WRAP);

        // convert the signature to 'web safe' base 64
        signature = signature.replace('+', '-');
        // For example, a signature "ab+c/d=" becomes "ab-c_d=".
        signature = signature.replace('/', '_');

        // The signature must come after every parameter it covers, including the client ID.
        return resource + "&signature=" + signature;
    }
}
