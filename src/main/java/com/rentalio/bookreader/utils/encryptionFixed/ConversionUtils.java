/*
 * Turns asset files, encrypted in place by encryptAllAssetsInFolder through EncryptionFixed, back
 * into objects the reader can use. getAssetFromPath dispatches on a TYPE_ constant. Audio goes
 * through a whole-file decrypt into a new cache file. Video, images, thumbnails and image files go
 * through EncryptionFixed.decryptHeader, which expects the length-prefixed header layout. The
 * static encryptionEnabled flag chooses between decrypting and using the path as is, and the
 * static key set by setKey is what encrypt_external_link encrypts with.
 */
package com.rentalio.bookreader.utils.encryptionFixed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ConversionUtils {
    /**
     * Asset kinds accepted by getAssetFromPath; any other value makes it return null.
     */
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_THUMBNAIL = 3;
    public static final int TYPE_IMAGE_FILE = 4;
    /**
     * Password for encrypt_external_link; it stays null until setKey runs, and keyPadding would
     * then fail calling getBytes on it.
     */
    private static String key;
    /**
     * Chooses between decrypting and reading the path directly; no method in this class changes
     * it.
     */
    private static boolean encryptionEnabled = true;

    /**
     * Every member is static, so neither the instance nor the context is kept.
     */
    public ConversionUtils(Context context) {
    }

    /**
     * The result's type depends on assetType: a String path for audio and video, an ImageView for
     * TYPE_IMAGE and TYPE_THUMBNAIL, a File for TYPE_IMAGE_FILE, and null otherwise, so callers
     * cast by the type they asked for.
     */
    public static Object getAssetFromPath(Context context, String filePath, int assetType,
                                          String password) throws Exception {
        Object asset = null;
        switch (assetType) {
            case TYPE_AUDIO:
                asset = loadAudioPath(context, filePath, password);
                break;
            case TYPE_VIDEO:
                asset = loadVideoPath(context, filePath, password);
                break;
            case TYPE_IMAGE:
                asset = loadImageView(context, filePath, password);
                break;
            case TYPE_THUMBNAIL:
                asset = loadThumbnail(context, filePath, password);
                break;
            case TYPE_IMAGE_FILE:
                asset = loadFileAsset(context, filePath, password);
                break;

        }
        return asset;
    }

    /**
     * Rebuilds a header-format file (4-byte length, encrypted first block, plain body) as a new
     * plaintext file in the cache directory and returns it.
     */
    private static File decryptToTempFile(Context context, String filePath, String password) throws Exception {
        return EncryptionFixed.decryptHeader(context, filePath, password, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
    }

    /**
     * Whole-file variant for content encrypted end to end, as .mp3 files are: the file is loaded
     * into one array sized from file.length() and decrypted at once, so memory use grows with file
     * size.
     */
    private static byte[] readAndDecrypt(String filePath, String password) throws Exception {
        File file = new File(filePath);
        byte[] b = new byte[(int) file.length()];
        FileInputStream fis;


        fis = new FileInputStream(file);
        fis.read(b);
        fis.close();
        return EncryptionFixed.decrypt(b, password, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);

    }

    private static Object loadImageView(Context context, String filePath,
                                        String password) throws Exception {
        ImageView imageView = null;
        if (encryptionEnabled) {
            File decryptToTempFile = decryptToTempFile(context, filePath, password);
            Bitmap decodeFile = BitmapFactory.decodeFile(decryptToTempFile.getPath());
            imageView = new ImageView(context);
            // A background drawable is stretched to the view's bounds rather than scaled like an
            // image source.
            imageView.setBackgroundDrawable(new BitmapDrawable(decodeFile));
        } else {
            Drawable d = Drawable.createFromPath(filePath);
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(d);
        }
        return imageView;
    }

    /**
     * Callers get a File either way: the decrypted cache copy, or the original file when
     * encryption is off.
     */
    private static Object loadFileAsset(Context context, String filePath, String password)
            throws Exception {
        return encryptionEnabled ? decryptToTempFile(context, filePath, password)
                : new File(filePath);
    }

    private static Object loadThumbnail(Context context, String filePath, String password)
            throws Exception {
        if (!encryptionEnabled) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An inSampleSize above 1 makes the decoder subsample, so thumbnails take far less
            // memory than the full image.
            options.inSampleSize = 3;
            Bitmap decodeFile = BitmapFactory.decodeFile(filePath, options);
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(decodeFile));
            return imageView;
        }
        // Same reduced decode as above, but from the decrypted cache copy instead of the stored
        // file.
        File decryptToTempFile = decryptToTempFile(context, filePath, password);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = 3;
        Bitmap decodeFile2 = BitmapFactory.decodeFile(
                decryptToTempFile.getPath(), options2);
        ImageView imageView2 = new ImageView(context);
        imageView2.setBackgroundDrawable(new BitmapDrawable(decodeFile2));
        return imageView2;
    }

    private static Object loadVideoPath(Context context, String filePath, String password)
            throws Exception {
        if (!encryptionEnabled) {
            return filePath;
        }
        // On OutOfMemoryError the literal string "Error: Video" comes back instead of a path, so
        // callers check for it before opening the result.
        try {
            return decryptToTempFile(context, filePath, password).getPath();
        } catch (OutOfMemoryError e) {
            return "Error: Video";
        }
    }

    private static Object loadAudioPath(Context context, String filePath, String password)
            throws Exception {
        if (!encryptionEnabled) {
            return filePath;
        }
        // Audio is decrypted in memory and rewritten to the cache; running out of memory returns
        // the original path unchanged, and a failed write returns null from writeTempFile.
        try {
            byte[] readAndDecrypt = readAndDecrypt(filePath, password);
            return writeTempFile(context, readAndDecrypt);
        } catch (OutOfMemoryError e) {
            return filePath;
        }
    }

    /**
     * Writes the bytes to a new uniquely named file in the cache directory and returns its path,
     * or null on IOException; the suffix "dat" has no leading dot, so it follows the generated
     * digits directly.
     */
    private static String writeTempFile(Context context, byte[] bArr) {
        String path = null;
        try {
            File createTempFile = File.createTempFile(
                    UUID.randomUUID().toString().replace("-", ""), "dat",
                    context.getCacheDir());
            // createTempFile has already made the file; it is removed and recreated empty before
            // deleteOnExit registers it.
            if (createTempFile.exists()) {
                createTempFile.delete();
            }
            createTempFile.createNewFile();
            createTempFile.deleteOnExit();
            FileOutputStream fileOutputStream = new FileOutputStream(
                    createTempFile);
            try {
                fileOutputStream.write(bArr);
            } finally {
                fileOutputStream.close();
            }
            return createTempFile.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * Walks the tree recursively and overwrites each file in place with its encrypted bytes; a
     * non-directory argument does nothing, and nothing records that a file is done, so a second
     * run encrypts already encrypted content.
     */
    public static void encryptAllAssetsInFolder(Context mContext,
                                                File fileViaPath, String password) throws Exception {
        if (fileViaPath.isDirectory()) {
            File[] listFiles = fileViaPath.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    encryptAllAssetsInFolder(mContext, listFiles[i], password);
                } else {
                    // Each file is read whole into memory, so its length must fit in an int.
                    byte[] content = new byte[(int) listFiles[i].length()];
                    FileInputStream fileInputStream = new FileInputStream(
                            listFiles[i]);
                    fileInputStream.read(content);
                    fileInputStream.close();
                    byte[] encrypt;
                    // .mp3 files are encrypted whole, matching loadAudioPath's whole-file decrypt;
                    // every other file gets the header layout, and one under 512 bytes makes
                    // encryptHeader throw, ending the walk.
                    if (!listFiles[i].getPath().endsWith(".mp3")) {
                        encrypt = EncryptionFixed.encryptHeader(content, password, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
                    } else {
                        encrypt = EncryptionFixed.encrypt(content, password, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            listFiles[i]);
                    fileOutputStream.write(encrypt);
                    fileOutputStream.close();
                }
            }
        }
    }


    public static void setKey(String ky) {
        key = ky;
    }

    /**
     * Encrypts the string's default-charset bytes with the key from setKey and Base64-encodes
     * them; Base64.DEFAULT wraps long output and ends it with a newline.
     */
    public static String encrypt_external_link(String data)
            throws Exception {
        byte[] plainText = new byte[data.length()];
        plainText = data.getBytes();
        plainText = EncryptionFixed.encrypt(plainText, key, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
        return Base64.encodeToString(plainText, Base64.DEFAULT);
    }
}
