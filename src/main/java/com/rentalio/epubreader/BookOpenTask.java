/*
 * Prepares an extracted EPUB folder for reading in the background, then launches it.
 * doInBackground runs parseContainer, which registers the book and user in ReaderSession and reads
 * container.xml and the OPF to find the rendition layout. Unless the database already holds this
 * book path, it then runs prepareBook to import the search and CFI indexes and store the book,
 * spine, resources, glossary and table of contents. Results are signalled through the handler
 * field by message code: 1 loads the navigation TOC, reads the book back from the database and
 * calls launchBook, and 2 shows an error toast. launchBook applies the layout flag, first-load
 * encryption and the tamper check before calling the listener.
 */
package com.rentalio.epubreader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.rentalio.bookreader.utils.DialogUtils2;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.Logger;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.CFIContentVO;
import com.rentalio.customui.datamodel.CFIItemVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.BackgroundWorker.BookExtractor;
import com.rentalio.epubreader.Utility.ContentDecryptor;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.MessageException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryEntry;
import com.rentalio.epubreader.datamodel.Resource;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.select.Elements;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AsyncTask to parse the book and save into the database
 */

public class BookOpenTask extends AsyncTask<Void, Void, Void> implements EpubConstants {

	/**
	 * Placeholder book registered in ReaderSession with only its ID set, so the index loaders can
	 * read the ID before the full book info is stored.
	 */
	BookVO bookVO;
	/**
	 * Root folder of the extracted book; container.xml is resolved under it, and it is also the
	 * database key used by isBookInited and getBookInfo.
	 */
	private String bookPath;
	private boolean encrypted;
	private BookVO bookInfo;
	private String fileContent;
	/**
	 * Stays true unless the database already had this book; launchBook encrypts files only on a
	 * first load, so a reopened book is not encrypted again.
	 */
	private boolean firstLoad = true;
	private DocumentBuilderFactory documentBuilderFactory;
	private DocumentBuilder documentBuilder;
	/**
	 * Holds container.xml first, then each OPF file in turn, because parseContainer reuses the
	 * same builder for both.
	 */
	private Document document;
	private XPath xPath;
	private NodeList nodeList;
	/**
	 * Navigation entries set by loadTocFromPrefs; stays null when no preference entry exists or no
	 * HTML toc nav is found, and is attached to the book info as it is.
	 */
	ArrayList<TableOfContentVO> tocList;
	/**
	 * Text of the OPF rendition:layout metadata; launchBook treats only "pre-paginated" as fixed
	 * layout, and null (no such metadata) as reflowable.
	 */
	private String layoutType;
	private long bookId = 0;
	private DatabaseManager databaseManager;
	private Context context;
	private BookReadyListener listener;
	/**
	 * Running sum of CFI content entries across every item of the CFI file, persisted as the
	 * book's CFI count.
	 */
	private int cfiTotal = 0;
	/**
	 * Sequence number given to each CFI content entry as it is inserted, continuing across items
	 * rather than restarting per item.
	 */
	private int cfiSequence = 0;

	/**
	 * Callback made by launchBook once the book file exists and, for encrypted books, the tamper
	 * check passes.
	 */
	public interface BookReadyListener {
		public void onReady();
	}

	/**
	 * The Long bookId is unboxed into the long field, so it must not be null; the database manager
	 * is fetched once here for the import and lookup steps.
	 */
	public BookOpenTask(final Context context, final BookReadyListener listener, final Long bookId, final String bookPath, final boolean isEncrypted) {
		this.listener = listener;
		this.context = context;
		this.databaseManager = DatabaseManager.getInstance(this.context);
		this.bookId = bookId;
		this.bookPath = bookPath;
		this.encrypted = isEncrypted;
	}

	/**
	 * Reads the whole stream as text in the platform default charset, re-joining lines with "\n",
	 * so any non-empty result ends with a newline; closing the reader also closes the stream after
	 * a normal read.
	 */
	public String readStream(final InputStream is) throws Exception {
		final BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		final StringBuilder builder = new StringBuilder();
		while ((line = bufReader.readLine()) != null) {
			builder.append(line);
			builder.append("\n");
		}
		bufReader.close();
		return builder.toString();
	}

