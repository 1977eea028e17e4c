/*
 * Stand-in for Twitter's server (api.twitter.com), which cannot be had here: an HTTP server on
 * 127.0.0.1 answering the calls twitter4j makes for the PIN login and posting
 * (POST oauth/request_token, GET oauth/authorize, POST oauth/access_token,
 * POST 1.1/statuses/update.json). It issues tokens, shows each request token's PIN on its
 * authorize page, trades a matching PIN for an access token and keeps the statuses posted
 * with an access token it issued.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

public class TwitterServer implements HttpHandler {

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong statusIds = new AtomicLong(1000);
    /** request token -> its secret and PIN */
    private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
    /** access token -> its secret and the screen name it was issued to */
    private final Map<String, String[]> accessTokens = new HashMap<String, String[]>();
    private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

    private TwitterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static TwitterServer start() {
        try {
            return new TwitterServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The texts of the statuses posted so far, oldest first. */
    public List<String> getStatuses() {
        synchronized (statuses) {
            return new ArrayList<String>(statuses);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> oauth = parseOAuthHeader(ex.getRequestHeaders().getFirst("Authorization"));
            Map<String, String> params = StandinHttp.params(ex);
            if (path.equals("/oauth/request_token")) {
                requestToken(ex, oauth);
            } else if (path.equals("/oauth/authorize")) {
                authorize(ex, params);
            } else if (path.equals("/oauth/access_token")) {
                accessToken(ex, oauth, params);
            } else if (path.equals("/1.1/statuses/update.json")) {
                updateStatus(ex, oauth, params);
            } else {
                StandinHttp.send(ex, 404, "application/json", error("Sorry, that page does not exist", 34));
            }
        } finally {
            ex.close();
        }
    }

    private void requestToken(HttpExchange ex, Map<String, String> oauth) throws IOException {
        if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_signature") == null) {
            StandinHttp.send(ex, 401, "text/plain", "Failed to validate oauth signature and token");
            return;
        }
        String token = newToken();
        String secret = newToken();
        String pin = String.valueOf(1000000 + random.nextInt(9000000));
        synchronized (requestTokens) {
            requestTokens.put(token, new String[] { secret, pin });
        }
        StandinHttp.send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret
                + "&oauth_callback_confirmed=true");
    }

    private void authorize(HttpExchange ex, Map<String, String> params) throws IOException {
        String[] request;
        synchronized (requestTokens) {
            request = requestTokens.get(params.get("oauth_token"));
        }
        if (request == null) {
            StandinHttp.send(ex, 403, "text/html", "<html><body><p>This page is no longer valid.</p></body></html>");
            return;
        }
        StandinHttp.send(ex, 200, "text/html", "<html><body><p>You have authorized the application.</p>"
                + "<p>Enter this PIN to complete the authorization process:</p>"
                + "<code id=\"oauth_pin\">" + request[1] + "</code></body></html>");
    }

    private void accessToken(HttpExchange ex, Map<String, String> oauth, Map<String, String> params) throws IOException {
        String token = oauth.get("oauth_token");
        String verifier = params.containsKey("oauth_verifier") ? params.get("oauth_verifier") : oauth.get("oauth_verifier");
        String[] request;
        synchronized (requestTokens) {
            request = token == null ? null : requestTokens.get(token);
            if (request != null && request[1].equals(verifier)) {
                // A request token is traded once.
                requestTokens.remove(token);
            } else {
                request = null;
            }
        }
        if (request == null) {
            StandinHttp.send(ex, 401, "text/plain", "Invalid request token or PIN");
            return;
        }
        String access = newToken();
        String secret = newToken();
        synchronized (accessTokens) {
            accessTokens.put(access, new String[] { secret, "standin_user" });
        }
        StandinHttp.send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + secret
                + "&user_id=1&screen_name=standin_user");
    }

    private void updateStatus(HttpExchange ex, Map<String, String> oauth, Map<String, String> params) throws IOException {
        String[] access;
        synchronized (accessTokens) {
            access = oauth.get("oauth_token") == null ? null : accessTokens.get(oauth.get("oauth_token"));
        }
        if (access == null) {
            StandinHttp.send(ex, 401, "application/json", error("Could not authenticate you", 32));
            return;
        }
        String text = params.get("status");
        if (text == null || text.length() == 0) {
            StandinHttp.send(ex, 403, "application/json", error("Missing required parameter: status", 38));
            return;
        }
        long id = statusIds.incrementAndGet();
        statuses.add(text);
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        StandinHttp.send(ex, 200, "application/json", "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"text\":" + StandinHttp.json(text)
                + ",\"created_at\":\"" + format.format(new Date()) + "\",\"source\":\"web\",\"truncated\":false}");
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static String error(String message, int code) {
        return "{\"errors\":[{\"message\":" + StandinHttp.json(message) + ",\"code\":" + code + "}]}";
    }

    private static Map<String, String> parseOAuthHeader(String header) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<String, String>();
        if (header == null || !header.startsWith("OAuth ")) {
            return result;
        }
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                result.put(part.substring(0, eq).trim(), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return result;
    }
}
