/*
 * Stand-in server (see StandInServer): the start-up and login-chain endpoints - ad switch, index navigation, privacy
 * page, file server address, version check, action log, verification codes, registration, login, user info,
 * privileges and guest login. Shapes follow the app's models (AdSwitchConfig, IndexConfig, FilePathModel, AppUpdate,
 * SmsModel, TokenInfo, SmartiInfo, UserPrivs, TouristLoginBean).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.State.str;

public class StartEndpoints {

    private final StandInServer server;
    private final State state;
    /** The park of each guest token. */
    private final Map<String, String> guestParks = new ConcurrentHashMap<>();

    public StartEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        server.on("/system/whiteList/check", this::whiteListCheck);
        server.on("ccpublic/ccplus/index/indexPageNav", this::indexPageNav);
        server.on("/AppPrivacy.html", this::privacyPage);
        server.on("baseinfo/open/fileserver/getFileServerUrl", this::fileServerUrl);
        server.on("/security/user/basfVersion/findNewest", this::newestVersion);
        server.on("log/actionLogs/add", this::actionLog);
        server.on("log/actionLogs/add.json", this::actionLog);
        server.on("/security/verify/sendVerifyCodeEx", this::sendVerifyCode);
        server.on("/security/user/register", this::register);
        server.on("/security/user/login", this::login);
        server.on("baseinfo/userinfo/check", this::userInfo);
        server.on("/baseinfo/userinfo/privs", this::privs);
        server.on("security/user/appTouristLogin", this::touristLogin);
        for (JsonElement e : state.seed.getAsJsonArray("versions")) {
            // Each version's package on the file server, where the version check points its downloadUrl.
            String name = str(e.getAsJsonObject(), "appName") + " " + str(e.getAsJsonObject(), "code");
            state.files.put(str(e.getAsJsonObject(), "downloadPath"), new State.StoredFile("application/vnd.android.package-archive",
                    ("stand-in package " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** data.flag true: this user is on the white list of that type (for "ad": no ads). */
    Object whiteListCheck(Req req) {
        JsonObject user = req.userOrNull();
        JsonArray list = state.seed.getAsJsonObject("whiteList").getAsJsonArray(req.param("type", ""));
        JsonObject data = new JsonObject();
        data.addProperty("type", req.param("type"));
        data.addProperty("flag", user != null && list != null && list.contains(user.get("id")));
        return Req.ok(data);
    }

    /** The bottom tabs of the page tree the app asks for, in order, with their icons on the file server. */
    Object indexPageNav(Req req) {
        String treeCode = req.param("treeCode", str(state.seed.getAsJsonObject("app"), "treeCode"));
        JsonObject page = state.seed.getAsJsonObject("indexPages").getAsJsonObject(treeCode);
        if (page == null) {
            return Req.fail("no page tree " + treeCode);
        }
        JsonObject user = req.userOrNull();
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonElement e : page.getAsJsonArray("tabs")) {
            JsonObject tab = e.getAsJsonObject().deepCopy();
            tab.addProperty("treeCode", treeCode);
            tab.addProperty("treeLevel", 1);
            tab.addProperty("treeType1", "tab");
            tab.addProperty("status1", "1");
            tab.addProperty("parkId", req.param("parkId", user == null ? null : str(user, "defaultParkId")));
            tab.addProperty("treeLogo", str(tab, "treeLogo"));
            tab.addProperty("submoduleLogo", str(tab, "submoduleLogo"));
            tabs.add(tab);
        }
        tabs.sort(Comparator.comparingInt(t -> t.get("orderIndex").getAsInt()));
        JsonObject data = new JsonObject();
        data.add("pageNavData", StandInServer.GSON.toJsonTree(tabs));
        return Req.ok(data);
    }

    Object privacyPage(Req req) {
        JsonObject privacy = state.seed.getAsJsonObject("privacy");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(str(privacy, "title")).append("</title></head><body><h1>")
                .append(str(state.seed.getAsJsonObject("app"), "name")).append(" ").append(str(privacy, "title")).append("</h1>");
        for (JsonElement p : privacy.getAsJsonArray("paragraphs")) {
            html.append("<p>").append(p.getAsString()).append("</p>");
        }
        return new StandInServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    Object fileServerUrl(Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.addProperty("fileServerViewUrl", server.fileUrl());
        out.addProperty("fileServerUploadUrl", server.fileUrl() + "/fileManager/upload");
        out.addProperty("gatewayServiceUrl", server.baseUrl());
        return out;
    }

    /** The highest version (a number) published for this app id and platform; its package is on the file server. */
    Object newestVersion(Req req) {
        JsonObject newest = null;
        for (JsonElement e : state.seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (str(v, "appId").equals(req.param("appId")) && str(v, "type").equalsIgnoreCase(req.param("type", ""))
                    && (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt())) {
                newest = v;
            }
        }
        if (newest == null) {
            return Req.fail("no version of " + req.param("appId"));
        }
        JsonObject entity = newest.deepCopy();
        entity.addProperty("downloadUrl", server.fileUrl() + str(newest, "downloadPath"));
        JsonObject data = new JsonObject();
        data.add("entity", entity);
        return Req.ok(data);
    }

    /** Keeps the posted entry (JSON body or form) with its user, if any, and the time. */
    Object actionLog(Req req) {
        JsonObject entry = req.json != null && req.json.isJsonObject() ? req.json.getAsJsonObject().deepCopy()
                : StandInServer.GSON.toJsonTree(req.form).getAsJsonObject();
        JsonObject user = state.sessions.containsKey(req.token()) ? req.userOrNull() : null; // a stale token still logs
        entry.addProperty("userId", user == null ? null : str(user, "id"));
        entry.addProperty("time", now());
        state.actionLogs.add(entry);
        StandInServer.log("action log: " + entry);
        return Req.ok(state.actionLogs.size());
    }

    /** sendType 1 register, 2 reset password, 4/5 login or email, 10 phone, 99 delete account (2, 4, 99 also bind a new address). */
    Object sendVerifyCode(Req req) {
        String name = req.param("name", "");
        String type = req.param("sendType", "");
        JsonObject user = state.userByName(name);
        if (name.isEmpty()) {
            return Req.fail("请输入手机号");
        }
        if (("1".equals(type) || "10".equals(type)) && user != null) {
            return Req.fail("该手机号已注册");
        }
        boolean binding = state.sessions.containsKey(req.token()) && req.userOrNull() != null; // a new address for the logged-in user
        if (("2".equals(type) || "4".equals(type) || "99".equals(type)) && user == null && !binding) {
            JsonObject out = Req.fail("账号不存在");
            out.addProperty("msgCode", "NOT_EXIST");
            return out;
        }
        state.newCode(name, type);
        JsonObject out = Req.ok(null);
        out.addProperty("message", "验证码已发送");
        return out;
    }

    Object register(Req req) {
        String name = req.param("name", "");
        String password = req.param("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return Req.fail("请输入手机号和密码");
        }
        if (state.userByName(name) != null) {
            return Req.fail("该手机号已注册");
        }
        if (!state.useCode(name, req.param("verifyCode"), "1")) {
            return Req.fail("验证码错误");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", state.newId());
        user.addProperty("name", name);
        user.addProperty("mobile", name.matches("\\d+") ? name : null);
        user.addProperty("password", password);
        user.addProperty("realname", req.param("realname", name));
        user.addProperty("nickname", req.param("nickname", name));
        user.addProperty("sex", 0);
        user.addProperty("userType", "1");
        user.addProperty("status1", "1");
        user.addProperty("treeCode", str(state.seed.getAsJsonObject("app"), "treeCode"));
        user.add("parkIds", new JsonArray());
        user.add("privs", new JsonArray());
        user.addProperty("createTime", now());
        state.users.add(user);
        StandInServer.log("registered " + name + " as " + str(user, "id"));
        JsonObject out = Req.ok(null);
        out.addProperty("message", "注册成功");
        return out;
    }

    /** By password, by verification code, or (neither) by a WeChat openId bound to the user. */
    Object login(Req req) {
        String name = req.param("name", "");
        String password = req.param("password");
        String code = req.param("verifyCode");
        JsonObject user = password == null && code == null ? State.find(state.users, "openId", name) : state.userByName(name);
        if (user == null) {
            JsonObject out = Req.fail("账号不存在,");
            out.addProperty("msgCode", "NOT_EXIST");
            return out;
        }
        if (password != null && !password.equals(str(user, "password"))) {
            return Req.fail("用户名或密码错误");
        }
        if (password == null && code != null && !state.useCode(name, code, "4", "5")) {
            return Req.fail("验证码错误");
        }
        String token = state.issueToken(str(user, "id"));
        JsonObject park = state.byId("parks", str(user, "defaultParkId"));
        JsonObject member = member(user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("treeCode", str(user, "treeCode"));
        data.addProperty("myECUrl", server.ecUrl());
        data.addProperty("forceEditPwd", password != null && weak(password));
        data.addProperty("getGatewayServiceUrl", server.baseUrl());
        JsonObject out = Req.ok(data);
        out.addProperty("access_token", token);
        out.addProperty("isManager", member != null && member.get("manager").getAsBoolean());
        out.addProperty("hasDefaultPark", park != null);
        out.addProperty("parkId", str(park, "id"));
        out.addProperty("parkName", str(park, "name"));
        StandInServer.log("login " + name + " -> token " + token);
        return out;
    }

    /** The app's own rule: 8 to 16 characters of at least two kinds (digits, letters, others). */
    static boolean weak(String password) {
        int kinds = (password.matches(".*\\d.*") ? 1 : 0) + (password.matches(".*[A-Za-z].*") ? 1 : 0)
                + (password.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
        return password.length() < 8 || password.length() > 16 || kinds < 2;
    }

    /** The logged-in user with the default park (null: none chosen yet) and company; a guest gets a guest user and the guest park. */
    Object userInfo(Req req) {
        JsonObject user = req.userOrNull();
        if (user == null && guestParks.containsKey(req.token())) {
            JsonObject guest = new JsonObject();
            guest.addProperty("id", "tourist-" + req.token());
            guest.addProperty("nickname", "游客");
            JsonObject data = new JsonObject();
            data.add("user", guest);
            data.add("park", parkBean(state.byId("parks", guestParks.get(req.token()))));
            return Req.ok(data);
        }
        user = req.user();
        JsonObject bean = user.deepCopy();
        for (String secret : new String[]{"password", "parkIds", "privs", "defaultParkId", "treeCode"}) {
            bean.remove(secret);
        }
        bean.addProperty("userName", str(user, "name"));
        JsonObject info = new JsonObject();
        for (String key : new String[]{"photoUrl", "sex", "nickname", "mobile", "email", "realname", "id", "openId"}) {
            if (bean.has(key)) {
                info.add(key, bean.get(key));
            }
        }
        info.addProperty("smartiId", str(user, "id"));
        info.addProperty("isBind", str(user, "openId") != null);
        info.addProperty("isWeiXinAccount", false);
        JsonObject data = new JsonObject();
        data.add("user", bean);
        data.add("park", parkBean(state.byId("parks", str(user, "defaultParkId"))));
        JsonObject member = member(user);
        if (member != null) {
            JsonObject company = member.get("company").getAsJsonObject().deepCopy();
            company.remove("departments");
            company.remove("members");
            company.remove("invitationCode");
            data.add("company", company);
        }
        JsonObject out = Req.ok(data);
        out.add("userInfo", info);
        return out;
    }

    Object privs(Req req) {
        JsonObject data = new JsonObject();
        data.add("privs", guestParks.containsKey(req.token()) ? new JsonArray() : req.user().get("privs"));
        return Req.ok(data);
    }

    /** A guest token in the park asked for (else the first park). */
    Object touristLogin(Req req) {
        JsonObject park = state.byId("parks", req.param("parkId"));
        if (park == null) {
            park = state.seed.getAsJsonArray("parks").get(0).getAsJsonObject();
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", state.issueToken(null));
        guestParks.put(str(data, "token"), str(park, "id"));
        data.addProperty("touristParkId", str(park, "id"));
        data.add("touristParkDetail", parkBean(park));
        data.addProperty("fileServerViewUrl", server.fileUrl());
        data.addProperty("fileServerUploadUrl", server.fileUrl() + "/fileManager/upload");
        data.addProperty("gatewayServiceUrl", server.baseUrl());
        data.addProperty("getGatewayServiceUrl", server.baseUrl());
        data.addProperty("forceEditPwd", false);
        return Req.ok(data);
    }

    /** A park as the app's park beans read it: parkUrl + parkLogoApp (and parkLogo) are paths on the file server, which
     * the home prefixes with it. */
    JsonObject parkBean(JsonObject park) {
        if (park == null) {
            return null;
        }
        JsonObject bean = park.deepCopy();
        bean.addProperty("parkUrl", "");
        bean.addProperty("parkLogo", str(park, "parkLogoApp"));
        return bean;
    }

    /** The user's membership entry in a company, with "company" added, or null. */
    JsonObject member(JsonObject user) {
        for (JsonElement c : state.seed.getAsJsonArray("companies")) {
            JsonObject m = State.find(c.getAsJsonObject().getAsJsonArray("members"), "userId", str(user, "id"));
            if (m != null) {
                JsonObject out = m.deepCopy();
                out.add("company", c);
                return out;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
