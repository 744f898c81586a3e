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
    public static final int TYPE_AUDIO = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_THUMBNAIL = 3;
    public static final int TYPE_IMAGE_FILE = 4;
    private static String key;
    private static boolean encryptionEnabled = true;

    public ConversionUtils(Context context) {
    }

    public static Object getAssetFromPath(Context context, String str, int i,
                                          String str2) throws Exception {
        Object loadImageFile = null;
        switch (i) {
            case TYPE_AUDIO:
                loadImageFile = loadAudioPath(context, str, str2);
                break;
            case TYPE_VIDEO:
                loadImageFile = loadVideoPath(context, str, str2);
                break;
            case TYPE_IMAGE:
                loadImageFile = loadImageView(context, str, str2);
                break;
            case TYPE_THUMBNAIL:
                loadImageFile = loadThumbnail(context, str, str2);
                break;
            case TYPE_IMAGE_FILE:
                loadImageFile = loadFileAsset(context, str, str2);
                break;

        }
        return loadImageFile;
    }

    private static File decryptToTempFile(Context context, String str, String str2) throws Exception {
        return EncryptionFixed.decryptHeader(context, str, str2, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
    }

    private static byte[] readAndDecrypt(String filePath, String password) throws Exception {
        File file = new File(filePath);
        byte[] b = new byte[(int) file.length()];
        FileInputStream fis;


        fis = new FileInputStream(file);
        fis.read(b);
        fis.close();
        return EncryptionFixed.decrypt(b, password, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);

    }

    private static Object loadImageView(Context context, String str,
                                        String str2) throws Exception {
        ImageView imageView = null;
        if (encryptionEnabled) {
            File decryptToTempFile = decryptToTempFile(context, str, str2);
            Bitmap decodeFile = BitmapFactory.decodeFile(decryptToTempFile.getPath());
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(decodeFile));
        } else {
            Drawable d = Drawable.createFromPath(str);
            imageView = new ImageView(context);
            imageView.setBackgroundDrawable(d);
        }
        return imageView;
    }

    private static Object loadFileAsset(Context context, String str, String str2)
            throws Exception {
        return encryptionEnabled ? decryptToTempFile(context, str, str2)
                : new File(str);
    }

    private static Object loadThumbnail(Context context, String str, String str2)
            throws Exception {
        if (!encryptionEnabled) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Bitmap decodeFile = BitmapFactory.decodeFile(str, options);
            ImageView imageView = new ImageView(context);
            imageView.setBackgroundDrawable(new BitmapDrawable(decodeFile));
            return imageView;
        }
        File decryptToTempFile = decryptToTempFile(context, str, str2);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = 3;
        Bitmap decodeFile2 = BitmapFactory.decodeFile(
                decryptToTempFile.getPath(), options2);
        ImageView imageView2 = new ImageView(context);
        imageView2.setBackgroundDrawable(new BitmapDrawable(decodeFile2));
        return imageView2;
    }

    private static Object loadVideoPath(Context context, String str, String str2)
            throws Exception {
        if (!encryptionEnabled) {
            return str;
        }
        try {
            return decryptToTempFile(context, str, str2).getPath();
        } catch (OutOfMemoryError e) {
            return "Error: Video";
        }
    }

    private static Object loadAudioPath(Context context, String str, String str2)
            throws Exception {
        if (!encryptionEnabled) {
            return str;
        }
        try {
            byte[] readAndDecrypt = readAndDecrypt(str, str2);
            return writeTempFile(context, readAndDecrypt);
        } catch (OutOfMemoryError e) {
            return str;
        }
    }

    private static String writeTempFile(Context context, byte[] bArr) {
        String str = null;
        try {
            File createTempFile = File.createTempFile(
                    UUID.randomUUID().toString().replace("-", ""), "dat",
                    context.getCacheDir());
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
            return str;
        }
    }

    public static void encryptAllAssetsInFolder(Context mContext,
                                                File fileViaPath, String str) throws Exception {
        if (fileViaPath.isDirectory()) {
            File[] listFiles = fileViaPath.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory()) {
                    encryptAllAssetsInFolder(mContext, listFiles[i], str);
                } else {
                    byte[] content = new byte[(int) listFiles[i].length()];
                    FileInputStream fileInputStream = new FileInputStream(
                            listFiles[i]);
                    fileInputStream.read(content);
                    fileInputStream.close();
                    byte[] encrypt;
                    if (!listFiles[i].getPath().endsWith(".mp3")) {
                        encrypt = EncryptionFixed.encryptHeader(content, str, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
                    } else {
                        encrypt = EncryptionFixed.encrypt(content, str, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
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

    public static String encrypt_external_link(String data)
            throws Exception {
        byte[] plainText = new byte[data.length()];
        plainText = data.getBytes();
        plainText = EncryptionFixed.encrypt(plainText, key, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
        return Base64.encodeToString(plainText, Base64.DEFAULT);
    }
}
