/*
 * A small working replacement for the app's servers, not the real thing: the base-URL page
 * (http://site.example/url.html), the AppController API (http://api.backend.example:8080/App//AppController?)
 * and the search / ReportDevice service (http://api.vendor.example:8080/service/). The host names reach it
 * through the hosts file stubs/hosts (-Djdk.net.hosts.file). Every answer is computed from the data file
 * (stubs/server/data.tsv, described at its top) and the request. What the app sends to be kept
 * (registrations, quotes, device reports) can be read back through received(kind) or
 * GET /stub/received?kind=... . Photos are solid-colour PNGs made at request time (/stub/png/<rrggbb>_<w>x<h>.png).
 * Ads and Facebook Graph are not rebuilt.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class ReplacementServer {

	/** The ports the app's URLs name: 80 for site.example, 8080 for the API hosts. */
	private static final int[] PORTS = { 80, 8080 };
	private static final int DEFAULT_LIMIT = 20;
	public static final String DEFAULT_DATA_FILE = "stubs/server/data.tsv";

	private static ReplacementServer sRunning = null;
	private static final Map<String, List<Map<String, String>>> sReceived = new LinkedHashMap<String, List<Map<String, String>>>();

	private final File mDataFile;
	private final List<HttpServer> mServers = new ArrayList<HttpServer>();
	private ExecutorService mExecutor;

	private ReplacementServer(File aDataFile) {
		mDataFile = aDataFile;
	}

	/**
	 * Starts the server on 127.0.0.1:80 and 127.0.0.1:8080, answering from aDataFile. Within one class
	 * loader it starts once: later calls return the running server (whatever file they name).
	 */
	public static synchronized ReplacementServer start(File aDataFile) throws IOException {
		if (sRunning != null) {
			return sRunning;
		}
		if (!aDataFile.isFile()) {
			throw new IOException("no data file " + aDataFile.getAbsolutePath());
		}
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		ReplacementServer server = new ReplacementServer(aDataFile);
		server.mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable aRunnable) {
				Thread thread = new Thread(aRunnable, "ReplacementServer");
				thread.setDaemon(true);
				return thread;
			}
		});
		HttpHandler handler = server.new Handler();
		InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		try {
			for (int port : PORTS) {
				HttpServer httpServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
				httpServer.createContext("/", handler);
				httpServer.setExecutor(server.mExecutor);
				httpServer.start();
				server.mServers.add(httpServer);
			}
		} catch (IOException e) {
			server.shutDown();
			throw e;
		}
		synchronized (sReceived) {
			sReceived.clear();
		}
		sRunning = server;
		return server;
	}

	/**
	 * Starts with stubs/server/data.tsv under the working directory (the project directory).
	 */
	public static ReplacementServer start() throws IOException {
		return start(new File(DEFAULT_DATA_FILE));
	}

	/**
	 * Stops the running server, if any. What it received stays readable until the next start.
	 */
	public static synchronized void stop() {
		if (sRunning != null) {
			sRunning.shutDown();
			sRunning = null;
		}
	}

	private void shutDown() {
		for (HttpServer httpServer : mServers) {
			httpServer.stop(0);
		}
		mServers.clear();
		mExecutor.shutdownNow();
	}

	/**
	 * What was kept under aKind, oldest first: "set_gcmregistration_id_app", "submitMessage" and
	 * "ReportDevice" hold the request parameters; "request" holds every request as method, host and uri.
	 */
	public static List<Map<String, String>> received(String aKind) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		synchronized (sReceived) {
			List<Map<String, String>> list = sReceived.get(aKind);
			if (list != null) {
				for (Map<String, String> entry : list) {
					copy.add(new LinkedHashMap<String, String>(entry));
				}
			}
		}
		return copy;
	}

	private static int keep(String aKind, Map<String, String> aEntry) {
		synchronized (sReceived) {
			List<Map<String, String>> list = sReceived.get(aKind);
			if (list == null) {
				list = new ArrayList<Map<String, String>>();
				sReceived.put(aKind, list);
			}
			list.add(new LinkedHashMap<String, String>(aEntry));
			return list.size();
		}
	}

	/**
	 * Runs the server alone: java -cp target/classes server.ReplacementServer [data file]
	 */
	public static void main(String[] aArgs) throws IOException {
		File dataFile = new File(aArgs.length > 0 ? aArgs[0] : DEFAULT_DATA_FILE);
		start(dataFile);
		System.out.println("ReplacementServer on 127.0.0.1 ports 80 and 8080 with " + dataFile.getAbsolutePath());
	}

	private class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange aExchange) throws IOException {
			try {
				String uri = aExchange.getRequestURI().toString();
				Map<String, String> request = new LinkedHashMap<String, String>();
				request.put("method", aExchange.getRequestMethod());
				request.put("host", String.valueOf(aExchange.getRequestHeaders().getFirst("Host")));
				request.put("uri", uri);
				keep("request", request);

				String path = aExchange.getRequestURI().getRawPath().replaceAll("/+", "/");
				Map<String, String> params = parseParams(aExchange.getRequestURI().getRawQuery());
				String body = new String(readAll(aExchange.getRequestBody()), "UTF-8");
				if (body.contains("=")) {
					params.putAll(parseParams(body.trim()));
				}

				Data data = Data.load(mDataFile);
				if (path.equals("/url.html")) {
					sendJson(aExchange, "{\"UrlDetails\":[{\"url\":" + quote(data.mBaseUrl) + "}]}");
				} else if (path.equals("/App/AppController")) {
					answerAppController(aExchange, params, data);
				} else if (path.equals("/service/search")) {
					sendJson(aExchange, "{\"data\":" + postsJson(search(data, params.get("pageid"), params.get("SearchTag"))) + "}");
				} else if (path.equals("/service/ReportDevice")) {
					sendKept(aExchange, "ReportDevice", params);
				} else if (path.equals("/stub/received")) {
					sendJson(aExchange, receivedJson(params.get("kind")));
				} else if (path.startsWith("/stub/png/") && path.endsWith(".png")) {
					sendPng(aExchange, path.substring("/stub/png/".length(), path.length() - ".png".length()));
				} else {
					send(aExchange, 404, "text/plain", ("not served here: " + path).getBytes("UTF-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				send(aExchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		}
	}

	private void answerAppController(HttpExchange aExchange, Map<String, String> aParams, Data aData) throws IOException {
		String action = aParams.get("action");
		if ("getpages".equals(action)) {
			StringBuilder sb = new StringBuilder("{\"pages\":[");
			for (int i = 0; i < aData.mPages.size(); i++) {
				Map<String, String> page = aData.mPages.get(i);
				if (i > 0) {
					sb.append(",");
				}
				appendObject(sb, page);
			}
			sb.append("]}");
			sendJson(aExchange, sb.toString());
		} else if (action.equals("getposts")) {
			sendJson(aExchange, getPosts(aData, aParams));
		} else if (action.equals("set_gcmregistration_id_app") || action.equals("submitMessage")) {
			sendKept(aExchange, action, aParams);
		} else {
			send(aExchange, 404, "text/plain", ("unknown action " + action).getBytes("UTF-8"));
		}
	}

	/**
	 * Posts of one page, paged by time. "prev" asks for posts newer than postidtime (the ones right
	 * after it), anything else ("nex") for posts older than it; an empty postidtime gives the newest.
	 * The answer's "previous" link continues from its newest post, "next" from its oldest; an empty
	 * answer keeps the time it was asked with.
	 */
	private static String getPosts(Data aData, Map<String, String> aParams) {
		String pageId = aParams.containsKey("pageid") ? aParams.get("pageid") : "";
		boolean newer = "prev".equals(aParams.get("postdirection"));
		String timeText = aParams.get("postidtime");
		Double time = null;
		if (!isEmpty(timeText)) {
			try {
				time = Double.valueOf(timeText.trim());
			} catch (NumberFormatException e) {
				time = null;
			}
		}
		int limit = DEFAULT_LIMIT;
		try {
			limit = Integer.parseInt(aParams.get("limit").trim());
		} catch (Exception e) {
			limit = DEFAULT_LIMIT;
		}

		// newest first
		List<Map<String, String>> pagePosts = new ArrayList<Map<String, String>>();
		for (Map<String, String> post : aData.mPosts) {
			if (post.get("id").startsWith(pageId + "_")) {
				pagePosts.add(post);
			}
		}
		sortNewestFirst(pagePosts);

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		if (time == null) {
			for (Map<String, String> post : pagePosts) {
				if (result.size() < limit) {
					result.add(post);
				}
			}
		} else if (newer) {
			for (int i = pagePosts.size() - 1; i >= 0; i--) {
				Map<String, String> post = pagePosts.get(i);
				if (createdTime(post) > time.doubleValue() && result.size() < limit) {
					result.add(0, post);
				}
			}
		} else {
			for (Map<String, String> post : pagePosts) {
				if (createdTime(post) < time.doubleValue() && result.size() < limit) {
					result.add(post);
				}
			}
		}

		String prevTime = time == null ? "" : timeText.trim();
		String nextTime = prevTime;
		if (result.size() > 0) {
			prevTime = result.get(0).get("created_time");
			nextTime = result.get(result.size() - 1).get("created_time");
		}

		StringBuilder sb = new StringBuilder("{\"data\":");
		sb.append(postsJson(result));
		sb.append(",\"pagin\":{");
		appendField(sb, "previous", postsUrl(aData, pageId, "prev", prevTime, limit), true);
		appendField(sb, "next", postsUrl(aData, pageId, "nex", nextTime, limit), false);
		sb.append("},\"extra\":{");
		appendField(sb, "ad_id", aData.mAdId, true);
		appendField(sb, "pub_id", aData.mPublisherId, false);
		sb.append("}}");
		return sb.toString();
	}

	private static String postsUrl(Data aData, String aPageId, String aDirection, String aTime, int aLimit) {
		return aData.mBaseUrl + "action=getposts&pageid=" + encode(aPageId) + "&postdirection=" + aDirection
				+ "&postidtime=" + encode(aTime) + "&limit=" + aLimit;
	}

	/**
	 * Posts whose message holds aTag (case-insensitive), of page aPageId when one is named; newest first.
	 */
	private static List<Map<String, String>> search(Data aData, String aPageId, String aTag) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		if (isEmpty(aTag)) {
			return result;
		}
		String tag = aTag.trim().toLowerCase();
		for (Map<String, String> post : aData.mPosts) {
			String message = post.get("message");
			boolean pageMatches = isEmpty(aPageId) || post.get("id").startsWith(aPageId + "_");
			if (pageMatches && message != null && message.toLowerCase().contains(tag)) {
				result.add(post);
			}
		}
		sortNewestFirst(result);
		return result;
	}

	private static void sendKept(HttpExchange aExchange, String aKind, Map<String, String> aParams) throws IOException {
		int count = keep(aKind, aParams);
		StringBuilder sb = new StringBuilder("{");
		appendField(sb, "status", "ok", true);
		appendField(sb, "kind", aKind, false);
		sb.append(",\"count\":").append(count).append("}");
		sendJson(aExchange, sb.toString());
	}

	private static String receivedJson(String aKind) {
		StringBuilder sb = new StringBuilder("{");
		appendField(sb, "kind", aKind == null ? "" : aKind, true);
		sb.append(",\"received\":[");
		List<Map<String, String>> list = received(aKind);
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			appendObject(sb, list.get(i));
		}
		sb.append("]}");
		return sb.toString();
	}

	/**
	 * aSpec is "rrggbb" or "rrggbb_WxH" (default 320x240).
	 */
	private static void sendPng(HttpExchange aExchange, String aSpec) throws IOException {
		int width = 320;
		int height = 240;
		String colour = aSpec;
		int sep = aSpec.indexOf('_');
		try {
			if (sep >= 0) {
				colour = aSpec.substring(0, sep);
				String[] size = aSpec.substring(sep + 1).split("x");
				width = Integer.parseInt(size[0]);
				height = Integer.parseInt(size[1]);
			}
			int rgb = Integer.parseInt(colour, 16);
			if (colour.length() != 6 || width < 1 || height < 1 || width > 2048 || height > 2048) {
				throw new NumberFormatException(aSpec);
			}
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			send(aExchange, 200, "image/png", out.toByteArray());
		} catch (RuntimeException e) {
			send(aExchange, 404, "text/plain", ("no such image " + aSpec).getBytes("UTF-8"));
		}
	}

	private static String postsJson(List<Map<String, String>> aPosts) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < aPosts.size(); i++) {
			Map<String, String> post = aPosts.get(i);
			if (i > 0) {
				sb.append(",");
			}
			sb.append("{");
			appendField(sb, "id", post.get("id"), true);
			appendField(sb, "type", post.get("type"), false);
			sb.append(",\"created_time\":").append(post.get("created_time"));
			for (String key : new String[] { "message", "picture", "link", "name", "actions" }) {
				if (!isEmpty(post.get(key))) {
					appendField(sb, key, post.get(key), false);
				}
			}
			sb.append("}");
		}
		sb.append("]");
		return sb.toString();
	}

	private static void sortNewestFirst(List<Map<String, String>> aPosts) {
		Collections.sort(aPosts, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> aLeft, Map<String, String> aRight) {
				return Double.compare(createdTime(aRight), createdTime(aLeft));
			}
		});
	}

	private static double createdTime(Map<String, String> aPost) {
		return Double.parseDouble(aPost.get("created_time"));
	}

	/** A JSON object of aRecord's fields in order, each a string (null as ""). */
	private static void appendObject(StringBuilder aSb, Map<String, String> aRecord) {
		aSb.append("{");
		boolean first = true;
		for (Map.Entry<String, String> entry : aRecord.entrySet()) {
			appendField(aSb, entry.getKey(), entry.getValue() == null ? "" : entry.getValue(), first);
			first = false;
		}
		aSb.append("}");
	}

	private static void appendField(StringBuilder aSb, String aKey, String aValue, boolean aFirst) {
		if (!aFirst) {
			aSb.append(",");
		}
		aSb.append(quote(aKey)).append(":").append(quote(aValue));
	}

	/**
	 * A JSON string; anything outside printable ASCII is written as \\uXXXX so the answer is plain ASCII.
	 */
	static String quote(String aText) {
		if (aText == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < aText.length(); i++) {
			char c = aText.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\t') {
				sb.append("\\t");
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static Map<String, String> parseParams(String aRaw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (aRaw == null) {
			return params;
		}
		for (String pair : aRaw.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
		return params;
	}

	private static String decode(String aText) {
		try {
			return URLDecoder.decode(aText, "UTF-8");
		} catch (Exception e) {
			return aText;
		}
	}

	private static String encode(String aText) {
		try {
			return URLEncoder.encode(aText, "UTF-8");
		} catch (Exception e) {
			return aText;
		}
	}

	private static boolean isEmpty(String aText) {
		return aText == null || aText.trim().length() == 0;
	}

	private static void sendJson(HttpExchange aExchange, String aJson) throws IOException {
		send(aExchange, 200, "application/json; charset=utf-8", aJson.getBytes("UTF-8"));
	}

	private static void send(HttpExchange aExchange, int aCode, String aType, byte[] aBody) throws IOException {
		aExchange.getResponseHeaders().set("Content-Type", aType);
		aExchange.sendResponseHeaders(aCode, aBody.length);
		OutputStream out = aExchange.getResponseBody();
		out.write(aBody);
		out.close();
	}

	private static byte[] readAll(InputStream aIn) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = aIn.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		aIn.close();
		return out.toByteArray();
	}

	/**
	 * The data file, read again for every request. Tab-separated lines; '#' starts a comment line:
	 * base  URL ; extra  ad_id  pub_id ;
	 * page  page_id  page_name  page_dispName  page_Url  page_About  page_ImageLink ;
	 * post  id  type  created_time  message  picture  link  name  actions (empty field = absent).
	 */
	private static class Data {
		String mBaseUrl = "";
		String mAdId = "";
		String mPublisherId = "";
		final List<Map<String, String>> mPages = new ArrayList<Map<String, String>>();
		final List<Map<String, String>> mPosts = new ArrayList<Map<String, String>>();

		private static final String[] PAGE_FIELDS = { "page_id", "page_name", "page_dispName", "page_Url",
				"page_About", "page_ImageLink" };
		private static final String[] POST_FIELDS = { "id", "type", "created_time", "message", "picture", "link",
				"name", "actions" };

		static Data load(File aFile) throws IOException {
			Data data = new Data();
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), "UTF-8"));
			try {
				String line;
				int lineNo = 0;
				while ((line = reader.readLine()) != null) {
					lineNo++;
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] cells = line.split("\t", -1);
					if (cells[0].equals("base") && cells.length >= 2) {
						data.mBaseUrl = cells[1];
					} else if (cells[0].equals("extra") && cells.length >= 3) {
						data.mAdId = cells[1];
						data.mPublisherId = cells[2];
					} else if (cells[0].equals("page") && cells.length == PAGE_FIELDS.length + 1) {
						data.mPages.add(record(PAGE_FIELDS, cells));
					} else if (cells[0].equals("post") && cells.length == POST_FIELDS.length + 1) {
						Map<String, String> post = record(POST_FIELDS, cells);
						Double.parseDouble(post.get("created_time"));
						data.mPosts.add(post);
					} else {
						throw new IOException(aFile + ":" + lineNo + ": not a data line");
					}
				}
			} finally {
				reader.close();
			}
			return data;
		}

		private static Map<String, String> record(String[] aFields, String[] aCells) {
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 0; i < aFields.length; i++) {
				record.put(aFields[i], aCells[i + 1]);
			}
			return record;
		}
	}
}
