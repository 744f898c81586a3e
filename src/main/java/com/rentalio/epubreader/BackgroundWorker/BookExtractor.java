package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.MessageException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryEntry;
import com.rentalio.epubreader.datamodel.Note;
import com.rentalio.epubreader.datamodel.Resource;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.parser.TocParser;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads an unpacked EPUB folder: META-INF/container.xml names the package document (OPF), whose
 * folder is the base path every manifest href is relative to. From the OPF come the book's
 * details, manifest and spine; the chapters are the spine items in reading order, titled from the
 * NCX or nav document; the nav document's other lists (landmarks, illustrations...) are the
 * resources, and manifest items with the "glossary" property hold the glossary.
 */
public class BookExtractor implements EpubConstants {

	private Context context;
	private BOOK_TYPE bookType;
	private String bookPath;
	private String opfPath;
	/**
	 * Folder of the OPF, ending in "/".
	 */
	private String basePath;
	private String tocHref;
	private String navHref;
	private HashMap<String, String> manifestProperties = new HashMap<>();

	public BookExtractor(Context context, BOOK_TYPE bookType, String path) throws MessageException {
		this.context = context;
		this.bookType = bookType;
		this.bookPath = path;
		try {
			Document container = parseXml(new File(path, "META-INF/container.xml"));
			Element rootFile = (Element) container.getElementsByTagNameNS("*", "rootfile").item(0);
			opfPath = new File(path, rootFile.getAttribute("full-path")).getPath();
			basePath = new File(opfPath).getParent() + "/";
		} catch (Exception e) {
			throw new MessageException("no package document in " + path);
		}
	}

	public String getBasePath() {
		return basePath;
	}

