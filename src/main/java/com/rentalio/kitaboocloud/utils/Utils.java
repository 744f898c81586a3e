package com.rentalio.kitaboocloud.utils;

import android.content.Context;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.service.datamodel.UserBookVO;

import org.w3c.dom.Document;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The bookshelf's helpers for downloaded packages.
 */
public class Utils {

	/**
	 * The type of a downloaded book from its assets/xml-bin/eBook.xml: the text of the BookType
	 * element, e.g. "FIXEDKITABOO". A missing file (an EPUB or media package has none), a missing
	 * element or an unknown name gives DEFAULT.
	 */
	public static EBookType readBookTypeFromXMLFile(String filePath) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return EBookType.DEFAULT;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			String type = com.rentalio.commons.utils.Utils.getTextValue(document.getDocumentElement(), Constants.BOOKTYPE).trim();
			return EBookType.valueOf(type.toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
			return EBookType.DEFAULT;
		}
	}

	/**
	 * The books unpacked on the device under the book root, one folder per book id (the shelf of
	 * a user who is not signed in): id and title from the folder's name, type from its eBook.xml.
	 */
	public static ArrayList<UserBookVO> getBookDAOsOfSdcardBooks(Context context) {
		ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
		File[] folders = new File(Constants.ALLBOOKROOTPATH).listFiles();
		if (folders == null) {
			return books;
		}
		for (File folder : folders) {
			if (!folder.isDirectory() || !folder.getName().matches("\\d+")) {
				continue;
			}
			UserBookVO book = new UserBookVO();
			book.setBookID(Long.parseLong(folder.getName()));
			book.setBookTitle(folder.getName());
			book.setBookType(readBookTypeFromXMLFile(folder.getAbsolutePath() + "/assets/xml-bin/eBook.xml"));
			book.setBookDownloaded(true);
			books.add(book);
		}
		return books;
	}
}
