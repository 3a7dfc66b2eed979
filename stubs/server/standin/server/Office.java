/*
 * Stand-in server (see StandInServer): the office module's (EC) side shared by OfficeWorkEndpoints and
 * OfficeShareEndpoints - its sessions (an EC token per user and company, issued by /ec/mobile/login.json for a BASE
 * token), the check of each request's access_token and signature as HttpApi makes them (the digest of the secret,
 * st and the user's BASE token, or the EC token where the app signs with that), and small helpers over the seed's
 * "office" lists. A bad token answers errorCode 40001 (the app's forced logout); a bad signature an error result.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static standin.server.State.str;

public class Office {

    static final String SECRET = "YOUR_SIGNATURE_SECRET";

    /** The member a request comes from. */
    public static class Me {
        public final JsonObject user;
        public final JsonObject company;
        public final String id;

        Me(JsonObject user, JsonObject company) {
            this.user = user;
            this.company = company;
            this.id = str(user, "id");
        }

        String companyId() {
            return str(company, "id");
        }
    }

    public interface EcHandler {
        Object handle(Req req, Me me) throws Exception;
    }

    private static final Map<State, Office> OFFICES = new WeakHashMap<>();

    final StandInServer server;
    final State state;
    /** The seed's "office" object, changed in place. */
    final JsonObject data;
    /** EC tokens: token -> {userId, companyId}. */
    private final Map<String, String[]> ecTokens = new HashMap<>();

    private Office(StandInServer server) {
        this.server = server;
        this.state = server.state;
        this.data = state.seed.getAsJsonObject("office");
        for (JsonElement d : list("documents")) { // the library's files, served by the file server
            String path = str(d.getAsJsonObject(), "path");
            state.files.putIfAbsent(path, new State.StoredFile("application/octet-stream",
                    ("stand-in document " + str(d.getAsJsonObject(), "name") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
    }

    static synchronized Office of(StandInServer server) {
        return OFFICES.computeIfAbsent(server.state, s -> new Office(server));
    }

    /** Registers an EC path ("mobile/...") whose handler gets the checked member. */
    void on(String path, EcHandler handler) {
        on(path, handler, true);
    }

    /** signedOnly false: the app posts that path with its token alone (CCPlusAPI.getEcMemberInfo). */
    void on(String path, EcHandler handler, boolean signedOnly) {
        server.on("ec/" + path, req -> {
            String token = req.param("access_token", "");
            Me me = member(token);
            if (me == null) {
                StandInServer.log("office: token not valid: " + token);
                return logout("token 无效或已过期");
            }
            if (signedOnly && !signed(req, token, me.id)) {
                return error("签名错误");
            }
            return handler.handle(req, me);
        });
    }

    /** The member of an EC token, or of a BASE token whose user belongs to a company; null if neither. */
    Me member(String token) {
        String[] ec = ecTokens.get(token);
        if (ec != null) {
            return new Me(state.userById(ec[0]), state.byId("companies", ec[1]));
        }
        State.Session session = state.sessions.get(token);
        JsonObject company = session == null || session.userId == null ? null : companyOf(session.userId);
        return company == null ? null : new Me(state.userById(session.userId), company);
    }

    /** The EC token of that user in that company (one per pair, kept). */
    String ecToken(String userId, String companyId) {
        for (Map.Entry<String, String[]> e : ecTokens.entrySet()) {
            if (e.getValue()[0].equals(userId) && e.getValue()[1].equals(companyId)) {
                return e.getKey();
            }
        }
        String token = "ec" + state.newId();
        ecTokens.put(token, new String[]{userId, companyId});
        return token;
    }

    /** Forgets the EC tokens given; how many there were. */
    int forgetTokens() {
        int tokens = ecTokens.size();
        ecTokens.clear();
        return tokens;
    }

    /** signature = digest(secret + st + token) (HttpApi) or digest(st + token) (CCPlusAPI's signed URLs) for the EC token or any live BASE token of the same user. */
    private boolean signed(Req req, String token, String userId) {
        String st = req.param("st"), signature = req.param("signature");
        if (st == null || signature == null) {
            return false;
        }
        List<String> tokens = new ArrayList<>();
        tokens.add(token);
        for (Map.Entry<String, State.Session> e : state.sessions.entrySet()) {
            if (userId.equals(e.getValue().userId)) {
                tokens.add(e.getKey());
            }
        }
        for (String t : tokens) {
            if (signature.equalsIgnoreCase(md5(SECRET + st + t)) || signature.equalsIgnoreCase(md5(st + t))) { // HttpApi's, CCPlusAPI's
                return true;
            }
        }
        return false;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject logout(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", "40001");
        out.addProperty("httpErrorCode", "401");
        out.addProperty("errormsg", message);
        return out;
    }

    static JsonObject error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", "error");
        out.addProperty("errormsg", message);
        out.addProperty("errormgs", message);
        return out;
    }

    static JsonObject success() {
        JsonObject out = new JsonObject();
        out.addProperty("result", "success");
        return out;
    }

    JsonObject companyOf(String userId) {
        for (JsonElement c : state.seed.getAsJsonArray("companies")) {
            if (State.find(c.getAsJsonObject().getAsJsonArray("members"), "userId", userId) != null) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    JsonObject find(String list, String id) {
        return State.find(list(list), "id", id);
    }

    String name(String userId) {
        JsonObject user = state.userById(userId);
        return user == null ? userId : str(user, "realname");
    }

    /** The user's avatar as its storage path on the file server: the app puts the file-preview address before it. */
    String photo(String userId) {
        JsonObject user = state.userById(userId);
        return user == null ? null : str(user, "photoUrl");
    }

    /** {id, name, status} as the app's Actor. */
    JsonObject actor(String userId, int status) {
        JsonObject a = new JsonObject();
        a.addProperty("id", userId);
        a.addProperty("name", name(userId));
        a.addProperty("status", status);
        return a;
    }

    static boolean has(JsonObject o, String arrayKey, String value) {
        return o.has(arrayKey) && o.getAsJsonArray(arrayKey).contains(new com.google.gson.JsonPrimitive(value));
    }

    /** Adds the value to the array, or takes it out when there; true when it was added. */
    static boolean toggle(JsonObject o, String arrayKey, String value) {
        if (!o.has(arrayKey)) {
            o.add(arrayKey, new JsonArray());
        }
        JsonArray a = o.getAsJsonArray(arrayKey);
        if (a.remove(new com.google.gson.JsonPrimitive(value))) {
            return false;
        }
        a.add(value);
        return true;
    }

    static JsonArray ids(String commaSeparated) {
        JsonArray out = new JsonArray();
        for (String id : (commaSeparated == null ? "" : commaSeparated).split(",")) {
            if (!id.trim().isEmpty() && !out.contains(new com.google.gson.JsonPrimitive(id.trim()))) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Milliseconds of "yyyy-MM-dd[ HH:mm[:ss]]", or -1. */
    static long time(String text) {
        if (text == null) {
            return -1;
        }
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(f);
                format.setLenient(false);
                return format.parse(text.trim()).getTime();
            } catch (ParseException e) {
                // next format
            }
        }
        return -1;
    }

    static int intParam(Req req, String name, int fallback) {
        try {
            return Integer.parseInt(req.param(name, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
