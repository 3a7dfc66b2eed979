/*
 * Stand-in server (see StandInServer): the account and park endpoints - reset password, delete account, e-mail,
 * phone, bound accounts (bind/unbind), user info update, parks and cities (by city, search, nearby, the user's own),
 * related parks and companies, entering a park or company, binding parks and the default park. Shapes follow the
 * app's models (ParkList, SearchPark, ParkListLocal, OftenParkModel, ComtactsModelNew, SetParkModel, UserAcountType,
 * PermissionGroup, BaseResult). Also WeChat's web API (/sns/, not under BASE) for the app's WxAuthApi: the code that the
 * WeChat app hands over traded for a token, and the token for the user's WeChat profile (seed "wechat").
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.server.State.str;

public class AccountEndpoints {

    private final StandInServer server;
    private final State state;
    /** WeChat access tokens issued by /sns/oauth2/access_token, to their WeChat user. */
    private final Map<String, JsonObject> wxTokens = new HashMap<>();

    public AccountEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        server.on("/security/user/resetPassword", this::resetPassword);
        server.on("/security/user/delete", this::deleteUser);
        server.on("/baseinfo/user/updateEmailSave", this::updateEmail);
        server.on("/addPhoneNumber.json", this::addPhone);
        server.on("/baseinfo/userinfo/accounts", this::accounts);
        server.on("baseinfo/userinfo/bindAccount", this::bindAccount);
        server.on("/baseinfo/userinfo/unbindAccount", this::unbindAccount);
        server.on("/baseinfo/userinfo/updateSave", this::updateUser);
        server.on("baseinfo/userinfo/resources", this::resources);
        server.on("baseinfo/park/findCityList", this::cityParks);
        server.on("baseinfo/park/findUserPark", this::userParks);
        server.on("baseinfo/park/list", this::searchParks);
        server.on("baseinfo/park/findNearby", this::nearbyParks);
        server.on("/baseinfo/userinfo/related", this::related);
        server.on("baseinfo/userinfo/enter", this::enter);
        server.on("/baseinfo/userinfo/bindParks", this::bindParks);
        server.on("baseinfo/userinfo/updateDefault", this::updateDefault);
        server.on("/sns/oauth2/access_token", this::wxAccessToken);
        server.on("/sns/userinfo", this::wxUserInfo);
    }

    /** WeChat: the app's id and secret and a code of a seed WeChat user give an access token for that user. */
    Object wxAccessToken(Req req) {
        JsonObject wechat = state.seed.getAsJsonObject("wechat");
        if (!str(wechat, "appId").equals(req.param("appid")) || !str(wechat, "secret").equals(req.param("secret"))) {
            return wxError(40125, "invalid appsecret");
        }
        // The code is not used up: the same code gives a fresh token each time, while WeChat
        // accepts each code only once and only for a few minutes.
        JsonObject wxUser = State.find(wechat.getAsJsonArray("users"), "code", req.param("code"));
        if (wxUser == null || !"authorization_code".equals(req.param("grant_type"))) {
            return wxError(40029, "invalid code");
        }
        JsonObject out = new JsonObject();
        out.addProperty("access_token", state.newId());
        out.addProperty("expires_in", 7200);
        out.addProperty("refresh_token", state.newId());
        out.addProperty("openid", str(wxUser, "openid"));
        out.addProperty("scope", "snsapi_userinfo");
        out.addProperty("unionid", str(wxUser, "unionid"));
        // The token never lapses here, whatever expires_in says; WeChat's stops working after that
        // many seconds and must then be refreshed.
        wxTokens.put(str(out, "access_token"), wxUser);
        return out;
    }

    /** WeChat: the profile of the token's user (the openid must be that user's). */
    Object wxUserInfo(Req req) {
        // The lang parameter is ignored here; WeChat uses it to choose the language of the
        // country, province and city names.
        JsonObject wxUser = wxTokens.get(req.param("access_token", ""));
        if (wxUser == null || !str(wxUser, "openid").equals(req.param("openid"))) {
            return wxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject out = wxUser.deepCopy();
        out.remove("code");
        // The picture address is built on server.fileUrl() here, not on WeChat's own image host.
        out.addProperty("headimgurl", server.fileUrl() + str(wxUser, "headimgurl"));
        // Always empty here; WeChat lists the user's special privileges, if there are any.
        out.add("privilege", new JsonArray());
        return out;
    }

    private static JsonObject wxError(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", code);
        out.addProperty("errmsg", message);
        return out;
    }

    /** By the code sent for sendType 2. */
    Object resetPassword(Req req) {
        JsonObject user = state.userByName(req.param("name", ""));
        String password = req.param("password", "");
        if (user == null) {
            return Req.fail("账号不存在");
        }
        if (StartEndpoints.weak(password)) {
            return Req.fail("密码须为8-16位，且包含数字、字母、符号中的两种");
        }
        if (!state.useCode(req.param("name"), req.param("verifyCode"), "2")) {
            return Req.fail("验证码错误");
        }
        user.addProperty("password", password);
        return ok("密码已重置");
    }

    /** Account cancellation: the code sent for sendType 99; the user and all its tokens go. */
    Object deleteUser(Req req) {
        JsonObject user = req.user();
        if (!state.useCode(str(user, "name"), req.param("verifyCode"), "99")) {
            return Req.fail("验证码错误");
        }
        state.users.remove(user);
        state.sessions.values().removeIf(s -> str(user, "id").equals(s.userId));
        StandInServer.log("deleted user " + str(user, "id"));
        return ok("账号已注销");
    }

    /** The code was sent to the new address (sendType 5, or 99 as the bind screen sends it). */
    Object updateEmail(Req req) {
        JsonObject user = req.user();
        String email = req.param("email", "");
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return bindFail("邮箱格式不正确");
        }
        JsonObject other = state.userByName(email);
        if (other != null && other != user) {
            return bindFail("该邮箱已被使用");
        }
        if (!state.useCode(email, req.param("verifyCode"), "5", "99")) {
            return bindFail("验证码错误");
        }
        user.addProperty("email", email);
        return ok("邮箱已修改");
    }

    /** A user without a phone adds one; the code was sent to it (sendType 10, or 2 as the bind screen sends it). */
    Object addPhone(Req req) {
        return setMobile(req.user(), req.param("mobile", ""), req.param("verifyCode"), "10", "2");
    }

    private Object setMobile(JsonObject user, String mobile, String code, String... sendTypes) {
        if (!mobile.matches("1\\d{10}")) {
            return bindFail("手机号格式不正确");
        }
        if (state.userByName(mobile) != null) {
            return bindFail("该手机号已注册");
        }
        if (!state.useCode(mobile, code, sendTypes)) {
            return bindFail("验证码错误");
        }
        if (str(user, "name").equals(str(user, "mobile"))) {
            user.addProperty("name", mobile);
        }
        user.addProperty("mobile", mobile);
        return ok("手机号已绑定");
    }

    /** The types of the accounts bound to the user ("mb" phone, "wx_cc" WeChat, "ad" domain, "4" WeChat login). */
    Object accounts(Req req) {
        JsonObject user = req.user();
        JsonArray types = new JsonArray();
        if (str(user, "mobile") != null) {
            types.add("mb");
        }
        for (Map.Entry<String, JsonElement> e : accounts(user).entrySet()) {
            types.add(e.getKey());
        }
        return Req.ok(types);
    }

    /** "mb": a new phone by its code (sendType 10, or 4 as the change-phone screen sends it); "4" and "wx_cc": the WeChat id that logs in; others ("ad") are kept as given. */
    Object bindAccount(Req req) {
        JsonObject user = req.user();
        String type = req.param("userType", "");
        String name = req.param("name", "");
        if ("mb".equals(type)) {
            return setMobile(user, name, req.param("verifyCode"), "10", "4");
        }
        if (name.isEmpty()) {
            return bindFail("请输入账号");
        }
        if ("ad".equals(type) && req.param("password", "").isEmpty()) {
            return bindFail("请输入密码");
        }
        for (JsonElement e : state.users) {
            JsonObject other = e.getAsJsonObject();
            if (other != user && name.equals(str(accounts(other).getAsJsonObject(type), "name"))) {
                return bindFail("该账号已绑定其他用户");
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("name", name);
        account.addProperty("bindTime", StartEndpoints.now());
        accounts(user).add(type, account);
        if ("4".equals(type) || "wx_cc".equals(type)) {
            user.addProperty("openId", name);
        }
        return ok("绑定成功");
    }

    Object unbindAccount(Req req) {
        JsonObject user = req.user();
        String type = req.param("userType", "");
        if (accounts(user).remove(type) == null) {
            return bindFail("未绑定该账号");
        }
        if ("4".equals(type) || "wx_cc".equals(type)) {
            user.remove("openId");
        }
        return ok("解绑成功");
    }

    /** A failed bind as the bind screens read it: the message also as errorMsg, and tip false (no WeChat bind offered). */
    private static JsonObject bindFail(String message) {
        JsonObject out = Req.fail(message);
        out.addProperty("errorMsg", message);
        out.addProperty("tip", false);
        return out;
    }

    private static JsonObject accounts(JsonObject user) {
        if (!user.has("accounts")) {
            user.add("accounts", new JsonObject());
        }
        return user.getAsJsonObject("accounts");
    }

    /** Only the fields sent change; photoUrl is a file server storage path. */
    Object updateUser(Req req) {
        JsonObject user = req.user();
        for (String key : new String[]{"photoUrl", "realname", "nickname"}) {
            if (req.param(key) != null) {
                user.addProperty(key, req.param(key));
            }
        }
        if (req.param("sex") != null) {
            if (!req.param("sex").matches("[012]")) {
                return Req.fail("性别不正确");
            }
            user.addProperty("sex", Integer.parseInt(req.param("sex")));
        }
        return ok("保存成功");
    }

    /** The services the user's privileges open (a service with no permission is open to all). */
    Object resources(Req req) {
        JsonObject user = req.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            String permission = str(s, "permission");
            if (permission == null || user.getAsJsonArray("privs").contains(new JsonPrimitive(permission))) {
                JsonObject p = new JsonObject();
                p.addProperty("id", str(s, "id"));
                p.addProperty("name", str(s, "name"));
                p.addProperty("parkId", currentParkId(user));
                p.addProperty("permission", permission);
                p.addProperty("urlMb", str(s, "url"));
                out.add(p);
            }
        }
        return Req.ok(out);
    }

    /** All parks by initial and city ("list"), and those of the city nearest to the position ("local"). */
    Object cityParks(Req req) {
        JsonObject user = req.userOrNull();
        JsonObject data = new JsonObject();
        data.add("list", grouped(user));
        JsonObject nearest = nearest(req);
        if (nearest != null) {
            JsonObject local = new JsonObject();
            JsonArray parks = new JsonArray();
            for (JsonElement e : state.seed.getAsJsonArray("parks")) {
                if (str(e.getAsJsonObject(), "cityId").equals(str(nearest, "cityId"))) {
                    parks.add(parkEntity(e.getAsJsonObject(), user));
                }
            }
            local.add(str(nearest, "city"), parks);
            data.add("local", local);
        }
        return Req.ok(data);
    }

    /** All parks by initial and city; the user's own are marked iscommonpark 1. */
    Object userParks(Req req) {
        JsonObject data = new JsonObject();
        data.add("list", grouped(req.user()));
        return Req.ok(data);
    }

    /** Parks whose name, city, district or address hold the keys, within the scopes asked for. */
    Object searchParks(Req req) {
        String keys = req.param("searchKeys", "");
        List<String> scopes = List.of(req.param("scope", "1,2,3").split(","));
        JsonArray rows = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("parks")) {
            JsonObject p = e.getAsJsonObject();
            String text = str(p, "name") + str(p, "city") + str(p, "district") + str(p, "address");
            if (text.contains(keys) && scopes.contains(str(p, "scope"))
                    && (req.param("status2") == null || "1".equals(str(p, "status1")))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "address", "city", "district", "province"}) {
                    row.add(key, p.get(key));
                }
                row.addProperty("parkLogo", str(p, "parkLogoApp"));
                rows.add(row);
            }
        }
        JsonObject page = new JsonObject();
        page.add("rows", rows);
        JsonObject data = new JsonObject();
        data.add("page", page);
        return Req.ok(data);
    }

    /** Parks by distance (km) from the position, nearest first. */
    Object nearbyParks(Req req) {
        double lng = Double.parseDouble(req.param("longitude", "0"));
        double lat = Double.parseDouble(req.param("latitude", "0"));
        List<JsonObject> parks = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("parks")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("distance", Math.round(distance(p, lng, lat) * 10) / 10.0);
            p.addProperty("parkUrl", "");
            p.addProperty("parkLogo", str(p, "parkLogoApp"));
            parks.add(p);
        }
        parks.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
        return Req.ok(parks);
    }

    /** The user's parks and companies, each with isDefault and its relation to the user. */
    Object related(Req req) {
        JsonObject user = req.user();
        JsonArray parks = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("parkIds")) {
            JsonObject park = state.byId("parks", id.getAsString());
            if (park != null) {
                JsonObject p = park.deepCopy();
                p.addProperty("parkLogo", str(park, "parkLogoApp"));
                p.addProperty("isDefault", id.getAsString().equals(str(user, "defaultParkId")));
                p.add("relation", relation(user, id.getAsString(), "user_park"));
                parks.add(p);
            }
        }
        JsonArray companies = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (State.find(c.getAsJsonArray("members"), "userId", str(user, "id")) != null) {
                JsonObject company = c.deepCopy();
                company.remove("members");
                company.remove("departments");
                company.remove("invitationCode");
                company.addProperty("isDefault", str(c, "id").equals(defaultCompanyId(user)));
                company.add("relation", relation(user, str(c, "id"), "user_company"));
                companies.add(company);
            }
        }
        JsonObject data = new JsonObject();
        data.add("parks", parks);
        data.add("companies", companies);
        return Req.ok(data);
    }

    /** Enters a park (and a company of the user in it): the park joins the user's parks; a token for it is issued. */
    Object enter(Req req) {
        JsonObject user = req.user();
        JsonObject park = state.byId("parks", req.param("parkId"));
        if (park == null) {
            return Req.fail("园区不存在");
        }
        String companyId = req.param("companyId");
        if (companyId != null && !memberOf(user, companyId)) {
            return Req.fail("您不是该企业成员");
        }
        if (!user.getAsJsonArray("parkIds").contains(park.get("id"))) {
            user.getAsJsonArray("parkIds").add(park.get("id"));
        }
        user.add("currentParkId", park.get("id"));
        if (companyId != null) {
            user.addProperty("currentCompanyId", companyId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", state.issueToken(str(user, "id")));
        data.addProperty("treeCode", str(user, "treeCode"));
        return Req.ok(data);
    }

    /** The user's parks become the ids given (comma separated, each an existing park). */
    Object bindParks(Req req) {
        JsonObject user = req.user();
        JsonArray ids = new JsonArray();
        for (String id : req.param("ids", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (state.byId("parks", id) == null) {
                return Req.fail("园区不存在: " + id);
            }
            ids.add(id);
        }
        if (ids.size() == 0) {
            return Req.fail("请至少选择一个园区");
        }
        user.add("parkIds", ids);
        if (!ids.contains(user.get("defaultParkId"))) {
            user.add("defaultParkId", ids.get(0));
        }
        return ok("保存成功");
    }

    /** The default park (one of the user's, added when new) and, when given, the default company. */
    Object updateDefault(Req req) {
        JsonObject user = req.user();
        JsonObject park = state.byId("parks", req.param("parkId"));
        if (park == null) {
            return Req.fail("园区不存在");
        }
        String companyId = req.param("companyId");
        if (companyId != null && !memberOf(user, companyId)) {
            return Req.fail("您不是该企业成员");
        }
        if (!user.getAsJsonArray("parkIds").contains(park.get("id"))) {
            user.getAsJsonArray("parkIds").add(park.get("id"));
        }
        user.add("defaultParkId", park.get("id"));
        if (companyId != null) {
            user.addProperty("defaultCompanyId", companyId);
        }
        return ok("设置成功");
    }

    private JsonObject ok(String message) {
        JsonObject out = Req.ok(null);
        out.addProperty("message", message);
        out.addProperty("msg", message);
        return out;
    }

    /** Parks grouped as the app's ParkList reads them: initial -> city -> parks, the initial from the city's pinyin. */
    private JsonObject grouped(JsonObject user) {
        Map<String, Map<String, JsonArray>> groups = new TreeMap<>();
        for (JsonElement e : state.seed.getAsJsonArray("parks")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject city = state.byId("cities", str(p, "cityId"));
            String initial = city == null ? "#" : str(city, "pinyin").substring(0, 1).toUpperCase();
            groups.computeIfAbsent(initial, k -> new TreeMap<>())
                    .computeIfAbsent(str(p, "city"), k -> new JsonArray()).add(parkEntity(p, user));
        }
        return StandInServer.GSON.toJsonTree(groups).getAsJsonObject();
    }

    private JsonObject parkEntity(JsonObject park, JsonObject user) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"id", "name", "city", "district", "province"}) {
            p.add(key, park.get(key));
        }
        p.addProperty("parkLogo", str(park, "parkLogoApp"));
        p.addProperty("iscommonpark", user != null && user.getAsJsonArray("parkIds").contains(park.get("id")) ? 1 : 0);
        p.addProperty("recommended", "1".equals(str(park, "scope")));
        return p;
    }

    /** The park nearest to the request's position, or null without one. */
    private JsonObject nearest(Req req) {
        if (req.param("longitude") == null || req.param("latitude") == null) {
            return null;
        }
        double lng = Double.parseDouble(req.param("longitude"));
        double lat = Double.parseDouble(req.param("latitude"));
        JsonObject best = null;
        for (JsonElement e : state.seed.getAsJsonArray("parks")) {
            if (best == null || distance(e.getAsJsonObject(), lng, lat) < distance(best, lng, lat)) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    /** Great-circle distance in km from the park (geographyX longitude, geographyY latitude). */
    static double distance(JsonObject park, double lng, double lat) {
        double pLng = Math.toRadians(Double.parseDouble(str(park, "geographyX")));
        double pLat = Math.toRadians(Double.parseDouble(str(park, "geographyY")));
        double dLat = pLat - Math.toRadians(lat);
        double dLng = pLng - Math.toRadians(lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(pLat) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private JsonObject relation(JsonObject user, String toId, String type) {
        JsonObject r = new JsonObject();
        r.addProperty("id", str(user, "id") + "-" + toId);
        r.addProperty("fromId", str(user, "id"));
        r.addProperty("toId", toId);
        r.addProperty("relationType", type);
        r.addProperty("status1", "1");
        r.addProperty("createTime", str(user, "createTime"));
        return r;
    }

    private boolean memberOf(JsonObject user, String companyId) {
        JsonObject company = state.byId("companies", companyId);
        return company != null && State.find(company.getAsJsonArray("members"), "userId", str(user, "id")) != null;
    }

    /** The company chosen as default, else the first the user is a member of. */
    private String defaultCompanyId(JsonObject user) {
        if (str(user, "defaultCompanyId") != null) {
            return str(user, "defaultCompanyId");
        }
        for (JsonElement c : state.seed.getAsJsonArray("companies")) {
            if (memberOf(user, str(c.getAsJsonObject(), "id"))) {
                return str(c.getAsJsonObject(), "id");
            }
        }
        return null;
    }

    /** The park the user last entered, else the default park. */
    static String currentParkId(JsonObject user) {
        return str(user, "currentParkId") != null ? str(user, "currentParkId") : str(user, "defaultParkId");
    }
}
