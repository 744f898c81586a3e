/*
 * Implements the two encrypted layouts the reader uses, both AES/CBC with PKCS5 padding, where the
 * 16-character string keyPadding derives from the password serves as both key and IV. encrypt and
 * decrypt work on whole byte arrays. encryptHeader encrypts only the first 512 bytes and writes a
 * 4-byte big-endian length, the encrypted header, then the untouched body. decryptHeader reverses
 * that layout from a file into a new cache file, reading the length with byteArrayToInt, the
 * inverse of intToBytes.
 */
package com.rentalio.bookreader.utils.encryptionFixed;

import android.content.Context;

import com.rentalio.bookreader.utils.BytesEncoder;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionFixed {

    public static final int LIGHT_ENCRYPTION_SIZE = 128;
    public static final int STRONG_ENCRYPTION_SIZE = 512;
    /**
     * Count of leading plaintext bytes that encryptHeader encrypts.
     */
    public static final int ENCRYPTION_BYTE_SIZE = 512;

    /**
     * <b>Encrypt header of the data</b>
     * <i>for light weight encryption, just encrypt first 512
     * byte of the data</i>
     */
    public static byte[] encryptHeader(byte[] formContent, String password, int key) throws Exception {

        byte[] headerData = new byte[ENCRYPTION_BYTE_SIZE];
        // Input shorter than 512 bytes makes this copy throw, so encryptHeader needs at least that
        // much content.
        System.arraycopy(formContent, 0, headerData, 0, ENCRYPTION_BYTE_SIZE);

        byte[] body = new byte[formContent.length - (headerData.length)];
        System.arraycopy(formContent, ENCRYPTION_BYTE_SIZE, body, 0, body.length);

        // 512 is a multiple of the 16-byte AES block, so PKCS5 adds a full padding block and the
        // encrypted header is 528 bytes.
        headerData = encrypt(headerData, password, key);

        byte[] outputData = new byte[headerData.length + body.length];
        System.arraycopy(headerData, 0, outputData, 0, headerData.length);
        System.arraycopy(body, 0, outputData, headerData.length, body.length);

        // The ciphertext length goes in front so decryptHeader knows where the encrypted part
        // ends; for 528 the prefix is 00 00 02 10.
        byte[] headerrsize = intToBytes(headerData.length);

        byte[] finalOutput = new byte[outputData.length + headerrsize.length];
        System.arraycopy(headerrsize, 0, finalOutput, 0, headerrsize.length);
        System.arraycopy(outputData, 0, finalOutput, headerrsize.length, outputData.length);
        return finalOutput;
    }

    /**
     * Encrypt byte array by using AES cipher
     */
    public static byte[] encrypt(byte[] formContent,
                                 String password, int key) throws Exception {
        // The same padded string supplies both the key bytes and the IV, so decrypt must derive
        // them from the identical password.
        password = keyPadding(password);
        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
        byte[] iv = password.getBytes();
        IvParameterSpec ivspec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        byte[] encrypted = cipher.doFinal(formContent);

        return encrypted;
    }

    /**
     * Adding 0x100 forces three hex digits so substring(1) keeps exactly two, e.g. byte 0x0A gives
     * 0x10A, "10a", then "0a".
     */
    public static String getHexString(byte[] data) throws Exception {
        String outputdata = "";
        for (int i = 0; i < data.length; i++) {
            String h = Integer.toString((0x0100 + (data[i] & 0x00FF)), 16).substring(1);
            outputdata += h;
        }
        return outputdata;
    }

    public static File decryptHeader(Context ctx, String delegateFilePath, String password, int key) throws Exception {

        // The cache file is created, then deleted and recreated empty, and marked deleteOnExit
        // inside the try.
        File f1 = File.createTempFile(UUID.randomUUID().toString().replace("-", ""), "dat", ctx.getCacheDir());


        if (f1.exists()) f1.delete();
        f1.createNewFile();

        RandomAccessFile raf = new RandomAccessFile(delegateFilePath, "r");
        RandomAccessFile raf1 = new RandomAccessFile(f1, "rw");

        try {
            f1.deleteOnExit();


            // Reads the 4-byte length prefix written by encryptHeader, then exactly that many
            // ciphertext bytes right after it.
            byte[] headerData = new byte[4];

            raf.read(headerData, 0, headerData.length);

            int headerSize = byteArrayToInt(headerData, 0);

            byte[] data = new byte[headerSize];
            raf.seek(headerData.length);
            raf.read(data, 0, data.length);

            System.gc();
            data = decrypt(data, password, key);


            System.gc();
            raf1.write(data);
            // The plain body starts after the prefix and the ciphertext, e.g. at 4 + 528 = 532 for
            // a header written by encryptHeader.
            int position = headerSize + headerData.length;


            // copy the unencrypted body in 1 MB chunks
            while (position <= raf.length()) {
                data = new byte[1024 * 1024];
                raf.seek(position);
                // The last chunk may be short, so only the bytes read are written; once position
                // reaches the file length read returns -1 and nothing is written.
                int read = raf.read(data, 0, data.length);
                if (read > 0) {
                    raf1.write(data, 0, read);
                }
                System.gc();
                position = position + data.length;
            }

            System.gc();

        } finally {
            raf.close();
            raf1.close();
        }


        return f1;
    }

    /**
     * Decrypt byte array using AES cipher
     */
    public static byte[] decrypt(byte[] header, String password, int key) throws Exception {

        // Key and IV both come from keyPadding, so only the password used for encryption restores
        // the data; a different one normally fails on padding in doFinal.
        password = keyPadding(password);
        SecretKeySpec skeySpec = new SecretKeySpec(password.getBytes(), "AES");
        byte[] iv = password.getBytes();
        IvParameterSpec ivspec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
        byte[] decrypted = cipher.doFinal(header);

        return decrypted;
    }

    /**
     * Big-endian: the most significant byte goes first, so 528 becomes {0, 0, 2, 16}.
     */
    private static byte[] intToBytes(int length) {
        byte[] bytes = new byte[4];

        bytes[3] = (byte) (length);
        bytes[2] = (byte) (length >> 8);
        bytes[1] = (byte) (length >> 16);
        bytes[0] = (byte) (length >> 24);


        return bytes;
    }

    /**
     * Reads four bytes starting at offset, most significant first; masking with 0xFF stops
     * negative bytes from sign-extending, and b needs at least offset + 4 entries.
     */
    public static int byteArrayToInt(byte[] b, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * Encodes the key and pads or truncates it to 16 characters
     *
     * @param key key to pad
     * @return 16 character key
     */
    public static String keyPadding(String key) {
        key = BytesEncoder.encode(key.getBytes());
        StringBuilder keyBuilder = new StringBuilder(key);
        // For example, a 10-character encoding gets six '0' characters appended, while a
        // 24-character one is cut to its first 16.
        if (keyBuilder.length() < 16) {

            while (keyBuilder.length() < 16) keyBuilder.append("0");

            return keyBuilder.toString();

        } else {
            return keyBuilder.substring(0, 16);
        }
    }

}
