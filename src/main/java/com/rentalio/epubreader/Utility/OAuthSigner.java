package com.rentalio.epubreader.Utility;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds an OAuth 1.0a Authorization header (HMAC-SHA1) for a request, as RFC 5849 describes:
 * the signature covers the method, the URL without its query, and the sorted query, extra and
 * oauth_* parameters; the key is consumerSecret + "&" (no token secret).
 */
public class OAuthSigner {

    public enum OAuthMethod {
        METHOD_GET("GET"), METHOD_POST("POST");

        private final String name;

        OAuthMethod(String name) {
            this.name = name;
        }
    }

    /**
     * @param token          sent as oauth_token
     * @param consumerKey    sent as oauth_consumer_key
     * @param consumerSecret signs the request
     * @param url            the full request URL; its query parameters are signed too
     * @param params         further form parameters to sign, or null
     * @param method         the HTTP method of the request
     * @return the value of the Authorization header
     */
    public static String sign(String token, String consumerKey, String consumerSecret, String url,
                              Map<String, String> params, OAuthMethod method) throws Exception {
        TreeMap<String, String> oauth = new TreeMap<String, String>();
        oauth.put("oauth_consumer_key", consumerKey);
        oauth.put("oauth_token", token);
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        StringBuilder nonceHex = new StringBuilder();
        for (byte b : nonce) {
            nonceHex.append(String.format("%02x", b));
        }
        oauth.put("oauth_nonce", nonceHex.toString());
        oauth.put("oauth_version", "1.0");

        TreeMap<String, String> signed = new TreeMap<String, String>(oauth);
        URI uri = new URI(url);
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                signed.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        if (params != null) {
            signed.putAll(params);
        }
        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (paramString.length() > 0)
                paramString.append("&");
            paramString.append(percentEncode(entry.getKey())).append("=").append(percentEncode(entry.getValue()));
        }
        String baseUrl = uri.getScheme().toLowerCase() + "://" + uri.getRawAuthority().toLowerCase() + uri.getRawPath();
        String baseString = method.name + "&" + percentEncode(baseUrl) + "&" + percentEncode(paramString.toString());

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((percentEncode(consumerSecret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        oauth.put("oauth_signature", Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8))));

        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            if (header.length() > 6)
                header.append(", ");
            header.append(percentEncode(entry.getKey())).append("=\"").append(percentEncode(entry.getValue())).append("\"");
        }
        return header.toString();
    }

    private static String percentEncode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
