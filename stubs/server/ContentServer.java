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
	long nextId = 9000;

	@SuppressWarnings("unchecked")
	ContentServer(Path data) throws IOException {
		users = (List<Map<String, Object>>) Json.parse(Files.readString(data.resolve("users.json")));
		catalogue = (Map<String, Object>) Json.parse(Files.readString(data.resolve("catalogue.json")));
		for (Map<String, Object> user : users) {
			user.putIfAbsent("favourites", new ArrayList<>());
			user.putIfAbsent("lastPages", new LinkedHashMap<>());
			user.put("sessionHistory", new ArrayList<>());
		}
		for (Map<String, Object> book : books()) {
			packages.put(num(book.get("id")), makePackage(book));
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
			case "RegisterUser":
			case "registerUser":
				return ok();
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
			if ((Long) session[1] < System.currentTimeMillis()) {
				return error("401", "Session expired", "usertoken", 103);
			}
			user = (Map<String, Object>) session[0];
		}
		if (user == null) {
			return error("401", "Invalid user token", "usertoken", 103);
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
				List<Object> list = bookList(user, userBooks(user, null)).list("bookList");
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
				return ok().put("userSetting", map()).put("penColors", List.of());
			case "uploadProfilePic":
			case "uploadProfilePicForDocketZoom": {
				Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) Json.parse(body)).get("user");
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
			case "acceptCollabData":
				return ok().put("timestamp", now()).put("collabData", collabFor(user, 0));
			case "saveTeacherAnnotations":
			case "submitAnnotations":
				annotations.add(map("user", user.get("id"), "book", num(seg[seg.length - (name.equals("submitAnnotations") ? 2 : 3)]),
						"kind", name, "data", body));
				return ok();
			case "fetchTeacherAnnotations":
			case "fetchStudentAnnotations":
				return ok().put("timestamp", now()).put("annotations", annotationsFor(name));
			case "fetchBookClassInfo":
				return ok().put("bookClassList", List.of());
			case "fetchBookClassAnalytics":
				return ok().put("analytics", map("classAnalytics", map("name", "", "id", 0), "studentAnalytics", List.of()));
			case "saveHighlightSetting":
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
				"email", user.get("userName"), "firstName", user.get("firstName"), "lastName", user.get("lastName")));
	}

	Reply resetPassword(String body) {
		Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) Json.parse(body)).get("user");
		if (userNamed(String.valueOf(sent.get("userName"))) == null) {
			return error("404", "No such user", "userName", 102);
		}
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
			b.put("thumbURL", "");
			b.put("formats", List.of(map("name", book.get("format"))));
			list.add(map("encryption", false, "book", b));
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
		}
		return ok();
	}

	/** Stores each sent UGC row under a new server id and answers with id/localId/type per row. */
	Reply saveUgc(Map<String, Object> user, String body) {
		List<Object> result = new ArrayList<>();
		for (Object o : (List<?>) ((Map<?, ?>) Json.parse(body)).get("ugcBookList")) {
			Map<?, ?> entry = (Map<?, ?>) o;
			long bookId = num(entry.get("bookID"));
			List<Object> saved = new ArrayList<>();
			for (Object row : (List<?>) entry.get("ugcList")) {
				Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) row);
				Object localId = item.containsKey("localId") ? item.get("localId") : item.get("id");
				item.put("localId", localId);
				item.put("id", ++nextId);
				item.put("createdBy", user.get("id"));
				ugc.computeIfAbsent(user.get("id") + ":" + bookId, k -> new ArrayList<>()).add(item);
				saved.add(map("id", item.get("id"), "localId", localId, "type", item.get("type")));
			}
			result.add(map("bookID", bookId, "ugcList", saved));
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

	/** Items shared with this user (a receiver id), for one book or (bookId 0) for all. */
	List<Object> collabFor(Map<String, Object> user, long bookId) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> item : collab) {
			boolean receiver = false;
			for (Object r : (List<?>) item.getOrDefault("receivers", List.of())) {
				receiver |= num(((Map<?, ?>) r).get("id")) == num(user.get("id"));
			}
			if (receiver && (bookId == 0 || num(item.get("book")) == bookId)) {
				out.add(map("id", item.get("ugcID"), "localId", "", "ugcData", "", "type", "", "createdOn", now(),
						"createdBy", item.get("createdBy"), "metadata", "", "pageId", "0", "status", "", "important", "",
						"actionTaken", "", "folioID", ""));
			}
		}
		return out;
	}

	List<Object> annotationsFor(String fetch) {
		String kind = fetch.equals("fetchTeacherAnnotations") ? "saveTeacherAnnotations" : "submitAnnotations";
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : annotations) {
			if (a.get("kind").equals(kind)) {
				out.add(a);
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
			if (category == null || category.equals(b.get("category"))) {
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
					Object id = m.get("bookID") != null ? m.get("bookID") : m.get("bookId");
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

	/** A tiny EPUB-shaped package for one book. */
	static byte[] makePackage(Map<String, Object> book) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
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
