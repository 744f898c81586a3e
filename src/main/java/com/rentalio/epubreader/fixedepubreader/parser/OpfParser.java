/*
 * Reads EPUB container or package XML with a namespace-aware pull parser and writes what it finds
 * into the given BookVO and into ReaderSession. A rootfile element sets opfPath, the content path
 * and the root folder. Each item adds a manifest entry, and each itemref not marked linear no adds
 * a spine id. Text of pre-paginated or reflowable sets the layout. parseBook opens opfPath, so XML
 * with a rootfile must have gone through parseOpf first. Errors are printed and stop parsing, and
 * the book keeps whatever was gathered so far.
 */
package com.rentalio.epubreader.fixedepubreader.parser;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.EpubLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpfParser {

    /**
     * Package document path, built from the rootfile element and opened by parseBook.
     */
    private String opfPath;
    BookVO book;
    private String rootFolder;
    private String text;
    private String basePath;

    public OpfParser(String basePath, BookVO book) {
        this.basePath = basePath;
        this.book = book;
    }

    public void parseOpf(InputStream opfPath) {
        XmlPullParserFactory pullParserFactory;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(opfPath, null);
            int eventType = parser.getEventType();

            // Reset at every item so that a missing attribute becomes an empty string rather than
            // the previous item's value.
            String id = "";
            String url = "";
            String media_type = "";
            String media_overlay = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                String rootfileName = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("rootfile")) {
                            // Takes the first attribute of rootfile as the path, whatever that
                            // attribute is named.
                            rootfileName = parser.getAttributeValue(0);
                            this.opfPath = this.basePath + "/" + rootfileName;
                            // Part before the first slash: OEBPS/content.opf gives OEBPS, and
                            // content.opf alone gives an empty string.
                            rootFolder = rootfileName.indexOf("/") < 0 ? "" : rootfileName.substring(0, rootfileName.indexOf("/"));
                            // Keeps everything up to and including the last slash:
                            // base/OEBPS/content.opf gives base/OEBPS/.
                            String contentPath = this.opfPath.substring(0, this.opfPath.lastIndexOf("/") + 1);
                            ReaderSession.getInstance().setContentPath(contentPath);
                            ReaderSession.getInstance().setRootFolder(rootFolder);
                        } else if (name.equalsIgnoreCase("item")) {
                            id = "";
                            url = "";
                            media_type = "";
                            media_overlay = "";
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                switch (parser.getAttributeName(i)) {
                                    case "id":
                                        id = parser.getAttributeValue(i);
                                        break;
                                    case "href":
                                        url = parser.getAttributeValue(i);
                                        break;
                                    case "media-type":
                                        media_type = parser.getAttributeValue(i);
                                        break;
                                    case "media-overlay":
                                        media_overlay = parser.getAttributeValue(i);
                                        break;

                                }
                            }
                            // ManifestItem is an inner class, so a spare BookVO supplies the
                            // enclosing instance; the item itself is added to book.
                            BookVO bookVO = new BookVO();
                            BookVO.ManifestItem manifestItem = bookVO.new ManifestItem(id, url, media_type, media_overlay);
                            book.addManifest(manifestItem);
                            // An item whose id is css, in any letter case, also becomes the book's
                            // CSS path.
                            if ("css".equalsIgnoreCase(id)) {
                                book.setCssPath(url);
                            }
                        } else if (name.equalsIgnoreCase("itemref")) {
                            String idref = parser.getAttributeValue("", "idref");
                            String linear = parser.getAttributeValue("", "linear");
                            // Only itemrefs whose linear is explicitly no, in any case, are left
                            // out of the spine.
                            if (linear == null || !linear.equalsIgnoreCase("no")) {
                                book.addSpine(idref);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        // The whole text node must match exactly, so surrounding whitespace
                        // prevents a match; a later match overrides an earlier one.
                        if (text.equals("pre-paginated")) {
                            book.setmIsFixedLayout(true);
                            book.setEpubType(EpubLayout.FIXEDLAYOUT);
                        } else if (text.equals("reflowable")) {
                            book.setmIsFixedLayout(false);
                            book.setEpubType(EpubLayout.REFLOWABLE);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public BookVO parseBook() {
        // try-with-resources closes the stream even if parsing fails; a file that cannot be opened
        // is printed and the book is returned unchanged.
        try (InputStream in = new FileInputStream(new File(opfPath))) {
            parseOpf(in);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return book;
    }

}
