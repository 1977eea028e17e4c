/*
 * Stands in for the machine translation services, each answering in its own format:
 * Google Translate v2 (GET /language/translate/v2, JSON and its error JSON), the Bing token
 * service (POST /v2/OAuth2-13, token JSON) and Bing Translator V2 (GET /V2/Http.svc/Translate,
 * an XML string; an HTML error page). The translation is worked out from the request: each word
 * is looked up in the stand-in word list (words.txt) of the other language, words not in it are
 * kept. A Bing request is accepted with a token this server handed out.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateServer implements HttpHandler {

	/** Longest text this stand-in translates in one request. */
	static final int MAX_TEXT = 1000;
	private static final int TOKEN_SECONDS = 600;
	private static final Pattern WORD = Pattern.compile("\\p{L}+");

	private final HttpServer server;
	/** "en" maps English words to Hungarian, "hu" the other way. */
	private final Map<String, Map<String, String>> words = new HashMap<String, Map<String, String>>();
	/** Tokens handed out by any instance: the app keeps its token across the tests' servers. */
	private static final Set<String> TOKENS = Collections.synchronizedSet(new HashSet<String>());

	public static TranslateServer start() {
		try {
			return new TranslateServer();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private TranslateServer() throws IOException {
		words.put("en", new HashMap<String, String>());
		words.put("hu", new HashMap<String, String>());
		loadWords();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The base address for all three settings (Google, Bing token, Bing translate). */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Reads "english = hungarian; hungarian" lines; a term is [article|]word[ [pronunciation]].
	 * An English word takes its first meaning, a Hungarian one the first English entry naming it.
	 */
	private void loadWords() throws IOException {
		for (String line : StandinHttp.lines("words.txt")) {
			String[] sides = line.split(" = ", 2);
			if (line.startsWith("#") || sides.length < 2) {
				continue;
			}
			String english = term(sides[0]);
			String[] meanings = sides[1].split(";");
			put("en", english, term(meanings[0]));
			for (String meaning : meanings) {
				put("hu", term(meaning), english);
			}
		}
	}

	private static String term(String s) {
		return s.replaceAll("^[^|]*\\|", "").replaceAll("\\[.*\\]", "").trim();
	}

	private void put(String lang, String word, String meaning) {
		String key = word.toLowerCase(Locale.ROOT);
		if (!words.get(lang).containsKey(key)) {
			words.get(lang).put(key, meaning);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = StandinHttp.params(ex);
		if (path.equals("/language/translate/v2")) {
			google(ex, params);
		} else if (path.equals("/v2/OAuth2-13") && ex.getRequestMethod().equals("POST")) {
			token(ex, params);
		} else if (path.equals("/V2/Http.svc/Translate")) {
			bing(ex, params);
		} else {
			StandinHttp.send(ex, 404, "text/html", "<html><body><h1>Not Found</h1></body></html>");
		}
	}

	private void google(HttpExchange ex, Map<String, String> params) throws IOException {
		String text = params.get("q");
		String problem = check(params.get("source"), params.get("target"), text);
		if (isEmpty(params.get("key"))) {
			problem = "Daily Limit for Unauthenticated Use Exceeded.";
		}
		if (problem != null) {
			StandinHttp.send(ex, 400, "application/json", "{\"error\":{\"errors\":[{\"domain\":\"global\",\"reason\":\"invalid\",\"message\":"
					+ StandinHttp.json(problem) + "}],\"code\":400,\"message\":" + StandinHttp.json(problem) + "}}");
			return;
		}
		StandinHttp.send(ex, 200, "application/json", "{\"data\":{\"translations\":[{\"translatedText\":"
				+ StandinHttp.json(StandinHttp.escape(translate(params.get("source"), text))) + "}]}}");
	}

	private void token(HttpExchange ex, Map<String, String> params) throws IOException {
		if (!"client_credentials".equals(params.get("grant_type")) || isEmpty(params.get("client_id"))
				|| isEmpty(params.get("client_secret")) || isEmpty(params.get("scope"))) {
			StandinHttp.send(ex, 400, "application/json",
					"{\"error\":\"invalid_request\",\"error_description\":\"ACS90004: The request is not properly formatted.\"}");
			return;
		}
		String token = UUID.randomUUID().toString();
		TOKENS.add(token);
		StandinHttp.send(ex, 200, "application/json",
				"{\"token_type\":\"http://schemas.xmlsoap.org/ws/2009/11/swt-token-profile-1.0\",\"access_token\":"
				+ StandinHttp.json(token) + ",\"expires_in\":\""
				+ TOKEN_SECONDS + "\",\"scope\":" + StandinHttp.json(params.get("scope")) + "}");
	}

	private void bing(HttpExchange ex, Map<String, String> params) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String problem = check(params.get("from"), params.get("to"), params.get("text"));
		if (auth == null || !auth.startsWith("Bearer ") || !TOKENS.contains(auth.substring(7))) {
			problem = "The incoming token has expired. Get a new access token from the Authorization Server.";
		}
		if (problem != null) {
			StandinHttp.send(ex, 400, "text/html", "<html><body><h1>Argument Exception</h1><p>Method: Translate()</p><p>Message: "
					+ StandinHttp.escape(problem) + "</p></body></html>");
			return;
		}
		StandinHttp.send(ex, 200, "application/xml", "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">"
				+ StandinHttp.escape(translate(params.get("from"), params.get("text"))) + "</string>");
	}

	/** The services' refusals: a language pair they lack, no text, too long a text. */
	private String check(String from, String to, String text) {
		if (from == null || to == null || from.equals(to) || !words.containsKey(from) || !words.containsKey(to)) {
			return "Bad language pair: " + from + "|" + to;
		}
		if (isEmpty(text)) {
			return "Required Text";
		}
		return text.length() > MAX_TEXT ? "Text too long" : null;
	}

	/** Replaces each longest run of up to four words found in the word list by its meaning. */
	private String translate(String from, String text) {
		Map<String, String> dict = words.get(from);
		List<int[]> spans = new ArrayList<int[]>();
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			spans.add(new int[] {m.start(), m.end()});
		}
		StringBuilder sb = new StringBuilder();
		int done = 0;
		for (int i = 0; i < spans.size(); ) {
			int n = Math.min(4, spans.size() - i);
			String meaning = null;
			for (; n > 0 && meaning == null; n--) {
				meaning = dict.get(text.substring(spans.get(i)[0], spans.get(i + n - 1)[1])
						.toLowerCase(Locale.ROOT).replaceAll("\\s+", " "));
			}
			n++;
			if (meaning != null) {
				if (Character.isUpperCase(text.charAt(spans.get(i)[0]))) {
					meaning = meaning.substring(0, 1).toUpperCase(Locale.ROOT) + meaning.substring(1);
				}
				sb.append(text, done, spans.get(i)[0]).append(meaning);
				done = spans.get(i + n - 1)[1];
			}
			i += n;
		}
		return sb.append(text.substring(done)).toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
