/*
 * Stand-in server (see StandInServer): the community endpoints - activities (tabs, pages, detail, join/exit,
 * members, comments), fresh-things posts (list, detail, release with images, praise and who praised, collect,
 * delete, block, comments, reports), topics and special topics (lists, detail, subscriptions), hawk-eye posts (list,
 * detail, praise, comments), the personal page (info, background, follows and fans), friends (list, requests, agree,
 * search, info, apply, delete, invite) and feedback (types, add, list, detail, reply). Shapes follow the app's models
 * (ActivityList, ActivityDetail, ActivityMembers, ActivityCommentResp, WaterFallResp, FreshDetailResp, LikesList,
 * FreshCommentResp, PraiseResult, DeleteReplyResp, TopReleaseResp, TopicSubjectResp, TopicSubjectDetailResp, HawkEye,
 * ReportType, PersonalInfoResp, FansResp, UploadCoverResp, FriendList, ConsentFriendList, SearchFriend, FriendResult,
 * FriendInfo, FeedbackTypeRes, FeedbackListRes, BaseResult). Image and avatar paths are storage paths under
 * filePreviewUrl (the file server). Lists are paged by "page", ten to a page.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static standin.server.State.str;

/**
 * Serves the community routes from the shared seed lists in State: each handler reads request
 * params, filters and reshapes stored JSON objects into the app's response models, and writes
 * changes straight back into those lists. Handlers hold no state of their own, so every change
 * lives in state.seed and the user objects.
 */
public class CommunityEndpoints {

    /**
     * Default rows per page, passed to req.page by both paged() and feedbackList.
     */
    static final int PAGE_ROWS = 10;

    /**
     * Used only for server.fileUrl(), which fills the filePreviewUrl fields.
     */
    private final StandInServer server;
    /**
     * Holds seed (the named JSON lists read through list()), users and uploaded files.
     */
    private final State state;

