/*
 * Builds a tree of TableOfContentVO from either an NCX file or an HTML nav document, choosing by
 * whether the path ends in .ncx. NCX goes through a DOM parser with external entity and DTD
 * loading turned off. parseNav walks the first navMap, and fillTocEntry recursively fills title,
 * link, anchor and a dotted position. Other files are parsed by Jsoup as UTF-8, and parseNavList
 * walks nested ol and li lists under the toc nav. Any exception is printed and the method returns
 * null.
 */
package com.rentalio.epubreader.fixedepubreader.parser;

import com.rentalio.customui.toc.TableOfContentVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TocParser {
    /**
     * Returns null when parsing throws, and for a nav document with no toc nav or no list items;
     * an NCX file with no navMap gives an empty list instead.
     */
    public static ArrayList<TableOfContentVO> parseTocFile(long id, String tocFilePath) {
        ArrayList<TableOfContentVO> contents = null;

        if (tocFilePath.endsWith(".ncx")) {
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                disableFeature(dbFactory, "http://xml.org/sax/features/external-general-entities");
                disableFeature(dbFactory, "http://xml.org/sax/features/external-parameter-entities");
                disableFeature(dbFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new File(tocFilePath));
                contents = parseNav(doc);

            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                org.jsoup.nodes.Document document = Jsoup.parse(new File(tocFilePath), "UTF-8");
                contents = TocParser.parseJsoupNav(document);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contents;
    }

    /**
     * A failing setting is swallowed, so one unsupported feature does not stop the remaining
     * settings or the parse.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser implementation
        }
    }

    /**
     * Falls back to the ncx: prefixed name when the plain name finds nothing, because this DOM
     * matches tag names as written, prefix included. Only the first navMap is read. Its direct
     * navPoint children are numbered from 1 in document order, so the third one gets position 3.
     */
    public static ArrayList<TableOfContentVO> parseNav(Document doc) {
        ArrayList<TableOfContentVO> contents = new ArrayList<TableOfContentVO>();
        NodeList navMapNodes = doc.getElementsByTagName("navMap");
        if (navMapNodes.getLength() == 0) {
            navMapNodes = doc.getElementsByTagName("ncx:navMap");
        }
        if (navMapNodes != null && navMapNodes.getLength() > 0) {
            Element navMapElement = (Element) navMapNodes.item(0);
            List<Element> navPointNodes = findChildElements(navMapElement, "navPoint");
            if (navPointNodes.size() == 0) {
                navPointNodes = findChildElements(navMapElement, "ncx:navPoint");
            }
            if (navPointNodes != null) {
                int index = 1;
                for (int i = 0; i < navPointNodes.size(); i++) {
                    TableOfContentVO content = new TableOfContentVO();
                    Element navPointElement = navPointNodes.get(i);
                    String cIndex = index + "";
                    fillTocEntry(navPointElement, content, cIndex);
                    contents.add(content);
                    index++;
                }
            }
        }
        return contents;
    }

    private static ArrayList<TableOfContentVO> parseJsoupNav(org.jsoup.nodes.Document doc) {

        // Stops at the first nav with an attribute whose name contains :type and whose value is
        // exactly toc, such as epub:type="toc"; an unprefixed type="toc" does not contain :type
        // and is not matched.
        Elements node = doc.select("nav");
        org.jsoup.nodes.Element navTobeFetched = null;
        boolean stop = false;
        for (int i = 0; i < node.size() && !stop; i++) {
            org.jsoup.nodes.Element element = node.get(i);
            List<Attribute> attributes = element.attributes().asList();

            for (int j = 0; j < attributes.size(); j++) {
                if (attributes.get(j).getKey().contains(":type") && attributes.get(j).getValue().equals("toc")
                        ) {
                    navTobeFetched = element;
                    // stop ends the outer loop, since break leaves only the attribute loop.
                    stop = true;
                    break;
                }
            }
        }
        ArrayList<TableOfContentVO> contents = null;
        if (navTobeFetched != null) {
            contents = parseNavList(navTobeFetched);
        }
        return contents;
    }

    /**
     * Checks only direct children and compares the full node name, so ncx:navPoint does not match
     * navPoint; callers retry with the prefix.
     */
    private static List<Element> findChildElements(Element node, String localName) {
        List<Element> matches = new ArrayList<Element>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (localName.equals(child.getNodeName())) {
                    matches.add((Element) child);
                }
            }
        }
        return matches;
    }

    /**
     * Title is the full text of the first navLabel. The src of the first content element is split
     * at #, so ch2.xhtml#sec3 gives base URL ch2.xhtml and anchor sec3, and a src without # leaves
     * the anchor unset. Each child navPoint's position is the parent's getTOCPosition() plus a dot
     * and its 1-based index; if the parent's is 3, the second child gets 3.2. The child is added
     * to the parent's children, then filled recursively.
     */
    private static void fillTocEntry(Element navPointElement, TableOfContentVO content, String position) {
        List<Element> navLabelNodes = findChildElements(navPointElement, "navLabel");
        if (navLabelNodes.size() == 0) {
            navLabelNodes = findChildElements(navPointElement, "ncx:navLabel");
        }
        if (navLabelNodes != null && navLabelNodes.size() > 0) {
            content.setTitle(navLabelNodes.get(0).getTextContent());
        }

        content.setTOCDataPosition(position);

        List<Element> contentNodes = findChildElements(navPointElement, "content");
        if (contentNodes.size() == 0) {
            contentNodes = findChildElements(navPointElement, "ncx:content");
        }
        if (contentNodes != null && contentNodes.size() > 0) {
            String url = contentNodes.get(0).getAttribute("src");
            String[] urlParts = url.split("#");
            content.setmBaseUrl(urlParts[0]);
            if (urlParts.length > 1) {
                content.setmAnchor(urlParts[1]);
            }
        }

        List<Element> childNavPoints = findChildElements(navPointElement, "navPoint");
        if (childNavPoints.size() == 0) {
            childNavPoints = findChildElements(navPointElement, "ncx:navPoint");
        }
        if (childNavPoints != null) {
            for (int i = 0; i < childNavPoints.size(); i++) {
                Element childNavPoint = childNavPoints.get(i);
                TableOfContentVO childContent = new TableOfContentVO();
                childContent.setTOCDataPosition(content.getTOCPosition() + "." + (i + 1));
                content.getChildren().add(childContent);
                fillTocEntry(childNavPoint, childContent, childContent.getTOCPosition());
            }
        }
    }

    /**
     * Makes one entry per li that sits directly in an ol child of the given node and has an a or
     * span child. The link's text becomes the title, and its href is split at # into base URL and
     * anchor. The li is searched again, so a nested ol becomes the entry's children. Returns null
     * rather than an empty list when there are no li items, so a leaf entry keeps its children as
     * they were.
     */
    private static ArrayList<TableOfContentVO> parseNavList(org.jsoup.nodes.Node navItem) {
        ArrayList<org.jsoup.nodes.Node> listItems = findListItems(navItem);
        if (listItems.size() == 0) {
            return null;
        }
        ArrayList<TableOfContentVO> contents = new ArrayList<TableOfContentVO>();
        for (org.jsoup.nodes.Node listItem : listItems) {
            TableOfContentVO content = new TableOfContentVO();
            org.jsoup.nodes.Node linkItem = findLinkNode(listItem);
            // An li with neither a nor span is skipped, together with any list nested inside it.
            if (linkItem != null) {
                // Jsoup gives an empty string for a missing href, so a span without one gets an
                // empty base URL and no anchor.
                String href = linkItem.attributes().get("href");
                String titleValue = ((org.jsoup.nodes.Element) linkItem).text();
                String[] urlParts = href.split("#");
                String titleUrl = urlParts[0];
                ArrayList<TableOfContentVO> subContents = parseNavList(listItem);
                if (subContents != null) {
                    content.setChildren(subContents);
                }
                content.setTitle(titleValue);
                content.setmBaseUrl(titleUrl);
                if (urlParts.length > 1) {
                    content.setmAnchor(urlParts[1]);
                }
                contents.add(content);
            }
        }
        return contents;
    }

    private static ArrayList<org.jsoup.nodes.Node> findListItems(org.jsoup.nodes.Node toc) {
        ArrayList<org.jsoup.nodes.Node> listItems = new ArrayList<>();
        for (org.jsoup.nodes.Node child : toc.childNodes()) {
            // Names are lowercased and trimmed, so OL and LI also match; only an li directly
            // inside an ol that is a direct child is collected.
            if ("ol".equals(child.nodeName().toLowerCase(Locale.getDefault()).trim())) {
                for (org.jsoup.nodes.Node navItem : child.childNodes()) {
                    if ("li".equals(navItem.nodeName().toLowerCase(Locale.getDefault()).trim())) {
                        listItems.add(navItem);
                    }
                }
            }
        }
        return listItems;
    }

    /**
     * Returns the last a or span among the direct children, since each later match overwrites the
     * earlier one, or null if there is none.
     */
    private static org.jsoup.nodes.Node findLinkNode(org.jsoup.nodes.Node navItem) {
        org.jsoup.nodes.Node elem = null;
        for (org.jsoup.nodes.Node child : navItem.childNodes()) {
            if ("a".equals(child.nodeName().toLowerCase(Locale.getDefault()).trim())
                    || "span".equals(child.nodeName().toLowerCase(Locale.getDefault()).trim())) {
                elem = child;
            }
        }
        return elem;
    }
}
