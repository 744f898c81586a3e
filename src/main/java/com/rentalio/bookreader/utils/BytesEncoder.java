package com.rentalio.bookreader.utils;

/**
 * Writes bytes as lower-case hex, two digits a byte: {0x0a, (byte) 0xff} gives "0aff".
 * EncryptionFixed pads the result with "0" digits or cuts it to 16 to make its key.
 */
public class BytesEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encode(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }
}
