/*
 * Works out the layout type of an unpacked EPUB folder. It reads META-INF/container.xml to find
 * the package document, then parses that document with the same pull-parser loop. A
 * rendition:layout meta whose text is pre-paginated gives FIXEDEPUB, and any other value gives
 * REFLOWEPUB. A folder without a container file gives FIXEDKITABOO. The rootFilePath and bookType
 * fields carry the result from the first parse to the second.
 */
package com.rentalio.renderer;

import com.rentalio.commons.Constants.EBookType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpubBooktypeParser {

    /**
     * Stays REFLOWEPUB when neither parse finds a rendition:layout meta, or when parsing throws
     * before one is read.
     */
    private EBookType bookType = EBookType.REFLOWEPUB;
    /**
     * Set during the container parse and then opened by the second parse, so the two calls in
     * detectBookType must stay in that order.
     */
    private String rootFilePath;

    /**
     * Parse errors are printed and swallowed, so the caller still gets whatever bookType held when
     * the error happened.
     */
    protected EBookType detectBookType(String zipPath){
        File containerXml;
        String filePathContainer = zipPath + "/META-INF/container.xml";
        containerXml = new File(filePathContainer);
        if(containerXml.exists()){
            try {
                parseContainer(zipPath,containerXml);
                // The package document goes through the same loop, where the rootfile branch no
                // longer matters and the meta branches decide the type.
                parseContainer(zipPath,new File(rootFilePath));

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Having no container file at all is what marks the FIXEDKITABOO format.
            bookType = EBookType.FIXEDKITABOO;
        }
        return bookType;
    }

    private void parseContainer(String zipPath,File containerXml) throws XmlPullParserException, IOException {
        // Local to each call, so a rendition:layout meta seen in one file never affects the other.
        boolean renditionLayout = false;
        try (InputStream containerIs=new FileInputStream(containerXml)) {
        XmlPullParserFactory xmlPullParserFactory= XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setNamespaceAware(true);
        XmlPullParser parser=xmlPullParserFactory.newPullParser();
        String previousTag = "";

        // A null encoding lets the parser detect the encoding from the XML declaration or content.
        parser.setInput(containerIs,null);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {

            switch (eventType){

                case XmlPullParser.START_TAG:{

                    previousTag = parser.getName();
                    // For example, full-path OEBPS/content.opf under zipPath /data/book becomes
                    // /data/book/OEBPS/content.opf.
                    if(previousTag.equalsIgnoreCase("rootfile")) {
                        // Takes the full-path attribute of the rootfile element as a path relative
                        // to the book folder.
                        rootFilePath = zipPath+"/"+parser.getAttributeValue("", "full-path");
                    }  else if (previousTag.equalsIgnoreCase("meta") && parser.getAttributeValue("", "property") != null
                            && parser.getAttributeValue("", "property").equalsIgnoreCase("rendition:layout")) {
                        // Only marks the meta; its value arrives as the next TEXT event.
                        renditionLayout = true;
                    }
                }
                break;

                case XmlPullParser.TEXT:
                    String text=parser.getText();
                    if(previousTag.equalsIgnoreCase("meta") &&  renditionLayout ) {
                        // The match is exact, so a value with other letter case or surrounding
                        // whitespace yields REFLOWEPUB.
                        if(parser.getText().equals("pre-paginated")) {
                            bookType = EBookType.FIXEDEPUB;
                        } else {
                            bookType = EBookType.REFLOWEPUB;
                        }
                        // Stops after the first layout value, so any later layout meta is never
                        // read.
                        return;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    String name=parser.getName();
                    // Parsing stops at the end of metadata because the layout meta must appear
                    // inside it; this also skips the manifest and spine.
                    if(name.equalsIgnoreCase("metadata")) {
                        return;
                    }
                    break;

                default:
                    break;
            }
            //update eventType
            eventType=parser.next();
        }
        }

    }
}
