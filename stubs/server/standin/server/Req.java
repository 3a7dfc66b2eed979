/*
 * Stand-in server (see StandInServer): one request as the app sends it - query, form, JSON or multipart body - and the
 * token check: the token comes in the Authorization header (CCPlusAPI) or an access_token/token parameter (EC and the
 * office module); an unknown token answers {"result":false,"data":"loginout"}; an old one is renewed through the
 * Token response header, which the app stores in place of its token.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

    /** Answered as {"result":false,"data":"loginout"}. */
    public static class LoginOut extends RuntimeException {
        LoginOut(String message) {
            super(message);
        }
    }

    /** One part of a multipart body. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** Without query and BASE's /api, repeated slashes made one. */
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> form = new LinkedHashMap<>();
    public final List<Part> parts = new ArrayList<>();
    /** The body when it was JSON, else null. */
    public JsonElement json;
    /** Set when the token was renewed: sent back as the Token header. */
    String newToken;
    private final HttpExchange exchange;
    private final State state;

    Req(HttpExchange ex, State state) throws IOException {
        this.exchange = ex;
        this.state = state;
        method = ex.getRequestMethod();
        String raw = StandInServer.normalise(ex.getRequestURI().getRawPath());
        path = raw.startsWith("/api/") ? raw.substring("/api".length()) : raw;
        decodeForm(ex.getRequestURI().getRawQuery(), query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header("Content-Type") == null ? "" : header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                readParts(body, m.group(1));
            }
        } else if (type.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
            json = JsonParser.parseString(text);
        } else if (body.length > 0) {
            decodeForm(text, form);
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A parameter from the query, the form, a text part or the JSON object body; null when absent. */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        for (Part p : parts) {
            if (p.filename == null && p.name.equals(name)) {
                return new String(p.bytes, StandardCharsets.UTF_8);
            }
        }
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
            JsonElement e = json.getAsJsonObject().get(name);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    public String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** The token as the app sends it, or null. */
    public String token() {
        String token = header("Authorization");
        if (token == null || token.isEmpty()) {
            token = param("access_token", param("token"));
        }
        return token == null || token.isEmpty() ? null : token;
    }

    /** The logged-in user; a missing, unknown or guest token answers loginout. */
    public JsonObject user() {
        JsonObject user = userOrNull();
        if (user == null) {
            throw new LoginOut(token() == null ? "not logged in" : "token not valid: " + token());
        }
        return user;
    }

    /** The logged-in user, or null for a guest or no token (an unknown token still answers loginout). */
    public JsonObject userOrNull() {
        String token = token();
        if (token == null) {
            return null;
        }
        State.Session session = state.sessions.get(token);
        if (session == null) {
            throw new LoginOut("token not valid: " + token);
        }
        if (System.currentTimeMillis() - session.issued > State.TOKEN_RENEW_MS && newToken == null) {
            newToken = state.issueToken(session.userId);
        }
        return session.userId == null ? null : state.userById(session.userId);
    }

    public static JsonObject ok(Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("data", StandInServer.GSON.toJsonTree(data));
        return out;
    }

    /** One page of items: rows, total, pageNo, pageSize, pageCount (the page and size parameters named as the app sends them). */
    JsonObject page(List<?> items, String pageParam, String sizeParam, int defaultSize) {
        int size = Math.max(1, Integer.parseInt(param(sizeParam, String.valueOf(defaultSize))));
        int no = Math.max(1, Integer.parseInt(param(pageParam, "1")));
        JsonObject page = new JsonObject();
        page.addProperty("total", items.size());
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("pageCount", pageCount(items.size(), size));
        page.add("rows", StandInServer.GSON.toJsonTree(rows(items, no, size)));
        return page;
    }

    /** The rows of one page (1-based) of the list: none past its end. */
    static <T> List<T> rows(List<T> items, int pageNo, int size) {
        int from = (int) Math.min(items.size(), Math.max(0, (long) (pageNo - 1) * size));
        return new ArrayList<>(items.subList(from, (int) Math.min(items.size(), (long) from + size)));
    }

    static int pageCount(int total, int size) {
        return (total + size - 1) / size;
    }

    public static JsonObject fail(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", false);
        out.addProperty("message", message);
        out.addProperty("msg", message);
        return out;
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void readParts(byte[] body, String boundary) {
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headStart = start + marker.length + 2; // after the marker's CRLF
            int next = indexOf(body, marker, headStart);
            if (next < 0 || headStart >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headEnd + 4, next - 2 - (headEnd + 4)); // less the CRLF before the marker
            parts.add(new Part(headValue(head, "name"), headValue(head, "filename"),
                    headLine(head, "Content-Type"), content.toByteArray()));
            start = next;
        }
    }

    private static String headValue(String head, String key) {
        Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static String headLine(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith(name.toLowerCase() + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
