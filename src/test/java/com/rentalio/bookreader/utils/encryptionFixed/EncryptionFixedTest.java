/*
 * Round-trips bytes through EncryptionFixed. A whole asset written with encryptHeader must come
 * back from decryptHeader only under the same password, and encrypt and decrypt must accept a
 * password shorter than a key. The trailing 0 is passed to each call as given.
 */
package com.rentalio.bookreader.utils.encryptionFixed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EncryptionFixedTest {

    private static File encryptedAsset(byte[] content, String password) throws Exception {
        File f = File.createTempFile("asset", ".enc");
        Files.write(f.toPath(), EncryptionFixed.encryptHeader(content, password, 0));
        return f;
    }

    @Test
    public void encryptedAssetDecryptsWithItsPasswordOnly() throws Exception {
        byte[] content = new byte[3000];
        // Seed 7 makes the 3000 bytes the same on every run, so a failure can be reproduced.
        new Random(7).nextBytes(content);
        File asset = encryptedAsset(content, "9780000000001audio.mp3");

        File plain = EncryptionFixed.decryptHeader(RuntimeEnvironment.getApplication(), asset.getPath(), "9780000000001audio.mp3", 0);
        assertArrayEquals(content, Files.readAllBytes(plain.toPath()));

        // another book's password gives a different key: the header does not come back
        byte[] other;
        try {
            // A wrong key can either throw a padding error or return other bytes; the catch and
            // the assertion below treat both as failure to recover the content.
            other = Files.readAllBytes(EncryptionFixed.decryptHeader(RuntimeEnvironment.getApplication(), asset.getPath(), "9781111111111audio.mp3", 0).toPath());
        } catch (Exception badPadding) {
            other = null;
        }
        // Passes when decryption threw, or when it returned bytes that differ from the original
        // content.
        assertFalse(other != null && Arrays.equals(content, other));
    }

    @Test
    public void shortPasswordIsPaddedToAKey() throws Exception {
        // "a.mp3" encodes to 10 characters, padded to the 16 an AES key needs
        byte[] header = "first bytes of a short asset".getBytes();
        // Encrypting and then decrypting with the same short password must give back the header
        // byte for byte.
        assertArrayEquals(header, EncryptionFixed.decrypt(EncryptionFixed.encrypt(header, "a.mp3", 0), "a.mp3", 0));
    }
}
