/*
 * Checks what ChapterLoadTask passes to its callback for a chapter file: the chapter's HTML
 * rewritten for the reader's web view, and the file name. The chapter helper writes the file under
 * a temporary OEBPS folder and sets that folder as the reflowable base URL. The load helper runs
 * the task on the test thread for the given file name and ISBN, then idles the main looper so the
 * callback fills loaded. The session is reset after each test.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.os.Looper;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterLoadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Index 0 holds the page data and index 1 the file name.
     */
    private final String[] loaded = new String[2];

    @After
    public void tearDown() {
        ReaderSession.getInstance().reset();
    }

    private File chapter(String name, String html) throws Exception {
        File folder = new File(tmp.getRoot(), "OEBPS");
        folder.mkdirs();
        File file = new File(folder, name);
        FileWriter writer = new FileWriter(file);
        writer.write(html);
        writer.close();
        // The base URL ends in "/", and the tests expect this same folder string both in the base
        // href and after the trailing BASE_PATH marker.
        SDKManager.getInstance().setBaseUrlReflowableEpub(folder.getPath() + "/");
        return file;
    }

    private void load(String name, String isbn) {
        new ChapterLoadTask(context, (data, fileName) -> {
            loaded[0] = data;
            loaded[1] = fileName;
        }, isbn).executeOnExecutor(Runnable::run, name);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chapterPageGetsQuotedBaseHrefScriptsAndTheSavedSettings() throws Exception {
        File file = chapter("ch1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head><title>One</title></head>\n<body><p>Hi</p></body>\n</html>");
        // Settings keys have the form "<userID>_<bookID>_<setting>".
        String prefix = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getGetLocalBookData().getBookID();
        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", prefix + "_day_night_mode", "nightMode");
        // The alignment value "4" is expected to appear as the class "alignJustify".
        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", prefix + "_text_alignment_mode", "4");
        Utils.insertSharedPrefernceStringValues(context, "setting_panel_pref", prefix + "_font_size", "textSizeThree");
        SDKManager.getInstance().setEpubEncryptionType("V1");

        load("ch1.xhtml", "");

        String folder = file.getParent() + "/";
        assertEquals("ch1.xhtml", loaded[1]);
        assertTrue(loaded[0], loaded[0].contains("<base href=\"file://" + folder + "\">"));
        assertTrue(loaded[0].indexOf("<script>") < loaded[0].indexOf("</head>"));
        // The saved mode, alignment and font size become classes on the html tag, in that order,
        // after a leading space.
        assertTrue(loaded[0].contains("<html class=\" nightMode alignJustify textSizeThree\" "));
        // The page ends with "BASE_PATH" followed directly by the folder path, with no separator
        // between them.
        assertTrue(loaded[0].endsWith("BASE_PATH" + folder));
    }

    @Test
    public void v2ChapterIsDecryptedWithTheRotatedIsbn() throws Exception {
        // The empty file written here is overwritten by the encrypt call below.
        File file = chapter("ch2.xhtml", "");
        // The content is encrypted with "7890123456", while the task is given the ISBN
        // "1234567890". The test passes only if the task builds its key by moving the ISBN's last
        // four digits to the front.
        ContentDecryptor.encrypt("<html ><head></head><body><p>Secret</p></body></html>", "7890123456", file.getPath());
        // Both the book's encrypt flag and the "V2" type are set before loading.
        ReaderSession.getInstance().getBook().setEncrypt(true);
        SDKManager.getInstance().setEpubEncryptionType("V2");

        load("ch2.xhtml", "1234567890");

        assertTrue(loaded[0], loaded[0].contains("<p>Secret</p>"));
    }
}
