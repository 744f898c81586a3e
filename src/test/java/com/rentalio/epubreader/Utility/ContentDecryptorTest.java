/*
 * Checks that content written by ContentDecryptor.encrypt reads back as plain text through the two
 * readers of encrypted books, the chapter HTML builder and MediaLoader. Each file is encrypted
 * into a JUnit temporary folder by one helper. The chapter test depends on the ReaderSession
 * singleton's encrypt flag, so it clears the session before setting that flag.
 */
package com.rentalio.epubreader.Utility;

import android.content.Context;

import com.rentalio.epubreader.BackgroundWorker.EpubHtmlBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentDecryptorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Encrypts content into a file called name in the temporary folder, and passes the same name
     * to encrypt. The check at the end only proves something for content holding "Chapter one",
     * which both tests use.
     */
    private File encryptedFile(String name, String content) throws Exception {
        File file = new File(folder.getRoot(), name);
        ContentDecryptor.encrypt(content, name, file.getPath());
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Chapter one"));
        return file;
    }

    @Test
    public void encryptedChapterIsReadBackAsTextByTheChapterBuilder() throws Exception {
        String html = "<html><head></head><body><p>Chapter one</p></body></html>\n";
        File chapter = encryptedFile("ch1.xhtml", html);
        ReaderSession.getInstance().clearSession();
        ReaderSession.getInstance().getBookInfo().setEncrypt(true);

        // The test expects loadHtml to decrypt here because the session's book info has just been
        // marked as encrypted.
        String loaded = EpubHtmlBuilder.loadHtml(chapter.getPath(), RuntimeEnvironment.getApplication());

        assertTrue(loaded.contains("<p>Chapter one</p>"));
    }

    @Test
    public void encryptedResourceIsDecryptedInPlaceOrToACopy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String text = "Chapter one audio bytes";
        File audio = encryptedFile("a1.mp3", text);
        byte[] encrypted = Files.readAllBytes(audio.toPath());

        // Type 4 returns a File holding the decrypted bytes and leaves the encrypted source
        // unchanged, as the next two asserts check.
        File copy = (File) MediaLoader.loadByType(context, audio.getPath(), 4, audio.getName());
        assertEquals(text, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(encrypted, Files.readAllBytes(audio.toPath()));

        // Type 0 returns a path string. Afterwards the decrypted text is at that path, the
        // original encrypted bytes sit beside it as a1_encrypt.mp3, and the source path is
        // recorded in the session's decrypted paths.
        String path = (String) MediaLoader.loadByType(context, audio.getPath(), 0, audio.getName());
        assertEquals(text, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(encrypted, Files.readAllBytes(new File(folder.getRoot(), "a1_encrypt.mp3").toPath()));
        assertTrue(ReaderSession.getInstance().getDecryptedPaths().contains(audio.getPath()));
    }
}
