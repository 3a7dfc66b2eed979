/*
 * Stand-in server (see StandInServer): the office endpoints on EC - topics (shares 1, notices 2, activities 3,
 * task discussions 4: lists by kind and cursor, detail, praise, collect, join, publish, reply, delete), questions and
 * answers with votes, the document library with its categories, schedules (month, day, detail, add, edit, delete),
 * attendance (places, in-place check by distance, punches, day and month records) and the company address book.
 * Shapes follow the office entities (TopicEntity, SnsItem, ResultInfo, ResultTopicDetail, ResultShare, ResultState,
 * QuestionEntity, ResultQuestionInfo, CategoryResult, LibraryResult, ScheduleDayResult, ScheduleDayDetailResult,
 * OrganizationMembersResult) and the app's Kq* models. State lives in seed "office".
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static standin.server.State.str;

public class OfficeShareEndpoints {

    private static final int PAGE = 10;

    private final StandInServer server;
    private final State state;
    private final Office office;

    public OfficeShareEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        this.office = Office.of(server);
        office.on("mobile/sns/getTopicList.json", this::topicList);
        office.on("mobile/sns/getTopicDetail.json", this::topicDetail);
        office.on("mobile/sns/deleteTopic.json", this::deleteTopic);
        office.on("mobile/sns/praise.json", (req, me) -> mark(req, me, "praises"));
        office.on("mobile/sns/collect.json", (req, me) -> mark(req, me, "collectors"));
        office.on("mobile/sns/apply.json", (req, me) -> join(req, me, true));
        office.on("mobile/sns/cancelApply.json", (req, me) -> join(req, me, false));
        office.on("mobile/sns/saveShare.json", this::saveShare);
        office.on("mobile/sns/saveActivity.json", this::saveActivity);
        office.on("mobile/sns/saveReply.json", this::saveReply);
        office.on("mobile/sns/deleteReply.json", this::deleteReply);
        office.on("mobile/question/getCategoryList.json", this::questionCategories);
        office.on("mobile/question/getQuestionList.json", this::questionList);
        office.on("mobile/question/getDetail.json", this::questionDetail);
        office.on("mobile/question/save.json", this::saveQuestion);
        office.on("mobile/question/saveAnswer.json", this::saveAnswer);
        office.on("mobile/question/collect.json", (req, me) -> collect(req, me, office.find("questions", req.param("id"))));
        office.on("mobile/question/delete.json", this::deleteQuestion);
        office.on("mobile/question/deleteAnswer.json", this::deleteAnswer);
        office.on("mobile/question/vote.json", this::vote);
        office.on("mobile/library/getDocCategory.json", this::docCategories);
        office.on("mobile/library/getDocLibraryList.json", this::documents);
        office.on("mobile/library/collect.json", (req, me) -> collect(req, me, office.find("documents", req.param("id"))));
        office.on("mobile/schedule/getDaySchedule.json", this::daySchedule);
        office.on("mobile/schedule/getMonthSchedule.json", this::monthSchedule);
        office.on("mobile/schedule/getDetail.json", this::scheduleDetail);
        office.on("mobile/schedule/save.json", (req, me) -> saveSchedule(req, me, null));
        office.on("mobile/schedule/update.json", (req, me) -> saveSchedule(req, me, req.param("id")));
        office.on("mobile/schedule/delete.json", this::deleteSchedule);
        office.on("mobile/attendance/getPlaces.json", this::places);
        office.on("mobile/attendance/isInPlace.json", this::inPlace);
        office.on("mobile/attendance/check.json", this::check);
        office.on("mobile/attendance/getDayRecord.json", this::dayRecord);
        office.on("mobile/attendance/getMonthRecord.json", this::monthRecord);
        office.on("mobile/address/getAddressBook.json", this::addressBook);
    }

    // ---------------------------------------------------------------- topics

    /** The member's picture as a path on the file server: these screens put the file server's address before it. */
    private String photoPath(String userId) {
        JsonObject user = state.userById(userId);
        return user == null ? null : str(user, "photoUrl");
    }

    /** By visible: 1 for the groups' members, 3 for the creator alone, 4 for the creator and the @-mentioned, else for all; always for their creator. */
    private boolean canSee(JsonObject t, String me) {
        int visible = visible(t);
        return me.equals(str(t, "creator")) || (visible == 1 ? toMyGroup(t, me) : visible == 4 ? Office.has(t, "atMembers", me) : visible != 3);
    }

    /** The topic's visible; one without (the seed's notices and activities) is for all, 2. */
    private static int visible(JsonObject t) {
        return t.has("visible") ? t.get("visible").getAsInt() : 2;
    }

    /** Whether the topic is shared to a group the member belongs to. */
    private boolean toMyGroup(JsonObject t, String me) {
        for (JsonElement g : t.getAsJsonArray("groupIds")) {
            JsonObject group = State.find(office.list("groups"), "groupId", g.getAsString());
            if (group != null && Office.has(group, "members", me)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject topic(Req req, String me) {
        JsonObject t = office.find("topics", req.param("topicId"));
        return t != null && canSee(t, me) ? t : null;
    }

    /** "未开始", "进行中" or "已结束" by the activity's times. */
    private static String activityState(JsonObject t) {
        long now = System.currentTimeMillis();
        return Office.time(str(t, "startTime")) > now ? "未开始" : Office.time(str(t, "endTime")) < now ? "已结束" : "进行中";
    }

    JsonObject snsItem(JsonObject r, String discussionId, int floor) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(r, "id"));
        v.addProperty("discussionId", discussionId);
        v.addProperty("content", str(r, "content"));
        v.addProperty("createTime", str(r, "createTime"));
        v.addProperty("createMbrId", str(r, "creator"));
        v.addProperty("createMbrName", office.name(str(r, "creator")));
        v.addProperty("createPerson", str(r, "creator"));
        v.addProperty("iconUrl", photoPath(str(r, "creator")));
        v.addProperty("floorNumber", String.valueOf(floor));
        v.addProperty("pushFrom", "Android");
        return v;
    }

    /** TopicEntity as the member sees it. */
    JsonObject topicView(JsonObject t, String me, boolean withReplies) {
        JsonObject v = new JsonObject();
        String creator = str(t, "creator");
        v.addProperty("id", str(t, "id"));
        v.addProperty("topicId", str(t, "id"));
        v.addProperty("discussionId", str(t, "id"));
        v.addProperty("topicTypeId", t.get("topicTypeId").getAsInt());
        v.addProperty("title", str(t, "title"));
        v.addProperty("content", str(t, "content"));
        v.addProperty("createdAt", str(t, "createdAt"));
        v.addProperty("createMbrId", creator);
        v.addProperty("userName", office.name(creator));
        v.addProperty("iconUrl", photoPath(creator));
        v.addProperty("replCount", t.getAsJsonArray("replies").size() + 1); // the body is item 0
        v.addProperty("goodCount", t.getAsJsonArray("praises").size());
        v.addProperty("ifCol", Office.has(t, "collectors", me) ? "Y" : "N");
        v.addProperty("isCollect", Office.has(t, "collectors", me) ? "Y" : "N");
        v.addProperty("isJoin", Office.has(t, "joiners", me) ? "Y" : "N");
        v.addProperty("visible", t.has("visible") ? t.get("visible").getAsInt() : 0);
        v.addProperty("shareType", str(t, "shareType"));
        v.addProperty("noticeType", str(t, "noticeType"));
        if (t.get("topicTypeId").getAsInt() == 3) {
            JsonObject type = office.find("activityTypes", str(t, "activitiType"));
            v.addProperty("activitiType", type == null ? str(t, "activitiType") : str(type, "name"));
            v.addProperty("activiTheme", str(t, "title"));
            v.addProperty("actistartTime", str(t, "startTime"));
            v.addProperty("actiendTime", str(t, "endTime"));
            v.addProperty("activiAddress", str(t, "address"));
            v.addProperty("activiState", activityState(t));
            v.addProperty("activiJoinMan", String.valueOf(t.getAsJsonArray("joiners").size()));
            v.addProperty("startTime", str(t, "startTime"));
            v.addProperty("endTime", str(t, "endTime"));
        }
        JsonArray praises = new JsonArray();
        for (JsonElement p : t.getAsJsonArray("praises")) {
            JsonObject sp = new JsonObject();
            sp.addProperty("memberId", p.getAsString());
            sp.addProperty("createMbrName", office.name(p.getAsString()));
            praises.add(sp);
        }
        v.add("snsPraise", praises);
        JsonArray groups = new JsonArray();
        for (JsonElement g : t.has("groupIds") ? t.getAsJsonArray("groupIds") : new JsonArray()) {
            JsonObject group = State.find(office.list("groups"), "groupId", g.getAsString());
            if (group != null) {
                JsonObject ge = new JsonObject();
                ge.addProperty("groupId", str(group, "groupId"));
                ge.addProperty("groupName", str(group, "groupName"));
                groups.add(ge);
            }
        }
        v.add("groupList", groups);
        JsonArray items = new JsonArray();
        if (withReplies) {
            JsonObject body = new JsonObject(); // item 0: the topic's own text
            body.addProperty("id", str(t, "id"));
            body.addProperty("content", str(t, "content"));
            body.addProperty("createTime", str(t, "createdAt"));
            body.addProperty("creator", creator);
            items.add(snsItem(body, str(t, "id"), 0));
            int floor = 1;
            for (JsonElement r : t.getAsJsonArray("replies")) {
                JsonObject item = snsItem(r.getAsJsonObject(), str(t, "id"), floor++);
                JsonObject parent = State.find(t.getAsJsonArray("replies"), "id", str(r.getAsJsonObject(), "parentId"));
                item.addProperty("parentMemName", parent == null ? null : office.name(str(parent, "creator")));
                items.add(item);
            }
        }
        v.add("snsDscsItem", items);
        v.add("snsItemFiles", new JsonArray());
        return v;
    }

    /**
     * ResultInfo: 10 topics of the type older than lastCreatedAt, newest first. listType: coll (collected), my (by
     * memberId or the member), join (activities joined, or topics replied to), group (shared to the member's groups),
     * hot (the 10 most praised and replied to, no further page), a notice category, else all; isTop Y: pinned only;
     * keyword in title or content.
     */
    Object topicList(Req req, Office.Me me) {
        int type = Office.intParam(req, "topicTypeId", 1);
        String listType = req.param("listType", "all");
        String before = req.param("lastCreatedAt", "");
        String keyword = req.param("keyword", "");
        String member = req.param("memberId", me.id);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : office.list("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("topicTypeId").getAsInt() != type || !canSee(t, me.id)
                    || !before.isEmpty() && ("hot".equals(listType) || str(t, "createdAt").compareTo(before) >= 0)
                    || !keyword.isEmpty() && !(str(t, "title") + str(t, "content")).contains(keyword)
                    || "Y".equals(req.param("isTop")) && !"Y".equals(str(t, "isTop"))) {
                continue;
            }
            boolean in;
            switch (listType) {
                case "coll":
                    in = Office.has(t, "collectors", me.id);
                    break;
                case "my":
                    in = member.equals(str(t, "creator"));
                    break;
                case "join":
                    in = type == 3 ? Office.has(t, "joiners", member)
                            : State.find(t.getAsJsonArray("replies"), "creator", member) != null;
                    break;
                case "group":
                    in = visible(t) == 1 && toMyGroup(t, me.id);
                    break;
                case "hot":
                case "all":
                case "":
                    in = true;
                    break;
                default:
                    in = type != 2 || listType.equals(str(t, "noticeType"));
            }
            if (in) {
                items.add(t);
            }
        }
        items.sort((a, b) -> str(b, "createdAt").compareTo(str(a, "createdAt")));
        if ("hot".equals(listType)) { // stable: the newest first among equals
            items.sort((a, b) -> popularity(b) - popularity(a));
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : Req.rows(items, 1, PAGE)) {
            list.add(topicView(t, me.id, false));
        }
        JsonObject out = new JsonObject();
        out.add("resultInfo", list);
        return out;
    }

    private static int popularity(JsonObject t) {
        return t.getAsJsonArray("praises").size() + t.getAsJsonArray("replies").size();
    }

    Object topicDetail(Req req, Office.Me me) {
        JsonObject t = topic(req, me.id);
        if (t == null) {
            return Office.error("内容不存在或已删除");
        }
        JsonObject out = new JsonObject();
        out.add("snsDiscussion", topicView(t, me.id, true));
        return out;
    }

    Object deleteTopic(Req req, Office.Me me) {
        JsonObject t = topic(req, me.id);
        if (t == null || !me.id.equals(str(t, "creator")) || t.get("topicTypeId").getAsInt() == 4) {
            return Office.error("只能删除自己发布的内容");
        }
        office.list("topics").remove(t);
        return Office.success();
    }

    private static JsonObject resultState(int stateCode, String result) {
        JsonObject out = new JsonObject();
        out.addProperty("state", stateCode);
        out.addProperty("result", result);
        return out;
    }

    /** Praise or collect: added, or taken back when there. */
    Object mark(Req req, Office.Me me, String key) {
        JsonObject t = topic(req, me.id);
        if (t == null) {
            return resultState(1, "内容不存在或已删除");
        }
        return resultState(0, Office.toggle(t, key, me.id) ? "added" : "removed");
    }

    /** Joining an activity that has not ended; leaving one joined. */
    Object join(Req req, Office.Me me, boolean apply) {
        JsonObject t = topic(req, me.id);
        if (t == null || t.get("topicTypeId").getAsInt() != 3) {
            return resultState(1, "活动不存在");
        }
        if ("已结束".equals(activityState(t))) {
            return resultState(1, "活动已结束");
        }
        if (apply == Office.has(t, "joiners", me.id)) {
            return resultState(1, apply ? "已报名" : "未报名");
        }
        Office.toggle(t, "joiners", me.id);
        return resultState(0, "success");
    }

    private JsonObject newTopic(int type, String me, String title, String content) {
        JsonObject t = new JsonObject();
        t.addProperty("id", (type == 1 ? "s-" : type == 3 ? "h-" : "n-") + state.newId().substring(0, 8));
        t.addProperty("topicTypeId", type);
        t.addProperty("title", title);
        t.addProperty("content", content);
        t.addProperty("creator", me);
        t.addProperty("createdAt", Office.now());
        for (String key : new String[]{"praises", "collectors", "joiners", "replies", "groupIds"}) {
            t.add(key, new JsonArray());
        }
        return t;
    }

    private static JsonObject released(JsonObject t, String itemId, String content) {
        JsonObject d = new JsonObject();
        d.addProperty("dscsItemId", itemId);
        d.addProperty("discussionId", str(t, "id"));
        d.addProperty("topicId", str(t, "id"));
        d.addProperty("time", Office.now());
        d.addProperty("content", content);
        JsonObject out = Office.success();
        out.add("discuss", d);
        return out;
    }

    /** A share: visible 2 to all, 1 to the groups in groupIds, 3 to its author, 4 to its author and atMember; @-mentioned members who may see it get an about-me entry. */
    Object saveShare(Req req, Office.Me me) {
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Office.error("请输入分享内容");
        }
        JsonObject t = newTopic(1, me.id, "", content);
        t.addProperty("visible", Office.intParam(req, "visible", 2));
        t.addProperty("shareType", "分享");
        t.add("groupIds", Office.ids(req.param("groupIds")));
        t.add("atMembers", Office.ids(req.param("atMember")));
        if (t.get("visible").getAsInt() == 1 && t.getAsJsonArray("groupIds").size() == 0) {
            return Office.error("请选择可见的群组");
        }
        office.list("topics").add(t);
        for (JsonElement at : t.getAsJsonArray("atMembers")) {
            if (canSee(t, at.getAsString())) {
                aboutMe(at.getAsString(), me.id, t, "at", "提到了你", content);
            }
        }
        return released(t, str(t, "id"), content);
    }

    Object saveActivity(Req req, Office.Me me) {
        String title = req.param("activityTitle", "").trim();
        long start = Office.time(req.param("startTime")), end = Office.time(req.param("endTime"));
        if (title.isEmpty() || start < 0 || end < start) {
            return Office.error("请填写活动主题和正确的起止时间");
        }
        JsonObject t = newTopic(3, me.id, title, req.param("content", ""));
        String typeName = req.param("activityType", "");
        JsonObject type = State.find(office.list("activityTypes"), "name", typeName);
        t.addProperty("activitiType", type == null ? typeName : str(type, "id"));
        t.addProperty("startTime", req.param("startTime"));
        t.addProperty("endTime", req.param("endTime"));
        t.addProperty("address", req.param("address", ""));
        office.list("topics").add(t);
        return released(t, str(t, "id"), str(t, "content"));
    }

    /** A reply (form: discussId, parentId; query: discussionId, superSnsItemId); the topic's author and the replied-to get about-me entries. */
    Object saveReply(Req req, Office.Me me) {
        String discussion = req.param("discussId", req.param("discussionId", ""));
        JsonObject t = office.find("topics", discussion.isEmpty() ? req.param("superSnsItemId") : discussion); // a task's first comment names only the task
        String content = req.param("content", "").trim();
        if (t == null || !canSee(t, me.id)) {
            return Office.error("内容不存在或已删除");
        }
        if (content.isEmpty()) {
            return Office.error("请输入回复内容");
        }
        String parentId = req.param("parentId", req.param("superSnsItemId", "-1"));
        JsonObject parent = State.find(t.getAsJsonArray("replies"), "id", parentId);
        JsonObject r = new JsonObject();
        r.addProperty("id", "si-" + state.newId().substring(0, 8));
        r.addProperty("content", content);
        r.addProperty("creator", me.id);
        r.addProperty("createTime", Office.now());
        r.addProperty("parentId", parent == null ? null : parentId);
        t.getAsJsonArray("replies").add(r);
        aboutMe(str(t, "creator"), me.id, t, "reply", "回复了你的内容", content);
        if (parent != null && !str(parent, "creator").equals(str(t, "creator"))) {
            aboutMe(str(parent, "creator"), me.id, t, "reply", "回复了你的评论", content);
        }
        return released(t, str(r, "id"), content);
    }

    private void aboutMe(String to, String from, JsonObject t, String type, String message, String content) {
        if (to.equals(from)) {
            return;
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", "am-" + state.newId().substring(0, 8));
        a.addProperty("userId", to);
        a.addProperty("topicId", str(t, "id"));
        a.addProperty("topictypeid", t.get("topicTypeId").getAsString());
        a.addProperty("messageType", type);
        a.addProperty("message", message);
        a.addProperty("content", content);
        a.addProperty("parentreply", str(t, "content"));
        a.addProperty("from", from);
        a.addProperty("updateTime", Office.now());
        a.addProperty("read", false);
        office.list("aboutMe").add(a);
    }

    /** A reply is deleted by its author or the topic's. */
    Object deleteReply(Req req, Office.Me me) {
        String id = req.param("id", "");
        for (JsonElement e : office.list("topics")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject r = State.find(t.getAsJsonArray("replies"), "id", id);
            if (r != null) {
                if (!me.id.equals(str(r, "creator")) && !me.id.equals(str(t, "creator"))) {
                    return Office.error("只能删除自己的回复");
                }
                t.getAsJsonArray("replies").remove(r);
                return Office.success();
            }
        }
        return Office.error("回复不存在");
    }

    // ---------------------------------------------------------------- questions

    Object questionCategories(Req req, Office.Me me) {
        JsonObject out = new JsonObject();
        out.add("questionCategoryList", office.list("questionCategories").deepCopy());
        return out;
    }

    JsonObject questionView(JsonObject q, String me, boolean withAnswers) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "title", "content", "createTime"}) {
            v.addProperty(key, str(q, key));
        }
        v.addProperty("topicId", str(q, "id"));
        v.addProperty("discussionId", str(q, "id"));
        v.addProperty("questionDesc", str(q, "content"));
        v.addProperty("categoryName", str(office.find("questionCategories", str(q, "categoryId")), "name"));
        v.addProperty("createPerson", str(q, "creator"));
        v.addProperty("createPersonName", office.name(str(q, "creator")));
        v.addProperty("iconUrl", photoPath(str(q, "creator")));
        v.addProperty("replyCount", q.getAsJsonArray("answers").size());
        v.addProperty("isCollect", Office.has(q, "collectors", me));
        JsonArray answers = new JsonArray();
        if (withAnswers) {
            int floor = 1;
            for (JsonElement e : q.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject item = snsItem(a, str(q, "id"), floor++);
                item.addProperty("questionId", str(q, "id"));
                item.addProperty("answerPersonName", office.name(str(a, "creator")));
                item.addProperty("isVote", Office.has(a, "votes", me));
                item.addProperty("voteId", Office.has(a, "votes", me) ? str(a, "id") + ":" + me : null);
                item.addProperty("ticketCount", a.getAsJsonArray("votes").size());
                answers.add(item);
            }
        }
        v.add("answerList", answers);
        v.add("attachmentList", new JsonArray());
        return v;
    }

    /** ResultQuestionInfo: a page (10) of all questions, the member's (createMemberId) or those answered (involvedMemberId). */
    Object questionList(Req req, Office.Me me) {
        String listType = req.param("listType", "all");
        String keyword = req.param("keyword", "");
        String category = req.param("categoryId", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : office.list("questions")) {
            JsonObject q = e.getAsJsonObject();
            boolean in = "createMemberId".equals(listType) ? me.id.equals(str(q, "creator"))
                    : !"involvedMemberId".equals(listType) || State.find(q.getAsJsonArray("answers"), "creator", me.id) != null;
            if (in && (keyword.isEmpty() || (str(q, "title") + str(q, "content")).contains(keyword))
                    && (category.isEmpty() || "all".equals(category) || category.equals(str(q, "categoryId")))) {
                items.add(q);
            }
        }
        items.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int pageNum = Math.max(1, Office.intParam(req, "pageNum", 1));
        JsonArray list = new JsonArray();
        for (JsonObject q : Req.rows(items, pageNum, PAGE)) {
            list.add(questionView(q, me.id, false));
        }
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", pageNum);
        page.addProperty("totalPages", Math.max(1, Req.pageCount(items.size(), PAGE)));
        JsonObject out = new JsonObject();
        out.add("resultQuestionInfo", list);
        out.add("umQuestionPage", page);
        return out;
    }

    Object questionDetail(Req req, Office.Me me) {
        JsonObject q = office.find("questions", req.param("id"));
        if (q == null) {
            return Office.error("问题不存在或已删除");
        }
        JsonObject out = new JsonObject();
        out.add("questionDetail", questionView(q, me.id, true));
        return out;
    }

    Object saveQuestion(Req req, Office.Me me) {
        String title = req.param("title", "").trim();
        if (title.isEmpty() || office.find("questionCategories", req.param("categoryId")) == null) {
            return Office.error("请输入问题并选择分类");
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", "q-" + state.newId().substring(0, 8));
        q.addProperty("categoryId", req.param("categoryId"));
        q.addProperty("title", title);
        q.addProperty("content", req.param("questionDesc", ""));
        q.addProperty("creator", me.id);
        q.addProperty("createTime", Office.now());
        q.add("collectors", new JsonArray());
        q.add("answers", new JsonArray());
        office.list("questions").add(q);
        return released(questionAsTopic(q), str(q, "id"), title);
    }

    private static JsonObject questionAsTopic(JsonObject q) {
        JsonObject t = new JsonObject();
        t.addProperty("id", str(q, "id"));
        return t;
    }

    Object saveAnswer(Req req, Office.Me me) {
        JsonObject q = office.find("questions", req.param("questionId"));
        String content = req.param("content", "").trim();
        if (q == null || content.isEmpty()) {
            return Office.error(q == null ? "问题不存在或已删除" : "请输入回答");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", "qa-" + state.newId().substring(0, 8));
        a.addProperty("content", content);
        a.addProperty("creator", me.id);
        a.addProperty("createTime", Office.now());
        a.add("votes", new JsonArray());
        q.getAsJsonArray("answers").add(a);
        return released(questionAsTopic(q), str(a, "id"), content);
    }

    /** action 1 collects, 0 takes it back (questions and documents). */
    Object collect(Req req, Office.Me me, JsonObject item) {
        if (item == null) {
            return Office.error("内容不存在或已删除");
        }
        boolean want = Office.intParam(req, "action", 1) == 1;
        if (want != Office.has(item, "collectors", me.id)) {
            Office.toggle(item, "collectors", me.id);
        }
        JsonObject out = Office.success();
        out.addProperty("state", 0);
        return out;
    }

    Object deleteQuestion(Req req, Office.Me me) {
        JsonObject q = office.find("questions", req.param("id"));
        if (q == null || !me.id.equals(str(q, "creator"))) {
            return Office.error("只能删除自己的问题");
        }
        office.list("questions").remove(q);
        return Office.success();
    }

    Object deleteAnswer(Req req, Office.Me me) {
        JsonObject q = office.find("questions", req.param("questionId"));
        JsonObject a = q == null ? null : State.find(q.getAsJsonArray("answers"), "id", req.param("id"));
        if (a == null || !me.id.equals(str(a, "creator")) && !me.id.equals(str(q, "creator"))) {
            return Office.error("只能删除自己的回答");
        }
        q.getAsJsonArray("answers").remove(a);
        return Office.success();
    }

    /** A vote for an answer (not one's own); with voteId the vote is taken back. */
    Object vote(Req req, Office.Me me) {
        JsonObject q = office.find("questions", req.param("questionId"));
        JsonObject a = q == null ? null : State.find(q.getAsJsonArray("answers"), "id", req.param("id"));
        if (a == null) {
            return Office.error("回答不存在");
        }
        boolean take = req.param("voteId") != null;
        if (!take && me.id.equals(str(a, "creator"))) {
            return Office.error("不能给自己的回答投票");
        }
        if (take == Office.has(a, "votes", me.id)) {
            Office.toggle(a, "votes", me.id);
        }
        JsonObject out = Office.success();
        out.addProperty("voteId", take ? null : str(a, "id") + ":" + me.id);
        return out;
    }

    // ---------------------------------------------------------------- library

    /** The first-level categories (no parentId), each with its sub-categories (parentId: its id). */
    Object docCategories(Req req, Office.Me me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : office.list("docCategories")) {
            if (str(e.getAsJsonObject(), "parentId") != null) {
                continue;
            }
            JsonObject c = docCategory(e.getAsJsonObject());
            JsonArray subs = new JsonArray();
            for (JsonElement s : office.list("docCategories")) {
                if (str(c, "id").equals(str(s.getAsJsonObject(), "parentId"))) {
                    subs.add(docCategory(s.getAsJsonObject()));
                }
            }
            c.add("subDocCategoryList", subs);
            list.add(c);
        }
        JsonObject out = new JsonObject();
        out.add("docCategory", list);
        return out;
    }

    private static JsonObject docCategory(JsonObject e) {
        JsonObject c = new JsonObject();
        c.addProperty("id", str(e, "id"));
        c.addProperty("parentId", str(e, "parentId"));
        c.addProperty("categoryName", str(e, "name"));
        return c;
    }

    /** LibraryResult: 10 documents from recordStart (the answer's: the next page's), by category (or its parent), search text, collector (ownerMemberId) or creator. */
    Object documents(Req req, Office.Me me) {
        String category = req.param("categoryId", req.param("categoryParentId", ""));
        String search = req.param("searchStr", "");
        String owner = req.param("ownerMemberId", "");
        String creator = req.param("createPerson", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : office.list("documents")) {
            JsonObject d = e.getAsJsonObject();
            if ((category.isEmpty() || category.equals(str(d, "categoryId"))
                    || category.equals(str(office.find("docCategories", str(d, "categoryId")), "parentId"))) && str(d, "name").contains(search)
                    && (owner.isEmpty() || Office.has(d, "collectors", owner))
                    && (creator.isEmpty() || creator.equals(str(d, "creator")))) {
                items.add(d);
            }
        }
        items.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int start = Math.max(0, Office.intParam(req, "recordStart", 0));
        JsonArray list = new JsonArray();
        for (JsonObject d : items.subList(Math.min(start, items.size()), Math.min(items.size(), start + PAGE))) {
            JsonObject v = new JsonObject();
            v.addProperty("id", str(d, "id"));
            v.addProperty("title", str(d, "name"));
            v.addProperty("createTime", str(d, "createTime"));
            v.addProperty("createPerson", str(d, "creator"));
            v.addProperty("creatorName", office.name(str(d, "creator")));
            v.addProperty("photoUrl", photoPath(str(d, "creator")));
            v.addProperty("categoryName", str(office.find("docCategories", str(d, "categoryId")), "name"));
            v.addProperty("ifCollectByMe", Office.has(d, "collectors", me.id));
            JsonObject file = new JsonObject();
            file.addProperty("fileName", str(d, "name"));
            file.addProperty("filePath", server.fileUrl() + str(d, "path"));
            file.addProperty("shortPath", str(d, "path"));
            file.addProperty("fileType", str(d, "name").substring(str(d, "name").lastIndexOf('.') + 1));
            JsonArray files = new JsonArray();
            files.add(file);
            v.add("attachmentFileList", files);
            v.add("attachmentImageList", new JsonArray());
            list.add(v);
        }
        JsonObject page = new JsonObject();
        page.addProperty("recordStart", start + list.size()); // the next page's start
        page.addProperty("totalCount", items.size());
        JsonObject out = new JsonObject();
        out.add("docLibraryList", list);
        out.add("docLibraryPage", page);
        return out;
    }

    // ---------------------------------------------------------------- schedule

    /** Another member's secret entries show as busy without their content. */
    private JsonObject scheduleEntity(JsonObject s, String me, String date) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(s, "id"));
        boolean hidden = "1".equals(str(s, "isSecret")) && !me.equals(str(s, "memberId"));
        v.addProperty("content", hidden ? "私密日程" : str(s, "content"));
        String start = str(s, "startTime");
        v.addProperty("startTime", start.startsWith(date) ? start : date + " 00:00");
        v.addProperty("endTime", str(s, "endTime"));
        v.addProperty("allday", str(s, "allday"));
        v.addProperty("isSecret", str(s, "isSecret"));
        v.addProperty("hasSchedule", true);
        v.addProperty("date", date);
        v.addProperty("dayNumber", Integer.parseInt(date.substring(8)));
        return v;
    }

    /** The member's entries covering that day ("yyyy-MM-dd"). */
    private List<JsonObject> onDay(String member, String date, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : office.list("schedules")) {
            JsonObject s = e.getAsJsonObject();
            if (member.equals(str(s, "memberId")) && str(s, "startTime").substring(0, 10).compareTo(date) <= 0
                    && str(s, "endTime").substring(0, 10).compareTo(date) >= 0) {
                out.add(scheduleEntity(s, me, date));
            }
        }
        out.sort((a, b) -> str(a, "startTime").compareTo(str(b, "startTime")));
        return out;
    }

    Object daySchedule(Req req, Office.Me me) {
        String date = req.param("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        if (Office.time(date) < 0) {
            return Office.error("日期格式错误");
        }
        JsonObject out = new JsonObject();
        out.add("scheDayEntities", StandInServer.GSON.toJsonTree(onDay(req.param("memberId", me.id), date, me.id)));
        return out;
    }

    /** Each day of the month ("yyyy-MM") once per entry covering it. */
    Object monthSchedule(Req req, Office.Me me) {
        String month = req.param("month", "");
        long first = Office.time(month + "-01");
        if (first < 0) {
            return Office.error("月份格式错误");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(first);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        JsonArray list = new JsonArray();
        for (int d = 1; d <= days; d++) {
            for (JsonObject s : onDay(req.param("memberId", me.id), String.format("%s-%02d", month, d), me.id)) {
                list.add(s);
            }
        }
        JsonObject out = new JsonObject();
        out.add("scheDayEntities", list);
        return out;
    }

    Object scheduleDetail(Req req, Office.Me me) {
        JsonObject s = office.find("schedules", req.param("id"));
        if (s == null || "1".equals(str(s, "isSecret")) && !me.id.equals(str(s, "memberId"))) {
            return Office.error("日程不存在");
        }
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "content", "startTime", "endTime", "allday", "remind", "isRepeat", "isSecret"}) {
            d.addProperty(key, str(s, key));
        }
        JsonObject out = Office.success();
        out.add("caleMain", d); // ScheduleDayDetailResult's name
        return out;
    }

    /** A new entry of the member, or the member's entry changed; content needed, end not before start. */
    Object saveSchedule(Req req, Office.Me me, String id) {
        JsonObject s = id == null ? new JsonObject() : office.find("schedules", id);
        if (s == null || id != null && !me.id.equals(str(s, "memberId"))) {
            return Office.error("只能修改自己的日程");
        }
        String content = req.param("content", "").trim();
        String start = req.param("startTime", ""), end = req.param("endTime", "");
        if (content.isEmpty() || Office.time(start) < 0 || Office.time(end) < Office.time(start) || !start.contains(" ")) {
            return Office.error("请填写内容和正确的起止时间");
        }
        s.addProperty("content", content);
        s.addProperty("startTime", start);
        s.addProperty("endTime", end);
        s.addProperty("allday", req.param("allday", "0"));
        s.addProperty("remind", req.param("remind", "0"));
        s.addProperty("isRepeat", req.param("isRepeat", "0"));
        s.addProperty("isSecret", req.param("isSecret", "0"));
        s.addProperty("updateTime", Office.now());
        if (id == null) {
            s.addProperty("id", "sc-" + state.newId().substring(0, 8));
            s.addProperty("memberId", me.id);
            office.list("schedules").add(s);
        }
        JsonObject out = Office.success();
        out.addProperty("id", str(s, "id"));
        return out;
    }

    Object deleteSchedule(Req req, Office.Me me) {
        JsonObject s = office.find("schedules", req.param("id"));
        if (s == null || !me.id.equals(str(s, "memberId"))) {
            return Office.error("只能删除自己的日程");
        }
        office.list("schedules").remove(s);
        return Office.success();
    }

    // ---------------------------------------------------------------- attendance

    private List<JsonObject> companyPlaces(Office.Me me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : office.list("attendancePlaces")) {
            if (me.companyId().equals(str(e.getAsJsonObject(), "companyId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Metres between two points (haversine). */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double distance(JsonObject place, double lon, double lat) {
        return distance(lon, lat, place.get("lon").getAsDouble(), place.get("lat").getAsDouble());
    }

    private static JsonObject attendanceResult(String result, String error) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("errorMsg", error);
        out.addProperty("date", Office.now().substring(0, 10));
        return out;
    }

    Object places(Req req, Office.Me me) {
        JsonArray list = new JsonArray();
        for (JsonObject p : companyPlaces(me)) {
            JsonObject v = new JsonObject();
            v.addProperty("name", str(p, "name"));
            list.add(v);
        }
        JsonObject out = attendanceResult("success", null);
        out.add("list", list);
        return out;
    }

    /** The nearest of the company's places whose radius holds the point. */
    private JsonObject placeAt(Office.Me me, double lon, double lat) {
        JsonObject best = null;
        for (JsonObject p : companyPlaces(me)) {
            double d = distance(p, lon, lat);
            if (d <= p.get("radius").getAsDouble() && (best == null || d < distance(best, lon, lat))) {
                best = p;
            }
        }
        return best;
    }

    Object inPlace(Req req, Office.Me me) {
        double lon, lat;
        try {
            lon = Double.parseDouble(req.param("lon", ""));
            lat = Double.parseDouble(req.param("lat", ""));
        } catch (NumberFormatException e) {
            return attendanceResult("error", "位置无效");
        }
        JsonObject place = placeAt(me, lon, lat);
        JsonObject out = attendanceResult("success", null);
        out.addProperty("isInPlace", place != null);
        out.addProperty("placeId", str(place, "id"));
        out.addProperty("isFreetime", place == null ? 0 : place.get("isFreetime").getAsInt());
        return out;
    }

    /** A punch at the place, checked again by distance; at a fixed-time place one in the morning and one after noon count. Its date is the punch's time. */
    Object check(Req req, Office.Me me) {
        JsonObject place = null;
        for (JsonObject p : companyPlaces(me)) {
            if (str(p, "id").equals(req.param("placeId"))) {
                place = p;
            }
        }
        double lon, lat;
        try {
            lon = Double.parseDouble(req.param("lon", ""));
            lat = Double.parseDouble(req.param("lat", ""));
        } catch (NumberFormatException e) {
            return attendanceResult("error", "位置无效");
        }
        if (place == null) {
            return attendanceResult("error", "考勤地点不存在");
        }
        double d = distance(place, lon, lat);
        if (d > place.get("radius").getAsDouble()) {
            return attendanceResult("error", String.format("不在考勤范围内（距%s %.0f 米）", str(place, "name"), d));
        }
        if (req.param("deviceId", "").isEmpty()) {
            return attendanceResult("error", "无法识别设备");
        }
        JsonObject punch = new JsonObject();
        punch.addProperty("userId", me.id);
        punch.addProperty("placeId", str(place, "id"));
        punch.addProperty("time", Office.now());
        punch.addProperty("deviceId", req.param("deviceId"));
        office.list("attendance").add(punch);
        StandInServer.log(String.format("office: %s punched at %s (%.0f m)", me.id, str(place, "name"), d));
        JsonObject out = attendanceResult("success", null);
        out.addProperty("date", str(punch, "time"));
        out.addProperty("isFreetime", place.get("isFreetime").getAsInt());
        return out;
    }

    /** The member's punches of one day at a place (or anywhere), in time order. */
    private List<JsonObject> punches(String member, String day, String placeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : office.list("attendance")) {
            JsonObject p = e.getAsJsonObject();
            if (member.equals(str(p, "userId")) && str(p, "time").startsWith(day)
                    && (placeId == null || placeId.equals(str(p, "placeId")))) {
                out.add(p);
            }
        }
        out.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        return out;
    }

    /** {morning: first punch before noon, afternoon: last punch from noon} as HH:mm:ss, null when none. */
    private static String[] halves(List<JsonObject> punches) {
        String morning = null, afternoon = null;
        for (JsonObject p : punches) {
            String time = str(p, "time").substring(11);
            if (time.compareTo("12:00:00") < 0) {
                morning = morning == null ? time : morning;
            } else {
                afternoon = time;
            }
        }
        return new String[]{morning, afternoon};
    }

    Object dayRecord(Req req, Office.Me me) {
        String date = req.param("date", Office.now().substring(0, 10));
        String[] h = halves(punches(me.id, date, null));
        JsonObject d = new JsonObject();
        d.addProperty("userId", me.id);
        d.addProperty("realname", office.name(me.id));
        d.addProperty("date", date);
        d.addProperty("morning", h[0] != null);
        d.addProperty("afternoon", h[1] != null);
        d.addProperty("morningTime", h[0]);
        d.addProperty("afternoonTime", h[1]);
        JsonObject out = attendanceResult("success", null);
        out.add("RealExcelModel", d);
        return out;
    }

    /** KqMonthResp: a fixed-time place gives one record per day punched (on time or not); a free one each punch. */
    Object monthRecord(Req req, Office.Me me) {
        JsonObject place = null;
        for (JsonObject p : companyPlaces(me)) {
            if (str(p, "id").equals(req.param("placeId"))) {
                place = p;
            }
        }
        int year = Office.intParam(req, "year", 0), month = Office.intParam(req, "month", 0);
        if (place == null || month < 1 || month > 12) {
            return attendanceResult("error", "考勤地点或月份无效");
        }
        boolean free = place.get("isFreetime").getAsInt() == 1;
        JsonArray records = new JsonArray();
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            String day = String.format("%04d-%02d-%02d", year, month, d);
            List<JsonObject> punches = punches(me.id, day, str(place, "id"));
            if (punches.isEmpty()) {
                continue;
            }
            if (free) {
                for (JsonObject p : punches) {
                    JsonObject r = dayRecord(place, d, day);
                    r.addProperty("workAttendanceTime", Office.time(str(p, "time")));
                    r.addProperty("morningtime", str(p, "time").substring(11));
                    records.add(r);
                }
            } else {
                String[] h = halves(punches);
                JsonObject r = dayRecord(place, d, day);
                r.addProperty("morningDone", h[0] != null);
                r.addProperty("morningNormal", h[0] != null && h[0].compareTo(str(place, "morning") + ":00") <= 0);
                r.addProperty("afternoonDone", h[1] != null);
                r.addProperty("afternoonNormal", h[1] != null && h[1].compareTo(str(place, "afternoon") + ":00") >= 0);
                r.addProperty("morningtime", h[0]);
                r.addProperty("afternoontime", h[1]);
                r.addProperty("workAttendanceTime", Office.time(day));
                records.add(r);
            }
        }
        JsonObject out = attendanceResult("success", null);
        out.addProperty("isFreetime", free ? 1 : 0);
        out.add("record", records);
        return out;
    }

    private static JsonObject dayRecord(JsonObject place, int dayOfMonth, String day) {
        JsonObject r = new JsonObject();
        r.addProperty("dayofmonth", dayOfMonth);
        r.addProperty("daynum", dayOfMonth);
        r.addProperty("placeName", str(place, "name"));
        r.addProperty("workAttendanceDate", day);
        return r;
    }

    // ---------------------------------------------------------------- address book

    /** OrganizationMembersResult: the company's departments with their members, and the time it was read. */
    Object addressBook(Req req, Office.Me me) {
        String companyId = req.param("companyId", me.companyId());
        if (!companyId.equals(me.companyId())) {
            return Office.error("只能查看本企业的通讯录");
        }
        JsonArray book = new JsonArray();
        int order = 0;
        for (JsonElement e : me.company.getAsJsonArray("departments")) {
            JsonObject dept = e.getAsJsonObject();
            JsonArray members = new JsonArray();
            for (JsonElement m : me.company.getAsJsonArray("members")) {
                JsonObject member = m.getAsJsonObject();
                if (str(dept, "id").equals(str(member, "deptId"))) {
                    members.add(memberView(member, companyId));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", str(dept, "id"));
            d.addProperty("name", str(dept, "name"));
            d.addProperty("orderIndex", order++);
            d.addProperty("status", 1);
            d.add("ownMembers", members);
            book.add(d);
        }
        JsonObject out = new JsonObject();
        out.add("addressBook", book);
        out.addProperty("selectTime", Office.now());
        return out;
    }

    private JsonObject memberView(JsonObject member, String companyId) {
        String id = str(member, "userId");
        JsonObject user = state.userById(id);
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("userId", id);
        v.addProperty("compId", companyId);
        v.addProperty("name", str(user, "realname"));
        v.addProperty("postName", str(member, "position"));
        v.addProperty("job", str(member, "position"));
        v.addProperty("mobilePhone", str(user, "mobile"));
        v.addProperty("memberEmail", str(user, "email"));
        v.addProperty("employeeNo", str(office.data.getAsJsonObject("employeeNos"), id));
        v.addProperty("photoUrl", photoPath(id));
        v.addProperty("status", 1);
        v.addProperty("isOrgzAdmin", member.get("manager").getAsBoolean());
        JsonArray groups = new JsonArray();
        for (JsonElement g : office.list("groups")) {
            if (Office.has(g.getAsJsonObject(), "members", id)) {
                JsonObject ug = new JsonObject();
                ug.addProperty("groupId", str(g.getAsJsonObject(), "groupId"));
                ug.addProperty("groupName", str(g.getAsJsonObject(), "groupName"));
                ug.addProperty("status", 1);
                groups.add(ug);
            }
        }
        v.add("groupList", groups);
        v.add("invalidGroupList", new JsonArray());
        return v;
    }
}
