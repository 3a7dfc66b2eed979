/*
 * Stand-in server (see StandInServer): the message and push endpoints - the push client id, the message centre
 * (message classes with the latest message and unread count, pinned classes first), one class's messages paged, read
 * marks by class and by id, the unread count, and the push settings by class. Shapes follow the app's models
 * (MessageBean, MessageModel, MineMsgResultZL, PushNewModel, BaseResult) and the unread count's {"data": n}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.State.str;

public class MessageEndpoints {

    private final StandInServer server;
    private final State state;
    /** Push client ids by user id ("" for guests). */
    private final Map<String, String> clientIds = new HashMap<>();
    /** Pinned message class ids by user id, latest pinned first. */
    private final Map<String, Set<String>> pinned = new HashMap<>();
    /** Switched-off message class ids by user id and settings type. */
    private final Map<String, Set<String>> switchedOff = new HashMap<>();

    public MessageEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        server.on("push/setClientId.json", this::setClientId);
        server.on("/push/getAllMessageList", this::allMessages);
        server.on("/push/getRootMessageList.json", this::rootMessages);
        server.on("push/getMessageListByType.json", this::messagesByType);
        server.on("push/topMessageClass", this::topMessageClass);
        server.on("push/setMessageIsReadByType.json", this::readByType);
        server.on("push/setMessageIsReadById.json", this::readById);
        server.on("push/getUnreadMessageCount.json", this::unreadCount);
        server.on("/push/getPushSetting.json", this::pushSetting);
        server.on("push/setPushInfo.form", this::setPushInfo);
    }

    Object setClientId(Req req) {
        JsonObject user = req.userOrNull();
        String clientId = req.param("clientId", "");
        if (clientId.isEmpty()) {
            return Req.fail("clientId 为空");
        }
        clientIds.put(user == null ? "" : str(user, "id"), clientId);
        StandInServer.log("push client " + clientId + " for " + (user == null ? "guest" : str(user, "id")));
        return Req.ok(clientId);
    }

    /** Every message class with its latest message and unread count ("list"), and the pinned ones ("top"). */
    Object allMessages(Req req) {
        JsonObject user = req.user();
        JsonArray list = new JsonArray();
        JsonArray top = new JsonArray();
        for (JsonObject entry : classes(user)) {
            list.add(entry);
            if (pinned(user).contains(str(entry, "id"))) {
                top.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.add("top", top);
        data.add("list", list);
        return Req.ok(data);
    }

    Object rootMessages(Req req) {
        return Req.ok(classes(req.user()));
    }

    /** The message classes, pinned first (latest pinned first), then by their latest message, newest first. */
    private List<JsonObject> classes(JsonObject user) {
        List<String> pins = new ArrayList<>(pinned(user));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("messageClasses")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> messages = messages(user, str(c, "noticeType"));
            JsonObject entry = new JsonObject();
            entry.addProperty("id", str(c, "id"));
            entry.addProperty("noticeType", str(c, "noticeType"));
            entry.addProperty("typeName", str(c, "typeName"));
            entry.addProperty("imgUrl", server.fileUrl() + str(c, "imgUrl"));
            entry.addProperty("unreadCount", messages.stream().filter(m -> !m.get("isRead").getAsBoolean()).count());
            if (!messages.isEmpty()) {
                entry.add("message", messages.get(0));
                entry.add("createTime", messages.get(0).get("createTime"));
            }
            out.add(entry);
        }
        out.sort(Comparator.comparingInt((JsonObject c) -> pins.contains(str(c, "id")) ? pins.indexOf(str(c, "id")) : pins.size())
                .thenComparing(c -> str(c, "createTime") == null ? "" : str(c, "createTime"), Comparator.reverseOrder()));
        return out;
    }

    /** One class's messages, newest first, paged by page and row. */
    Object messagesByType(Req req) {
        JsonObject user = req.user();
        List<JsonObject> messages = messages(user, req.param("noticeType"));
        JsonObject page = req.page(messages, "page", "row", 10);
        JsonObject data = new JsonObject();
        data.add("currentPage", page.get("pageNo"));
        data.add("pageSize", page.get("pageSize"));
        data.add("totalCount", page.get("total"));
        data.add("totalPages", page.get("pageCount"));
        data.add("list", page.get("rows"));
        return Req.ok(data);
    }

    /** Pins the class, or unpins it when pinned. */
    Object topMessageClass(Req req) {
        JsonObject user = req.user();
        String id = req.param("classifiedMessageId");
        if (State.find(state.seed.getAsJsonArray("messageClasses"), "id", id) == null) {
            return Req.fail("消息分类不存在");
        }
        Set<String> pins = pinned(user);
        boolean pin = !pins.remove(id);
        if (pin) {
            Set<String> again = new LinkedHashSet<>();
            again.add(id);
            again.addAll(pins);
            pins.clear();
            pins.addAll(again);
        }
        JsonObject out = Req.ok(pin);
        out.addProperty("message", pin ? "已置顶" : "已取消置顶");
        return out;
    }

    /** Marks the user's messages of a class read (no type: all of them). */
    Object readByType(Req req) {
        JsonObject user = req.user();
        int n = 0;
        for (JsonObject m : messages(user, req.param("type"))) {
            n += read(str(m, "id"));
        }
        return Req.ok(n);
    }

    Object readById(Req req) {
        JsonObject user = req.user();
        JsonObject m = State.find(state.seed.getAsJsonArray("messages"), "id", req.param("id"));
        if (m == null || !str(user, "id").equals(str(m, "userId"))) {
            return Req.fail("消息不存在");
        }
        return Req.ok(read(str(m, "id")));
    }

    private int read(String id) {
        JsonObject m = State.find(state.seed.getAsJsonArray("messages"), "id", id);
        boolean was = m.get("isRead").getAsBoolean();
        m.addProperty("isRead", true);
        return was ? 0 : 1;
    }

    /** The user's unread messages (0 for a guest). */
    Object unreadCount(Req req) {
        JsonObject user = req.userOrNull();
        long n = user == null ? 0 : messages(user, null).stream().filter(m -> !m.get("isRead").getAsBoolean()).count();
        return Req.ok(n);
    }

    /** The user's settings of a type (push by default, "2" text messages): one switch per message class. */
    Object pushSetting(Req req) {
        JsonObject user = req.user();
        String type = req.param("type", "1");
        String settingId = str(user, "id") + "#" + type;
        Set<String> off = switchedOff.computeIfAbsent(settingId, k -> new LinkedHashSet<>());
        JsonArray details = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("messageClasses")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("id", settingId + "#" + str(c, "id"));
            d.addProperty("pushSettingId", settingId);
            d.addProperty("classifiedMessageId", str(c, "id"));
            d.addProperty("name", str(c, "typeName"));
            d.addProperty("messageCode", str(c, "noticeType"));
            d.addProperty("imgUrl", server.fileUrl() + str(c, "imgUrl"));
            d.addProperty("noticeStatus", !off.contains(str(c, "id")));
            details.add(d);
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("id", settingId);
        setting.addProperty("userId", str(user, "id"));
        setting.addProperty("mobile", "android");
        setting.addProperty("clientId", clientIds.get(str(user, "id")));
        setting.addProperty("status", 1);
        setting.add("pushSettingDetailList", details);
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("pushsetting", setting);
        return out;
    }

    /** pushSettingStr: the whole setting as the app holds it; each class's noticeStatus is kept. */
    Object setPushInfo(Req req) {
        JsonObject user = req.user();
        JsonObject setting = JsonParser.parseString(req.param("pushSettingStr", "{}")).getAsJsonObject();
        String settingId = str(setting, "id");
        if (settingId == null || !settingId.startsWith(str(user, "id") + "#")) {
            return Req.fail("设置不存在");
        }
        Set<String> off = switchedOff.computeIfAbsent(settingId, k -> new LinkedHashSet<>());
        for (JsonElement e : setting.getAsJsonArray("pushSettingDetailList")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("noticeStatus").getAsBoolean()) {
                off.remove(str(d, "classifiedMessageId"));
            } else {
                off.add(str(d, "classifiedMessageId"));
            }
        }
        return Req.ok(settingId);
    }

    /** The user's messages (of one type, or all for null), newest first. */
    private List<JsonObject> messages(JsonObject user, String noticeType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(user, "id").equals(str(m, "userId")) && (noticeType == null || noticeType.equals(str(m, "noticeType")))) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed());
        return out;
    }

    private Set<String> pinned(JsonObject user) {
        return pinned.computeIfAbsent(str(user, "id"), k -> new LinkedHashSet<>());
    }
}