    /**
     * Routes are registered once, in this constructor. Some paths start with a slash and some do
     * not; each string is handed to server.on exactly as written.
     */
    public CommunityEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        server.on("social/mobile/activity/getActivityTabs", this::activityTabs);
        server.on("social/mobile/activity/getActivityPageV2", this::activityPage);
        // The V2 page and the older list path share one handler, so both answer the same shape.
        server.on("social/mobile/activity/getActivityList.json", this::activityPage);
        server.on("/social/mobile/activity/getActivityDetail.json", this::activityDetail);
        server.on("/social/mobile/activity/joinActivity.json", this::joinActivity);
        server.on("/social/mobile/activity/exitActivity.json", this::exitActivity);
        server.on("/social/mobile/activity/getJoinPeople.json", this::activityMembers);
        server.on("/social/mobile/activity/getActivityCommentList.json", this::activityComments);
        server.on("social/mobile/activity/saveComment.json", this::saveActivityComment);
        server.on("/social/mobile/activity/deleteComment.json", this::deleteActivityComment);
        server.on("social/mobile/topic/getNewThingList.json", this::freshList);
        server.on("/social/mobile/topic/getNewDetail.json", this::freshDetail);
        server.on("social/mobile/topic/releaseTopic.json", this::releaseTopic);
        server.on("/social/mobile/topic/praised.json", this::praiseTopic);
        // Both praised-list routes share praisedList and differ only in which seed list holds the
        // item named by "id".
        server.on("/social/mobile/topic/getNewThingPraisedList.json", req -> praisedList(req, "topics"));
        server.on("/social/mobile/hawkEye/getHawkEyePraisedList.json", req -> praisedList(req, "hawkEyes"));
        server.on("/social/mobile/topic/attention.json", this::attention);
        server.on("/social/mobile/topic/deleteTopic.json", this::deleteTopic);
        server.on("social/mobile/topic/setBlackTopic.json", this::blockTopic);
        server.on("social/mobile/topic/setBlackUser.json", this::blockUser);
        server.on("/social/mobile/topic/getTopicCommentList.json", this::topicComments);
        server.on("/social/mobile/topic/saveComment.json", this::saveTopicComment);
        server.on("/social/mobile/topic/deleteComment.json", this::deleteTopicComment);
        server.on("/social/mobile/getReportType.json", this::reportTypes);
        server.on("/social/mobile/saveReportInfo.json", this::saveReport);
        server.on("/social/mobile/topic/getTopicList.json", this::topicList);
        server.on("social/mobile/topic/getAllLabelList.json", this::labels);
        // Both detail paths go to subjectDetail, which picks its response key from whether
        // req.path contains "Special".
        server.on("/social/mobile/topic/getSpecialTopicDetail.json", this::subjectDetail);
        server.on("/social/mobile/topic/getSubjectDetail.json", this::subjectDetail);
        server.on("social/mobile/personalCenter/getSubscribeSpecialTopic.json", this::subscribed);
        server.on("/social/mobile/hawkEye/getHawkEyeList.json", this::hawkEyeList);
        server.on("social/mobile/hawkEye/getHawkEyeDetail.json", this::hawkEyeDetail);
        server.on("/social/mobile/hawkEye/setHawkEyePraised.json", this::praiseHawkEye);
        server.on("social/mobile/hawkEye/getHawkEyeCommentList.json", this::hawkEyeComments);
        server.on("social/mobile/hawkEye/saveHawkEyeComment.json", this::saveHawkEyeComment);
        server.on("social/mobile/hawkEye/delHawkEyEComment.json", this::deleteHawkEyeComment);
        server.on("/social/mobile/personalCenter/getPersonalInfo.json", this::personalInfo);
        server.on("/social/mobile/personalCenter/setBackgroundImage.json", this::setBackground);
        server.on("social/mobile/personalCenter/getFansOrFocusList.json", this::fansOrFocus);
        server.on("/friend/friendList.json", this::friendList);
        server.on("/friend/consentFriendList.json", this::friendRequests);
        server.on("/friend/agreeFriend.json", this::agreeFriend);
        server.on("/friend/searchFriend.json", this::searchFriend);
        server.on("/friend/getFriendInfo.json", this::friendInfo);
        server.on("/friend/applyforfriend.json", this::applyFriend);
        server.on("/friend/delFriend.json", this::deleteFriend);
        server.on("/user/invite.json", this::invite);
        server.on("baseinfo/user/getUserDetail", this::userDetail);
        server.on("/baseinfo/dictionary/findListBykeyCode", this::feedbackTypes);
        server.on("/basefunc/basfFeedback/addSave", this::addFeedback);
        server.on("/basefunc/basfFeedback/myFeedbacklist", this::feedbackList);
        server.on("/basefunc/basfFeedback/findById", this::feedbackById);
        server.on("/basefunc/basfFeedbackDetail/addSave", this::replyFeedback);
    }

    // ---- activities

    /** The activity labels as tabs, and the first page of the park's activities. */
    Object activityTabs(Req req) {
        // The cast holds because activityPage always returns a JsonObject built by paged(); the
        // tabs are then added to that same first page.
        JsonObject out = (JsonObject) activityPage(req);
        JsonArray tabs = new JsonArray();
        for (JsonElement e : list("activityLabels")) {
            // Copied so the response does not share the stored label objects.
            tabs.add(e.getAsJsonObject().deepCopy());
        }
        out.add("activityLabelList", tabs);
        return out;
    }

    /** The park's activities (of a label; activityType YES: those the user joined or started), top first, newest first. */
    Object activityPage(Req req) {
        JsonObject user = req.userOrNull();
        // A missing parkId means activities of every park; an empty labelName means every label.
        String parkId = req.param("parkId");
        String label = req.param("labelName", "");
        boolean mine = "YES".equals(req.param("activityType"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("activities")) {
            JsonObject a = e.getAsJsonObject();
            // An activity passes when park and label match and, for activityType YES, the user has
            // joined or sponsors it; an anonymous user gets nothing in YES mode.
            if ((parkId == null || parkId.equals(str(a, "parkId"))) && (label.isEmpty() || label.equals(str(a, "labelName")))
                    && (!mine || user != null && (joined(a, user) || str(user, "id").equals(str(a, "sponsorId"))))) {
                rows.add(a);
            }
        }
        // Pinned first by negating isTop (isTop 1 sorts before 0), then by startTime descending.
        // Times are compared as strings, which is chronological only if all share one fixed-width
        // format. Every stored activity needs isTop, since getAsInt is called on it.
        rows.sort(Comparator.comparingInt((JsonObject a) -> -a.get("isTop").getAsInt())
                .thenComparing(a -> str(a, "startTime"), Comparator.reverseOrder()));
        List<JsonObject> entities = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject o = new JsonObject();
            // Keys missing on the stored activity come out as JSON null, because JsonObject.add
            // stores JsonNull for a null value.
            for (String key : new String[]{"id", "name", "location", "startTime", "endTime", "introduction", "labelName",
                    "registrationStartTime", "registrationEndTime", "isTop", "isRegistration", "historyPublish"}) {
                o.add(key, a.get(key));
            }
            o.addProperty("photoUrl", str(a, "imgPath"));
            // image() returns null when imgPath is absent, so imageInfo is then null. The size is
            // a fixed "640,360", not read from the file.
            o.add("imageInfo", image(str(a, "imgPath"), "640,360"));
            o.addProperty("isJoin", user != null && joined(a, user));
            o.addProperty("isSponsor", user != null && str(user, "id").equals(str(a, "sponsorId")));
            // Counts the joined ids as stored, including any whose user no longer exists.
            o.addProperty("joinCount", a.getAsJsonArray("joinUserIds").size());
            // showType and isKqActivity are always 0 here.
            o.addProperty("showType", 0);
            o.addProperty("isKqActivity", 0);
            entities.add(o);
        }
        JsonObject out = paged(entities, req);
        // paged() puts the rows under "list"; the activity model reads "activitylist", so the same
        // array is moved to that key.
        out.add("activitylist", out.remove("list"));
        return out;
    }

    /**
     * An activity's full detail for the current user, or anyone when no user is logged in.
     */
    Object activityDetail(Req req) {
        JsonObject user = req.userOrNull();
        JsonObject a = find("activities", req.param("activityId"));
        if (a == null) {
            return Req.fail("活动不存在");
        }
        // The response is built on a copy so that removing joinUserIds and sponsorId does not
        // strip them from the stored activity.
        JsonObject e = a.deepCopy();
        e.remove("joinUserIds");
        e.remove("sponsorId");
        // The label list holds a single tag whose id, name and labelName are all the activity's
        // labelName.
        JsonArray labels = new JsonArray();
        JsonObject tag = new JsonObject();
        tag.addProperty("id", str(a, "labelName"));
        tag.addProperty("name", str(a, "labelName"));
        tag.addProperty("labelName", str(a, "labelName"));
        labels.add(tag);
        e.add("labelList", labels);
        // Null when the sponsor id names no user, because topicUser returns null for a null user.
        e.add("sponsor", topicUser(state.userById(str(a, "sponsorId")), user));
        e.add("joinUserList", members(a, user));
        e.addProperty("joinCount", a.getAsJsonArray("joinUserIds").size());
        // Null for an anonymous request; otherwise the user as seen by themselves.
        e.add("currentUser", user == null ? null : topicUser(user, user));
        e.addProperty("isJoin", user != null && joined(a, user));
        e.addProperty("isSponsor", user != null && str(user, "id").equals(str(a, "sponsorId")));
        // A derived image id: activity "a7" gives "a7-img".
        e.addProperty("imgId", str(a, "id") + "-img");
        e.addProperty("imgShortPath", str(a, "imgPath"));
        e.addProperty("imgPath", str(a, "imgPath"));
        e.addProperty("filePreviewUrl", server.fileUrl());
        // String comparison against now(): an endTime before the current time string marks the
        // activity expired.
        e.addProperty("isExpired", str(a, "endTime").compareTo(now()) < 0);
        e.addProperty("remindMinute", 0);
        JsonObject out = ok("");
        out.add("entity", e);
        return out;
    }

    /** Within the sign-up window, before the end, not yet joined. */
    Object joinActivity(Req req) {
        JsonObject user = req.user();
        JsonObject a = find("activities", req.param("activityId"));
        if (a == null) {
            return Req.fail("活动不存在");
        }
        // Taken once, so every check below compares against the same instant.
        String now = now();
        // The end is checked before the sign-up window, so an ended activity reports 活动已结束 even
        // when its window has also closed.
        if (str(a, "endTime").compareTo(now) < 0) {
            return Req.fail("活动已结束");
        }
        // The window includes both ends: a now equal to registrationStartTime or
        // registrationEndTime still passes.
        if (str(a, "registrationStartTime").compareTo(now) > 0 || str(a, "registrationEndTime").compareTo(now) < 0) {
            return Req.fail("不在报名时间内");
        }
        if (joined(a, user)) {
            return Req.fail("您已报名该活动");
        }
        // The id is added as a string primitive, the same form exitActivity removes.
        a.getAsJsonArray("joinUserIds").add(str(user, "id"));
        return ok("报名成功");
    }

    Object exitActivity(Req req) {
        JsonObject user = req.user();
        JsonObject a = find("activities", req.param("activityId"));
        if (a == null) {
            return Req.fail("活动不存在");
        }
        // JsonArray.remove returns false when no equal element is present, which is how "not
        // joined" is detected. Only the first match is removed.
        if (!a.getAsJsonArray("joinUserIds").remove(new JsonPrimitive(str(user, "id")))) {
            return Req.fail("您未报名该活动");
        }
        return ok("已取消报名");
    }

    Object activityMembers(Req req) {
        JsonObject a = find("activities", req.param("activityId"));
        if (a == null) {
            return Req.fail("活动不存在");
        }
        JsonObject out = ok("");
        out.addProperty("filePreviewUrl", server.fileUrl());
        // The viewer, which may be null, only decides each member's isFocus flag.
        out.add("list", members(a, req.userOrNull()));
        return out;
    }

    /** The activity's comments, newest first (createUser: only that user's). */
    Object activityComments(Req req) {
        // Without createUser every comment of the activity is returned.
        String author = req.param("createUser");
        return comments("activityComments", "activityId", req.param("activityId"), req,
                c -> author == null || author.equals(str(c, "userId")));
    }

    Object saveActivityComment(Req req) {
        // saveComment first checks that the activity exists in "activities" before storing the
        // comment in "activityComments".
        return saveComment(req, "activities", "activityComments", "activityId", req.param("activityId"));
    }

    Object deleteActivityComment(Req req) {
        // Activity comments are deleted by the commentId param, while post and hawk-eye comments
        // use "id".
        return deleteComment(req, "activityComments", "activityId", req.param("commentId"));
    }

    // ---- fresh things

    /**
     * The posts of a park (of a subject, a user), newest first, less those and the authors the user blocked. topicType is
     * the list's kind (WaterFallFragment.TopicType: huati, zhuanti), not a filter of its own.
     */
    Object freshList(Req req) {
        JsonObject user = req.userOrNull();
        String parkId = req.param("parkId");
        // subjectId and otherUserId default to "", which the filter reads as no restriction; a
        // missing parkId means every park.
        String subjectId = req.param("subjectId", "");
        String author = req.param("otherUserId", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("topics")) {
            JsonObject t = e.getAsJsonObject();
            // blocked() is false for an anonymous user, so blocking only hides posts from the user
            // who blocked them.
            if ((parkId == null || parkId.equals(str(t, "parkId"))) && (subjectId.isEmpty() || subjectId.equals(str(t, "subjectId")))
                    && (author.isEmpty() || author.equals(str(t, "userId"))) && !blocked(user, t)) {
                rows.add(t);
            }
        }
        // Newest first by createTime, compared as strings.
        rows.sort(Comparator.comparing((JsonObject t) -> str(t, "createTime")).reversed());
        List<JsonObject> entities = new ArrayList<>();
        for (JsonObject t : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            // The post text is repeated under name, content and simpleDesc for the list model.
            o.addProperty("name", str(t, "content"));
            o.addProperty("content", str(t, "content"));
            o.addProperty("simpleDesc", str(t, "content"));
            o.add("lat", t.get("lat"));
            o.add("lon", t.get("lon"));
            o.addProperty("createTime", str(t, "createTime"));
            o.add("sponsor", freshUser(state.userById(str(t, "userId"))));
            // Recounted on every request by scanning topicComments for this post.
            o.addProperty("commentCount", count("topicComments", "topicId", str(t, "id")));
            JsonArray images = images(t);
            // The first image serves as the card's image, or null when the post has none.
            o.add("imageInfo", images.size() == 0 ? null : images.get(0));
            // Membership is tested with the user's stored id element, the same form praise() adds
            // through toggle.
            o.addProperty("isPraised", user != null && t.getAsJsonArray("praisedBy").contains(user.get("id")));
            o.addProperty("praisedCount", t.getAsJsonArray("praisedBy").size());
            // Posts are never pinned in this list.
            o.addProperty("isTop", 0);
            entities.add(o);
        }
        return paged(entities, req);
    }

    Object freshDetail(Req req) {
        JsonObject user = req.userOrNull();
        JsonObject t = find("topics", req.param("topicId"));
        // A post the user blocked answers the same as a missing one.
        if (t == null || blocked(user, t)) {
            return Req.fail("内容不存在或已删除");
        }
        JsonObject e = new JsonObject();
        // Copies the stored fields; any that are missing become JSON null.
        for (String key : new String[]{"id", "content", "createTime", "address", "lat", "lon"}) {
            e.add(key, t.get(key));
        }
        e.addProperty("commentCount", count("topicComments", "topicId", str(t, "id")));
        e.addProperty("praisedCount", t.getAsJsonArray("praisedBy").size());
        e.addProperty("isPraised", user != null && t.getAsJsonArray("praisedBy").contains(user.get("id")));
        e.addProperty("collectCount", t.getAsJsonArray("collectedBy").size());
        e.addProperty("isCollect", user != null && t.getAsJsonArray("collectedBy").contains(user.get("id")));
        e.addProperty("isSponsor", user != null && str(user, "id").equals(str(t, "userId")));
        // Whether the viewer follows the post's author, through the viewer's follows list.
        e.addProperty("isFocus", user != null && follows(str(user, "id"), str(t, "userId")));
        e.addProperty("createUser", str(t, "userId"));
        e.addProperty("filePreviewUrl", server.fileUrl());
        // All images with their labels, where the list shows only the first.
        e.add("imageLabelList", images(t));
        e.add("sponsor", freshUser(state.userById(str(t, "userId"))));
        e.addProperty("pushFrom", "app");
        JsonObject out = ok("");
        out.add("entity", e);
        return out;
    }

    /**
     * A new post, as TopicRequet.getForm() sends it: parkId, content, optional subjectId, specialTopicId and
     * activityId (each a JSON string), imageLabelList (a JSON array of uploaded images: imageUrl, width, height and
     * their tags under "label"), lat, lon, address and url. The post's label is its first image tag.
     */
    Object releaseTopic(Req req) {
        JsonObject user = req.user();
        // The text is trimmed, so whitespace-only content counts as empty.
        String content = req.param("content", "").trim();
        JsonArray images = new JsonArray();
        String labelName = "";
        String imageJson = req.param("imageLabelList", "");
        if (!imageJson.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(imageJson).getAsJsonArray()) {
                JsonObject i = e.getAsJsonObject();
                String path = str(i, "imageUrl");
                // Every image path must already be a key in state.files; the first one missing
                // fails the whole release before anything is stored.
                if (path == null || !state.files.containsKey(path)) {
                    return Req.fail("图片未上传: " + path);
                }
                // Stored compactly as path and "width,height"; a missing dimension becomes 0, so
                // width 800 with no height gives "800,0".
                JsonObject image = stored(path, (i.has("width") ? i.get("width").getAsInt() : 0) + "," + (i.has("height") ? i.get("height").getAsInt() : 0));
                // Tags are kept only when "label" is a JSON array; any other value is dropped.
                if (i.has("label") && i.get("label").isJsonArray()) {
                    image.add("label", i.get("label"));
                    for (JsonElement l : i.getAsJsonArray("label")) {
                        // The first tag, in image order, whose labelName str returns as non-null
                        // becomes the post's label; later tags never replace it. Tags [{},
                        // {labelName:"food"}] on the first image and [{labelName:"park"}] on the
                        // second give "food".
                        labelName = labelName.isEmpty() && str(l.getAsJsonObject(), "labelName") != null ? str(l.getAsJsonObject(), "labelName") : labelName;
                    }
                }
                images.add(image);
            }
        }
        // Checked after the images, so a missing upload is reported before an empty post.
        if (content.isEmpty() && images.size() == 0) {
            return Req.fail("请输入内容或选择图片");
        }
        // subjectId takes precedence; specialTopicId is used only when subjectId is absent or
        // empty. Both arrive JSON-quoted and are unquoted by jsonString.
        String subjectId = jsonString(req, "subjectId").isEmpty() ? jsonString(req, "specialTopicId") : jsonString(req, "subjectId");
        // A named subject or activity must exist; an empty one is simply not linked.
        if (!subjectId.isEmpty() && find("subjects", subjectId) == null) {
            return Req.fail("话题不存在");
        }
        String activityId = jsonString(req, "activityId");
        if (!activityId.isEmpty() && find("activities", activityId) == null) {
            return Req.fail("活动不存在");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", state.newId());
        // An absent or empty parkId falls back to the user's current park from AccountEndpoints.
        t.addProperty("parkId", req.param("parkId", "").isEmpty() ? AccountEndpoints.currentParkId(user) : req.param("parkId"));
        t.addProperty("userId", str(user, "id"));
        t.addProperty("content", content);
        t.addProperty("labelName", labelName);
        // Empty links are stored as JSON null, which the subject filters in freshList and
        // subjects() never match.
        t.addProperty("subjectId", subjectId.isEmpty() ? null : subjectId);
        t.addProperty("activityId", activityId.isEmpty() ? null : activityId);
        t.addProperty("address", req.param("address", ""));
        // lat and lon are kept as the strings sent, defaulting to "".
        t.addProperty("lat", req.param("lat", ""));
        t.addProperty("lon", req.param("lon", ""));
        t.addProperty("url", req.param("url", ""));
        t.addProperty("createTime", now());
        t.add("images", images);
        // Both arrays must exist from the start: list and detail call size() and contains() on
        // them without checking.
        t.add("praisedBy", new JsonArray());
        t.add("collectedBy", new JsonArray());
        list("topics").add(t);
        StandInServer.log("released post " + str(t, "id") + " with " + images.size() + " images");
        JsonObject out = ok("发布成功");
        // The new id is returned so the app can open the post.
        out.addProperty("id", str(t, "id"));
        return out;
    }

    /** isPraised true praises the post, false takes the praise back; answers the new count. */
    Object praiseTopic(Req req) {
        JsonObject user = req.user();
        JsonObject t = find("topics", req.param("topicId"));
        // praise() does the state check and answers the new praisedCount.
        return t == null ? Req.fail("内容不存在或已删除") : praise(t, user, req.param("isPraised"));
    }

    /** Who praised a post or hawk-eye post (id), latest first. */
    Object praisedList(Req req, String listName) {
        JsonObject item = find(listName, req.param("id"));
        if (item == null) {
            return Req.fail("内容不存在或已删除");
        }
        JsonObject viewer = req.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        // praisedBy grows at its end, so inserting each user at index 0 reverses it into latest
        // first: [u1, u2, u3] becomes u3, u2, u1. Ids with no user are skipped.
        for (JsonElement id : item.getAsJsonArray("praisedBy")) {
            JsonObject u = state.userById(id.getAsString());
            if (u != null) {
                rows.add(0, topicUser(u, viewer));
            }
        }
        JsonObject out = paged(rows, req);
        // The praised list model reads "total", so totalRecords is repeated under that key.
        out.add("total", out.get("totalRecords"));
        return out;
    }

    /** itemType guanzhu: follow a user; shoucang: collect a post; zhuantidinyue: subscribe to a subject; status true sets, false clears. */
    Object attention(Req req) {
        JsonObject user = req.user();
        String id = req.param("itemId", "");
        String type = req.param("itemType", "");
        // Boolean.parseBoolean gives true only for "true" in any case; a missing or other status
        // clears.
        boolean on = Boolean.parseBoolean(req.param("status"));
        JsonArray set;
        if ("guanzhu".equals(type)) {
            // The target must be an existing user other than the requester.
            if (state.userById(id) == null || id.equals(str(user, "id"))) {
                return Req.fail("不能关注该用户");
            }
            // For a follow the set is the requester's own follows list and id stays the target's
            // id.
            set = mine(user, "follows");
        } else if ("shoucang".equals(type) && find("topics", id) != null) {
            set = find("topics", id).getAsJsonArray("collectedBy");
            id = str(user, "id");
        } else if ("zhuantidinyue".equals(type) && find("subjects", id) != null) {
            set = find("subjects", id).getAsJsonArray("subscribers");
            id = str(user, "id");
        } else {
            return Req.fail("关注对象不存在");
        }
        // toggle removes before adding, so setting twice leaves one entry and clearing an absent
        // one is harmless.
        toggle(set, id, on);
        // The same messages answer every itemType.
        return ok(on ? "关注成功" : "已取消");
    }

    Object deleteTopic(Req req) {
        JsonObject user = req.user();
        JsonObject t = find("topics", req.param("id"));
        // Only the author may delete; a missing post gets the same message.
        if (t == null || !str(user, "id").equals(str(t, "userId"))) {
            return Req.fail("只能删除自己发布的内容");
        }
        list("topics").remove(t);
        // The post's comments go with it; its praises and collections lived on the post object and
        // leave with it.
        removeIf(list("topicComments"), c -> str(t, "id").equals(str(c, "topicId")));
        return ok("删除成功");
    }

    /** The post no longer shows to the user. */
    Object blockTopic(Req req) {
        JsonObject user = req.user();
        JsonObject t = find("topics", req.param("topicId"));
        if (t == null) {
            return Req.fail("内容不存在或已删除");
        }
        // Always sets, never clears; toggle keeps the id from being added twice.
        toggle(mine(user, "blockedTopics"), str(t, "id"), true);
        return ok("已屏蔽该内容");
    }

    /** The post's author's posts no longer show to the user. */
    Object blockUser(Req req) {
        JsonObject user = req.user();
        JsonObject t = find("topics", req.param("topicId"));
        // Users cannot block themselves; the message tells a missing post from that case.
        if (t == null || str(user, "id").equals(str(t, "userId"))) {
            return Req.fail(t == null ? "内容不存在或已删除" : "不能屏蔽自己");
        }
        // Stores the author's id, so every post by that author is hidden from this user in
        // freshList and freshDetail.
        toggle(mine(user, "blockedUsers"), str(t, "userId"), true);
        return ok("已屏蔽该用户");
    }

    Object topicComments(Req req) {
        // Post comments have no extra filter.
        return comments("topicComments", "topicId", req.param("topicId"), req, c -> true);
    }

    Object saveTopicComment(Req req) {
        return saveComment(req, "topics", "topicComments", "topicId", req.param("topicId"));
    }

    Object deleteTopicComment(Req req) {
        // Post comments are deleted by the "id" param.
        return deleteComment(req, "topicComments", "topicId", req.param("id"));
    }

    Object reportTypes(Req req) {
        JsonObject out = ok("");
        out.add("list", list("reportTypes"));
        return out;
    }

    /** Keeps every field the report sends; it must name a report type and what it reports. */
    Object saveReport(Req req) {
        JsonObject user = req.user();
        JsonObject report = new JsonObject();
        // Every form field is kept as a string, whatever its name.
        for (java.util.Map.Entry<String, String> e : req.form.entrySet()) {
            report.addProperty(e.getKey(), e.getValue());
        }
        boolean typed = false;
        for (JsonElement t : list("reportTypes")) {
            // The report is typed when any submitted value equals the id of some stored report
            // type. Form {typeId:"3", topicId:"t9"} with a type whose id is "3" passes.
            typed |= report.entrySet().stream().anyMatch(e -> e.getValue().getAsString().equals(str(t.getAsJsonObject(), "id")));
        }
        // At least two fields, taken as the type and the reported item. This runs before userId
        // and createTime are added, so those do not count.
        if (!typed || report.size() < 2) {
            return Req.fail("请选择举报类型");
        }
        report.addProperty("userId", str(user, "id"));
        report.addProperty("createTime", now());
        list("reports").add(report);
        StandInServer.log("report " + report);
        return ok("举报成功，我们会尽快处理");
    }

    // ---- topics and special topics

    /** The park's special topics (hawk-eye ones among them) and topic subjects. */
    Object topicList(Req req) {
        JsonObject out = ok("");
        // The special list concatenates zhuanti subjects then yingyan subjects, each in seed
        // order; null disables the join filter.
        JsonArray special = subjects(req, "item_type_zhuanti", null);
        special.addAll(subjects(req, "item_type_yingyan", null));
        out.add("specialTopicList", special);
        out.add("topicList", subjects(req, "item_type_huati_zhuti", null));
        return out;
    }

    /** Subjects of an itemType; join YES: only those the user (or otherUserId) posted in or subscribed to. */
    Object labels(Req req) {
        JsonObject user = req.userOrNull();
        // The subject is otherUserId when given, else the current user, else null for an anonymous
        // request.
        String who = req.param("otherUserId") != null ? req.param("otherUserId") : user == null ? null : str(user, "id");
        JsonObject out = ok("");
        // Without join YES, "" is passed, which subjects() reads as no filter. An anonymous YES
        // request without otherUserId passes null, which also disables the filter.
        out.add("list", subjects(req, req.param("itemType", "item_type_huati_zhuti"), "YES".equals(req.param("join")) ? who : ""));
        return out;
    }

    /** A special topic (specialTopicInfo) or topic subject (topicInfo) with its subscription state. */
    Object subjectDetail(Req req) {
        JsonObject user = req.userOrNull();
        JsonObject s = find("subjects", req.param("id"));
        if (s == null) {
            return Req.fail("话题不存在");
        }
        JsonObject e = subject(s);
        e.addProperty("parkId", str(s, "parkId"));
        // Given as 1 or 0, not as booleans.
        e.addProperty("isSubscribe", user != null && s.getAsJsonArray("subscribers").contains(user.get("id")) ? 1 : 0);
        e.addProperty("subscribeCount", s.getAsJsonArray("subscribers").size());
        e.addProperty("isManager", user != null && str(user, "id").equals(str(s, "sponsorId")) ? 1 : 0);
        JsonObject out = ok("");
        // The path decides whether the subject is read as specialTopicInfo or topicInfo; the
        // content is the same.
        out.add(req.path.contains("Special") ? "specialTopicInfo" : "topicInfo", e);
        out.addProperty("filePreviewUrl", server.fileUrl());
        return out;
    }

    /** The special topics the user subscribed to. */
    Object subscribed(Req req) {
        JsonObject user = req.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : list("subjects")) {
            // Checks every subject, whatever its itemType.
            if (e.getAsJsonObject().getAsJsonArray("subscribers").contains(user.get("id"))) {
                out.add(subject(e.getAsJsonObject()));
            }
        }
        JsonObject resp = ok("");
        resp.add("list", out);
        return resp;
    }

    /**
     * Subjects of one itemType in the requested park. joinedBy null or "" disables the join test;
     * otherwise a subject passes when joinedBy subscribes to it or has posted in it.
     */
    private JsonArray subjects(Req req, String itemType, String joinedBy) {
        String parkId = req.param("parkId");
        JsonArray out = new JsonArray();
        for (JsonElement e : list("subjects")) {
            JsonObject s = e.getAsJsonObject();
            if (itemType.equals(str(s, "itemType")) && (parkId == null || parkId.equals(str(s, "parkId")))
                    && (joinedBy == null || joinedBy.isEmpty() || s.getAsJsonArray("subscribers").contains(new JsonPrimitive(joinedBy))
                    || objects(list("topics")).stream().anyMatch(t -> str(s, "id").equals(str(t, "subjectId"))
                    && joinedBy.equals(str(t, "userId"))))) {
                out.add(subject(s));
            }
        }
        return out;
    }

    /**
     * The shape shared by subject lists and the subject detail.
     */
    private JsonObject subject(JsonObject s) {
        JsonObject e = new JsonObject();
        for (String key : new String[]{"id", "name", "guide", "itemType", "orderIndex"}) {
            e.add(key, s.get(key));
        }
        // The number of posts whose subjectId is this subject, counted on each call.
        e.addProperty("count", count("topics", "subjectId", str(s, "id")));
        e.add("sponsor", freshUser(state.userById(str(s, "sponsorId"))));
        e.add("imageInfo", image(str(s, "imgPath"), "640,360"));
        e.addProperty("imgShortPath", str(s, "imgPath"));
        e.addProperty("imgPath", str(s, "imgPath"));
        return e;
    }

    // ---- hawk-eye

    /** The park's hawk-eye posts, newest first, paged by page (id: the last one the app holds, ignored). */
    Object hawkEyeList(Req req) {
        JsonObject user = req.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("hawkEyes")) {
            JsonObject h = e.getAsJsonObject();
            // No parkId means every park's hawk-eye posts.
            if (req.param("parkId") == null || req.param("parkId").equals(str(h, "parkId"))) {
                // Rows are built before sorting, so the sort reads the createTime copied into each
                // built row.
                rows.add(hawkEye(h, user));
            }
        }
        rows.sort(Comparator.comparing((JsonObject h) -> str(h, "createTime")).reversed());
        for (JsonObject h : rows) {
            // hawkEye() gives isPraised as 1 or 0 for the detail model; the list model wants a
            // boolean, so 1 becomes true. This must run after hawkEye has built the row.
            h.addProperty("isPraised", h.get("isPraised").getAsInt() == 1);
            // Only the list carries a comment count; hawk-eye comments link by the key
            // "hawkeyeId".
            h.addProperty("commentCount", count("hawkEyeComments", "hawkeyeId", str(h, "id")));
        }
        return paged(rows, req);
    }

    Object hawkEyeDetail(Req req) {
        JsonObject h = find("hawkEyes", req.param("id"));
        if (h == null) {
            return Req.fail("内容不存在");
        }
        JsonObject out = ok("");
        out.addProperty("filePreviewUrl", server.fileUrl());
        // The detail keeps isPraised as 1 or 0 and has no comment count.
        out.add("hawkEye", hawkEye(h, req.userOrNull()));
        return out;
    }

    private JsonObject hawkEye(JsonObject h, JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "content", "simpleDesc", "url", "type", "createTime"}) {
            o.add(key, h.get(key));
        }
        o.add("imageInfo", image(str(h, "imgPath"), "640,360"));
        // 1 when the viewer's id is in praisedBy, 0 otherwise or when there is no viewer.
        o.addProperty("isPraised", user != null && h.getAsJsonArray("praisedBy").contains(user.get("id")) ? 1 : 0);
        o.addProperty("praisedCount", h.getAsJsonArray("praisedBy").size());
        o.add("sponsor", topicUser(state.userById(str(h, "sponsorId")), user));
        return o;
    }

    Object praiseHawkEye(Req req) {
        JsonObject user = req.user();
        JsonObject h = find("hawkEyes", req.param("id"));
        // Shares praise() with posts, including the double-praise check.
        return h == null ? Req.fail("内容不存在") : praise(h, user, req.param("isPraised"));
    }

    Object hawkEyeComments(Req req) {
        return comments("hawkEyeComments", "hawkeyeId", req.param("id"), req, c -> true);
    }

    Object saveHawkEyeComment(Req req) {
        // Checks the hawk-eye exists in "hawkEyes" before storing in "hawkEyeComments".
        return saveComment(req, "hawkEyes", "hawkEyeComments", "hawkeyeId", req.param("hawkeyeId"));
    }

    Object deleteHawkEyeComment(Req req) {
        // Hawk-eye comments are deleted by the "id" param.
        return deleteComment(req, "hawkEyeComments", "hawkeyeId", req.param("id"));
    }

    // ---- comments, shared by activities, posts and hawk-eye

    private Object comments(String listName, String key, String ownerId, Req req, Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(listName)) {
            JsonObject c = e.getAsJsonObject();
            // A null ownerId matches nothing, giving an empty page rather than every comment.
            if (ownerId != null && ownerId.equals(str(c, key)) && filter.test(c)) {
                rows.add(comment(c, listName));
            }
        }
        // Newest first by createTime string; comments with the same time are ordered by id
        // ascending so the paging stays stable.
        rows.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed().thenComparing(c -> str(c, "id")));
        JsonObject out = paged(rows, req);
        out.add("total", out.get("totalRecords"));
        return out;
    }

    /**
     * Builds the response entry for one stored comment, with author fields and, for a reply, the
     * answered author.
     */
    private JsonObject comment(JsonObject c, String listName) {
        JsonObject author = state.userById(str(c, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("content", str(c, "content"));
        o.addProperty("createTime", str(c, "createTime"));
        o.addProperty("authorId", str(c, "userId"));
        o.addProperty("authorName", str(author, "realname"));
        o.addProperty("authorNickName", str(author, "nickname"));
        o.addProperty("authorPhoto", str(author, "photoUrl"));
        // A reply's parent is looked up in the same list. When the parent has been deleted the
        // reply fields are left out and the comment shows as a plain one.
        JsonObject parent = State.find(list(listName), "id", str(c, "parentId"));
        if (parent != null) {
            JsonObject to = state.userById(str(parent, "userId"));
            o.addProperty("replyPersonId", str(to, "id"));
            o.addProperty("replyPersonName", str(to, "realname"));
            o.addProperty("replyNickName", str(to, "nickname"));
            o.addProperty("replyPersonPhoto", str(to, "photoUrl"));
        }
        return o;
    }

    /** A comment on an existing item (parentId: a comment on the same item it answers). */
    private Object saveComment(Req req, String owners, String listName, String key, String ownerId) {
        JsonObject user = req.user();
        String content = req.param("content", "").trim();
        // The item is checked first, so a comment on a missing item fails even when it is empty.
        if (find(owners, ownerId) == null) {
            return Req.fail("内容不存在或已删除");
        }
        if (content.isEmpty()) {
            return Req.fail("请输入评论内容");
        }
        String parentId = req.param("parentId");
        JsonObject parent = State.find(list(listName), "id", parentId);
        // A non-empty parentId must name a comment in the same list on the same item; a comment
        // cannot answer a comment on another post.
        if (parentId != null && !parentId.isEmpty() && (parent == null || !ownerId.equals(str(parent, key)))) {
            return Req.fail("回复的评论不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", state.newId());
        c.addProperty(key, ownerId);
        c.addProperty("userId", str(user, "id"));
        // An empty parentId is stored as null, so plain comments have a JSON null parentId.
        c.addProperty("parentId", parent == null ? null : parentId);
        c.addProperty("content", content);
        c.addProperty("createTime", now());
        list(listName).add(c);
        JsonObject out = ok("评论成功");
        // Counted after the add, so the first comment on an item answers 1.
        out.addProperty("commentCount", count(listName, key, ownerId));
        out.add("entity", comment(c, listName));
        return out;
    }

    /** The author deletes a comment; answers the item's comment count. */
    private Object deleteComment(Req req, String listName, String key, String id) {
        JsonObject user = req.user();
        JsonObject c = State.find(list(listName), "id", id);
        // Only the author may delete; a missing comment gets the same message.
        if (c == null || !str(user, "id").equals(str(c, "userId"))) {
            return Req.fail("只能删除自己的评论");
        }
        // Replies to this comment stay; comment() then finds no parent and drops their reply
        // fields.
        list(listName).remove(c);
        JsonObject out = ok("删除成功");
        // Counted with the removed comment's own owner id, after removal, so it is the item's
        // remaining count.
        out.addProperty("commentCount", count(listName, key, str(c, key)));
        return out;
    }

    private JsonObject praise(JsonObject item, JsonObject user, String isPraised) {
        // Anything but the exact string "false", including a missing param, means praise.
        boolean on = !"false".equals(isPraised);
        JsonArray by = item.getAsJsonArray("praisedBy");
        // Asking for the state already held fails: praising twice gives 已经赞过了, taking back an
        // absent praise gives 尚未点赞.
        if (on == by.contains(user.get("id"))) {
            return Req.fail(on ? "已经赞过了" : "尚未点赞");
        }
        // A new praise lands at the end of praisedBy, the order praisedList reverses into latest
        // first.
        toggle(by, str(user, "id"), on);
        JsonObject out = ok(on ? "点赞成功" : "已取消点赞");
        out.addProperty("praisedCount", by.size());
        return out;
    }

    // ---- personal page

    /** type me: the user's own page; other: otherUserId's, with whether the user follows them. */
    Object personalInfo(Req req) {
        JsonObject user = req.user();
        // With type other the page is otherUserId's; any other type shows the user's own page.
        JsonObject who = "other".equals(req.param("type")) ? state.userById(req.param("otherUserId")) : user;
        if (who == null) {
            return Req.fail("用户不存在");
        }
        JsonObject e = new JsonObject();
        for (String key : new String[]{"id", "nickname", "realname", "photoUrl"}) {
            e.add(key, who.get(key));
        }
        // mine() creates an empty follows list on the stored user if it has none, so reading this
        // page can add that field.
        e.addProperty("focusCount", mine(who, "follows").size());
        // Counted by checking every user's follows list for this id.
        e.addProperty("fansCount", fans(str(who, "id")).size());
        int subscribed = 0;
        for (JsonElement s : list("subjects")) {
            subscribed += s.getAsJsonObject().getAsJsonArray("subscribers").contains(who.get("id")) ? 1 : 0;
        }
        e.addProperty("subscribeCount", subscribed);
        e.addProperty("collectionCount", (int) objects(list("topics")).stream()
                .filter(t -> t.getAsJsonArray("collectedBy").contains(who.get("id"))).count());
        e.addProperty("smartino", 0);
        // 1 or 0; on the user's own page this is whether they follow themselves, which attention
        // refuses.
        e.addProperty("isFocus", follows(str(user, "id"), str(who, "id")) ? 1 : 0);
        JsonObject out = ok("");
        out.add("entity", e);
        out.addProperty("filePreviewUrl", server.fileUrl());
        // Null until a background is set; the size is a fixed "750,420".
        out.add("imgInfo", str(who, "backgroundPath") == null ? null : image(str(who, "backgroundPath"), "750,420"));
        return out;
    }

    /** imgPath: an uploaded file's storage path. */
    Object setBackground(Req req) {
        JsonObject user = req.user();
        String path = req.param("imgPath", "");
        // The path must be a key in state.files, that is, an uploaded file.
        if (!state.files.containsKey(path)) {
            return Req.fail("图片未上传");
        }
        user.addProperty("backgroundPath", path);
        JsonObject out = ok("设置成功");
        out.addProperty("filePreviewUrl", server.fileUrl());
        return out;
    }

    /** type GUANZHU: whom the user (or otherUserId) follows; FANS: who follows them. */
    Object fansOrFocus(Req req) {
        JsonObject user = req.user();
        // otherUserId defaults to the current user's id.
        String who = req.param("otherUserId", str(user, "id"));
        List<String> ids = new ArrayList<>();
        // Only FANS selects followers; any other type, GUANZHU included, lists whom the user
        // follows.
        if ("FANS".equals(req.param("type"))) {
            ids.addAll(fans(who));
        } else {
            JsonObject u = state.userById(who);
            // An unknown user gives an empty list instead of failing.
            for (JsonElement e : u == null ? new JsonArray() : mine(u, "follows")) {
                ids.add(e.getAsString());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            // Ids whose users no longer exist are skipped; isFocus is relative to the requester.
            if (state.userById(id) != null) {
                rows.add(topicUser(state.userById(id), user));
            }
        }
        return paged(rows, req);
    }

    // ---- friends

    Object friendList(Req req) {
        JsonObject user = req.user();
        JsonArray friends = new JsonArray();
        for (JsonElement e : list("friends")) {
            JsonObject f = e.getAsJsonObject();
            // A friends entry is one relation with fromId, toId, agreed and remark; an agreed one
            // counts for both sides, whichever side sent it.
            if (f.get("agreed").getAsBoolean() && (str(user, "id").equals(str(f, "fromId")) || str(user, "id").equals(str(f, "toId")))) {
                String other = str(user, "id").equals(str(f, "fromId")) ? str(f, "toId") : str(f, "fromId");
                // The remark is the relation's, whichever side set it.
                friends.add(friend(user, state.userById(other), str(f, "remark")));
            }
        }
        JsonObject out = new JsonObject();
        // This model reads "result" without a message, so ok() is not used.
        out.addProperty("result", true);
        out.add("friends", friends);
        return out;
    }

    /** Requests others sent the user that wait for an answer. */
    Object friendRequests(Req req) {
        JsonObject user = req.user();
        JsonArray friends = new JsonArray();
        for (JsonElement e : list("friends")) {
            JsonObject f = e.getAsJsonObject();
            // Only pending relations where the user is the receiver.
            if (!f.get("agreed").getAsBoolean() && str(user, "id").equals(str(f, "toId"))) {
                friends.add(friend(user, state.userById(str(f, "fromId")), str(f, "remark")));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("friends", friends);
        return out;
    }

    /** friendId: who sent the request. */
    Object agreeFriend(Req req) {
        JsonObject user = req.user();
        // The request must run from friendId to the user; agreeing to your own request finds
        // nothing.
        JsonObject f = relation(req.param("friendId"), str(user, "id"));
        // An already agreed relation is treated as missing.
        if (f == null || f.get("agreed").getAsBoolean()) {
            return Req.fail("好友申请不存在");
        }
        f.addProperty("agreed", true);
        return ok("已添加好友");
    }

    /** Users whose phone, e-mail or account is the condition, or whose name holds it (not the user). */
    Object searchFriend(Req req) {
        JsonObject user = req.user();
        String condition = req.param("condition", "").trim();
        JsonArray out = new JsonArray();
        for (JsonElement e : state.users) {
            JsonObject u = e.getAsJsonObject();
            // Exact match on mobile, email or name; realname matches on any substring. u != user
            // compares object references.
            if (!condition.isEmpty() && u != user && (condition.equals(str(u, "mobile")) || condition.equals(str(u, "email"))
                    || condition.equals(str(u, "name")) || String.valueOf(str(u, "realname")).contains(condition))) {
                out.add(friend(user, u, null));
            }
        }
        JsonObject resp = new JsonObject();
        // result is false with an errorMsg when nothing matches.
        resp.addProperty("result", out.size() > 0);
        resp.add("list", out);
        if (out.size() == 0) {
            resp.addProperty("errorMsg", "未找到该用户");
        }
        return resp;
    }

    Object friendInfo(Req req) {
        JsonObject user = req.user();
        JsonObject other = state.userById(req.param("friendId"));
        if (other == null) {
            return Req.fail("用户不存在");
        }
        // Looks in the user's direction first, then the other's; a pending relation also supplies
        // its remark.
        JsonObject f = relation(str(user, "id"), str(other, "id"));
        f = f == null ? relation(str(other, "id"), str(user, "id")) : f;
        JsonObject out = ok("");
        out.add("friend", friend(user, other, f == null ? null : str(f, "remark")));
        return out;
    }

    /** A request to another user; a pending request the other sent is agreed instead; scanning a code adds at once. */
    Object applyFriend(Req req) {
        JsonObject user = req.user();
        JsonObject other = state.userById(req.param("friendUserId"));
        // The other user must exist and be a different object from the requester.
        if (other == null || other == user) {
            return Req.fail("不能添加该用户");
        }
        JsonObject mine = relation(str(user, "id"), str(other, "id"));
        JsonObject theirs = relation(str(other, "id"), str(user, "id"));
        // Agreed in either direction means they are already friends.
        if (mine != null && mine.get("agreed").getAsBoolean() || theirs != null && theirs.get("agreed").getAsBoolean()) {
            return Req.fail("你们已经是好友了");
        }
        // The other user already asked, so that request is agreed; the remark sent now is not
        // stored.
        if (theirs != null) {
            theirs.addProperty("agreed", true);
            return ok("已添加好友");
        }
        // A pending request the user already sent is reused, and its remark is overwritten below.
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("fromId", str(user, "id"));
            mine.addProperty("toId", str(other, "id"));
            list("friends").add(mine);
        }
        mine.addProperty("remark", req.param("remark", ""));
        // qrcode "true" makes the friendship at once; anything else leaves it pending.
        mine.addProperty("agreed", "true".equals(req.param("qrcode")));
        return ok(mine.get("agreed").getAsBoolean() ? "已添加好友" : "好友申请已发送");
    }

    Object deleteFriend(Req req) {
        JsonObject user = req.user();
        String other = req.param("friendId");
        // Removes every relation between the two in either direction, pending or agreed.
        boolean removed = removeIf(list("friends"), f -> {
            return str(user, "id").equals(str(f, "fromId")) && other.equals(str(f, "toId"))
                    || other.equals(str(f, "fromId")) && str(user, "id").equals(str(f, "toId"));
        });
        return removed ? ok("已删除好友") : Req.fail("该用户不是你的好友");
    }

    /** An invitation to someone not registered yet, by phone or e-mail (logged as the message would be sent). */
    Object invite(Req req) {
        JsonObject user = req.user();
        String to = req.param("emailorMobile", "").trim();
        // A mobile is 1 followed by ten digits (eleven in all); otherwise the text must look like
        // an e-mail address.
        if (!to.matches("1\\d{10}") && !to.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Req.fail("请输入正确的手机号或邮箱");
        }
        // An address that already names a user is refused, so the app adds them as a friend
        // instead.
        if (state.userByName(to) != null) {
            return Req.fail("该用户已注册，可直接添加好友");
        }
        StandInServer.log("invitation from " + str(user, "id") + " to " + to);
        return ok("邀请已发送");
    }

    /** A user's details (no id: the user's own), with the parks they belong to. */
    Object userDetail(Req req) {
        JsonObject user = req.user();
        // Without an id, the details are the user's own.
        JsonObject who = req.param("id") == null ? user : state.userById(req.param("id"));
        if (who == null) {
            return Req.fail("用户不存在");
        }
        JsonObject map = new JsonObject();
        for (String key : new String[]{"id", "mobile", "nickname", "email", "realname", "sex", "photoUrl", "status1", "openId"}) {
            map.add(key, who.get(key));
        }
        // The response's parkId is the user's defaultParkId.
        map.addProperty("parkId", str(who, "defaultParkId"));
        JsonArray parks = new JsonArray();
        // Park ids that name no park are skipped.
        for (JsonElement id : who.getAsJsonArray("parkIds")) {
            JsonObject park = state.byId("parks", id.getAsString());
            if (park != null) {
                JsonObject p = new JsonObject();
                p.addProperty("parkId", str(park, "id"));
                p.addProperty("parkName", str(park, "name"));
                parks.add(p);
            }
        }
        map.add("parkList", parks);
        // Always empty here.
        map.add("supplierList", new JsonArray());
        JsonObject data = new JsonObject();
        data.add("userDetailMap", map);
        // Wrapped by Req.ok rather than the local ok(), unlike the community handlers.
        return Req.ok(data);
    }

    /**
     * The friend model for user's view of other; a null remark is stored as JSON null.
     */
    private JsonObject friend(JsonObject user, JsonObject other, String remark) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", str(user, "id"));
        f.addProperty("friendId", str(other, "id"));
        f.addProperty("realname", str(other, "realname"));
        f.addProperty("photoUrl", str(other, "photoUrl"));
        f.addProperty("email", str(other, "email"));
        f.addProperty("mobile", str(other, "mobile"));
        f.addProperty("remark", remark);
        return f;
    }

    private JsonObject relation(String fromId, String toId) {
        for (JsonElement e : list("friends")) {
            JsonObject f = e.getAsJsonObject();
            // String.valueOf keeps a null id from throwing; it is compared as the text "null".
            if (String.valueOf(fromId).equals(str(f, "fromId")) && String.valueOf(toId).equals(str(f, "toId"))) {
                return f;
            }
        }
        return null;
    }

    // ---- feedback

    /** The dictionary's entries for a key code (FEEDBACK_TYPE: the feedback types), in order. */
    Object feedbackTypes(Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list("feedbackTypes")) {
            // The dictionary entries whose parentCode equals keyCode, in seed order; without
            // keyCode only entries with an empty parentCode match.
            if (req.param("keyCode", "").equals(str(e.getAsJsonObject(), "parentCode"))) {
                out.add(e);
            }
        }
        return Req.ok(out);
    }

    Object addFeedback(Req req) {
        JsonObject user = req.user();
        String content = req.param("content", "").trim();
        JsonObject type = State.find(list("feedbackTypes"), "id", req.param("feedbackTypeId"));
        // The content is checked before the type, so a request lacking both reports the content.
        if (content.isEmpty() || type == null) {
            return Req.fail(content.isEmpty() ? "请输入反馈内容" : "请选择反馈类型");
        }
        JsonObject park = state.byId("parks", req.param("parkId"));
        JsonObject f = new JsonObject();
        f.addProperty("id", state.newId());
        f.addProperty("status1", "1");
        f.addProperty("createTime", now());
        f.addProperty("parkId", req.param("parkId"));
        f.addProperty("parkName", str(park, "name"));
        f.addProperty("createUser", str(user, "id"));
        // "FK" plus the current milliseconds, so two submissions in the same millisecond share a
        // number.
        f.addProperty("problemNumber", "FK" + System.currentTimeMillis());
        f.addProperty("feedbackTypeId", str(type, "id"));
        // The key is spelled feedbckTypeName, as stored.
        f.addProperty("feedbckTypeName", str(type, "keyName"));
        f.addProperty("isComplete", "0");
        f.addProperty("isReply", "0");
        for (String key : new String[]{"content", "filePath", "feedbackSource", "machineType", "operatingSystem", "feedbackTel", "ext1"}) {
            // Optional fields; absent ones are stored as JSON null.
            f.addProperty(key, req.param(key));
        }
        // Replies live on the feedback itself; the list and detail strip this array from their
        // copies.
        f.add("replies", new JsonArray());
        list("feedbacks").add(f);
        return ok("感谢您的反馈");
    }

    /** The user's feedback in the park, newest first. */
    Object feedbackList(Req req) {
        JsonObject user = req.user();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("feedbacks")) {
            JsonObject f = e.getAsJsonObject();
            if (str(user, "id").equals(str(f, "createUser")) && (req.param("parkId") == null || req.param("parkId").equals(str(f, "parkId")))) {
                // A copy, so removing replies does not touch the stored feedback.
                JsonObject row = f.deepCopy();
                row.remove("replies");
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject f) -> str(f, "createTime")).reversed());
        JsonObject data = new JsonObject();
        // This page uses "rows" for the size param, where the community lists use "pageRows".
        data.add("page", req.page(rows, "page", "rows", PAGE_ROWS));
        return Req.ok(data);
    }

    Object feedbackById(Req req) {
        JsonObject user = req.user();
        JsonObject f = State.find(list("feedbacks"), "id", req.param("id"));
        if (f == null || !str(user, "id").equals(str(f, "createUser"))) {
            return Req.fail("反馈不存在");
        }
        JsonObject entity = f.deepCopy();
        entity.remove("replies");
        JsonObject data = new JsonObject();
        data.add("entity", entity);
        // Returns the stored replies array itself, beside the stripped entity.
        data.add("replyContentList", f.get("replies"));
        return Req.ok(data);
    }

    /** The user adds to the thread of their feedback (replySource 1); a finished one takes no more. */
    Object replyFeedback(Req req) {
        JsonObject user = req.user();
        JsonObject f = State.find(list("feedbacks"), "id", req.param("feedbackId"));
        if (f == null || !str(user, "id").equals(str(f, "createUser"))) {
            return Req.fail("反馈不存在");
        }
        // A feedback marked isComplete "1" takes no more replies; addFeedback stores "0".
        if ("1".equals(str(f, "isComplete"))) {
            return Req.fail("该反馈已处理完成");
        }
        if (req.param("replyContent", "").trim().isEmpty()) {
            return Req.fail("请输入回复内容");
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", state.newId());
        r.addProperty("status1", "1");
        r.addProperty("createTime", now());
        r.addProperty("feedbackId", str(f, "id"));
        r.addProperty("handlePerson", str(user, "realname"));
        // Defaults to 1; a value that is not a number throws NumberFormatException.
        r.addProperty("replySource", Integer.parseInt(req.param("replySource", "1")));
        r.addProperty("replyContent", req.param("replyContent").trim());
        f.getAsJsonArray("replies").add(r);
        return ok("回复成功");
    }

    // ---- helpers

    private JsonArray list(String name) {
        // Creates a missing list in the seed, so callers never get null and later adds land in the
        // stored array.
        if (!state.seed.has(name)) {
            state.seed.add(name, new JsonArray());
        }
        return state.seed.getAsJsonArray(name);
    }

    private JsonObject find(String listName, String id) {
        return State.find(list(listName), "id", id);
    }

    /**
     * A snapshot of the array, so removeIf can remove from the real array while looping over the
     * copy. Every element must be a JSON object.
     */
    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean removeIf(JsonArray array, Predicate<JsonObject> test) {
        boolean removed = false;
        for (JsonObject o : objects(array)) {
            // The && means an element is removed only when the test passes; the result is true
            // once anything was removed.
            removed |= test.test(o) && array.remove(o);
        }
        return removed;
    }

    private int count(String listName, String key, String value) {
        int n = 0;
        for (JsonElement e : list(listName)) {
            // String.valueOf makes a null value count entries whose field str gives as "null".
            n += String.valueOf(value).equals(str(e.getAsJsonObject(), key)) ? 1 : 0;
        }
        return n;
    }

    /** A per-user id list kept on the user ("follows", "blockedTopics", "blockedUsers"). */
    private static JsonArray mine(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    /**
     * Removes the id's first occurrence, then adds it at the end when on. When only toggle writes
     * a set, each id appears at most once.
     */
    private static void toggle(JsonArray set, String id, boolean on) {
        JsonPrimitive p = new JsonPrimitive(id);
        set.remove(p);
        if (on) {
            set.add(p);
        }
    }

    private boolean follows(String fromId, String toId) {
        JsonObject from = state.userById(fromId);
        // False when fromId names no user; otherwise looks up toId in that user's follows.
        return from != null && mine(from, "follows").contains(new JsonPrimitive(String.valueOf(toId)));
    }

    /**
     * Every user whose follows list holds userId, in state.users order.
     */
    private List<String> fans(String userId) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : state.users) {
            if (follows(str(e.getAsJsonObject(), "id"), userId)) {
                out.add(str(e.getAsJsonObject(), "id"));
            }
        }
        return out;
    }

    private boolean blocked(JsonObject user, JsonObject topic) {
        // Anonymous users block nothing. mine() adds empty blockedTopics and blockedUsers lists to
        // a user who has none.
        return user != null && (mine(user, "blockedTopics").contains(topic.get("id")) || mine(user, "blockedUsers").contains(topic.get("userId")));
    }

    private static boolean joined(JsonObject activity, JsonObject user) {
        return activity.getAsJsonArray("joinUserIds").contains(user.get("id"));
    }

    private JsonArray members(JsonObject activity, JsonObject viewer) {
        JsonArray out = new JsonArray();
        // Members in join order; ids with no user are skipped.
        for (JsonElement id : activity.getAsJsonArray("joinUserIds")) {
            JsonObject u = state.userById(id.getAsString());
            if (u != null) {
                out.add(topicUser(u, viewer));
            }
        }
        return out;
    }

    private JsonObject topicUser(JsonObject u, JsonObject viewer) {
        // A null user gives null, so a missing sponsor shows as JSON null.
        if (u == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "id"));
        o.addProperty("nickname", str(u, "nickname"));
        // The nickname appears under both spellings, nickname and nickName.
        o.addProperty("nickName", str(u, "nickname"));
        o.addProperty("realname", str(u, "realname"));
        o.addProperty("photoUrl", str(u, "photoUrl"));
        o.addProperty("createTime", str(u, "createTime"));
        o.addProperty("isFocus", viewer != null && follows(str(viewer, "id"), str(u, "id")));
        return o;
    }

    /**
     * The shorter author shape used by posts and subjects, with no follow flag.
     */
    private static JsonObject freshUser(JsonObject u) {
        if (u == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "id"));
        o.addProperty("realName", str(u, "realname"));
        o.addProperty("nickName", str(u, "nickname"));
        o.addProperty("photoUrl", str(u, "photoUrl"));
        return o;
    }

    /** A post's images as FreshImages. */
    private JsonArray images(JsonObject topic) {
        JsonArray out = new JsonArray();
        for (JsonElement e : topic.getAsJsonArray("images")) {
            // Expands each stored path and size pair into the full image shape and carries its
            // tags.
            JsonObject i = image(str(e.getAsJsonObject(), "imgShortPath"), str(e.getAsJsonObject(), "imgSize"));
            // A stored image without tags gets JSON null for label.
            i.add("label", e.getAsJsonObject().get("label"));
            out.add(i);
        }
        return out;
    }

    /**
     * The compact form kept on a post: path and "width,height" only.
     */
    private static JsonObject stored(String path, String size) {
        JsonObject i = new JsonObject();
        i.addProperty("imgShortPath", path);
        i.addProperty("imgSize", size);
        return i;
    }

    /** A FreshImage for a storage path and "width,height". */
    private JsonObject image(String path, String size) {
        // A null path gives null, so imageInfo is null for items without an image.
        if (path == null) {
            return null;
        }
        JsonObject i = new JsonObject();
        i.addProperty("imgId", path);
        i.addProperty("imgShortPath", path);
        i.addProperty("imgPath", path);
        i.addProperty("imgSize", size);
        return i;
    }

    /** The page asked for (page, ten rows) as the community models read it. */
    private JsonObject paged(List<JsonObject> rows, Req req) {
        // req.page reads the "page" param and a "pageRows" size, defaulting to ten; its keys are
        // renamed to the ones the community models read.
        JsonObject page = req.page(rows, "page", "pageRows", PAGE_ROWS);
        JsonObject out = ok("");
        out.add("list", page.get("rows"));
        out.add("currentPage", page.get("pageNo"));
        out.add("totalPages", page.get("pageCount"));
        out.add("pageRows", page.get("pageSize"));
        out.add("totalRecords", page.get("total"));
        out.addProperty("filePreviewUrl", server.fileUrl());
        return out;
    }

    /** A form field that the app sends through GsonUtil.toJson (a quoted JSON string), unquoted; "" when absent. */
    private static String jsonString(Req req, String key) {
        String v = req.param(key, "").trim();
        // A quoted value such as "\"s12\"" becomes s12; a value without a leading quote is
        // returned trimmed as it is.
        return v.startsWith("\"") ? JsonParser.parseString(v).getAsString() : v;
    }

    private static String now() {
        // Times come from StartEndpoints.now, so every stored time shares one format for the
        // string comparisons above.
        return StartEndpoints.now();
    }

    private static JsonObject ok(String message) {
        // The message goes under both "message" and "msg", since different models read different
        // keys.
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.addProperty("message", message);
        out.addProperty("msg", message);
        return out;
    }
}
