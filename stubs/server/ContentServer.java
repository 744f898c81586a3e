// Stand-in for the content (distribution) server the app's two network layers talk to (service/ and
// services/, and bookreader/kitabooserviceapi/KitabooAPI). The real server can't be had here; this one
// keeps its state in memory, seeded from a data folder (users.json, catalogue.json), and answers the
// paths the request classes send with the reply fields their responses read. The licence endpoints
// stand for a licence server that is not here: they always refuse.
//
// Start: java -cp target/classes stubs/server/ContentServer.java <port> <datadir>
// (port 0 picks a free one; the first line printed is "listening <port>"). With target/classes on the
// class path, replies that clients check are signed with commons.renderClient.CryptoUtil.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

	/** Keys the clients decrypt a signed reply with (the request classes hold the same ones). */
	static final String BOOK_KEY = "HASH_KEY_PLACEHOLDER";
	static final String RECENT_KEY = "HASH_KEY_SUFFIX";
	static final String REFRESH_KEY = "E+DL{c9P";
	static final long DEFAULT_TOKEN_SECONDS = 3600;

	final List<Map<String, Object>> users;
	final Map<String, Object> catalogue;
	final Map<String, Object[]> tokens = new LinkedHashMap<>(); // token -> {user, expiry ms}
	final Map<Long, byte[]> packages = new LinkedHashMap<>();
	final Map<String, List<Map<String, Object>>> ugc = new LinkedHashMap<>(); // "user:book" -> items
	final List<Map<String, Object>> collab = new ArrayList<>();
	final List<Map<String, Object>> annotations = new ArrayList<>();
	final List<Map<String, Object>> classes; // classes.json: id, name, books, instructors, learners, sharingSetting
	final Map<String, Map<String, Object>> memberSettings = new LinkedHashMap<>(); // "class:user" -> shareList/recieveList
	long nextId = 9000;

	@SuppressWarnings("unchecked")
	ContentServer(Path data) throws IOException {
		users = (List<Map<String, Object>>) Json.parse(Files.readString(data.resolve("users.json")));
		catalogue = (Map<String, Object>) Json.parse(Files.readString(data.resolve("catalogue.json")));
		classes = Files.exists(data.resolve("classes.json"))
				? (List<Map<String, Object>>) Json.parse(Files.readString(data.resolve("classes.json"))) : new ArrayList<>();
		for (Map<String, Object> user : users) {
			user.putIfAbsent("favourites", new ArrayList<>());
			user.putIfAbsent("lastPages", new LinkedHashMap<>());
			user.putIfAbsent("pagesTracked", new LinkedHashMap<>());
			user.put("sessionHistory", new ArrayList<>());
		}
		for (Map<String, Object> book : books()) {
			Path folder = data.resolve("books").resolve(String.valueOf(num(book.get("id"))));
			packages.put(num(book.get("id")), Files.isDirectory(folder) ? zipFolder(folder) : makePackage(book));
		}
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(Path.of(args[1]));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		http.createContext("/", server::handle);
		http.start();
		System.out.println("listening " + http.getAddress().getPort());
		System.out.flush();
	}

	/** One request: the path names the job, errors go back as HTTP 200 with responseCode and invalidFields. */
	synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.startsWith("/content/books/")) {
				byte[] zip = packages.get(Long.parseLong(path.replaceAll("\\D", "")));
				ex.getResponseHeaders().add("Content-Type", "application/zip");
				ex.sendResponseHeaders(zip == null ? 404 : 200, zip == null ? -1 : zip.length);
				if (zip != null) {
					ex.getResponseBody().write(zip);
				}
				ex.close();
				return;
			}
			String[] seg = path.split("/");
			String name = seg[seg.length - 1];
			Reply reply = route(name, seg, query, body, ex.getRequestHeaders().getFirst("usertoken"), root);
			send(ex, reply);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, error("500", "Server error", "server", 500));
		}
	}

	Reply route(String name, String[] seg, Map<String, String> q, String body, String token, String root) {
		switch (name) {
			case "authenticateUser":
				return login(body);
			case "validateUserToken":
				return refresh(q.get("usertoken"));
			case "resetPassword":
				return resetPassword(body);
			// Both spellings answer ok without reading the body or adding a user, so a later
			// authenticateUser with the new name still gets the 101 refusal.
			case "RegisterUser":
			case "registerUser":
				return ok();
			// The reply is fixed and the query is not read, so any app version is told it is up to
			// date.
			case "checkAppVersion":
				return ok().put("responseMsg", "up to date");
			// licence server: not here, so every licence is refused
			case "markDeviceConsumed":
			case "releaseDevice":
			case "releaseCollection":
			case "validateAccessCode":
			case "registerUserWithAccessCode":
				return error("403", "Licence server not available", "license", 403);
			default:
				break;
		}
		Map<String, Object> user = null;
		if (token != null && tokens.containsKey(token)) {
			Object[] session = tokens.get(token);
			// the user's settings say how the app treats an expired session, so they are served on it too
			if ((Long) session[1] < System.currentTimeMillis() && !name.equals("fetchUserSetting")) {
				return error("401", "Session expired", "usertoken", 103);
			}
			user = (Map<String, Object>) session[0];
		}
		if (user == null) {
			return error("401", "Invalid user token", "usertoken", 103);
		}
		// tools/start.sh's log (-Dlog=true): each signed-in request by name and user, a UGC save with its items' types
		if (Boolean.getBoolean("log") && !name.equals("saveUGC")) {
			System.out.println(name + " " + user.get("userName"));
		}
		long bookId = num(q.getOrDefault("bookid", q.getOrDefault("bookID", "0")));
		switch (name) {
			case "categories":
				return categories(user);
			case "fetchBookList":
			case "fetchBookListForDocketZoom":
			case "categoryBookList":
			case "subcategoryBookList":
				return bookList(user, userBooks(user, q.get("categoryName")));
			case "fetchCategoriesCollectionsBooks": {
				String category = q.getOrDefault("categoryName", "");
				String collection = q.getOrDefault("collectionTitle", "");
				List<Object> list = bookList(user, collection.isEmpty() ? userBooks(user, category.isEmpty() ? null : category)
						: collectionBooks(user, category, collection)).list("bookList");
				return ok().put("category", map("numberOfBooks", list.size(), "bookList", list)).put("timestamp", now());
			}
			case "fetchFavouriteBooks": {
				List<Map<String, Object>> favourite = new ArrayList<>();
				for (long id : favourites(user)) {
					favourite.add(book(id));
				}
				return bookList(user, favourite);
			}
			case "fetchRecentlyViewedBooks":
				return bookList(user, recentlyViewed(user)).signed(RECENT_KEY, token, false);
			case "refreshBooks":
				return bookList(user, userBooks(user, null)).signed(REFRESH_KEY, token, true);
			case "bookInfo":
			case "details":
				return bookList(user, List.of(book(bookId))).signed(BOOK_KEY, token, false);
			case "searchV2":
				return search(user, body);
			case "package":
			case "downloadBook": {
				long id = num(seg[seg.length - 2]);
				if (!ownBooks(user).contains(id)) {
					return error("404", "Book not found", "bookID", 404);
				}
				return ok().put("responseMsg", root + "content/books/" + id + ".zip")
						.put("fileSize", String.valueOf(packages.get(id).length)).signed(BOOK_KEY, token, false);
			}
			// Only ok comes back: no packages are built or listed, and the body is ignored.
			case "bulkDownloadBook":
				return ok();
			case "markAsFavourite": {
				long id = num(((Map<?, ?>) Json.parse(body)).get("bookid"));
				Set<Long> fav = new LinkedHashSet<>(favourites(user));
				fav.add(id);
				user.put("favourites", new ArrayList<>(fav));
				return ok();
			}
			case "unMarkAsFavourite": {
				List<Long> fav = favourites(user);
				fav.remove(Long.valueOf(bookId));
				user.put("favourites", new ArrayList<>(fav));
				return ok();
			}
			case "saveSessionHistoryForMutipleBooks": {
				Object history = ((Map<?, ?>) Json.parse(body)).get("sessionHistory");
				((List<Object>) user.get("sessionHistory")).add(history);
				return ok();
			}
			case "saveTrackingData":
				return track(user, body);
			case "getLastPageAccessed": {
				Object page = ((Map<?, ?>) user.get("lastPages")).get(seg[seg.length - 2]);
				if (page == null) {
					return error("404", "No page visited", "bookID", 404);
				}
				return ok().put("LastPageFolio", Json.write(page));
			}
			case "changePassword":
				return changePassword(user, body);
			case "fetchUserSetting":
				return ok().put("userSetting", user.getOrDefault("settings", map())).put("penColors", List.of());
			case "uploadProfilePic":
			case "uploadProfilePicForDocketZoom": {
				Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) Json.parse(body)).get("user");
				// Only the names are kept; the picture bytes in the body are not stored anywhere.
				user.put("firstName", sent.get("firstName"));
				user.put("lastName", sent.get("lastName"));
				return ok().put("user", map("profilePicURL", root + "content/profile/" + user.get("id") + ".png",
						"firstName", user.get("firstName"), "lastName", user.get("lastName")));
			}
			case "getClientSecureURL":
				return ok().put("responseMsg", q.get("URL"));
			case "getSecureURL":
				return ok().put("URL", root + "content/secure/" + q.getOrDefault("entryID", "0")).put("duration", 3600);
			case "saveUGC":
				return saveUgc(user, body);
			case "fetchUGC":
				return ok().put("timestamp", now()).put("ugcList", ugcOf(user, num(seg[seg.length - 3])));
			case "saveCollabData":
				return saveCollab(user, num(seg[seg.length - 2]), body);
			case "fetchCollabData":
				return ok().put("timestamp", now()).put("ugcList", collabFor(user, num(seg[seg.length - 3])));
			case "fetchCollabShareData":
				return ok().put("timestamp", now()).put("collabData", collabFor(user, 0));
			case "acceptCollabData":
				return acceptCollab(user, body);
			case "saveTeacherAnnotations":
				return saveTeacherMarks(user, num(seg[seg.length - 3]), num(seg[seg.length - 2]), body);
			case "submitAnnotations":
				annotations.add(map("user", user.get("id"), "book", num(seg[seg.length - 2]), "kind", name, "data", body));
				return ok();
			case "fetchTeacherAnnotations":
				return ok().put("timestamp", now()).put("annotations", annotationsFor(user, num(seg[seg.length - 2])));
			case "fetchStudentAnnotations":
				return studentPages(user, num(seg[seg.length - 3]), num(seg[seg.length - 2]));
			case "fetchBookClassInfo":
				return ok().put("bookClassList", List.of(map("classInfo", classInfo(user, num(seg[seg.length - 2])))));
			case "fetchBookClassAnalytics":
				return analytics(user, num(seg[seg.length - 3]), seg[seg.length - 2]);
			case "saveHighlightSetting":
				return saveSharing(user, body);
			// These names take their bodies without storing them, so, for instance,
			// fetchUserSetting keeps returning the settings seeded from users.json.
			case "saveScormDataForBook":
			case "saveUserSettings":
			case "mobileSession":
			case "shareBook":
			case "updateEmail":
			case "shareDocketsWithMultipleUsers":
				return ok();
			default:
				return error("404", "Unknown path " + name, "path", 404);
		}
	}

	Reply login(String body) {
		Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) Json.parse(body)).get("user");
		Map<String, Object> user = userNamed(String.valueOf(sent.get("userName")));
		if (user == null || !String.valueOf(user.get("password")).equals(sent.get("password"))) {
			return error("401", "Invalid user name or password", "userName", 101);
		}
		long seconds = user.containsKey("tokenLifetime") ? num(user.get("tokenLifetime")) : DEFAULT_TOKEN_SECONDS;
		return withToken(user, seconds);
	}

	/** A known token, even an expired one, is swapped for a new one with the normal lifetime. */
	Reply refresh(String token) {
		Object[] session = token == null ? null : tokens.remove(token);
		if (session == null) {
			return error("401", "Invalid user token", "usertoken", 103);
		}
		return withToken((Map<String, Object>) session[0], DEFAULT_TOKEN_SECONDS);
	}

	Reply withToken(Map<String, Object> user, long seconds) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, new Object[] { user, System.currentTimeMillis() + seconds * 1000 });
		return ok().put("userToken", token).put("user", map("id", user.get("id"), "userName", user.get("userName"),
				"email", user.get("userName"), "firstName", user.get("firstName"), "lastName", user.get("lastName"),
				"roleName", classes.stream().anyMatch(c -> inClass(c, "instructors", user.get("id"))) ? "INSTRUCTOR" : "LEARNER"));
	}

	Reply resetPassword(String body) {
		Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) Json.parse(body)).get("user");
		if (userNamed(String.valueOf(sent.get("userName"))) == null) {
			return error("404", "No such user", "userName", 102);
		}
		// No mail is sent, although the reply says one was; only whether the user name exists is
		// checked.
		return ok().put("responseMsg", "Password reset mail sent");
	}

	Reply changePassword(Map<String, Object> user, String body) {
		Map<?, ?> sent = (Map<?, ?>) Json.parse(body);
		if (sent.get("user") instanceof Map) {
			sent = (Map<?, ?>) sent.get("user");
		}
		if (!String.valueOf(user.get("password")).equals(sent.get("oldPassword"))) {
			return error("401", "Wrong password", "oldPassword", 101);
		}
		user.put("password", sent.get("newPassword"));
		return ok();
	}

	Reply categories(Map<String, Object> user) {
		List<Object> list = new ArrayList<>();
		for (Object c : (List<?>) catalogue.get("categories")) {
			Map<?, ?> category = (Map<?, ?>) c;
			int count = 0;
			for (Object id : (List<?>) category.get("books")) {
				count += ownBooks(user).contains(num(id)) ? 1 : 0;
			}
			if (count > 0) {
				list.add(map("name", category.get("name"), "numberOfBooks", String.valueOf(count),
						"bookCount", String.valueOf(count), "collectionCount", "0"));
			}
		}
		return ok().put("categories", list);
	}

	Reply bookList(Map<String, Object> user, List<Map<String, Object>> books) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> book : books) {
			Map<String, Object> b = new LinkedHashMap<>(book);
			b.remove("format");
			b.put("favourite", favourites(user).contains(num(book.get("id"))));
			// Whatever the catalogue holds, every book goes out with an empty thumbnail URL, and
			// in the list entry below with encryption off.
			b.put("thumbURL", "");
			b.put("formats", List.of(map("name", book.get("format"))));
			List<Object> classList = new ArrayList<>();
			for (Map<String, Object> c : classes) {
				boolean teaches = inClass(c, "instructors", user.get("id"));
				if ((teaches || inClass(c, "learners", user.get("id"))) && ((List<?>) c.get("books")).contains(book.get("id"))) {
					classList.add(map("classID", String.valueOf(c.get("id")), "roleID", teaches ? "2" : "1",
							"roleName", teaches ? "INSTRUCTOR" : "LEARNER", "suspendData", ""));
				}
			}
			// the app opens a book in the first class of its list: a book the user reads in no class
			// comes with one entry without a class id
			if (classList.isEmpty()) {
				classList.add(map("classID", "", "roleID", "", "roleName", "", "suspendData", ""));
			}
			b.put("classList", classList);
			list.add(map("encryption", false, "classAssociation", false, "book", b));
		}
		return ok().put("bookList", list).put("timestamp", now());
	}

	Reply search(Map<String, Object> user, String body) {
		String text = String.valueOf(((Map<?, ?>) Json.parse(body)).get("searchText")).toLowerCase();
		List<Object> hits = new ArrayList<>();
		for (Map<String, Object> book : books()) {
			if ((book.get("title") + " " + book.get("author") + " " + book.get("description")).toLowerCase().contains(text)) {
				hits.add(map("ebookID", book.get("id"), "title", book.get("title"), "author", book.get("author"),
						"isbn", book.get("isbn"), "bookAssetType", book.get("format")));
			}
		}
		return ok().put("searchResult", map("total", hits.size(), "results", hits));
	}

	Reply track(Map<String, Object> user, String body) {
		Object sent = body.isEmpty() ? null : Json.parse(body);
		if (sent instanceof Map && ((Map<?, ?>) sent).get("page") != null) {
			Map<?, ?> m = (Map<?, ?>) sent;
			Object book = m.get("bookID") != null ? m.get("bookID") : m.get("bookId");
			((Map<String, Object>) user.get("lastPages")).put(String.valueOf(num(book)),
					map("positionIdentifier", m.get("positionIdentifier"), "chapterid", m.get("chapterid"), "page", m.get("page")));
			((Map<String, Set<Object>>) user.get("pagesTracked")).computeIfAbsent(String.valueOf(num(book)), k -> new LinkedHashSet<>())
					.add(String.valueOf(m.get("page")));
		}
		return ok();
	}

	/** Stores each sent UGC row under a new server id and answers with id/localId/type per row. */
	Reply saveUgc(Map<String, Object> user, String body) {
		List<Object> result = new ArrayList<>();
		List<Object> types = new ArrayList<>();
		for (Object o : (List<?>) ((Map<?, ?>) Json.parse(body)).get("ugcBookList")) {
			Map<?, ?> entry = (Map<?, ?>) o;
			long bookId = num(entry.get("bookID"));
			List<Object> saved = new ArrayList<>();
			for (Object row : (List<?>) entry.get("ugcList")) {
				Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) row);
				Object localId = item.containsKey("localId") ? item.get("localId") : item.get("id");
				item.put("localId", localId);
				// an update or delete keeps the item's id and replaces the item
				long known = num(item.get("id"));
				item.put("id", known > 0 ? known : ++nextId);
				item.put("createdBy", user.get("id"));
				ugc.computeIfAbsent(user.get("id") + ":" + bookId, k -> new ArrayList<>()).removeIf(u -> known > 0 && num(u.get("id")) == known);
				ugc.get(user.get("id") + ":" + bookId).add(item);
				saved.add(map("id", item.get("id"), "localId", localId, "type", item.get("type")));
				types.add(item.get("type"));
			}
			result.add(map("bookID", bookId, "ugcList", saved));
		}
		if (Boolean.getBoolean("log")) {
			System.out.println("saveUGC " + user.get("userName") + " types " + types);
		}
		return ok().put("timestamp", now()).put("bookUgcList", result);
	}

	List<Map<String, Object>> ugcOf(Map<String, Object> user, long bookId) {
		return ugc.getOrDefault(user.get("id") + ":" + bookId, List.of());
	}

	Reply saveCollab(Map<String, Object> user, long bookId, String body) {
		List<Object> ids = new ArrayList<>();
		for (Object o : (List<?>) ((Map<?, ?>) Json.parse(body)).get("collabData")) {
			Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
			item.put("book", bookId);
			item.put("createdBy", user.get("id"));
			collab.add(item);
			ids.add(map("ugcID", num(item.get("ugcID"))));
		}
		return ok().put("timestamp", now()).put("collabData", ids);
	}

	/**
	 * Items shared with this user (a receiver id), for one book, the books of one class (the reader
	 * SDK sends its class id where the book id goes) or (0) for all; each with the saved UGC item's
	 * data and the receiver's accept status.
	 */
	List<Object> collabFor(Map<String, Object> user, long bookOrClass) {
		Map<String, Object> klass = classById(String.valueOf(bookOrClass));
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> item : collab) {
			Object status = null;
			for (Object r : (List<?>) item.getOrDefault("receivers", List.of())) {
				if (num(((Map<?, ?>) r).get("id")) == num(user.get("id"))) {
					status = ((Map<?, ?>) r).get("status") == null ? "" : ((Map<?, ?>) r).get("status");
				}
			}
			long book = num(item.get("book"));
			boolean inScope = bookOrClass == 0 || book == bookOrClass
					|| klass != null && ((List<?>) klass.get("books")).stream().anyMatch(b -> num(b) == book);
			if (status != null && inScope) {
				Map<String, Object> ugcItem = ugcById(num(item.get("ugcID")));
				out.add(map("id", item.get("ugcID"), "localId", "", "ugcData", ugcItem.getOrDefault("ugcData", ""),
						"type", ugcItem.getOrDefault("type", ""), "createdOn", ugcItem.getOrDefault("createdOn", now()),
						"createdBy", item.get("createdBy"), "metadata", "", "pageId", "0", "status", status, "important", "",
						"actionTaken", status, "bookID", book, "folioID", ugcItem.getOrDefault("folioID", "")));
			}
		}
		return out;
	}

	Map<String, Object> ugcById(long id) {
		for (List<Map<String, Object>> items : ugc.values()) {
			for (Map<String, Object> item : items) {
				if (num(item.get("id")) == id) {
					return item;
				}
			}
		}
		return map();
	}

	/**
	 * {"acceptUgcList":[{"ugcID","status"}]}: the receiver's answer to a shared item (1 accepted, 0
	 * rejected), kept as the item's actionTaken for that receiver: "Y" or "R".
	 */
	Reply acceptCollab(Map<String, Object> user, String body) {
		for (Object o : (List<?>) ((Map<?, ?>) Json.parse(body)).get("acceptUgcList")) {
			Map<?, ?> answer = (Map<?, ?>) o;
			for (Map<String, Object> item : collab) {
				if (num(item.get("ugcID")) == num(answer.get("ugcID"))) {
					for (Object r : (List<?>) item.getOrDefault("receivers", List.of())) {
						if (num(((Map<?, ?>) r).get("id")) == num(user.get("id"))) {
							((Map<String, Object>) r).put("status", num(answer.get("status")) == 1 ? "Y" : "R");
						}
					}
				}
			}
		}
		return ok().put("timestamp", now());
	}

	Map<String, Object> classById(String id) {
		for (Map<String, Object> c : classes) {
			if (String.valueOf(c.get("id")).equals(id)) {
				return c;
			}
		}
		return null;
	}

	boolean inClass(Map<String, Object> klass, String role, Object userId) {
		return ((List<?>) klass.get(role)).stream().anyMatch(id -> num(id) == num(userId));
	}

	/** The classes that read this book and have the user in them, as fetchBookClassInfo lists them. */
	List<Object> classInfo(Map<String, Object> user, long bookId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : classes) {
			boolean reads = ((List<?>) c.get("books")).stream().anyMatch(b -> num(b) == bookId);
			if (reads && (inClass(c, "learners", user.get("id")) || inClass(c, "instructors", user.get("id")))) {
				out.add(map("id", String.valueOf(c.get("id")), "name", c.get("name"), "sharingSetting", c.get("sharingSetting"),
						"learners", members(c, "learners"), "instructors", members(c, "instructors")));
			}
		}
		return out;
	}

	/** Each member with the ids it shares with and receives from: by default everyone else in the class. */
	List<Object> members(Map<String, Object> klass, String role) {
		List<Long> everyone = new ArrayList<>();
		for (String r : List.of("learners", "instructors")) {
			for (Object id : (List<?>) klass.get(r)) {
				everyone.add(num(id));
			}
		}
		List<Object> out = new ArrayList<>();
		for (Object id : (List<?>) klass.get(role)) {
			Map<String, Object> u = userById(num(id));
			List<Long> others = new ArrayList<>(everyone);
			others.remove(Long.valueOf(num(id)));
			Map<String, Object> own = memberSettings.getOrDefault(klass.get("id") + ":" + num(id), map());
			out.add(map("user", map("id", u.get("id"), "userName", u.get("userName"), "firstName", u.get("firstName"),
					"lastName", u.get("lastName")), "shareList", own.getOrDefault("shareList", others),
					"recieveList", own.getOrDefault("recieveList", others)));
		}
		return out;
	}

	Map<String, Object> userById(long id) {
		for (Map<String, Object> u : users) {
			if (num(u.get("id")) == id) {
				return u;
			}
		}
		return map("id", id, "userName", "", "firstName", "", "lastName", "");
	}

	/**
	 * {"classInfo":[{"id","sharingSetting",["shareList","recieveList"]}]}: an instructor sets the
	 * class's sharing rules; every member sets with whom it shares and from whom it receives.
	 */
	Reply saveSharing(Map<String, Object> user, String body) {
		for (Object o : (List<?>) ((Map<?, ?>) Json.parse(body)).get("classInfo")) {
			Map<?, ?> sent = (Map<?, ?>) o;
			Map<String, Object> klass = classById(String.valueOf(sent.get("id")));
			if (klass == null || !inClass(klass, "learners", user.get("id")) && !inClass(klass, "instructors", user.get("id"))) {
				return error("404", "No such class", "classID", 404);
			}
			if (inClass(klass, "instructors", user.get("id")) && sent.get("sharingSetting") != null) {
				((Map<String, Object>) klass.computeIfAbsent("sharingSetting", k -> map())).putAll((Map<String, Object>) sent.get("sharingSetting"));
			}
			Map<String, Object> own = memberSettings.computeIfAbsent(klass.get("id") + ":" + num(user.get("id")), k -> map());
			for (String list : List.of("shareList", "recieveList")) {
				if (sent.get(list) != null) {
					own.put(list, sent.get(list));
				}
			}
		}
		return ok();
	}

	/** An instructor of a class of the book and the student: else 403. */
	boolean teaches(Map<String, Object> user, long bookId, long studentId) {
		for (Map<String, Object> c : classes) {
			if (inClass(c, "instructors", user.get("id")) && inClass(c, "learners", studentId)
					&& ((List<?>) c.get("books")).stream().anyMatch(b -> num(b) == bookId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A student's pen marks of a book for the reviewing instructor, one page per folio:
	 * pageList[{pageID, folioID, chapterID, chapterName, penColl[{id, folioID, pentoolData, createdOn}]}].
	 */
	Reply studentPages(Map<String, Object> user, long bookId, long studentId) {
		if (!teaches(user, bookId, studentId)) {
			return error("403", "Not an instructor of this student", "userID", 403);
		}
		Map<String, List<Object>> pens = new LinkedHashMap<>();
		for (Map<String, Object> item : ugc.getOrDefault(studentId + ":" + bookId, List.of())) {
			if ("3".equals(String.valueOf(item.get("type"))) && !"DELETE".equals(item.get("status"))) {
				Object data = Json.parse(String.valueOf(item.get("ugcData")));
				pens.computeIfAbsent(String.valueOf(item.get("folioID")), k -> new ArrayList<>()).add(map("id", item.get("id"),
						"folioID", item.get("folioID"), "pentoolData", ((Map<?, ?>) data).get("pentoolData"), "createdOn", item.get("createdOn")));
			}
		}
		List<Object> pages = new ArrayList<>();
		for (Map.Entry<String, List<Object>> page : pens.entrySet()) {
			pages.add(map("pageID", page.getKey().matches("\\d+") ? Long.parseLong(page.getKey()) : pages.size() + 1,
					"folioID", page.getKey(), "chapterID", 0, "chapterName", "", "penColl", page.getValue()));
		}
		return ok().put("timestamp", now()).put("pageList", pages);
	}

	/** The instructor's review marks for one student: {"annotations":[{folioID, pentoolData, status}]}. */
	Reply saveTeacherMarks(Map<String, Object> user, long bookId, long studentId, String body) {
		if (!teaches(user, bookId, studentId)) {
			return error("403", "Not an instructor of this student", "userID", 403);
		}
		annotations.add(map("user", user.get("id"), "student", studentId, "book", bookId, "kind", "saveTeacherAnnotations",
				"data", Json.parse(body)));
		return ok().put("timestamp", now());
	}

	/**
	 * A class's figures for a book, worked out from what its learners did: UGC saved (notes type 1,
	 * highlights type 2), items shared, pages tracked. Only an instructor of the class may ask.
	 */
	Reply analytics(Map<String, Object> user, long bookId, String classId) {
		Map<String, Object> klass = classById(classId);
		if (klass == null || !inClass(klass, "instructors", user.get("id"))) {
			return error("403", "Not an instructor of this class", "classID", 403);
		}
		String[] keys = { "bookOpened", "bookAssigned", "noteCreated", "noteShared", "highLightCreated", "highLightShared", "pagesRead" };
		long[] total = new long[keys.length];
		List<Object> students = new ArrayList<>();
		for (Object id : (List<?>) klass.get("learners")) {
			Map<String, Object> u = userById(num(id));
			long[] f = new long[keys.length];
			List<Map<String, Object>> items = ugc.getOrDefault(num(id) + ":" + bookId, List.of());
			Object page = ((Map<?, ?>) u.getOrDefault("lastPages", map())).get(String.valueOf(bookId));
			f[0] = page != null || !items.isEmpty() ? 1 : 0;
			f[1] = ownBooks(u).contains(bookId) ? 1 : 0;
			for (Map<String, Object> item : items) {
				boolean shared = collab.stream().anyMatch(c -> num(c.get("ugcID")) == num(item.get("id")));
				String type = String.valueOf(item.get("type"));
				f[2] += type.equals("1") ? 1 : 0;
				f[3] += type.equals("1") && shared ? 1 : 0;
				f[4] += type.equals("2") ? 1 : 0;
				f[5] += type.equals("2") && shared ? 1 : 0;
			}
			Set<?> tracked = ((Map<String, Set<?>>) u.getOrDefault("pagesTracked", map())).getOrDefault(String.valueOf(bookId), Set.of());
			f[6] = Math.max(page != null ? 1 : 0, tracked.size());
			Map<String, Object> row = map("name", u.get("firstName") + " " + u.get("lastName"), "id", u.get("id"),
					"totalPages", book(bookId).getOrDefault("pages", 0));
			for (int i = 0; i < keys.length; i++) {
				row.put(keys[i], String.valueOf(f[i]));
				total[i] += f[i];
			}
			students.add(row);
		}
		Map<String, Object> whole = map("name", klass.get("name"), "id", String.valueOf(klass.get("id")),
				"totalPages", book(bookId).getOrDefault("pages", 0));
		for (int i = 0; i < keys.length; i++) {
			whole.put(keys[i], String.valueOf(total[i]));
		}
		return ok().put("analytics", map("classAnalytics", whole, "studentAnalytics", students));
	}

	/** The review marks instructors saved for this student on this book: [{folioID, pentoolData, status}]. */
	List<Object> annotationsFor(Map<String, Object> user, long bookId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : annotations) {
			if (a.get("kind").equals("saveTeacherAnnotations") && num(a.get("student")) == num(user.get("id")) && num(a.get("book")) == bookId) {
				out.addAll((List<?>) ((Map<?, ?>) a.get("data")).get("annotations"));
			}
		}
		return out;
	}

	List<Map<String, Object>> books() {
		return (List<Map<String, Object>>) catalogue.get("books");
	}

	Map<String, Object> book(long id) {
		for (Map<String, Object> b : books()) {
			if (num(b.get("id")) == id) {
				return b;
			}
		}
		return map("id", id, "title", "", "format", "EPUB");
	}

	List<Long> ownBooks(Map<String, Object> user) {
		List<Long> ids = new ArrayList<>();
		for (Object id : (List<?>) user.get("books")) {
			ids.add(num(id));
		}
		return ids;
	}

	List<Map<String, Object>> userBooks(Map<String, Object> user, String category) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (long id : ownBooks(user)) {
			Map<String, Object> b = book(id);
			// a collection's books are listed inside their collection (GROUP_COLLECTION entry) only
			boolean member = b.get("collectionTitle") != null && !"GROUP_COLLECTION".equals(b.get("collectionType"));
			if ((category == null || category.equals(b.get("category"))) && !member) {
				out.add(b);
			}
		}
		return out;
	}

	/** The user's books of that collection (not its GROUP_COLLECTION entry), in that category. */
	List<Map<String, Object>> collectionBooks(Map<String, Object> user, String category, String collection) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (long id : ownBooks(user)) {
			Map<String, Object> b = book(id);
			if (category.equals(b.get("category")) && collection.equals(b.get("collectionTitle"))
					&& !"GROUP_COLLECTION".equals(b.get("collectionType"))) {
				out.add(b);
			}
		}
		return out;
	}

	List<Long> favourites(Map<String, Object> user) {
		List<Long> ids = new ArrayList<>();
		for (Object id : (List<?>) user.get("favourites")) {
			ids.add(num(id));
		}
		return ids;
	}

	/** Books named in the saved session histories, newest first, each once. */
	List<Map<String, Object>> recentlyViewed(Map<String, Object> user) {
		Set<Long> ids = new LinkedHashSet<>();
		List<Object> histories = new ArrayList<>((List<Object>) user.get("sessionHistory"));
		java.util.Collections.reverse(histories);
		for (Object h : histories) {
			for (Object e : h instanceof List ? (List<?>) h : List.of(h)) {
				if (e instanceof Map) {
					Map<?, ?> m = (Map<?, ?>) e;
					// the shelf sends each viewed book as collection_book_id
					Object id = m.get("bookID") != null ? m.get("bookID") : m.get("bookId") != null ? m.get("bookId") : m.get("collection_book_id");
					if (id != null) {
						ids.add(num(id));
					}
				}
			}
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (long id : ids) {
			out.add(book(id));
		}
		return out;
	}

	Map<String, Object> userNamed(String userName) {
		for (Map<String, Object> u : users) {
			if (String.valueOf(u.get("userName")).equalsIgnoreCase(userName)) {
				return u;
			}
		}
		return null;
	}

	/** The package of a sample book: every file under its folder data/books/<id>/, paths relative to it. */
	static byte[] zipFolder(Path folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); java.util.stream.Stream<Path> files = Files.walk(folder)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
				zip.write(Files.readAllBytes(file));
			}
		}
		return bytes.toByteArray();
	}

	/** A tiny reflowable EPUB package for one book. */
	static byte[] makePackage(Map<String, Object> book) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
			zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
			zip.write(("<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
					+ "<rootfile full-path=\"OPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>")
					.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("OPS/chapter1.xhtml"));
			zip.write(("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>" + book.get("title")
					+ "</h1><p>" + book.get("description") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("OPS/content.opf"));
			zip.write(("<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\"><metadata><title>" + book.get("title")
					+ "</title></metadata><manifest><item id=\"c1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "</manifest><spine><itemref idref=\"c1\"/></spine></package>").getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	static Reply ok() {
		return new Reply().put("responseCode", "200");
	}

	static Reply error(String code, String message, String field, int fieldCode) {
		return new Reply().put("responseCode", code).put("responseMsg", message).put("invalidFields", map(field, fieldCode));
	}

	static void send(HttpExchange ex, Reply reply) throws IOException {
		byte[] body = Json.write(reply.fields).getBytes(StandardCharsets.US_ASCII);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		if (reply.key != null) {
			ex.getResponseHeaders().add("hash", Crypto.sign(new String(body, StandardCharsets.US_ASCII), reply.key,
					reply.token, body.length, reply.plainHash));
		}
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	static long num(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A JSON reply, optionally signed with one of the client keys. */
	static class Reply {
		final Map<String, Object> fields = new LinkedHashMap<>();
		String key;
		String token;
		boolean plainHash;

		Reply put(String k, Object v) {
			fields.put(k, v);
			return this;
		}

		List<Object> list(String k) {
			return (List<Object>) fields.get(k);
		}

		Reply signed(String key, String token, boolean plainHash) {
			this.key = key;
			this.token = token;
			this.plainHash = plainHash;
			return this;
		}
	}

	/**
	 * The app's signing scheme (commons.renderClient.CryptoUtil): header hash =
	 * encrypt(hash(body) + ":" + time + ":" + usertoken, contentLength + key).
	 */
	static class Crypto {
		static String sign(String body, String key, String token, int length, boolean plainHash) {
			try {
				Class<?> util = Class.forName("com.rentalio.commons.renderClient.CryptoUtil");
				Method hash = util.getMethod(plainHash ? "hash" : "generateHash", String.class);
				Method encrypt = util.getMethod("encrypt", String.class, String.class);
				String value = hash.invoke(null, body.trim()) + ":" + System.currentTimeMillis() + ":" + token;
				return (String) encrypt.invoke(null, value, length + key);
			} catch (ReflectiveOperationException e) {
				// The request still succeeds: the hash header goes out empty instead of failing
				// the reply.
				System.err.println("CryptoUtil not on the class path: reply left unsigned (" + e + ")");
				return "";
			}
		}
	}

	/** Just enough JSON: objects, arrays, strings, numbers, true/false/null. */
	static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json j = new Json(text);
			return j.value();
		}

		Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String k = (String) value();
					ws();
					i++; // ':'
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				i++;
				while ((c = s.charAt(i++)) != '"') {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else {
							c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
						}
					}
					b.append(c);
				}
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			if (word.equals("true") || word.equals("false")) {
				return Boolean.valueOf(word);
			}
			if (word.equals("null")) {
				return null;
			}
			return word.contains(".") || word.contains("e") || word.contains("E") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		static String write(Object o) {
			if (o == null) {
				return "null";
			}
			if (o instanceof Map) {
				StringBuilder b = new StringBuilder("{");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(b.length() > 1 ? "," : "").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
				}
				return b.append('}').toString();
			}
			if (o instanceof List) {
				StringBuilder b = new StringBuilder("[");
				for (Object e : (List<?>) o) {
					b.append(b.length() > 1 ? "," : "").append(write(e));
				}
				return b.append(']').toString();
			}
			if (o instanceof Number || o instanceof Boolean) {
				return String.valueOf(o);
			}
			StringBuilder b = new StringBuilder("\"");
			for (char c : String.valueOf(o).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			return b.append('"').toString();
		}
	}
}
