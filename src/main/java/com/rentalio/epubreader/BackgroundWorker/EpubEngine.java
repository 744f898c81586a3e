package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;

import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.ReaderSession;

import java.io.File;
import java.io.FileInputStream;

/**
 * Chapter HTML for books of encryption type "V2": their files are encrypted with the book's key
 * (its ISBN with the last four characters moved to the front, as BookOpenTask.encryptBookFiles
 * writes them). The page is then built as EpubHtmlBuilder builds it.
 */
public class EpubEngine {

	/**
	 * Same result as EpubHtmlBuilder.loadHtml: the page markup, "BASE_PATH" and the chapter
	 * folder; "" when the file cannot be read.
	 */
	public static String getReflowableChapterHtml(String path, Context context, String isbn) {
		String htmlContent = "";
		try {
			File htmlFile = new File(path);
			htmlContent = EpubHtmlBuilder.readStream(new FileInputStream(htmlFile));
			if (ReaderSession.getInstance().getBookInfo().isEncrypt()) {
				htmlContent = ContentDecryptor.decrypt(htmlContent, bookKey(isbn));
			}
			return EpubHtmlBuilder.injectResources(context, htmlContent, htmlFile.getParent() + "/");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The key every file of a "V2" book is encrypted with: the ISBN with its last four characters
	 * moved to the front.
	 */
	public static String bookKey(String isbn) {
		return isbn.substring(isbn.length() - 4) + isbn.substring(0, isbn.length() - 4);
	}
}