	/**
	 * The book's details, manifest and spine from the OPF; the book file path is the folder given
	 * to the constructor.
	 */
	public BookVO parseBookInfo() throws MessageException {
		BookVO book = new BookVO();
		try {
			Document opf = parseXml(new File(opfPath));
			book.setBookType(bookType);
			book.setBookFilePath(bookPath);
			book.setBookTitle(firstText(opf, "title"));
			book.setAuthorName(firstText(opf, "creator"));
			book.setPublisherName(firstText(opf, "publisher"));
			book.setBookISBN(firstText(opf, "identifier"));
			book.setLanguage(firstText(opf, "language"));
			NodeList items = opf.getElementsByTagNameNS("*", "item");
			navHref = null;
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				BookVO.ManifestItem manifestItem = book.new ManifestItem(item.getAttribute("id"), item.getAttribute("href"),
						item.getAttribute("media-type"), item.getAttribute("media-overlay"));
				manifestItem.fallbackId = item.getAttribute("fallback");
				book.addManifest(manifestItem);
				String properties = item.getAttribute("properties");
				manifestProperties.put(manifestItem.id, properties);
				if ((" " + properties + " ").contains(" nav ")) {
					navHref = manifestItem.href;
				}
			}
			Element spine = (Element) opf.getElementsByTagNameNS("*", "spine").item(0);
			NodeList itemRefs = spine.getElementsByTagNameNS("*", "itemref");
			for (int i = 0; i < itemRefs.getLength(); i++) {
				book.addSpine(((Element) itemRefs.item(i)).getAttribute("idref"));
			}
			// The NCX named by the spine comes first; an EPUB 3 book without one has its nav document.
			ManifestLookup lookup = new ManifestLookup(book);
			tocHref = lookup.href(spine.getAttribute("toc"));
			if (tocHref == null) {
				tocHref = navHref;
			}
		} catch (Exception e) {
			throw new MessageException("invalid package document " + opfPath);
		}
		return book;
	}

	/**
	 * One chapter per spine item, in reading order: url and href are the item's href, idref its
	 * manifest id, the overlay path the href of its media overlay; the title is the first TOC
	 * entry pointing at the file, "" when none does.
	 */
	public TableOfContent extractTableOfContent(BookVO book) {
		TableOfContent toc = new TableOfContent();
		HashMap<String, String> titles = new HashMap<>();
		if (tocHref != null) {
			collectTitles(TocParser.parseTocFile(book.getBookID(), basePath + tocHref), folderOf(tocHref), titles);
		}
		ManifestLookup lookup = new ManifestLookup(book);
		ArrayList<String> spines = new ArrayList<>();
		for (int i = 0; i < book.getSpineList().size(); i++) {
			String idref = book.getSpineList().get(i);
			BookVO.ManifestItem item = lookup.item(idref);
			if (item == null) {
				continue;
			}
			TableOfContent.Chapter chapter = new TableOfContent.Chapter();
			chapter.setIdref(idref);
			chapter.setHref(item.href);
			chapter.setUrl(item.href);
			chapter.setSequence(String.valueOf(i));
			chapter.setTitle(titles.containsKey(item.href) ? titles.get(item.href) : "");
			chapter.setAnchor("");
			chapter.setOverlayPath(lookup.href(item.mediaOverlay));
			chapter.fileName = new File(item.href).getName();
			toc.addChapter(chapter);
			spines.add(item.href);
		}
		toc.setSpines(spines);
		return toc;
	}

	private void collectTitles(ArrayList<TableOfContentVO> entries, String folder, HashMap<String, String> titles) {
		if (entries == null) {
			return;
		}
		for (TableOfContentVO entry : entries) {
			String href = folder + entry.getmBaseUrl();
			if (entry.getmBaseUrl() != null && !titles.containsKey(href)) {
				titles.put(href, entry.getTitle() == null ? "" : entry.getTitle().trim());
			}
			collectTitles(entry.getChildren(), folder, titles);
		}
	}

	/**
	 * The links of the nav document's lists other than the TOC; type is the list's epub:type.
	 */
	public ArrayList<Resource> extractResources(BookVO book) {
		ArrayList<Resource> resources = new ArrayList<>();
		if (navHref == null || navHref.endsWith(".ncx")) {
			return resources;
		}
		try {
			org.jsoup.nodes.Document nav = Jsoup.parse(new File(basePath + navHref), "UTF-8");
			for (org.jsoup.nodes.Element list : nav.select("nav")) {
				String type = list.attr("epub:type");
				if (type.isEmpty() || type.equals("toc")) {
					continue;
				}
				for (org.jsoup.nodes.Element link : list.select("a[href]")) {
					Resource resource = new Resource();
					resource.setType(type);
					resource.setCaption(link.text());
					resource.setHref(folderOf(navHref) + link.attr("href"));
					resources.add(resource);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resources;
	}

	/**
	 * The terms of the glossary documents: each dt is a term (its text is the id), the dd after it
	 * the definition, with the first audio and video source inside the dd.
	 */
	public ArrayList<GlossaryEntry> extractGlossary(BookVO book) {
		ArrayList<GlossaryEntry> entries = new ArrayList<>();
		for (BookVO.ManifestItem item : book.getManifestList()) {
			String properties = manifestProperties.get(item.id);
			if (properties == null || !(" " + properties + " ").contains(" glossary ")) {
				continue;
			}
			try {
				org.jsoup.nodes.Document doc = Jsoup.parse(new File(basePath + item.href), "UTF-8");
				for (org.jsoup.nodes.Element term : doc.select("dt")) {
					org.jsoup.nodes.Element definition = term.nextElementSibling();
					GlossaryEntry entry = new GlossaryEntry();
					entry.setId(term.text());
					entry.setTerm(term.text());
					if (definition != null && definition.tagName().equals("dd")) {
						entry.setDefinition(definition.text());
						entry.setAudio(mediaSource(definition, "audio"));
						entry.setVideo(mediaSource(definition, "video"));
					}
					entries.add(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return entries;
	}

	private String mediaSource(org.jsoup.nodes.Element parent, String tag) {
		org.jsoup.nodes.Element media = parent.select(tag + "[src], " + tag + " source[src]").first();
		return media == null ? null : media.attr("src");
	}

	/**
	 * Reads each chapter's media overlay (SMIL): every par becomes a note keyed by its id, with
	 * the text and audio sources and clip times, in document order. Then records, for the book
	 * in ReaderSession, where its TOC document (pref EpubPlayer/&lt;bookId&gt;) and content folder
	 * (EpubPlayer/&lt;bookId&gt;baseUrl) are.
	 */
	public void postProcess(TableOfContent toc) {
		for (TableOfContent.Chapter chapter : toc.getChapterList()) {
			chapter.notes = new HashMap<>();
			chapter.pageNames = new ArrayList<>();
			String overlay = chapter.getBaseUrl();
			if (overlay == null || overlay.isEmpty()) {
				continue;
			}
			try {
				NodeList pars = parseXml(new File(basePath + overlay)).getElementsByTagNameNS("*", "par");
				for (int i = 0; i < pars.getLength(); i++) {
					Element par = (Element) pars.item(i);
					Element text = (Element) par.getElementsByTagNameNS("*", "text").item(0);
					Element audio = (Element) par.getElementsByTagNameNS("*", "audio").item(0);
					Note note = new Note();
					note.setParId(par.getAttribute("id"));
					note.setText(text == null ? null : text.getAttribute("src"));
					note.setAudio(audio == null ? null : audio.getAttribute("src"));
					note.setClipStart(audio == null ? null : audio.getAttribute("clipBegin"));
					note.setClipEnd(audio == null ? null : audio.getAttribute("clipEnd"));
					chapter.notes.put(par.getAttribute("id"), note);
					chapter.pageNames.add(par.getAttribute("id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		long bookId = ReaderSession.getInstance().getBook().getBookID();
		SharedPreferences.Editor editor = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE).edit();
		if (tocHref != null) {
			editor.putString("" + bookId, basePath + tocHref);
		}
		editor.putString(bookId + "baseUrl", basePath);
		editor.apply();
	}

	private static Document parseXml(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// External DTDs and entities are read as empty, so a book's XML loads no other file or URL.
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return builder.parse(file);
	}

	private static String firstText(Document doc, String localName) {
		NodeList nodes = doc.getElementsByTagNameNS("*", localName);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
	}

	private static String folderOf(String href) {
		return href.contains("/") ? href.substring(0, href.lastIndexOf('/') + 1) : "";
	}

	/**
	 * Finds manifest items by id.
	 */
	private static class ManifestLookup {
		private final List<BookVO.ManifestItem> items;

		ManifestLookup(BookVO book) {
			items = book.getManifestList();
		}

		BookVO.ManifestItem item(String id) {
			for (BookVO.ManifestItem item : items) {
				if (item.id.equals(id)) {
					return item;
				}
			}
			return null;
		}

		String href(String id) {
			BookVO.ManifestItem item = (id == null || id.isEmpty()) ? null : item(id);
			return item == null ? null : item.href;
		}
	}
}
