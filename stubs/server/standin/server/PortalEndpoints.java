/*
 * Stand-in server (see StandInServer): the home and service endpoints - index pages, banners, launch ads, hot
 * news, weather, recommendation cards, recently used / favourite / custom services, service search with suggestions
 * and history, information categories and lists, 30buy products, credits, faces and orders. Shapes follow the app's
 * models (ServiceDataNew, ServiceBanner, AdvertsiModel, ServiceTitle, WeatherModel, BannerContainServiceNewModel,
 * RecommedFoodSportModel, ThirtybuyModel, UseServiceModel, ServiceDatav3, ServiceList, SearchServiceModel,
 * SearchListServiceModel, SearchHistoryServiceModel, InformationListBean, ScoreSumModel, ScoreDetailModel,
 * ScoreGetWayModel, FaceModel, BillList). Per-user lists (recent, favourite, custom, search history, faces) live here.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.State.str;

public class PortalEndpoints {

    private final StandInServer server;
    private final State state;
    /** Service ids by user id, most recent first. */
    private final Map<String, List<String>> recent = new HashMap<>();
    private final Map<String, List<String>> favorites = new HashMap<>();
    /** Service ids by user id and park id, in the user's order. */
    private final Map<String, List<String>> custom = new HashMap<>();
    /** Service ids the user's searches found, most recent first. */
    private final Map<String, List<String>> searchHistory = new HashMap<>();
    private final Map<String, JsonArray> faces = new HashMap<>();

    public PortalEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        server.on("ccpublic/ccplus/index/page", this::page);
        server.on("ccpublic/ccplus/index/banners", this::banners);
        server.on("ccpublic/ccplus/index/ads", this::ads);
        server.on("ccpublic/ccplus/index/news", this::news);
        server.on("ccpublic/ccplus/infoquery/weather", this::weather);
        server.on("ccpr/result/mgetByUser", this::servicesByUser);
        server.on("ccpr/card/theme", this::cardTheme);
        server.on("thirtybuy/web/index/index", this::products);
        server.on("baseinfo/open/information/category", this::infoCategories);
        server.on("baseinfo/open/information/list", this::infoList);
        server.on("/ccpublic/ccplus/index/getRecentlyService", this::recentServices);
        server.on("/baseinfo/user/getRecentlyService", this::recentServices);
        server.on("/ccpublic/ccplus/index/getFavoriteService", this::favoriteServices);
        server.on("/baseinfo/user/addRecentlyService", this::addRecent);
        server.on("/baseinfo/user/addFavoriteService", this::setFavorites);
        server.on("/getServiceForCoutom.json", this::customOptions);
        server.on("/getCustomService.json", this::customServices);
        server.on("/saveCustomService2.json", this::saveCustom);
        server.on("/authority/resource/service/search", this::searchServices);
        server.on("/unifyProd/suggestForUser", this::suggest);
        server.on("unifyProd/hsearchByUser", this::history);
        server.on("cr/api/credit/", this::creditSum);
        server.on("cr/api/credit/list", this::creditList);
        server.on("cr/api/project/", this::creditProjects);
        server.on("/frs/userInfo/faces/list", this::faceList);
        server.on("frs/userInfo/update", this::faceUpdate);
        server.on("basefunc/userinfo/orders", this::orders);
        server.on("front/mobile/notice.html", this::noticePage);
        server.on("front/mobile/noticeDetail.html", this::noticePage);
    }

    /** The page of the tab whose orderIndex is pageIndex, its sections filled from the catalogue and the user. */
    Object page(Req req) {
        JsonObject tree = state.seed.getAsJsonObject("indexPages").getAsJsonObject(req.param("treeCode", "PAGE_TREE_APP"));
        JsonObject page = tree == null ? null : tree.getAsJsonObject("pages").getAsJsonObject(req.param("pageIndex", "0"));
        if (page == null) {
            return Req.fail("no page " + req.param("pageIndex") + " in " + req.param("treeCode"));
        }
        JsonObject user = req.userOrNull();
        JsonObject theme = new JsonObject();
        theme.addProperty("id", req.param("treeCode") + "-" + req.param("pageIndex"));
        theme.addProperty("displayType", str(page, "displayType"));
        theme.addProperty("treeCode", req.param("treeCode"));
        theme.addProperty("parkId", parkId(req, user));
        JsonArray pageData = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("sections")) {
            pageData.add(section(e.getAsJsonObject(), null, user, theme.get("parkId").getAsString()));
        }
        JsonObject data = new JsonObject();
        data.add("defaultThemeNode", theme);
        data.add("pageData", pageData);
        return Req.ok(data);
    }

    /**
     * A seed section as PageData; a catalog cascade without children gets one cascade_more per catalogue; a custom one
     * holds the user's services in the park and, last, the entry (isAdd) that opens their editor. A section's services
     * are catalogue ids or entries of their own (a service's fields).
     */
    private JsonObject section(JsonObject s, String parentId, JsonObject user, String parkId) {
        JsonObject proto = new JsonObject();
        proto.addProperty("id", str(s, "id"));
        proto.addProperty("name", str(s, "name"));
        proto.addProperty("parentId", parentId);
        proto.addProperty("treeType1", str(s, "treeType1"));
        proto.addProperty("displayType", str(s, "type"));
        for (String key : new String[]{"url", "moreUrl", "remark", "subtitle"}) {
            proto.addProperty(key, str(s, key));
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", str(s, "id"));
        out.addProperty("name", str(s, "name"));
        out.addProperty("type", str(s, "type"));
        out.addProperty("parentId", parentId);
        out.addProperty("icon", str(s, "icon") == null ? null : server.fileUrl() + str(s, "icon"));
        out.add("prototypeEntity", proto);
        JsonArray data = new JsonArray();
        if (s.has("custom") && user != null) {
            for (String id : customList(user, parkId)) {
                data.add(dataData(state.byId("services", id), user, true));
            }
            JsonObject edit = new JsonObject();
            edit.addProperty("name", "全部服务");
            edit.addProperty("isAdd", true);
            data.add(edit);
        } else if (s.has("services")) {
            for (JsonElement id : s.getAsJsonArray("services")) {
                JsonObject service = id.isJsonObject() ? id.getAsJsonObject() : state.byId("services", id.getAsString());
                if (service != null) {
                    data.add(dataData(service, user, true));
                }
            }
        }
        out.add("data", data);
        JsonArray children = new JsonArray();
        if (s.has("children")) {
            for (JsonElement c : s.getAsJsonArray("children")) {
                children.add(section(c.getAsJsonObject(), str(s, "id"), user, parkId));
            }
        } else if ("cascade".equals(str(s, "type")) && "catalog".equals(str(s, "treeType1"))) {
            for (Map.Entry<String, List<String>> catalog : catalogs().entrySet()) {
                JsonObject icons = new JsonObject();
                icons.addProperty("id", str(s, "id") + "-" + catalog.getKey() + "-icons");
                icons.addProperty("name", catalog.getKey());
                icons.addProperty("type", "icon");
                icons.addProperty("treeType1", "service");
                icons.add("services", StandInServer.GSON.toJsonTree(catalog.getValue()));
                JsonObject more = new JsonObject();
                more.addProperty("id", str(s, "id") + "-" + catalog.getKey());
                more.addProperty("name", catalog.getKey());
                more.addProperty("type", "cascade_more");
                more.addProperty("treeType1", "catalog");
                more.add("children", new JsonArray());
                more.getAsJsonArray("children").add(icons);
                children.add(section(more, str(s, "id"), user, parkId));
            }
        }
        out.add("children", children);
        return out;
    }

    /** Service ids by catalogue, in catalogue order. */
    private Map<String, List<String>> catalogs() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (JsonElement e : state.seed.getAsJsonArray("services")) {
            out.computeIfAbsent(str(e.getAsJsonObject(), "catalog"), k -> new ArrayList<>()).add(str(e.getAsJsonObject(), "id"));
        }
        return out;
    }

    /** A service as ServiceDataNew.DataData; absolute: image URLs on the file server, else storage paths. */
    private JsonObject dataData(JsonObject service, JsonObject user, boolean absolute) {
        String image = (absolute ? server.fileUrl() : "") + str(service, "icon");
        JsonObject d = new JsonObject();
        d.addProperty("id", str(service, "id"));
        d.addProperty("name", str(service, "name"));
        d.addProperty("remark", str(service, "desc"));
        d.addProperty("subtitle", str(service, "desc"));
        d.addProperty("icon", image);
        d.addProperty("imagePathMb", image);
        d.addProperty("urlMb", str(service, "url"));
        d.addProperty("permission", str(service, "permission") == null ? "" : str(service, "permission"));
        d.addProperty("type1", str(service, "treeType1"));
        d.addProperty("parentId", str(service, "catalog"));
        d.addProperty("status1", "1");
        d.addProperty("isFavorite", user != null && list(favorites, user).contains(str(service, "id")));
        return d;
    }

    /** Banners (or launch ads) of a type for the park asked for or the user's park, and platform-wide ones. */
    Object banners(Req req) {
        JsonObject user = req.userOrNull();
        String parkId = parkId(req, user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "typeCode").equals(req.param("typeCode", "BANNER_INDEX_APP"))
                    && (str(b, "parkId") == null || str(b, "parkId").equals(parkId))) {
                JsonObject banner = b.deepCopy();
                banner.addProperty("titlePicture", server.fileUrl() + str(b, "titlePicture"));
                banner.addProperty("bannerType", str(b, "typeCode"));
                banner.addProperty("status1", "1");
                banner.addProperty("status", 1);
                out.add(banner);
            }
        }
        out.sort(Comparator.comparingInt(b -> b.get("orderIndex").getAsInt()));
        return Req.ok(out);
    }

    /** Launch ads: the banners of that type, each page a whole address on this server (the app opens it as given). */
    Object ads(Req req) {
        JsonObject out = (JsonObject) banners(req);
        for (JsonElement e : out.getAsJsonArray("data")) {
            e.getAsJsonObject().addProperty("url", server.baseUrl() + str(e.getAsJsonObject(), "url"));
        }
        return out;
    }

    /** The park's information, pinned first, then newest first; pictures as storage paths (PsHomeHotAdapter puts the file server before them). */
    Object news(Req req) {
        List<JsonObject> items = information(parkId(req, req.userOrNull()), null, false);
        items.sort(Comparator.comparingInt((JsonObject i) -> -i.get("isTop").getAsInt())
                .thenComparing(i -> str(i, "createTime"), Comparator.reverseOrder()));
        return Req.ok(items);
    }

    /** Today's weather in the city of the user's park (or the first park's). */
    Object weather(Req req) {
        JsonObject park = state.byId("parks", parkId(req, req.userOrNull()));
        JsonObject w = state.seed.getAsJsonObject("weather").getAsJsonObject(str(park, "cityId"));
        if (w == null) {
            return Req.fail("no weather for " + str(park, "city"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        data.addProperty("title", str(park, "city"));
        data.addProperty("wea", str(w, "wea"));
        data.addProperty("weaType", str(w, "weaType"));
        data.addProperty("weaImg", str(w, "weaType"));
        data.addProperty("tem", str(w, "temLow") + "~" + str(w, "temHigh") + "℃");
        return Req.ok(data);
    }

    /** type lruResType: the user's recently used services, topped up with the suggested ones, as many as count. */
    Object servicesByUser(Req req) {
        JsonObject user = req.user();
        int count = Integer.parseInt(req.param("count", "4"));
        JsonArray out = new JsonArray();
        if ("lruResType".equals(req.param("type"))) {
            List<String> ids = new ArrayList<>(list(recent, user));
            for (JsonElement e : state.seed.getAsJsonArray("services")) {
                if (e.getAsJsonObject().has("recommended") && !ids.contains(str(e.getAsJsonObject(), "id"))) {
                    ids.add(str(e.getAsJsonObject(), "id"));
                }
            }
            for (int i = 0; i < ids.size() && i < count; i++) {
                JsonObject s = state.byId("services", ids.get(i));
                JsonObject m = new JsonObject();
                m.addProperty("id", str(s, "id"));
                m.addProperty("name", str(s, "name"));
                m.addProperty("pic", server.fileUrl() + str(s, "icon"));
                m.addProperty("link", str(s, "url"));
                m.addProperty("permission", str(s, "permission") == null ? "" : str(s, "permission"));
                m.addProperty("score", (double) (i < list(recent, user).size() ? ids.size() - i : 0));
                out.add(m);
            }
        }
        return Req.ok(out);
    }

    /** A recommendation card: the theme and its items in the user's park. */
    Object cardTheme(Req req) {
        String parkId = parkId(req, req.userOrNull());
        JsonObject theme = State.find(state.seed.getAsJsonArray("cardThemes"), "themeCode", req.param("themeCode"));
        if (theme == null) {
            return Req.fail("no card " + req.param("themeCode"));
        }
        JsonObject card = theme.deepCopy();
        card.remove("items");
        card.addProperty("themeIco", server.fileUrl() + str(theme, "themeIco"));
        card.addProperty("parkId", parkId);
        card.addProperty("parkName", str(state.byId("parks", parkId), "name"));
        JsonArray props = new JsonArray();
        for (JsonElement e : theme.getAsJsonArray("items")) {
            if (parkId.equals(str(e.getAsJsonObject(), "parkId"))) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("itemPic", server.fileUrl() + str(p, "itemPic"));
                p.addProperty("name", str(p, "itemName"));
                props.add(p);
            }
        }
        card.addProperty("themeCnt", props.size());
        JsonObject data = new JsonObject();
        data.add("cardTheme", card);
        data.add("cardThemeProps", props);
        return Req.ok(data);
    }

    Object products(Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("app_result_key", "0");
        out.addProperty("system_result_key", "0");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("attachmentPrefix", server.fileUrl());
            list.add(p);
        }
        out.add("indexRecommendList", list);
        return out;
    }

    /** The information categories that hold items in the park. */
    Object infoCategories(Req req) {
        String parkId = parkId(req, req.userOrNull());
        JsonArray out = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("infoCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (!information(parkId, str(c, "id"), true).isEmpty()) {
                JsonObject t = c.deepCopy();
                t.addProperty("categoryName", str(c, "name"));
                t.addProperty("treeLogo", server.fileUrl() + str(c, "treeLogo"));
                t.addProperty("parkId", parkId);
                out.add(t);
            }
        }
        return Req.ok(out);
    }

    /** One category's items (categoryId) or all the park's (categoryCode), newest first, paged. */
    Object infoList(Req req) {
        List<JsonObject> items = information(parkId(req, req.userOrNull()), req.param("categoryId"), true);
        items.sort(Comparator.comparing((JsonObject i) -> str(i, "createTime")).reversed());
        JsonObject data = new JsonObject();
        data.add("page", req.page(items, "pageNo", "pagesize", 10));
        return Req.ok(data);
    }

    /** The park's information (of a category); absolute: picture URLs on the file server, else storage paths. */
    private List<JsonObject> information(String parkId, String categoryId, boolean absolute) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("information")) {
            JsonObject i = e.getAsJsonObject();
            if (str(i, "parkId").equals(parkId) && (categoryId == null || categoryId.equals(str(i, "categoryId")))) {
                JsonObject item = i.deepCopy();
                item.addProperty("titlePicture", (absolute ? server.fileUrl() : "") + str(i, "titlePicture"));
                item.addProperty("name", str(i, "title"));
                item.addProperty("categoryName", str(state.byId("infoCategories", str(i, "categoryId")), "name"));
                item.addProperty("publish", 1);
                item.addProperty("status1", "1");
                out.add(item);
            }
        }
        return out;
    }

    /** The park's information as a page: one item (id, counted as a view), else the list linking to each. */
    Object noticePage(Req req) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>园区热点</title></head><body>");
        if (req.param("id") != null) {
            JsonObject seedItem = State.find(state.seed.getAsJsonArray("information"), "id", req.param("id"));
            if (seedItem == null) {
                throw new StandInServer.NotFound(req.path + "?id=" + req.param("id"));
            }
            seedItem.addProperty("viewCount", seedItem.get("viewCount").getAsInt() + 1);
            html.append("<h1>").append(str(seedItem, "title")).append("</h1><p>").append(str(seedItem, "createTime"))
                    .append(" · ").append(seedItem.get("viewCount").getAsInt()).append(" 次浏览</p><img src=\"")
                    .append(server.fileUrl()).append(str(seedItem, "titlePicture")).append("\"><p>")
                    .append(str(seedItem, "content")).append("</p>");
        } else {
            List<JsonObject> items = information(parkId(req, req.userOrNull()), null, true);
            items.sort(Comparator.comparing((JsonObject i) -> str(i, "createTime")).reversed());
            for (JsonObject i : items) {
                html.append("<p><a href=\"noticeDetail.html?id=").append(str(i, "id")).append("\">").append(str(i, "title"))
                        .append("</a> ").append(str(i, "createTime")).append("</p>");
            }
        }
        return new StandInServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Recently used services, most recent first (homePageCount: at most that many). */
    Object recentServices(Req req) {
        JsonObject user = req.user();
        List<String> ids = list(recent, user);
        int max = Integer.parseInt(req.param("homePageCount", String.valueOf(ids.size())));
        return useServices(ids.subList(0, Math.min(max, ids.size())), user);
    }

    Object favoriteServices(Req req) {
        JsonObject user = req.user();
        return useServices(list(favorites, user), user);
    }

    private Object useServices(List<String> ids, JsonObject user) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(dataData(state.byId("services", id), user, true));
        }
        JsonObject data = new JsonObject();
        data.addProperty("fileServerView", server.fileUrl());
        data.add("list", list);
        return Req.ok(data);
    }

    /** Records a use: the service moves to the front of the user's recent list. */
    Object addRecent(Req req) {
        JsonObject user = req.user();
        String id = req.param("serviceId");
        if (state.byId("services", id) == null) {
            return Req.fail("服务不存在");
        }
        List<String> ids = list(recent, user);
        ids.remove(id);
        ids.add(0, id);
        return Req.ok(ids.size());
    }

    /** The user's favourites become the ids given (comma separated, at most 8). */
    Object setFavorites(Req req) {
        JsonObject user = req.user();
        List<String> ids = serviceIds(req.param("serviceId", ""));
        if (ids == null) {
            return Req.fail("服务不存在");
        }
        if (ids.size() > 8) {
            return Req.fail("最多收藏 8 个服务");
        }
        List<String> list = list(favorites, user);
        list.clear();
        list.addAll(ids);
        return Req.ok(ids.size());
    }

    /** Services to choose from, by catalogue, each marked when already in the user's list, and the suggested ones. */
    Object customOptions(Req req) {
        JsonObject user = req.user();
        List<String> mine = customList(user, parkId(req, user));
        JsonArray units = new JsonArray();
        int order = 0;
        for (Map.Entry<String, List<String>> catalog : catalogs().entrySet()) {
            JsonArray columns = new JsonArray();
            for (String id : catalog.getValue()) {
                JsonObject s = state.byId("services", id);
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("name", str(s, "name"));
                c.addProperty("logoPicture", server.fileUrl() + str(s, "icon"));
                c.addProperty("serviceLogo", server.fileUrl() + str(s, "icon"));
                c.addProperty("simpleDesc", str(s, "desc"));
                c.addProperty("urlMobile", str(s, "url"));
                c.addProperty("isAdd2List", mine.contains(id));
                columns.add(c);
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("id", catalog.getKey());
            unit.addProperty("categoryName", catalog.getKey());
            unit.addProperty("orderIndex", order++);
            unit.add("squareFourColumn", columns);
            units.add(unit);
        }
        JsonArray suggested = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("services")) {
            if (e.getAsJsonObject().has("recommended")) {
                suggested.add(serviceItem(e.getAsJsonObject(), mine));
            }
        }
        JsonObject out = Req.ok(null);
        out.add("serviceList", units);
        out.add("homeServices", suggested);
        out.add("park", state.byId("parks", parkId(req, user)));
        return out;
    }

    /** The user's services in this park, in order (the seed's custom home section until the user saves a list), paged by rows. */
    Object customServices(Req req) {
        JsonObject user = req.user();
        List<String> mine = customList(user, parkId(req, user));
        List<JsonObject> items = new ArrayList<>();
        for (String id : mine) {
            items.add(serviceItem(state.byId("services", id), mine));
        }
        JsonObject page = req.page(items, "page", "rows", 10);
        JsonObject out = Req.ok(null);
        out.add("customService", page.get("rows"));
        out.add("list", page.get("rows"));
        return out;
    }

    /** JSON body {parkId, serviceIds}: the user's list in this park, in the order sent. */
    Object saveCustom(Req req) {
        JsonObject user = req.user();
        List<String> ids = serviceIds(req.param("serviceIds", ""));
        if (ids == null) {
            return Req.fail("服务不存在");
        }
        custom.put(str(user, "id") + "#" + parkId(req, user), new ArrayList<>(ids));
        return Req.ok(ids.size());
    }

    private List<String> customList(JsonObject user, String parkId) {
        return custom.computeIfAbsent(str(user, "id") + "#" + parkId, k -> {
            List<String> ids = new ArrayList<>();
            for (Map.Entry<String, JsonElement> tree : state.seed.getAsJsonObject("indexPages").entrySet()) {
                for (Map.Entry<String, JsonElement> page : tree.getValue().getAsJsonObject().getAsJsonObject("pages").entrySet()) {
                    for (JsonElement section : page.getValue().getAsJsonObject().getAsJsonArray("sections")) {
                        if (ids.isEmpty() && section.getAsJsonObject().has("custom")) {
                            section.getAsJsonObject().getAsJsonArray("services").forEach(id -> ids.add(id.getAsString()));
                        }
                    }
                }
            }
            return ids;
        });
    }

    private JsonObject serviceItem(JsonObject s, List<String> mine) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(s, "id"));
        item.addProperty("name", str(s, "name"));
        item.addProperty("logoPicture", server.fileUrl() + str(s, "icon"));
        item.addProperty("simpleDesc", str(s, "desc"));
        item.addProperty("url", str(s, "url"));
        item.addProperty("isAdd", mine.contains(str(s, "id")));
        item.addProperty("userServiceStatus", mine.contains(str(s, "id")) ? 1 : 0);
        return item;
    }

    /** Services whose name, description or keywords hold the keys (all for no keys), in a catalogue when asked. */
    Object searchServices(Req req) {
        JsonObject user = req.userOrNull();
        String keys = req.param("searchKeys", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : matches(keys)) {
            if (req.param("categoryId") == null || req.param("categoryId").equals(str(s, "catalog"))) {
                found.add(dataData(s, user, false));
            }
        }
        remember(user, keys, found);
        JsonObject page = req.page(found, "pageNo", "pageSize", 20);
        JsonObject data = new JsonObject();
        data.addProperty("fileServerView", server.fileUrl());
        data.addProperty("gatewayServiceUrl", server.baseUrl());
        data.add("page", page.get("rows"));
        return Req.ok(data);
    }

    /** A search by keys that found services: the first found goes to the front of the user's history (at most 10). */
    private void remember(JsonObject user, String keys, List<JsonObject> found) {
        if (user != null && !keys.isEmpty() && found.size() > 0) {
            List<String> history = list(searchHistory, user);
            String first = str(found.get(0), "id");
            history.remove(first);
            history.add(0, first);
            while (history.size() > 10) {
                history.remove(10);
            }
        }
    }

    /** The user's search as typed: the services that match the key (the first is kept in the history). */
    Object suggest(Req req) {
        JsonArray list = new JsonArray();
        List<JsonObject> found = matches(req.param("searchKey", ""));
        for (JsonObject s : found) {
            list.add(searchEntry(s));
        }
        remember(req.userOrNull(), req.param("searchKey", ""), found);
        JsonObject data = new JsonObject();
        data.addProperty("fileServerView", server.fileUrl());
        data.addProperty("gatewayServiceUrl", server.baseUrl());
        data.add("list", list);
        return Req.ok(data);
    }

    /** The services the user's latest searches found, most recent first. */
    Object history(Req req) {
        JsonArray out = new JsonArray();
        for (String id : list(searchHistory, req.user())) {
            out.add(searchEntry(state.byId("services", id)));
        }
        return Req.ok(out);
    }

    private List<JsonObject> matches(String keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            String text = str(s, "name") + " " + str(s, "desc") + " " + str(s, "keywords");
            if (text.toLowerCase().contains(keys.trim().toLowerCase())) {
                out.add(s);
            }
        }
        return out;
    }

    private JsonObject searchEntry(JsonObject s) {
        JsonObject d = new JsonObject();
        d.addProperty("id", str(s, "id"));
        d.addProperty("name", str(s, "name"));
        d.addProperty("imagePathMb", server.fileUrl() + str(s, "icon"));
        d.addProperty("urlMb", str(s, "url"));
        d.addProperty("permission", str(s, "permission") == null ? "" : str(s, "permission"));
        d.addProperty("type", str(s, "treeType1"));
        d.addProperty("subType", str(s, "catalog"));
        return d;
    }

    /** The user's balance: the sum of the credits of the rules in the user's ledger; ruleIndex, the rules' page. */
    Object creditSum(Req req) {
        JsonObject user = req.user();
        double sum = 0;
        String last = null;
        for (JsonObject entry : ledger(user)) {
            sum += entry.get("credit").getAsDouble();
            last = last == null || str(entry, "createTime").compareTo(last) > 0 ? str(entry, "createTime") : last;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", str(user, "id"));
        data.addProperty("userId", str(user, "id"));
        data.addProperty("userName", str(user, "realname"));
        data.addProperty("userMobile", str(user, "mobile"));
        data.addProperty("parkId", AccountEndpoints.currentParkId(user));
        data.addProperty("credit", sum);
        data.addProperty("lastUpTime", last);
        data.addProperty("ruleIndex", "h5/credit-rules.html");
        return Req.ok(data);
    }

    /** The user's ledger, newest first, within the project and the dates asked for, paged. */
    Object creditList(Req req) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject entry : ledger(user)) {
            String day = str(entry, "createTime").substring(0, 10);
            if ((req.param("projectId") == null || req.param("projectId").equals(str(entry, "projectId")))
                    && (req.param("startTime") == null || day.compareTo(req.param("startTime").substring(0, 10)) >= 0)
                    && (req.param("endTime") == null || day.compareTo(req.param("endTime").substring(0, 10)) <= 0)) {
                rows.add(entry);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "createTime")).reversed());
        JsonObject page = req.page(rows, "pageNo", "pageSize", 15);
        JsonObject out = Req.ok(page);
        JsonArray projects = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("creditProjects")) {
            JsonObject p = new JsonObject();
            p.add("id", e.getAsJsonObject().get("id"));
            p.add("title", e.getAsJsonObject().get("title"));
            projects.add(p);
        }
        out.add("projectList", projects);
        out.add("ruleList", state.seed.getAsJsonArray("creditRules"));
        return out;
    }

    private List<JsonObject> ledger(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("credits")) {
            JsonObject c = e.getAsJsonObject();
            if (str(user, "id").equals(str(c, "userId"))) {
                JsonObject rule = State.find(state.seed.getAsJsonArray("creditRules"), "code", str(c, "ruleCode"));
                JsonObject entry = c.deepCopy();
                entry.addProperty("userName", str(user, "realname"));
                entry.addProperty("userMobile", str(user, "mobile"));
                entry.addProperty("ruleId", str(rule, "id"));
                entry.addProperty("projectId", str(rule, "projectId"));
                entry.addProperty("credit", rule.get("credit").getAsInt());
                entry.addProperty("creditDesc", str(rule, "name"));
                entry.addProperty("remark", str(rule, "description"));
                entry.addProperty("source", str(rule, "name"));
                entry.addProperty("parkId", AccountEndpoints.currentParkId(user));
                out.add(entry);
            }
        }
        return out;
    }

    /** The ways to earn credits, in order, paged. */
    Object creditProjects(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("creditProjects")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("icon", str(p, "icon"));
            p.addProperty("status1", "1");
            rows.add(p);
        }
        JsonObject page = req.page(rows, "pageNo", "pageSize", 100);
        page.add("pagNo", page.get("pageNo"));
        return Req.ok(page);
    }

    /** The faces the logged-in user enrolled (the app's number is "1", not a mobile). */
    Object faceList(Req req) {
        JsonObject user = req.user();
        JsonObject data = new JsonObject();
        data.add("list", faces.getOrDefault(str(user, "id"), new JsonArray()));
        return Req.ok(data);
    }

    /** Enrols the face: the chosen photo (photo, base64) or the liveness check's image (userFace); it replaces the last. */
    Object faceUpdate(Req req) {
        JsonObject user = req.user();
        String face = req.param("userFace", "");
        if (face.isEmpty()) {
            return Req.fail("未获取到人脸");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", state.newId());
        entry.addProperty("userId", str(user, "id"));
        String image = req.param("photo", face);
        entry.addProperty("imageData", image.startsWith("http") || image.startsWith("data:") ? image : "data:image/jpeg;base64," + image);
        JsonArray list = new JsonArray();
        list.add(entry);
        faces.put(str(user, "id"), list);
        return Req.ok(entry);
    }

    /**
     * queryType CREATION: orders the user created; HANDLE: all the orders the user handles; HANDLING/HANDLED: those
     * open or done; orderStatus 1 open, 2 done; searchKeys in the name or number. Newest first, paged. A row's urlList
     * holds its H5 detail (urlType APP); its imagePathMb is a path under the answer's filePreviewUrl.
     */
    Object orders(Req req) {
        JsonObject user = req.user();
        String type = req.param("queryType", "CREATION");
        String keys = req.param("searchKeys", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            int status = o.get("status").getAsInt();
            boolean mine = "CREATION".equals(type) ? str(user, "id").equals(str(o, "creatorId"))
                    : str(user, "id").equals(str(o, "handlerId")) && ("HANDLE".equals(type) || status == ("HANDLING".equals(type) ? 1 : 2));
            if (mine && (req.param("orderStatus") == null || req.param("orderStatus").equals(String.valueOf(status)))
                    && (str(o, "orderName") + str(o, "sourceOrderNum")).contains(keys)) {
                JsonObject row = o.deepCopy();
                row.addProperty("orderStatus", String.valueOf(status));
                row.addProperty("status1", "1");
                JsonObject url = new JsonObject();
                url.addProperty("id", str(o, "id") + "-url");
                url.addProperty("orderId", str(o, "id"));
                url.addProperty("detailUrl", str(o, "detailUrl"));
                url.addProperty("urlType", "APP");
                JsonArray urls = new JsonArray();
                urls.add(url);
                row.add("urlList", urls);
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "createTime")).reversed());
        JsonObject data = new JsonObject();
        data.add("page", req.page(rows, "pageNo", "pagesize", 10));
        JsonObject out = Req.ok(data);
        out.addProperty("filePreviewUrl", server.fileUrl());
        return out;
    }

    /** Comma-separated service ids, each an existing service; null when one is unknown. */
    private List<String> serviceIds(String csv) {
        List<String> ids = new ArrayList<>();
        for (String id : csv.split(",")) {
            if (id.isEmpty() || ids.contains(id)) {
                continue;
            }
            if (state.byId("services", id) == null) {
                return null;
            }
            ids.add(id);
        }
        return ids;
    }

    private static List<String> list(Map<String, List<String>> lists, JsonObject user) {
        return lists.computeIfAbsent(str(user, "id"), k -> new ArrayList<>());
    }

    /** The park asked for (parkId, unless "platformPark"), else the user's, else the first park. */
    private String parkId(Req req, JsonObject user) {
        String asked = req.param("parkId");
        if (asked != null && state.byId("parks", asked) != null) {
            return asked;
        }
        if (user != null && AccountEndpoints.currentParkId(user) != null) {
            return AccountEndpoints.currentParkId(user);
        }
        return str(state.seed.getAsJsonArray("parks").get(0).getAsJsonObject(), "id");
    }
}
