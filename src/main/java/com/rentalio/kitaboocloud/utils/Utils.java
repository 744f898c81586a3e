package com.rentalio.kitaboocloud.utils;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.EBookType;

import org.w3c.dom.Document;

import java.io.File;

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
}
