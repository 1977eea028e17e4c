/*
 * Stands in for Wikipedia: the MediaWiki search API (/{lang}/w/api.php?action=query&list=search)
 * answering in MediaWiki's JSON, and the article pages (/{lang}/wiki/{Title}). It searches the
 * few articles kept in wiki.txt, one a line: language|title|text. Every word of the search must
 * occur in the article's title or text.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WikiServer implements HttpHandler {

	/** Longest search text, as on Wikipedia's search back end. */
	private static final int MAX_SEARCH = 300;
	private final HttpServer server;
	private final List<String[]> articles = new ArrayList<String[]>();

	public static WikiServer start() {
		try {
			return new WikiServer();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private WikiServer() throws IOException {
		for (String line : StandinHttp.lines("wiki.txt")) {
			if (!line.trim().isEmpty()) {
				articles.add(line.split("\\|", 3));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The address with %s in place of the language code, as the wikipedia_address setting. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/%s";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/", 4);
		if (path.length == 4 && path[2].equals("w") && path[3].equals("api.php")) {
			StandinHttp.send(ex, 200, "application/json", search(path[1], StandinHttp.params(ex)));
			return;
		}
		if (path.length == 4 && path[2].equals("wiki")) {
			for (String[] article : articles) {
				if (article[0].equals(path[1]) && article[1].replace(' ', '_').equals(path[3])) {
					String title = StandinHttp.escape(article[1]);
					StandinHttp.send(ex, 200, "text/html", "<html><head><title>" + title
							+ "</title></head><body><h1>" + title + "</h1><p>"
							+ StandinHttp.escape(article[2]) + "</p></body></html>");
					return;
				}
			}
		}
		StandinHttp.send(ex, 404, "text/html", "<html><body><h1>Not Found</h1></body></html>");
	}

	private String search(String lang, Map<String, String> params) {
		String query = params.get("srsearch");
		if (!"query".equals(params.get("action")) || !"search".equals(params.get("list"))) {
			return error("badvalue", "Unrecognized value for parameter \"action\" or \"list\".");
		}
		if (query == null || query.trim().isEmpty()) {
			return error("missingparam", "The \"srsearch\" parameter must be set.");
		}
		if (query.length() > MAX_SEARCH) {
			return error("request_too_long", "Search request is longer than the maximum allowed length. ("
					+ query.length() + " > " + MAX_SEARCH + ")");
		}
		String[] terms = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
		StringBuilder found = new StringBuilder();
		int hits = 0;
		// Every matching article is returned, in wiki.txt order and with no limit, whereas the
		// MediaWiki API ranks results by relevance and returns at most srlimit of them, ten by
		// default.
		for (String[] article : articles) {
			String text = (article[1] + " " + article[2]).toLowerCase(Locale.ROOT);
			boolean all = article[0].equals(lang);
			for (int i = 0; all && i < terms.length; i++) {
				// This is a substring test, so "cat" also matches "category", unlike Wikipedia's
				// search, which matches whole words.
				all = text.contains(terms[i]);
			}
			if (all) {
				found.append(hits++ == 0 ? "" : ",").append("{\"ns\":0,\"title\":")
						.append(StandinHttp.json(article[1])).append(",\"snippet\":")
						.append(StandinHttp.json(snippet(article[2], terms))).append('}');
			}
		}
		return "{\"batchcomplete\":\"\",\"query\":{\"searchinfo\":{\"totalhits\":" + hits
				+ "},\"search\":[" + found + "]}}";
	}

	/** The text with the search words marked as Wikipedia marks them. */
	private static String snippet(String text, String[] terms) {
		// The whole article text becomes the snippet, whereas Wikipedia returns only a short
		// excerpt around the matches.
		String result = StandinHttp.escape(text);
		for (String term : terms) {
			result = result.replaceAll("(?iu)(" + java.util.regex.Pattern.quote(StandinHttp.escape(term)) + ")",
					"<span class=\"searchmatch\">$1</span>");
		}
		return result;
	}

	private static String error(String code, String info) {
		return "{\"error\":{\"code\":" + StandinHttp.json(code) + ",\"info\":" + StandinHttp.json(info) + "}}";
	}
}
