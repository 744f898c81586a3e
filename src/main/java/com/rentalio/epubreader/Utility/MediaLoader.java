/*
 * Static helpers that turn a stored media or document path into something ready to use: a
 * decrypted file, a file path, or an ImageView showing the decoded image. loadByType chooses a
 * loader from an integer type code, and each loader either decrypts through ContentDecryptor with
 * a 128 size argument or, when decryption is disabled, uses the path directly. Documents are
 * decrypted in memory and written back over the original path after a one-time backup copy is
 * made. It also has a Base64 and Blowfish string decoder and a splitter for "$:$"-separated
 * values.
 */
package com.rentalio.epubreader.Utility;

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

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class MediaLoader{

    private static boolean decryptionEnabled=true;

    /**
     * Type codes: 0 document path, 1 video path, 2 image view, 3 subsampled image view, 4 audio
     * file, 5 cached file. Any other code returns null.
     */
    public static Object loadByType(Context con, String url, int type, String key)throws Exception{
        Object ret=null;
        switch (type) {
            case 0:
                ret = loadDocument(con, url, key);
                break;
            case 1:
                ret = loadVideo(con, url, key);
                break;
            case 2:
                ret = loadImage(con, url, key);
                break;
            case 3:
                ret = loadScaledImage(con, url, key);
                break;
            case 4:
                ret = loadAudio(con, url, key);
                break;
            case 5:
                ret = loadCachedFile(con, url, key);
                break;

        }
        return ret;
    }



    private static File decryptFile(Context con, String url, String key)throws Exception{
        return ContentDecryptor.decryptToFile(con, url, key, 128);

    }

    private static File decryptCachedFile(Context con, String url, String key)throws Exception{
        return ContentDecryptor.decryptToCache(con, url, key, 128);

    }

    private static File decryptVideoFile(Context con, String url, String key)throws Exception{
        return ContentDecryptor.decryptVideoToFile(con, url, key, 128);

    }



    /**
     * Reads the whole file into one array sized by the file's length before decrypting, so memory
     * use grows with file size.
     */
    private static byte[] readDecryptedBytes(String url,String key)throws Exception{
        File f = new File(url);
        byte[] b = new byte[(int)f.length()];
        FileInputStream fs =  new FileInputStream(f);
        fs.read(b);
        fs.close();
        return ContentDecryptor.decryptBytes(b, key, 128);
    }


    private static Object loadImage(Context con, String url, String key)throws Exception{
        if(decryptionEnabled){
            File f = decryptFile(con, url, key);
            Bitmap b = BitmapFactory.decodeFile(f.getPath());
            ImageView iv = new ImageView(con);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(b);
            iv.setBackgroundDrawable(bitmapDrawable);
            return iv;

        }
        else{
            Drawable d = Drawable.createFromPath(url);
            ImageView iv = new ImageView(con);
            iv.setBackgroundDrawable(d);
            return iv;
        }

    }

    private static Object loadAudio(Context con, String url, String key)throws Exception{
        if(decryptionEnabled){
            return decryptFile(con, url, key);
        }
        else{
            return new File(url);
        }
    }


    private static Object loadCachedFile(Context con, String url, String key)throws Exception{
        if(decryptionEnabled){
            return decryptCachedFile(con, url, key);
        }
        else{
            return new File(url);
        }
    }

    private static Object loadScaledImage(Context con, String url, String key)throws Exception{
        if(decryptionEnabled){
            File f = decryptFile(con, url, key);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size above 1 makes the decoder return a smaller bitmap, so large images
            // take less memory.
            options.inSampleSize=3;
            Bitmap b = BitmapFactory.decodeFile(f.getPath(),options);
            ImageView iv = new ImageView(con);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(b);
            iv.setBackgroundDrawable(bitmapDrawable);
            return iv;

        }
        else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize=3;
            Bitmap b = BitmapFactory.decodeFile(url,options);
            ImageView iv = new ImageView(con);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(b);
            iv.setBackgroundDrawable(bitmapDrawable);
            return iv;
        }

    }

    private static Object loadVideo(Context con, String url, String key)throws Exception{

        if(decryptionEnabled){
            try {
                File f = decryptVideoFile(con, url, key);
                return f.getPath();
            } catch(OutOfMemoryError oe) {
                return "Error: Video";
            }
        }
        else{
            return url;
        }
    }

    private static Object loadDocument(Context con, String url, String key) throws Exception{
        if(decryptionEnabled){
            try {
                System.out.print("decry :" + url);
                byte[] b = readDecryptedBytes(url, key);
                // The key is passed as the fourth argument, and writeDecryptedFile does not read
                // it.
                return writeDecryptedFile(con, b,url,key);
            } catch(OutOfMemoryError oe) {
                // If memory runs out, the path comes back unchanged and the file stays encrypted.
                return url;
            }
        }
        else{
            return url;
        }
    }

    // Backs up the encrypted file once, then overwrites it in place with the decrypted bytes
    private static String writeDecryptedFile(Context con, byte[] b,String abs_path,String file)
    {
        String res = null;
        try
        {
            File _old_file = new File(abs_path);
            // The backup name inserts "_encrypt" before the extension, for example ch1.xhtml
            // becomes ch1_encrypt.xhtml in the same folder.
            final File _bkp_file = new File(FilenameUtils.removeExtension(abs_path)+"_encrypt."+FilenameUtils.getExtension(abs_path));
            final File _new_file = new File(abs_path);
            final File _decrypt_file = new File(abs_path);

            // The path is recorded in the session before the write, including when b is null.
            ReaderSession.getInstance().getDecryptedPaths().add(abs_path);

            if(b != null)
            {
                // The backup is made only if it does not exist yet, so decrypting again cannot
                // overwrite the encrypted backup with plain content.
                if(!_bkp_file.exists()) {
                    _bkp_file.createNewFile();
                    FileUtils.copyFile(_old_file, _bkp_file);
                }

                FileOutputStream fos;

                fos = new FileOutputStream(_decrypt_file);
                try {
                    fos.write(b);
                } finally {
                    fos.close();
                }
                res = _decrypt_file.getPath();
            }else
            {
                // With no bytes the original path is returned and nothing is written.
                res = abs_path;
            }
        } catch (IOException e)
        {
            // IOException is wrapped in an unchecked exception, which loadDocument's
            // OutOfMemoryError handler does not catch.
            throw new RuntimeException(e);
        }
        return res;
    }

    /**
     * Base64-decodes the input, decrypts it with Blowfish, then Base64-decodes the result again.
     * Any failure is printed and an empty string is returned.
     */
    public static String decryptString(String securedText){
        String strData = "";
        try
        {
            String key = "YOUR_BLOWFISH_KEY";
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher _cipher =  Cipher.getInstance("Blowfish");
            _cipher.init( Cipher.DECRYPT_MODE, skeyspec );
            byte[] decrypted  = _cipher.doFinal( Base64.decode( securedText.getBytes("UTF-8"), Base64.DEFAULT) );
            strData = new String( Base64.decode(decrypted, Base64.DEFAULT) );
        }catch (Exception e)
        {
            e.printStackTrace();

        }
        return strData;
    }

    /**
     * Returns the text after the first separator. For example, "a$:$b" becomes "a@b", which splits
     * into ["a","b"] and gives "b". An "@" already in the data also splits, and input with no
     * separator throws ArrayIndexOutOfBoundsException.
     */
    public static String extractValue(String data){
        data=data.replace("$:$","@");
        String[] arrData = data.split("@");
        return arrData[1];
    }



}
