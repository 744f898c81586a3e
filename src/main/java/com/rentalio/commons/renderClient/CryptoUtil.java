package com.rentalio.commons.renderClient;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of the signed requests and replies (book download, book info, recently viewed books,
 * book list refresh). Wire format, which a server must follow to be accepted:
 * <pre>
 * generateHash(text) = hash(text) = lower-case hex SHA-256 of the UTF-8 bytes of text
 * encrypt(plain, key) = Base64( iv(16 random bytes) || AES-128-CBC-PKCS5(plain UTF-8) )
 *                       with the AES key = first 16 bytes of SHA-256(key UTF-8), standard Base64
 *                       alphabet with padding, no line breaks
 * decrypt(data, key)  = the reverse; null when data is null or does not decrypt
 *
 * request header  hash: encrypt(generateHash(path) + ":" + millis + ":" + usertoken, path.length() + KEY)
 *                       path = the URL minus the server_pointing_protoType string
 *                       (book list refresh: hash(body) instead of generateHash(path))
 * reply header    hash: encrypt(generateHash(body.trim()) + ":" + millis + ":" + usertoken,
 *                              contentLength + KEY)
 *                       body = the reply text, contentLength = its Content-Length header (bytes),
 *                       usertoken = the usertoken header of the request
 * KEY = the key constant the request holds (HASH_KEY / "HASH_KEY_SUFFIX" / "E+DL{c9P")
 * </pre>
 * A reply whose hash header is missing or whose body hash or token differ is dropped by the request.
 */
public class CryptoUtil {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String generateHash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String hash(String text) {
        return generateHash(text);
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String encrypt(String data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String data, String key) {
        if (data == null)
            return null;
        try {
            byte[] in = Base64.getDecoder().decode(data.trim());
            if (in.length <= IV_LENGTH)
                return null;
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rounds half up to the given number of decimals, e.g. round(1.505, 2) = 1.51.
     */
    public static double round(double value, int places) {
        return new BigDecimal(String.valueOf(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