	/**
	 * Loads search.json, a JSON array whose objects carry toctitle, pagename and textData, and
	 * inserts one search row per object under the book ID in ReaderSession, so parseContainer must
	 * have set that book first. Any read, parse or insert failure is printed and ends the import
	 * at that point without stopping book preparation.
	 */
	public void loadSearchIndex(final String strPath) {
		try {
			final InputStream inputStream = new FileInputStream(new File(strPath));
			SearchItemVO searchItemVO;
			if (inputStream != null) {
				final JSONArray searchItemJSONArray = new JSONArray(readStream(inputStream));
				final ArrayList<SearchItemVO> searchDataList = new ArrayList<>();
				JSONObject search;
				for (int i = 0; i < searchItemJSONArray.length(); i++) {
					search = (JSONObject) searchItemJSONArray.get(i);
					searchItemVO = new SearchItemVO();
					searchItemVO.setTocTitle(search.get("toctitle").toString());
					searchItemVO.setChapterName(search.get("pagename").toString());
					searchItemVO.set_pageTextData(search.get("textData").toString());
					DatabaseManager.getInstance(context).insertEncryptedSearch(ReaderSession.getInstance().getBook().getBookID(), searchItemVO);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the CFI index: each array item has idref, href and a content array of node/cfi pairs,
	 * and each pair becomes one row keyed by book, user and a running sequence number. Example:
	 * items with 3 and 2 content entries get sequences 1 to 5 and leave cfiTotal at 5. Both
	 * counters are fields, so a second call on the same task continues from the earlier values.
	 */
	public void loadCfiIndex(final String _selectedFilePath) {

		try {
			final InputStream is = new FileInputStream(new File(_selectedFilePath));
			CFIItemVO cfiItemVO;
			if (is != null) {
				final JSONArray cfiJSONArray = new JSONArray(readStream(is));
				for (int i = 0; i < cfiJSONArray.length(); i++) {
					final JSONObject cfi = (JSONObject) cfiJSONArray.get(i);
					cfiItemVO = new CFIItemVO();
					cfiItemVO.setIdref(cfi.get("idref").toString());
					cfiItemVO.setHref(cfi.get("href").toString());
					cfiItemVO.setContent((JSONArray) cfi.get("content"));
					for (int j = 0; j < cfiItemVO.getContent().length(); j++) {
						final JSONObject cfiContent = (JSONObject) cfiItemVO.getContent().get(j);
						final CFIContentVO cfiCon = new CFIContentVO();
						cfiCon.setNode(cfiContent.get("node").toString());
						cfiCon.setCFI(cfiContent.get("cfi").toString());
						// Incremented before the insert, so the first stored sequence is 1.
						cfiSequence++;
						DatabaseManager.getInstance(context).insertCFIJson(ReaderSession.getInstance().getBook().getBookID(), ReaderSession.getInstance().getUser().getUserID(), cfiItemVO, cfiCon, cfiSequence);
					}
					cfiTotal += cfiItemVO.getContent().length();
				}
				// The total is saved as a string in the kitabooSDKPreference file and also set on
				// SDKManager; after a parse failure neither is updated, because the exception
				// skips these lines.
				Utils.insertSharedPrefernceStringValues(context, "kitabooSDKPreference", Constants.NUMBER_OF_CFI, "" + cfiTotal);
				SDKManager.getInstance().setTotalNumberOfCFI(cfiTotal);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Background body of the task, called from doInBackground; the parsing and database import run
	 * here, while results are posted through handler.
	 */
	protected Void runLoad(final Void... data) {
		parseContainer();
		return null;
	}

	/**
	 * Called from onPostExecute; it only defers to AsyncTask's own onPostExecute, since launching
	 * happens through handler messages rather than here.
	 */
	protected void finishLoad(final Void result) {
		super.onPostExecute(result);
	}

	/**
	 * Parse errors in the container or OPF are only logged, so the init check below still runs,
	 * with layoutType left null.
	 */
	protected void parseContainer() {

		bookVO = new BookVO();
		bookVO.setBookID(bookId);
		ReaderSession.getInstance().setBook(bookVO);

		final UserVO user = new UserVO();
		user.setUserID(KitabooSDKModel.getInstance().getUserID());
		ReaderSession.getInstance().setUser(user);

		final String filePath = bookPath + "/" + "META-INF/" + "container.xml";
		try {
			final File xmlFile = new File(filePath);
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(xmlFile);
			document.getDocumentElement().normalize();
			final XPathFactory xPathFactory = XPathFactory.newInstance();
			xPath = xPathFactory.newXPath();
			String expression = "/container/rootfiles";
			// Each rootfiles element is visited, and for each one only its first rootfile element
			// is used.
			nodeList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
			for (int rootIndex = 0; rootIndex < nodeList.getLength(); rootIndex++) {

				final Element rootElement = (Element) nodeList.item(rootIndex);
				// The OPF path, relative to bookPath, is read as the value of the first attribute
				// of that rootfile element.
				final String rootFilePath = rootElement.getElementsByTagName("rootfile").item(0).getAttributes().item(0).getTextContent();
				final String opfFilePath = bookPath + "/" + rootFilePath;
				final File opfFile = new File(opfFilePath);
				// The same builder parses the OPF, replacing the container document held in the
				// field.
				document = documentBuilder.parse(opfFile);
				document.getDocumentElement().normalize();
				expression = "/package";
				nodeList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
				for (int metaIndex = 0; metaIndex < nodeList.getLength(); metaIndex++) {
					final Element metaElement = (Element) nodeList.item(metaIndex);
					final int metaSize = metaElement.getElementsByTagName("metadata").item(metaIndex).getChildNodes().getLength();
					for (int metaAttrIndex = 0; metaAttrIndex < metaSize; metaAttrIndex++) {
						final Node metaAttribute = metaElement.getElementsByTagName("metadata").item(metaIndex).getChildNodes().item(metaAttrIndex);
						if (metaAttribute.getNodeType() == Node.ELEMENT_NODE) {
							final Element attrElement = (Element) metaAttribute;
							final int attrSize = attrElement.getAttributes().getLength();
							for (int attrAttrIndex = 0; attrAttrIndex < attrSize; attrAttrIndex++) {
								// Any attribute whose value equals "rendition:layout" marks the
								// layout element, so <meta
								// property="rendition:layout">pre-paginated</meta> sets layoutType
								// to "pre-paginated".
								if (attrElement.getAttributes().item(attrAttrIndex).getNodeValue().equals("rendition:layout")) {
									final int textSize = attrElement.getChildNodes().getLength();
									for (int textIndex = 0; textIndex < textSize; textIndex++) {
										// Each child node overwrites layoutType, so the last
										// child's value wins; for a lone text child that is its
										// text.
										layoutType = attrElement.getChildNodes().item(textIndex).getNodeValue();
									}
								}
							}
						}
					}
				}
			}

		} catch (final Exception e) {
			Logger.getInstance().error("KitabooSDK", context.getResources().getString(R.string.wrong_book_data_msg), e);
		}

		// Already stored for this path: the import is skipped, firstLoad becomes false, and code 1
		// goes straight to the launch path.
		if (databaseManager.isBookInited(bookPath)) {
			firstLoad = false;
			final Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else {
			// The Runnable is invoked directly with run(), so prepareBook executes synchronously
			// on the current background thread, before code 1 is posted.
			new Runnable() {
				@Override
				public void run() {
					final Message m = new Message();
					try {
						final Message msg = new Message();
						// Code 0 has no action in handleMessage.
						msg.what = 0;
						handler.sendMessage(msg);
						prepareBook(bookPath);
						final Message msg1 = new Message();
						msg1.what = 1;
						handler.sendMessage(msg1);
					} catch (final MessageException e) {
						// Only a MessageException from prepareBook reaches here; it becomes code 2
						// and the error toast, and no launch message is sent.
						m.what = 2;
						handler.sendMessage(m);
						e.printStackTrace();
					}
				}
			}.run();
		}

	}

	private void showToast(final String mMessage) {
		Toast.makeText(context, mMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Created with the no-argument constructor when the task is constructed, so it is bound to
	 * that thread's Looper and runs the launch path there rather than on the background thread.
	 * Code 1 reads the book back by bookPath, so it must be sent only after the book is stored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {

			} else if (msg.what == 1) {
				// The TOC is loaded first so tocList is ready when it is attached to the book info
				// below.
				loadTocFromPrefs();

				bookInfo = databaseManager.getBookInfo(bookPath);
				bookInfo.setEncrypt(encrypted);
				bookInfo.setSearchlist(DatabaseManager.getInstance(context).getAllSearchList(bookInfo.getBookID()));
				// The type is always set to reflowable EPUB here; fixed layout is signalled
				// separately through ReaderSession's pre-paginated flag in launchBook.
				bookInfo.seteBooktype(EBookType.REFLOWEPUB);
				bookInfo.setTocdata(tocList);
				ReaderSession.getInstance().setBook(bookInfo);
				launchBook(bookInfo);
			} else if (msg.what == 2) {
				showToast(context.getResources().getString(R.string.book_open_error_msg));
			}
		}
	};

	/**
	 * Imports the book into the database, and the order matters: the index loaders need the
	 * ReaderSession book and user set in parseContainer, and manifest fallbacks must rewrite
	 * chapter hrefs before linkChapterBodies opens the chapter files. Every table is then written
	 * with the ID returned by insertBookInfo. Synchronized on this task, so two calls on one
	 * instance cannot interleave.
	 */
	private synchronized void prepareBook(final String fbpath) throws MessageException {

		try {
			final BookExtractor extractor = new BookExtractor(context, BOOK_TYPE.EPUB, fbpath);
			loadSearchIndex(extractor.getBasePath() + "/search.json");
			loadCfiIndex(extractor.getBasePath() + "/cfi-file");
			SDKManager.getInstance().setBaseUrlReflowableEpub(extractor.getBasePath());

			// Parse the book details.
			final BookVO book = extractor.parseBookInfo();
			final TableOfContent tableOfContent = extractor.extractTableOfContent(book);
			final ArrayList<Resource> resourceList = extractor.extractResources(book);
			final ArrayList<GlossaryEntry> glossaryList = extractor.extractGlossary(book);
			linkManifestHrefs(tableOfContent, book);
			linkChapterBodies(tableOfContent, extractor);
			extractor.postProcess(tableOfContent);

			book.setBookID(bookId);

			// Save the book in the database.
			final long bookId = databaseManager.insertBookInfo(book);

			databaseManager.insertSpine(book, bookId);
			databaseManager.insertChapterOverlay(tableOfContent, bookId);
			databaseManager.insertResources(resourceList, bookId);
			databaseManager.insertGLossary(glossaryList, bookId);
			databaseManager.insertTableOfContents(tableOfContent, bookId);

		} catch (final MessageException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Each chapter file is read from basePath plus href, line by line, until a line containing
	 * "<body", and the text from the file start through the first ">" after it is kept. Example:
	 * lines "<html>", "<head/>" and "<body class=\"c\">" give "<html>\n<head/>\n<body
	 * class=\"c\">". A missing or unreadable file is printed and leaves that chapter's bodyTag
	 * unchanged.
	 */
	private void linkChapterBodies(final TableOfContent tableOfContent, final BookExtractor extractor) {
		// Stores each chapter's markup up to and including its opening body tag.
		final ArrayList<TableOfContent.Chapter> chapters = (tableOfContent != null) ? tableOfContent.getChapterList() : null;
		if (chapters != null) {
			for (int i = 0; i < chapters.size(); i++) {
				final TableOfContent.Chapter chapter = chapters.get(i);
				boolean bodyFinished = false;
				final String chapterPath = extractor.getBasePath() + chapter.getHref();
				try {
					final FileInputStream bodyTagInput = new FileInputStream(new File(chapterPath));
					final BufferedReader bufRead = new BufferedReader(new InputStreamReader(bodyTagInput));
					String line;
					final StringBuffer html = new StringBuffer();
					while (!bodyFinished) {
						line = bufRead.readLine();
						// A null line means end of file; control then falls through to the
						// extraction, so the loop stops. With no "<body" read, indexOf returns -1
						// and the prefix runs to the first ">" in the file, or is empty when there
						// is none.
						if (line != null) {
							html.append(line + "\n");
							// Lines before the body line are only accumulated.
							if (!line.contains("<body")) {
								continue;
							}
						}
						final int bodyStart = html.indexOf("<body");
						final int bodyEnd = html.indexOf(">", bodyStart);
						final String bodyTag = html.substring(0, bodyEnd + 1);
						chapter.bodyTag = bodyTag;
						bodyFinished = true;
					}
					bufRead.close();
					bodyTagInput.close();
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * For each chapter, finds the manifest item whose id equals the chapter idref. If that item
	 * has a non-empty fallbackId, the chapter href is replaced by the href of the item whose id
	 * matches the fallback, ignoring case. Example: idref "c1" with fallback "c1-html" and an item
	 * "C1-HTML" at "text/c1.xhtml" points the chapter to "text/c1.xhtml". Chapters whose item has
	 * no fallback keep their href.
	 */
	private void linkManifestHrefs(final TableOfContent tableOfContent, final BookVO book) {
		final ArrayList<TableOfContent.Chapter> chapters = (tableOfContent != null) ? tableOfContent.getChapterList() : null;
		if (chapters != null) {
			for (int i = 0; i < chapters.size(); i++) {
				final TableOfContent.Chapter chapter = chapters.get(i);
				final String idref = chapter.getIdref();
				for (int j = 0; j < book.getManifestList().size(); j++) {
					if (idref.compareTo(book.getManifestItem(j).id) == 0) {
						if ((book.getManifestItem(j).fallbackId != null) && ("".compareTo(book.getManifestItem(j).fallbackId) != 0)) {
							final String fallbackId = book.getManifestItem(j).fallbackId;
							// The inner search reuses j, and the break below also ends the outer
							// scan, so only the first item matching the idref that has a fallback
							// is followed.
							for (j = 0; j < book.getManifestList().size(); j++) {
								if (book.getManifestItem(j).id.equalsIgnoreCase(fallbackId)) {
									chapter.setHref(book.getManifestItem(j).href);
									break;
								}
							}
							break;
						}
					}
				}
			}
		}
	}

	@Override
	protected Void doInBackground(final Void... params) {
		return runLoad(params);
	}

	@Override
	protected void onPostExecute(final Void result) {
		finishLoad(result);
	}

	/**
	 * Reads the navigation file path stored under the book ID in the EpubPlayer preferences. A
	 * path ending in ".ncx" is parsed as NCX XML, and any other path as an HTML nav document with
	 * Jsoup. With no stored entry, or on a parse failure (which is printed), tocList keeps its
	 * previous value.
	 */
	public void loadTocFromPrefs() {
		SharedPreferences prefs;

		try {
			prefs = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
			if (prefs.contains("" + bookId)) {
				final String ncxFilePath = prefs.getString("" + bookId, "");

				if (ncxFilePath.endsWith(".ncx")) {
					try {

						final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ncxFilePath));
						tocList = parseNavDocument(doc);

					} catch (final Exception e) {
						e.printStackTrace();
					}

				} else {

					try {
						tocList = parseHtmlNavDocument(Jsoup.parse(new File(ncxFilePath), "UTF-8"));
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final Exception exp) {
			exp.printStackTrace();
		}

	}

	/**
	 * Builds top-level entries from the first navMap, trying the unprefixed tag names before the
	 * "ncx:" ones. Top-level entries are numbered "1", "2" and so on, and parseNavPoint numbers
	 * their descendants from these. An empty list is returned when no navMap exists.
	 */
	public ArrayList<TableOfContentVO> parseNavDocument(final Document doc) {

		final ArrayList<TableOfContentVO> list = new ArrayList<TableOfContentVO>();
		Element rootElem;
		Element navMap = null;
		final String mapTag = "navMap";
		final String cNavMapTag = "ncx:navMap";
		final String navPointTag = "navPoint";
		final String cNavPointTag = "ncx:navPoint";

		int seqNo = 1;
		List<Element> navPoints;

		NodeList navMapList = doc.getElementsByTagName(mapTag);
		if (navMapList.getLength() == 0) {
			navMapList = doc.getElementsByTagName(cNavMapTag);
		}

		if ((navMapList != null) && (navMapList.getLength() > 0)) {
			rootElem = (Element) navMapList.item(0);
			navMap = rootElem;

			navPoints = getChildElements(navMap, navPointTag);
			if (navPoints.size() == 0) {
				navPoints = getChildElements(navMap, cNavPointTag);
			}

			if (navPoints != null) {
				for (int i = 0; i < navPoints.size(); i++) {
					final TableOfContentVO entry = new TableOfContentVO();
					parseNavPoint(navPoints.get(i), entry, "" + seqNo);
					list.add(entry);
					seqNo++;
				}
			}
		}

		return list;
	}

	/**
	 * Returns only direct element children whose node name equals name exactly, prefix included,
	 * so "navPoint" does not match "ncx:navPoint" and deeper descendants are not searched.
	 */
	public static List<Element> getChildElements(final Element parent, final String name) {
		final List<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if ((n.getNodeType() == Node.ELEMENT_NODE) && name.equals(n.getNodeName())) {
				children.add((Element) n);
			}
		}
		return children;
	}

	/**
	 * Fills the entry from one navPoint and recurses into its child navPoints. Positions are
	 * dotted paths: the third child of entry "2" becomes "2.3", and that child's first child
	 * becomes "2.3.1".
	 */
	private void parseNavPoint(final Element navPoint, final TableOfContentVO parentEntry, final String index) {

		List<Element> child = new ArrayList<Element>();
		//get title
		final String navLabelTag = "navLabel";
		final String cNavLabelTag = "ncx:navLabel";
		child = getChildElements(navPoint, navLabelTag);
		if (child.size() == 0) {
			child = getChildElements(navPoint, cNavLabelTag);
		}

		if ((child != null) && (child.size() > 0)) {
			// getTextContent joins all text inside the first navLabel, including whitespace
			// between its child elements.
			parentEntry.setTitle(child.get(0).getTextContent());
		}

		//get url
		parentEntry.setTOCDataPosition(index);
		final String contentTag = "content";
		final String cContentTag = "ncx:content";
		child = getChildElements(navPoint, contentTag);
		if (child.size() == 0) {
			child = getChildElements(navPoint, cContentTag);
		}

		if ((child != null) && (child.size() > 0)) {
			final String content = child.get(0).getAttribute("src");
			// Example: src "ch1.xhtml#sec2" gives base URL "ch1.xhtml" and anchor "sec2"; without
			// a "#" only the base URL is set.
			final String[] url_anchor = content.split("#");
			parentEntry.setmBaseUrl(url_anchor[0]);
			if (url_anchor.length > 1) {
				parentEntry.setmAnchor(url_anchor[1]);
			}
		}

		//get children
		final String navPointTag = "navPoint";
		final String cNavPointTag = "ncx:navPoint";

		child = getChildElements(navPoint, navPointTag);
		if (child.size() == 0) {
			child = getChildElements(navPoint, cNavPointTag);
		}

		if (child != null) {
			for (int i = 0; i < child.size(); i++) {
				final TableOfContentVO newChild = new TableOfContentVO();
				final int indx = i;
				// The child's position is built from the parent's position, which is set before
				// any children are visited.
				newChild.setTOCDataPosition(parentEntry.getTOCPosition() + "." + (indx + 1));
				parentEntry.getChildren().add(newChild);
				parseNavPoint(child.get(i), newChild, newChild.getTOCPosition());
			}
		}
	}

	/**
	 * Uses the first nav element that has an attribute whose name contains ":type" and whose value
	 * is exactly "toc", such as epub:type="toc", and parses its list. Returns null when no such
	 * nav exists or it holds no list items.
	 */
	public ArrayList<TableOfContentVO> parseHtmlNavDocument(final org.jsoup.nodes.Document doc) {

		ArrayList<TableOfContentVO> tempEntries = null;

		final Elements navs = doc.select("nav");
		org.jsoup.nodes.Element tableOfContentsNav = null;

        /*
         * Find the nav-element that has its "epub:type"-attribute's value equal to "toc"
         */

		boolean tocNodeFound = false;
		for (int i = 0; (i < navs.size()) && !tocNodeFound; i++) {

			final org.jsoup.nodes.Element el = navs.get(i);

			final List<Attribute> attrs = el.attributes().asList();

			for (int j = 0; j < attrs.size(); j++) {
				final boolean isTypeAttribute = attrs.get(j).getKey().contains(":type");
				if (isTypeAttribute && attrs.get(j).getValue().equals("toc")) {
					tocNodeFound = true;
					tableOfContentsNav = el;
					break;
				}
			}
		}

		if (tableOfContentsNav != null) {

			tempEntries = parseNavList(tableOfContentsNav);

		}
		return tempEntries;

	}

	/**
	 * Turns the li items of root's direct ol children into entries, recursing into each li for
	 * nested lists. An li without a direct a or span child is skipped. Returns null rather than an
	 * empty list when there are no items, which is why leaf entries get no children set.
	 */
	public ArrayList<TableOfContentVO> parseNavList(final org.jsoup.nodes.Node root) {

		final ArrayList<org.jsoup.nodes.Node> position = findListItems(root);

		if (position.size() == 0) {
			return null;
		}

		final ArrayList<TableOfContentVO> tempEntries = new ArrayList<>();

		for (final org.jsoup.nodes.Node pos : position) {

			final TableOfContentVO tempEntry = new TableOfContentVO();

			final org.jsoup.nodes.Node linkNode = findLinkNode(pos);
			if (linkNode != null) {

				// A span usually has no href, and Jsoup returns an empty string for a missing
				// attribute, which gives an empty base URL.
				final String relativePath = linkNode.attributes().get("href");

				// text() returns the element's combined text with whitespace normalised.
				final String titleText = ((org.jsoup.nodes.Element) linkNode).text();

				final String[] path = relativePath.split("#");

				final String mBaseUrl = path[0];

				final ArrayList<TableOfContentVO> children = parseNavList(pos);

				if (children != null) {
					tempEntry.setChildren(children);
				}

				tempEntry.setTitle(titleText);
				tempEntry.setmBaseUrl(mBaseUrl);
				if (path.length > 1) {
					tempEntry.setmAnchor(path[1]);
				}
				tempEntries.add(tempEntry);
			}
		}
		return tempEntries;
	}

	/**
	 * Collects li nodes that are direct children of ol nodes directly under root; deeper lists are
	 * reached only through parseNavList's recursion. Names are lowercased and trimmed before
	 * comparison.
	 */
	private ArrayList<org.jsoup.nodes.Node> findListItems(final org.jsoup.nodes.Node root) {

		final ArrayList<org.jsoup.nodes.Node> res = new ArrayList<>();

		for (final org.jsoup.nodes.Node n : root.childNodes()) {

			if ("ol".equals(n.nodeName().toLowerCase(Locale.getDefault()).trim())) {

				for (final org.jsoup.nodes.Node childnode : n.childNodes()) {

					if ("li".equals(childnode.nodeName().toLowerCase(Locale.getDefault()).trim())) {

						res.add(childnode);
					}
				}
			}
		}

		return res;

	}

	/**
	 * Returns the last direct a or span child, since later matches overwrite earlier ones, or null
	 * when neither appears.
	 */
	private org.jsoup.nodes.Node findLinkNode(final org.jsoup.nodes.Node root) {
		org.jsoup.nodes.Node result = null;

		for (final org.jsoup.nodes.Node n : root.childNodes()) {

			if ("a".equals(n.nodeName().toLowerCase(Locale.getDefault()).trim())) {

				result = n;

			} else if ("span".equals(n.nodeName().toLowerCase(Locale.getDefault()).trim())) {

				result = n;
			}
		}
		return result;
	}

	/**
	 * Does nothing when the book file path read from the database does not exist, so the listener
	 * is not called in that case. For encrypted books, SDKManager's tamper flag decides the
	 * outcome: when it is set, a dialog is shown whose OK clears the flag and finishes the
	 * activity, and onReady is not called.
	 */
	private void launchBook(final BookVO bInfo) {

		final File bFile = new File(bInfo.getBookFilePath());
		if (bFile.exists()) {
			if ((layoutType != null) && layoutType.equals("pre-paginated")) {
				ReaderSession.getInstance().setPrePaginated(true);
			} else {
				ReaderSession.getInstance().setPrePaginated(false);
			}

			if (bInfo.isBookEncrypt()) {
				// Only a "V2" book is read with the ISBN key (ChapterLoadTask, EpubEngine); others keep
				// the per-file keys they came with. Its files are encrypted once, when first prepared.
				if (firstLoad && "V2".equals(SDKManager.getInstance().getEpubEncryptionType())) {
					encryptBookFiles(new File(bookPath), SDKManager.getInstance().getCurrentBookISBN());
				}
				if (!SDKManager.getInstance().isTampered()) {
					listener.onReady();
				} else {
					DialogUtils2.showDialog(new View(context), 1, context, "Book launch failed", "Something has gone wrong, please download the book again.", new DialogUtils2.OkClickListener() {
						@Override
						public void onOKClick(final View view) {
							SDKManager.getInstance().setTampered(false);
							// The cast requires the task's context to be an Activity.
							if (context != null) {
								((Activity) context).finish();
							}
						}
					});
				}
			} else {
				listener.onReady();
			}
		}
	}

	/**
	 * Walks the book folder recursively and passes each qualifying file's bytes, the rearranged
	 * key and the file path to ContentDecryptor.encrypt. Only directories whose path contains
	 * "OEBPS" and not "CSS" are descended into. Every filter is a substring test on the full path.
	 */
	public void encryptBookFiles(final File bookPath, final String key) {
		for (final File deeperFiles : bookPath.listFiles()) {
			// Any other directory takes the else branch, where opening it as a file throws; the
			// exception is printed, so that directory is skipped.
			if (deeperFiles.isDirectory() && deeperFiles.getPath().contains("OEBPS") && !deeperFiles.getPath().contains("CSS")) {
				encryptBookFiles(deeperFiles, key);
			} else {
				try {
					// The key is the last four characters followed by the rest.
					final String firstHalf = key.substring(0, key.length() - 4);
					final String secondHalf = key.substring(key.length() - 4);
					final String decryptionKey = secondHalf + firstHalf;
					final File file = new File(deeperFiles.getPath());
					final FileInputStream fis = new FileInputStream(file);
					// Only files on an OEBPS path are encrypted; paths containing any excluded
					// substring (the lastvisited page image, .opf, .css, .ncx, .json, .jpg, .xpgt)
					// are left as they are.
					if (!deeperFiles.getPath().contains("lastvisited_page.png") && deeperFiles.getPath().contains("OEBPS") && !deeperFiles.getPath().contains(".opf") && !deeperFiles.getPath().contains(".css") && !deeperFiles.getPath().contains(".ncx") && !deeperFiles.getPath().contains(".json") && !deeperFiles.getPath().contains(".jpg") && !deeperFiles.getPath().contains(".xpgt")) {
						// The whole file is read into one array sized from the file length, which
						// must fit in an int.
						final byte[] data = new byte[(int) file.length()];
						fis.read(data);
						fis.close();
						ContentDecryptor.encrypt(data, decryptionKey, deeperFiles.getPath());
					} else {
						fis.close();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
