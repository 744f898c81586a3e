package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.util.Base64;

import com.rentalio.bookreader.utils.encryptionFixed.EncryptionFixed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Encrypted files of an EPUB book. An encrypted file holds the Base64 text of its content
 * encrypted with AES (EncryptionFixed, the key made from the text the caller gives), so the same
 * file can be read as text (decrypt) or as bytes (decryptBytes, decryptToFile).
 */
public class ContentDecryptor {

    private static final String CHARSET = "UTF-8";

    /**
     * Decrypts the text of an encrypted file.
     */
    public static String decrypt(String content, String key) throws Exception {
        return new String(decryptBytes(content.getBytes(CHARSET), key, EncryptionFixed.LIGHT_ENCRYPTION_SIZE), CHARSET);
    }

    /**
     * Decrypts the bytes of an encrypted file.
     */
    public static byte[] decryptBytes(byte[] data, String key, int keySize) throws Exception {
        return EncryptionFixed.decrypt(Base64.decode(data, Base64.DEFAULT), key, keySize);
    }

    /**
     * Encrypts the text and writes it to the file at path, replacing what was there.
     */
    public static void encrypt(String content, String key, String path) throws Exception {
        encrypt(content.getBytes(CHARSET), key, path);
    }

    /**
     * Encrypts the bytes (text or binary) and writes them to the file at path, replacing what was there.
     */
    public static void encrypt(byte[] content, String key, String path) throws Exception {
        byte[] encrypted = EncryptionFixed.encrypt(content, key, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
        FileOutputStream fos = new FileOutputStream(path);
        fos.write(Base64.encode(encrypted, Base64.NO_WRAP));
        fos.close();
    }

    /**
     * Writes the decrypted file, under its own name, to the app's files folder.
     */
    public static File decryptToFile(Context context, String path, String key, int keySize) throws Exception {
        return decryptInto(new File(context.getFilesDir(), "decrypted"), path, key, keySize);
    }

    /**
     * Writes the decrypted file, under its own name, to the app's cache folder.
     */
    public static File decryptToCache(Context context, String path, String key, int keySize) throws Exception {
        return decryptInto(new File(context.getCacheDir(), "decrypted"), path, key, keySize);
    }

    /**
     * A video keeps its name and extension, so that the player knows its format.
     */
    public static File decryptVideoToFile(Context context, String path, String key, int keySize) throws Exception {
        return decryptInto(new File(context.getFilesDir(), "decrypted"), path, key, keySize);
    }

    private static File decryptInto(File folder, String path, String key, int keySize) throws Exception {
        File source = new File(path);
        byte[] data = new byte[(int) source.length()];
        FileInputStream fis = new FileInputStream(source);
        fis.read(data);
        fis.close();
        folder.mkdirs();
        File target = new File(folder, source.getName());
        byte[] decrypted = decryptBytes(data, key, keySize);
        FileOutputStream fos = new FileOutputStream(target);
        fos.write(decrypted);
        fos.close();
        return target;
    }

    /**
     * The licence key of the PDF renderer is not part of this source tree, so none is given here:
     * the renderer is initialised without one.
     */
    public static String getPdfLicenseKey() {
        return null;
    }
}
