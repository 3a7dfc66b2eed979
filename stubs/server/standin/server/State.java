/*
 * Stand-in server (see StandInServer): its in-memory state. The seed file's lists (parks, cities, services, company,
 * users, ...) are kept as JSON and changed in place; registrations, tokens, verification codes, stored files and
 * action logs are added as requests come. "art" in the seed names placeholder images (path -> colour) made at start.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class State {

    /** A token older than this is replaced through the Token response header (setting standin.tokenRenewSeconds). */
    static final long TOKEN_RENEW_MS = Long.getLong("standin.tokenRenewSeconds", 1800) * 1000;

    public static class Session {
        /** null for a guest. */
        public final String userId;
        public final long issued = System.currentTimeMillis();

        Session(String userId) {
            this.userId = userId;
        }
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        public StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final StandInServer server;
    public final JsonObject seed;
    /** Seed users and registered ones: id, name, mobile, password, realname, nickname, ... */
    public final JsonArray users;
    public final Map<String, Session> sessions = new HashMap<>();
    /** Verification codes by name and send type ("13800000001#1"). */
    public final Map<String, String> codes = new HashMap<>();
    /** Stored files by storage path ("/files/ab12.jpg"). */
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<JsonElement> actionLogs = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    State(File seedFile, StandInServer server) throws IOException {
        this.server = server;
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        users = seed.getAsJsonArray("users");
        for (Map.Entry<String, JsonElement> art : seed.getAsJsonObject("art").entrySet()) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.decode(art.getValue().getAsString()));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            files.put(art.getKey(), new StoredFile("image/png", png.toByteArray()));
        }
    }

    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId));
        return token;
    }

    public String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A six-digit verification code for that name and send type, printed to the log as a text message would be. */
    public String newCode(String name, String sendType) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(name + "#" + sendType, code);
        StandInServer.log("verification code for " + name + " (sendType " + sendType + "): " + code);
        return code;
    }

    /** Checks and uses up a code sent for one of the send types. */
    public boolean useCode(String name, String code, String... sendTypes) {
        for (String type : sendTypes) {
            if (code != null && code.equals(codes.get(name + "#" + type))) {
                codes.remove(name + "#" + type);
                return true;
            }
        }
        return false;
    }

    public JsonObject userById(String id) {
        return find(users, "id", id);
    }

    /** The user whose name, mobile or email is the given one. */
    public JsonObject userByName(String name) {
        JsonObject user = find(users, "name", name);
        if (user == null) {
            user = find(users, "mobile", name);
        }
        return user == null ? find(users, "email", name) : user;
    }

    /** An entry of one of the seed's lists by id ("parks", "cities", "services", "companies"). */
    public JsonObject byId(String list, String id) {
        return find(seed.getAsJsonArray(list), "id", id);
    }

    public static JsonObject find(JsonArray array, String key, String value) {
        if (value == null || array == null) {
            return null;
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    public static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }
}
