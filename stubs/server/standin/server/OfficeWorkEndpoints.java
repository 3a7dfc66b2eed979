/*
 * Stand-in server (see StandInServer): the office endpoints on EC - the EC login and the user's companies, the
 * company's office apps and their downloads, groups and member info, tasks (lists by state, detail, save, edit,
 * feedback, members, finish, publish, remind, reports and evaluations, search, parent), requisitions with their
 * approval flow (lists, detail, approve, reject, transfer, read marks, operations, the H5 new-form page), to-do,
 * "about me", app messages and the unread counts. Shapes follow the office entities (EcToken, CompanyList, AppInfo,
 * Task, TaskResult, TaskSchedule2, RequisitionMaster, RequisitionMonthList, RequrtionModel, BacklogResult,
 * AboutMeEntity, AppMsgEntity, ScheduleMsgEntity, EcUnreadMsg, MinInfo, UserGroup). State lives in seed "office".
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static standin.server.State.str;

public class OfficeWorkEndpoints {

    private final StandInServer server;
    private final State state;
    private final Office office;

    public OfficeWorkEndpoints(StandInServer server) {
        this.server = server;
        this.state = server.state;
        this.office = Office.of(server);
        for (JsonElement t : office.list("tasks")) {
            if (str(t.getAsJsonObject(), "discussionId") == null) {
                discussion(t.getAsJsonObject());
            }
        }
        server.on("ec/mobile/login.json", this::login);
        office.on("mobile/org/getUserCompanys.json", this::companies);
        office.on("mobile/member/getMemberInfo.json", this::memberInfo, false);
        office.on("mobile/member/getUserGroups.json", this::groups);
        office.on("mobile/appcenter/getCompanyAppList.json", this::apps);
        server.on("ec/mobile/app/download.apk", req -> apk(req.path));
        server.on("ec/mobile/app/update.xml", this::updateXml);
        server.onPrefix("ec/h5/", this::h5Page);
        server.on("ec/mobile/app/download.html", this::h5Page);
        server.on("ec/mobile/file/uploadImage.json", this::uploadImage);
        office.on("sys/dict/getSelectBoxList.json", this::selectBox);
        office.on("mobile/task/getMyTaskList.json", this::myTasks);
        office.on("mobile/task/getTaskById.json", this::taskById);
        office.on("mobile/task/save.json", this::saveTask);
        office.on("mobile/task/updateByMobile.json", this::updateTask);
        office.on("mobile/task/updateTaskData.json", (req, me) -> feedback(req, me, req.param("taskId"), req.param("type"), req.param("reason")));
        office.on("mobile/task/updateTask.json", (req, me) -> feedback(req, me, req.param("taskId"), req.param("action"), req.param("remark")));
        office.on("mobile/task/updateTaskMember.json", this::taskMembers);
        office.on("mobile/task/finish.json", this::finishTask);
        office.on("mobile/task/publish.json", this::publishTask);
        office.on("mobile/task/remind.json", this::remindTask);
        office.on("mobile/task/getTaskSchedule.json", this::taskSchedule);
        office.on("mobile/task/saveTaskSchedule.json", this::saveTaskSchedule);
        office.on("mobile/task/searchTask.json", this::searchTask);
        office.on("mobile/task/associateParent.json", this::associateParent);
        office.on("mobile/applyandaudit/getapplylist.json", this::applyList);
        office.on("mobile/applyandaudit/getapplydetail.json", this::applyDetail);
        office.on("mobile/applyandaudit/approve.json", this::approve);
        office.on("mobile/applyandaudit/saveIsRead.json", this::saveIsRead);
        office.on("mobile/applyandaudit/saveOperation.json", this::saveOperation);
        server.on("/mobile/applyandaudit/forward.do", this::newFormPage);
        server.on("/mobile/applyandaudit/create.do", this::createRequisition);
        office.on("mobile/msg/getUnreadCount.json", this::unreadCount);
        office.on("mobile/msg/getTodoList.json", this::todoList);
        office.on("mobile/msg/getAboutMeList.json", this::aboutMeList);
        office.on("mobile/msg/markAboutMeRead.json", this::markAboutMeRead);
        office.on("mobile/msg/getAppMsgList.json", this::appMsgList);
        office.on("mobile/msg/markAppMsgRead.json", this::markAppMsgRead);
        office.on("mobile/msg/getScheduleMsgList.json", this::scheduleMsgList);
        office.on("mobile/msg/setRead.json", this::setRead);
        office.on("mobile/msg/setReadByType.json", this::setReadByType);
    }

    // ---------------------------------------------------------------- login, companies, apps

    /** EcToken for the BASE token in "token": the EC token of the user's company, with the current user. */
    Object login(Req req) {
        State.Session session = state.sessions.get(req.param("token", ""));
        if (session == null || session.userId == null) {
            return Office.logout("请先登录");
        }
        JsonObject user = state.userById(session.userId);
        JsonObject company = office.companyOf(session.userId);
        JsonObject out = new JsonObject();
        if (company == null) {
            out.addProperty("success", "false");
            return out;
        }
        out.addProperty("access_token", office.ecToken(session.userId, str(company, "id")));
        out.addProperty("success", "true");
        out.addProperty("fileUploadUrl", server.fileUrl() + "/fileManager/upload");
        out.addProperty("filePreviewUrl", server.fileUrl());
        JsonObject cur = new JsonObject();
        cur.addProperty("id", session.userId);
        cur.addProperty("companyId", str(company, "id"));
        cur.addProperty("memberId", session.userId);
        cur.addProperty("companyName", str(company, "name"));
        cur.addProperty("realName", str(user, "realname"));
        cur.addProperty("mobileNumber", str(user, "mobile"));
        cur.addProperty("personalEmail", str(user, "email"));
        cur.addProperty("username", str(user, "name"));
        cur.addProperty("gender", user.get("sex").getAsInt() == 1);
        cur.addProperty("status", 1);
        out.add("curUser", cur);
        return out;
    }

    /** CompanyList: every company the user belongs to, each with its EC token. */
    Object companies(Req req, Office.Me me) {
        JsonArray list = new JsonArray();
        for (JsonElement c : state.seed.getAsJsonArray("companies")) {
            JsonObject company = c.getAsJsonObject();
            if (State.find(company.getAsJsonArray("members"), "userId", me.id) != null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("companyId", str(company, "id"));
                entry.addProperty("companyName", str(company, "name"));
                entry.addProperty("access_token", office.ecToken(me.id, str(company, "id")));
                entry.addProperty("memberId", me.id);
                list.add(entry);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("company", list);
        return out;
    }

    /** MinInfo of a member of the same company. */
    Object memberInfo(Req req, Office.Me me) {
        String id = req.param("memberId", me.id);
        JsonObject user = state.userById(id);
        if (user == null || State.find(me.company.getAsJsonArray("members"), "userId", id) == null) {
            return Office.error("成员不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("name", str(user, "realname"));
        d.addProperty("mobile", str(user, "mobile"));
        d.addProperty("email", str(user, "email"));
        d.addProperty("employeeNo", str(office.data.getAsJsonObject("employeeNos"), id));
        d.addProperty("zongjiTelNo", str(state.byId("parks", str(me.company, "parkId")), "parkTel")); // the switchboard: the park's line
        d.addProperty("photoUrl", office.photo(id));
        JsonObject out = Office.success();
        out.add("data", d);
        return out;
    }

    /** A bare array of the user's groups (UserGroup). */
    Object groups(Req req, Office.Me me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : office.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (Office.has(g, "members", me.id)) {
                JsonObject ug = new JsonObject();
                ug.addProperty("groupId", str(g, "groupId"));
                ug.addProperty("groupName", str(g, "groupName"));
                ug.addProperty("status", 1);
                out.add(ug);
            }
        }
        return out;
    }

    /** A bare array of the company's apps (AppInfo); html5 pages are under the EC address, install packages on the file server. */
    Object apps(Req req, Office.Me me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : office.list("apps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            String azUrl = str(app, "azUrl");
            if (azUrl.endsWith(".apk")) {
                String path = "/files/apps" + azUrl.substring(azUrl.lastIndexOf('/'));
                StandInServer.Raw apk = (StandInServer.Raw) apk(path);
                state.files.putIfAbsent(path, new State.StoredFile(apk.contentType, apk.bytes));
                app.addProperty("azUrl", server.fileUrl() + path);
            } else {
                app.addProperty("azUrl", server.ecUrl() + azUrl);
            }
            app.addProperty("miLogo", server.fileUrl() + str(app, "miLogo"));
            app.addProperty("appState", 0);
            out.add(app);
        }
        return out;
    }

    private Object apk(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) {
            throw new StandInServer.NotFound(path);
        }
        // The body is repeated plain text labelled with the Android package MIME type, but an
        // Android package is a ZIP archive, so Android's package installer cannot open what this
        // returns.
        byte[] bytes = ("stand-in package " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
        return new StandInServer.Raw("application/vnd.android.package-archive", bytes);
    }

    /** UpdateHelper's XML: the newest Android version of the seed, its package on the EC address. */
    Object updateXml(Req req) {
        JsonObject newest = null;
        for (JsonElement e : state.seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt()) {
                newest = v;
            }
        }
        String xml = "<update><version>" + str(newest, "version") + "</version><name>" + str(newest, "code")
                + "</name><url>" + server.ecUrl() + "mobile/app/download.apk</url><description>"
                + str(newest, "description") + "</description></update>";
        return new StandInServer.Raw("text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The page of an html5 office app (by its azUrl), or the download page. */
    Object h5Page(Req req) {
        String title = "下载办公应用";
        for (JsonElement e : office.list("apps")) {
            if (req.path.endsWith("/" + str(e.getAsJsonObject(), "azUrl"))) {
                title = str(e.getAsJsonObject(), "appName");
            }
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p><a href=\"" + server.ecUrl() + "mobile/app/download.apk\">下载</a></p></body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A picture of an office item (ShareGridView: multipart path + file, the EC token in the query): stored, and kept on its task. */
    Object uploadImage(Req req) {
        if (office.member(req.param("access_token", "")) == null) {
            return Office.logout("token 无效或已过期");
        }
        String path = req.param("path");
        for (Req.Part part : req.parts) {
            if (part.filename != null && path != null && !path.isEmpty()) {
                String stored = (path.startsWith("/") ? "" : "/") + path;
                state.files.put(stored, new State.StoredFile(part.contentType == null ? "image/jpeg" : part.contentType, part.bytes));
                JsonObject task = office.find("tasks", req.param("dscsItemId"));
                if (task != null) {
                    JsonObject file = new JsonObject();
                    file.addProperty("originalFileName", part.filename);
                    file.addProperty("filePath", server.fileUrl() + stored);
                    file.addProperty("shortpath", stored);
                    file.addProperty("fileType", "image");
                    if (!task.has("images")) {
                        task.add("images", new JsonArray());
                    }
                    task.getAsJsonArray("images").add(file);
                }
                JsonObject out = Office.success();
                out.addProperty("path", stored);
                return out;
            }
        }
        return Office.error("没有文件");
    }

    /** {"selectBoxVoList": [{id, name}]} of a dictionary: task_type or sns_activity_type. */
    Object selectBox(Req req, Office.Me me) {
        String type = req.param("categoryType", "");
        JsonObject out = new JsonObject();
        out.add("selectBoxVoList", office.list("task_type".equals(type) ? "taskTypes" : "activityTypes").deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- tasks

    /** 0 unpublished, 1 not started, 2 ongoing, 3 paused, 4 overdue, 5 archived (TaskHelper's codes), from the task's dates. */
    static int status(JsonObject t) {
        if (!t.get("published").getAsBoolean()) {
            return 0;
        }
        if (t.has("archived") && t.get("archived").getAsBoolean()) {
            return 5;
        }
        if (t.has("paused") && t.get("paused").getAsBoolean()) {
            return 3;
        }
        long now = System.currentTimeMillis();
        long end = Office.time(str(t, "endTime"));
        if (end > 0 && now > end) {
            return 4;
        }
        return Office.time(str(t, "startTime")) > now ? 1 : 2;
    }

    private boolean involved(JsonObject t, String me) {
        return me.equals(str(t, "sponsor")) || me.equals(str(t, "operator")) || Office.has(t, "assistors", me)
                || Office.has(t, "notifies", me);
    }

    private int actorStatus(JsonObject t, String member) {
        JsonObject s = t.getAsJsonObject("actorStatus");
        return s.has(member) ? s.get(member).getAsInt() : 0;
    }

    private JsonArray actors(JsonObject t, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement id : t.getAsJsonArray(key)) {
            out.add(office.actor(id.getAsString(), actorStatus(t, id.getAsString())));
        }
        return out;
    }

    /** The task as the member sees it (Task). */
    JsonObject taskView(JsonObject t, String me) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "title", "content", "type", "startTime", "endTime", "progress", "publishTime", "operator"}) {
            v.addProperty(key, str(t, key));
        }
        String sponsor = str(t, "sponsor");
        v.addProperty("sponsor", sponsor);
        v.addProperty("senderId", sponsor);
        v.addProperty("sponsorName", office.name(sponsor));
        v.addProperty("sponsorPhotoUrl", office.photo(sponsor));
        v.addProperty("operatorName", office.name(str(t, "operator")));
        v.addProperty("interpose", me.equals(str(t, "operator")) ? "host" : Office.has(t, "assistors", me) ? "help"
                : Office.has(t, "notifies", me) ? "look" : "");
        v.addProperty("isPublisher", me.equals(sponsor) ? 1 : 0);
        int status = status(t);
        v.addProperty("status", status);
        v.addProperty("expired", status == 4 ? "1" : "0");
        v.addProperty("memberaction", actorStatus(t, me));
        v.addProperty("refuse", actorStatus(t, str(t, "operator")) == 2);
        v.addProperty("evaluateType", t.get("evaluateType").getAsInt());
        JsonObject group = State.find(office.list("groups"), "groupId", str(t, "groupId"));
        v.addProperty("groupName", str(group, "groupName"));
        v.addProperty("parentTitle", str(office.find("tasks", str(t, "parentId")), "title"));
        v.add("assistorGroup", actors(t, "assistors"));
        v.add("notifyGroup", actors(t, "notifies"));
        JsonArray children = new JsonArray();
        for (JsonElement e : office.list("tasks")) {
            JsonObject c = e.getAsJsonObject();
            if (str(t, "id").equals(str(c, "parentId"))) {
                JsonObject child = new JsonObject();
                child.addProperty("id", str(c, "id"));
                child.addProperty("title", str(c, "title"));
                child.addProperty("sponsor", office.name(str(c, "sponsor")));
                child.addProperty("relatedRoleNum", 1 + c.getAsJsonArray("assistors").size() + c.getAsJsonArray("notifies").size());
                children.add(child);
            }
        }
        v.add("mobileSubTaskList", children);
        v.add("snsItemImage", t.has("images") ? t.get("images").deepCopy() : new JsonArray());
        v.add("snsItemFiles", t.has("files") ? t.get("files").deepCopy() : new JsonArray());
        return v;
    }

    /** listType draft: my unpublished tasks; all with taskState 1 open, 2 archived; notify: open, mine to be notified of; appraise: finished, mine to evaluate. */
    Object myTasks(Req req, Office.Me me) {
        String listType = req.param("listType", "all");
        String taskState = req.param("taskState", "1");
        JsonArray list = new JsonArray();
        for (JsonElement e : office.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            boolean published = t.get("published").getAsBoolean();
            boolean finished = t.has("finished") && t.get("finished").getAsBoolean();
            boolean in;
            if ("draft".equals(listType)) {
                in = !published && me.id.equals(str(t, "sponsor"));
            } else if ("appraise".equals(listType)) {
                in = published && finished && status(t) != 5 && me.id.equals(str(t, "sponsor"));
            } else if ("notify".equals(listType)) {
                in = published && Office.has(t, "notifies", me.id) && status(t) != 5;
            } else {
                in = published && involved(t, me.id) && ("2".equals(taskState) ? status(t) == 5 : status(t) != 5);
            }
            if (in) {
                list.add(taskView(t, me.id));
            }
        }
        JsonObject out = new JsonObject();
        out.add("taskList", list);
        return out;
    }

    private JsonObject taskResult(JsonObject t, String me) {
        JsonObject out = Office.success();
        out.add("task", taskView(t, me));
        out.addProperty("discussionId", str(t, "discussionId"));
        out.addProperty("dscsItemId", str(t, "id"));
        return out;
    }

    Object taskById(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        if (t == null || !involved(t, me.id)) {
            return Office.error("任务不存在");
        }
        return taskResult(t, me.id);
    }

    /** A new draft task sponsored by the member; it gets a discussion topic (topicTypeId 4). */
    Object saveTask(Req req, Office.Me me) {
        if (req.param("title", "").trim().isEmpty() || req.param("zhubMen", "").isEmpty()) {
            return Office.error("请填写任务标题和负责人");
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", "t-" + state.newId().substring(0, 8));
        t.addProperty("sponsor", me.id);
        t.addProperty("published", false);
        t.addProperty("progress", "0");
        t.addProperty("evaluateType", 1);
        t.add("actorStatus", new JsonObject());
        t.add("schedules", new JsonArray());
        t.addProperty("parentId", req.param("parentTaskId"));
        fill(t, req);
        discussion(t);
        office.list("tasks").add(t);
        StandInServer.log("office: task " + str(t, "id") + " saved by " + me.id);
        return taskResult(t, me.id);
    }

    /** The task's discussion: a topic of type 4 with the task's title and id (TaskTopicListActivity asks for it by the task's id). */
    private void discussion(JsonObject t) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", str(t, "id"));
        topic.addProperty("topicTypeId", 4);
        topic.addProperty("title", str(t, "title"));
        topic.addProperty("content", str(t, "content"));
        topic.addProperty("creator", str(t, "sponsor"));
        topic.addProperty("createdAt", Office.now());
        for (String key : new String[]{"praises", "collectors", "joiners", "replies"}) {
            topic.add(key, new JsonArray());
        }
        office.list("topics").add(topic);
        t.addProperty("discussionId", str(topic, "id"));
    }

    private void fill(JsonObject t, Req req) {
        t.addProperty("title", req.param("title", str(t, "title")));
        t.addProperty("content", req.param("content", str(t, "content")));
        t.addProperty("type", req.param("taskType", str(t, "type")));
        t.addProperty("groupId", req.param("groupId", str(t, "groupId")));
        t.addProperty("startTime", req.param("startTime", str(t, "startTime")));
        t.addProperty("endTime", req.param("endTime", str(t, "endTime")));
        t.addProperty("operator", req.param("zhubMen", str(t, "operator")));
        t.add("assistors", Office.ids(req.param("xiebMen")));
        t.add("notifies", Office.ids(req.param("lookMen")));
        t.addProperty("remind", req.param("remind"));
    }

    /** Only the sponsor edits a task that is not archived. */
    Object updateTask(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("id"));
        if (t == null || !me.id.equals(str(t, "sponsor")) || status(t) == 5) {
            return Office.error("只有发起人可以修改未归档的任务");
        }
        fill(t, req);
        JsonObject out = Office.success();
        out.addProperty("dscsItemId", str(t, "id"));
        return out;
    }

    /** A member's answer: start (accept), exit (refuse), stop (pause, sponsor or operator), add/send/receive (noted). */
    Object feedback(Req req, Office.Me me, String taskId, String action, String remark) {
        JsonObject t = office.find("tasks", taskId);
        if (t == null || !involved(t, me.id)) {
            return Office.error("任务不存在");
        }
        action = action == null ? "" : action.toLowerCase();
        if ("start".equals(action)) {
            t.getAsJsonObject("actorStatus").addProperty(me.id, 1);
            t.addProperty("paused", false);
        } else if ("exit".equals(action)) {
            t.getAsJsonObject("actorStatus").addProperty(me.id, 2);
        } else if ("stop".equals(action)) {
            if (!me.id.equals(str(t, "sponsor")) && !me.id.equals(str(t, "operator"))) {
                return Office.error("只有发起人或负责人可以暂停任务");
            }
            t.addProperty("paused", true);
        }
        addSchedule(t, 2, me.id, (action.isEmpty() ? "" : "[" + action + "] ") + (remark == null ? "" : remark), str(t, "progress"), 0);
        return Office.success();
    }

    private void addSchedule(JsonObject t, int type, String member, String content, String progress, int score) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("userId", member);
        s.addProperty("actionTime", Office.now());
        s.addProperty("content", content);
        s.addProperty("progress", progress);
        s.addProperty("score", score);
        t.getAsJsonArray("schedules").add(s);
    }

    /** Sets the members of one role: host (the operator, one), help (assistors), look (notified). */
    Object taskMembers(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        if (t == null || !me.id.equals(str(t, "sponsor"))) {
            return Office.error("只有发起人可以调整成员");
        }
        JsonArray ids = Office.ids(req.param("memberIds"));
        String interpose = req.param("interpose", "");
        if ("host".equals(interpose)) {
            if (ids.size() != 1) {
                return Office.error("负责人只能有一位");
            }
            t.addProperty("operator", ids.get(0).getAsString());
        } else if ("help".equals(interpose) || "look".equals(interpose)) {
            t.add("help".equals(interpose) ? "assistors" : "notifies", ids);
        } else {
            return Office.error("未知角色 " + interpose);
        }
        return Office.success();
    }

    /** The sponsor or operator finishes a published task: to the sponsor's evaluation, or archived when none is wanted. */
    Object finishTask(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        if (t == null || !t.get("published").getAsBoolean()
                || !me.id.equals(str(t, "sponsor")) && !me.id.equals(str(t, "operator"))) {
            return Office.error("只有发起人或负责人可以完成已发布的任务");
        }
        t.addProperty("finished", true);
        t.addProperty("progress", "100");
        if (t.get("evaluateType").getAsInt() == 0 || me.id.equals(str(t, "sponsor"))) {
            t.addProperty("archived", true);
        }
        return Office.success();
    }

    Object publishTask(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        if (t == null || !me.id.equals(str(t, "sponsor"))) {
            return Office.error("只有发起人可以发布任务");
        }
        if (!t.get("published").getAsBoolean()) {
            t.addProperty("published", true);
            t.addProperty("publishTime", Office.now());
            notifyActors(t, me.id, me.id + " 发布了任务：" + str(t, "title"));
        }
        return Office.success();
    }

    Object remindTask(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        if (t == null || !t.get("published").getAsBoolean() || !involved(t, me.id)) {
            return Office.error("任务不存在或未发布");
        }
        notifyActors(t, me.id, "任务提醒：" + str(t, "title"));
        return Office.success();
    }

    /** An app message ("任务") for each actor of the task but the sender. */
    private void notifyActors(JsonObject t, String from, String title) {
        List<String> to = new ArrayList<>();
        to.add(str(t, "operator"));
        for (String key : new String[]{"assistors", "notifies"}) {
            for (JsonElement id : t.getAsJsonArray(key)) {
                to.add(id.getAsString());
            }
        }
        for (String member : to) {
            if (!member.equals(from)) {
                appMessage(member, "任务", title.replace(from + " ", office.name(from) + " "), from, "h5/task.html?id=" + str(t, "id"));
            }
        }
    }

    void appMessage(String to, String appName, String title, String from, String url) {
        JsonObject m = new JsonObject();
        m.addProperty("id", "amsg-" + state.newId().substring(0, 8));
        m.addProperty("userId", to);
        m.addProperty("appName", appName);
        m.addProperty("noticeTitle", title);
        m.addProperty("from", from);
        m.addProperty("mobileurl", url);
        m.addProperty("createTime", Office.now());
        m.addProperty("read", false);
        office.list("appMessages").add(m);
    }

    /** TaskScheduleResult: reports (0), evaluations (1) and feedback (2), newest first. */
    Object taskSchedule(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        if (t == null || !involved(t, me.id)) {
            return Office.error("任务不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("actionUserName", office.name(str(s, "userId")));
            s.addProperty("photoUrl", office.photo(str(s, "userId")));
            s.add("snsItemImage", new JsonArray());
            s.add("snsItemFiles", new JsonArray());
            list.add(s);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("listsch", newestFirst); // TaskScheduleResult's names
        out.addProperty("evaluateType", t.get("evaluateType").getAsInt());
        out.addProperty("schedule", Integer.parseInt(str(t, "progress")));
        return out;
    }

    /** type 0: a progress report by the operator or an assistor; type 1: the sponsor's evaluation (result 1 archives). */
    Object saveTaskSchedule(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        if (t == null || !t.get("published").getAsBoolean()) {
            return Office.error("任务不存在或未发布");
        }
        int type = Office.intParam(req, "type", 0);
        if (type == 1) {
            if (!me.id.equals(str(t, "sponsor"))) {
                return Office.error("只有发起人可以评价");
            }
            boolean passed = Office.intParam(req, "result", 1) == 1;
            t.addProperty("archived", passed);
            t.addProperty("finished", passed);
            addSchedule(t, 1, me.id, req.param("content", ""), str(t, "progress"), Office.intParam(req, "score", 0));
        } else {
            if (!me.id.equals(str(t, "operator")) && !Office.has(t, "assistors", me.id)) {
                return Office.error("只有负责人或协办人可以汇报进度");
            }
            int progress = Math.max(0, Math.min(100, Office.intParam(req, "schedule", 0)));
            t.addProperty("progress", String.valueOf(progress));
            addSchedule(t, 0, me.id, req.param("content", ""), String.valueOf(progress), 0);
        }
        return Office.success();
    }

    /** RelateTaskResult: the member's tasks whose title contains the text. */
    Object searchTask(Req req, Office.Me me) {
        String text = req.param("taskName", "");
        JsonArray list = new JsonArray();
        for (JsonElement e : office.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (involved(t, me.id) && str(t, "title").contains(text)) {
                JsonObject r = new JsonObject();
                r.addProperty("id", str(t, "id"));
                r.addProperty("name", str(t, "title"));
                list.add(r);
            }
        }
        JsonObject out = new JsonObject();
        out.add("selectBoxVoList", list);
        return out;
    }

    /** Makes parentId the task's parent; a task can't be its own ancestor. */
    Object associateParent(Req req, Office.Me me) {
        JsonObject t = office.find("tasks", req.param("taskId"));
        String parentId = req.param("parentId");
        if (t == null || office.find("tasks", parentId) == null || !involved(t, me.id)) {
            return Office.error("任务不存在");
        }
        for (JsonObject p = office.find("tasks", parentId); p != null; p = office.find("tasks", str(p, "parentId"))) {
            if (str(p, "id").equals(str(t, "id"))) {
                return Office.error("不能关联到自己的子任务");
            }
        }
        t.addProperty("parentId", parentId);
        return Office.success();
    }

    // ---------------------------------------------------------------- requisitions

    private JsonObject process(JsonObject r) {
        return office.find("processes", str(r, "processId"));
    }

    /** Step names: the application, then the process's steps. */
    private List<String> nodes(JsonObject r) {
        List<String> nodes = new ArrayList<>();
        nodes.add("提交申请");
        for (JsonElement s : process(r).getAsJsonArray("steps")) {
            nodes.add(s.getAsString());
        }
        return nodes;
    }

    /** Who approves the current step (a transfer overrides the process's approver); null once decided. */
    private String approver(JsonObject r) {
        if (r.get("state").getAsInt() != 1) {
            return null;
        }
        return str(r, "transferTo") != null ? str(r, "transferTo")
                : process(r).getAsJsonArray("approvers").get(r.get("step").getAsInt()).getAsString();
    }

    private boolean approvedBy(JsonObject r, String me) {
        for (JsonElement h : r.getAsJsonArray("history")) {
            if (me.equals(str(h.getAsJsonObject(), "operator"))) {
                return true;
            }
        }
        return false;
    }

    /** RequisitionMaster as the member sees it. */
    JsonObject requisitionView(JsonObject r, String me) {
        JsonObject p = process(r);
        List<String> nodes = nodes(r);
        int step = r.get("step").getAsInt();
        int state = r.get("state").getAsInt();
        String creator = str(r, "creator");
        JsonObject v = new JsonObject();
        v.addProperty("id", str(r, "id"));
        v.addProperty("orderId", str(r, "id"));
        v.addProperty("orderNo", str(r, "id").toUpperCase());
        v.addProperty("taskId", state == 1 ? str(r, "id") + "#" + step : null);
        v.addProperty("processId", str(p, "id"));
        v.addProperty("flowFormId", str(p, "id"));
        v.addProperty("processName", str(p, "name"));
        v.addProperty("processTypeName", str(p, "typeName"));
        v.addProperty("requisitionType", str(p, "id"));
        for (String key : new String[]{"flowSubject", "requisitionTitle", "todoTitle", "taskTitle"}) {
            v.addProperty(key, str(r, "title"));
        }
        v.addProperty("creator", creator);
        v.addProperty("sponsorId", creator);
        for (String key : new String[]{"creatorName", "sponsorName", "applyPersonName", "createMbrName"}) {
            v.addProperty(key, office.name(creator));
        }
        v.addProperty("creatorPhotoUrl", office.photo(creator));
        v.addProperty("sponsorphotoUrl", office.photo(creator));
        v.addProperty("createTime", str(r, "createTime"));
        v.addProperty("state", state);
        v.addProperty("status", state);
        v.addProperty("orderState", state == 1 ? 0 : state);
        v.addProperty("orderStateName", state == 1 ? "审批中" : state == 2 ? "已通过" : "已驳回");
        v.addProperty("currentStep", step);
        v.addProperty("currentTaskName", state == 1 ? nodes.get(step + 1) : null);
        v.addProperty("isSelf", me.equals(creator));
        v.addProperty("isActor", me.equals(approver(r)));
        v.addProperty("isRead", Office.has(r, "readBy", me));
        v.addProperty("approveName", approver(r) == null ? null : office.name(approver(r)));
        v.addProperty("formContent", r.get("form").toString());
        v.addProperty("hasDecisionNode", false);
        JsonArray his = new JsonArray(), all = new JsonArray(), approveList = new JsonArray();
        for (int i = 0; i < nodes.size(); i++) {
            JsonObject n = new JsonObject();
            n.addProperty("displayName", nodes.get(i));
            n.addProperty("taskName", nodes.get(i));
            all.add(n);
            if (i <= step) {
                his.add(n);
            }
        }
        StringBuilder copy = new StringBuilder();
        for (JsonElement c : p.getAsJsonArray("copyTo")) {
            copy.append(copy.length() == 0 ? "" : ",").append(office.name(c.getAsString()));
        }
        for (int i = 1; i < nodes.size(); i++) {
            JsonObject a = new JsonObject();
            a.addProperty("approveStep", i - 1); // the step number that currentStep names
            a.addProperty("approveMbrName", office.name(p.getAsJsonArray("approvers").get(i - 1).getAsString()));
            JsonArray copies = new JsonArray();
            for (JsonElement c : p.getAsJsonArray("copyTo")) {
                JsonObject ct = new JsonObject();
                ct.addProperty("copyMbrName", office.name(c.getAsString()));
                copies.add(ct);
            }
            a.add("resuisitionCopyList", copies);
            approveList.add(a);
        }
        v.addProperty("copyName", copy.toString());
        v.add("hisList", his);
        v.add("nodeList", all);
        v.add("resuisitionApproveList", approveList);
        JsonArray history = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject ht = new JsonObject();
            ht.addProperty("operator", str(h, "operator"));
            ht.addProperty("operatorName", office.name(str(h, "operator")));
            ht.addProperty("operatorPhotoUrl", office.photo(str(h, "operator")));
            ht.addProperty("opinion", str(h, "action") + (str(h, "opinion") == null || str(h, "opinion").isEmpty() ? "" : "：" + str(h, "opinion")));
            ht.add("snsItemImage", new JsonArray());
            ht.add("snsItemFiles", new JsonArray());
            history.add(ht);
        }
        v.add("historyTasks", history);
        v.add("snsItemImage", new JsonArray());
        v.add("snsItemFile", new JsonArray());
        return v;
    }

    /** The member's requisitions of one kind: 1 created, 2 to approve, 3 copied to, 4 approved by the member. */
    private List<JsonObject> requisitions(String type, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : office.list("requisitions")) {
            JsonObject r = e.getAsJsonObject();
            boolean in = "1".equals(type) ? me.equals(str(r, "creator"))
                    : "2".equals(type) ? me.equals(approver(r))
                    : "3".equals(type) ? Office.has(process(r), "copyTo", me) && !me.equals(str(r, "creator"))
                    : "4".equals(type) && approvedBy(r, me);
            if (in) {
                out.add(0, requisitionView(r, me));
            }
        }
        return out;
    }

    /** RequisitionMonthList by type (HttpParameters.applyListUrl), or RequrtionModel paged (CCPlusAPI.getApplyList's queryType). */
    Object applyList(Req req, Office.Me me) {
        JsonObject out = new JsonObject();
        String queryType = req.param("queryType");
        if (queryType == null) {
            String[] keys = {"myCreatelist", "myAuditlist", "myCopylist", "myHasAuditlist"};
            for (int i = 0; i < keys.length; i++) {
                out.add(keys[i], StandInServer.GSON.toJsonTree(requisitions(String.valueOf(i + 1), me.id)));
            }
            return out;
        }
        int pageSize = Math.max(1, Office.intParam(req, "pageSize", 10));
        int current = Math.max(1, Office.intParam(req, "currentPage", 1));
        List<JsonObject> items = requisitions(queryType, me.id);
        String[] keys = {"mycreatelist", "myauditlist", "mycopylist", "myhasauditlist"};
        for (int i = 0; i < keys.length; i++) { // only the asked list: the app takes the first list present
            if (String.valueOf(i + 1).equals(queryType)) {
                out.add(keys[i], StandInServer.GSON.toJsonTree(Req.rows(items, current, pageSize)));
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", current);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalRecords", items.size());
        page.addProperty("totalPages", Req.pageCount(items.size(), pageSize));
        out.add("orderPage", page);
        return out;
    }

    private boolean visible(JsonObject r, String me) {
        return me.equals(str(r, "creator")) || me.equals(approver(r)) || approvedBy(r, me) || Office.has(process(r), "copyTo", me);
    }

    Object applyDetail(Req req, Office.Me me) {
        JsonObject r = office.find("requisitions", req.param("id"));
        if (r == null || !visible(r, me.id)) {
            return Office.error("审批单不存在");
        }
        return requisitionView(r, me.id);
    }

    /** approveOperation 1 agree; 2/6 back to a node (the application: rejected); 5 veto; 3 transfer to turnToUserIds. */
    Object approve(Req req, Office.Me me) {
        JsonObject r = office.find("requisitions", req.param("orderId"));
        if (r == null || !me.id.equals(approver(r))) {
            return Office.error("该审批不在你这里");
        }
        if (!(str(r, "id") + "#" + r.get("step").getAsInt()).equals(req.param("taskId"))) {
            return Office.error("审批已变化，请刷新");
        }
        String operation = req.param("approveOperation", "");
        String action;
        String creator = str(r, "creator");
        switch (operation) {
            case "1":
                action = "同意";
                r.addProperty("step", r.get("step").getAsInt() + 1);
                r.remove("transferTo");
                if (r.get("step").getAsInt() >= process(r).getAsJsonArray("steps").size()) {
                    r.addProperty("state", 2);
                    r.addProperty("step", process(r).getAsJsonArray("steps").size() - 1);
                    appMessage(creator, "审批", "你的" + str(r, "title") + "已通过", me.id, "h5/approve.html?id=" + str(r, "id"));
                }
                break;
            case "2":
            case "6":
                action = "驳回";
                int node = nodes(r).indexOf(req.param("taskName", req.param("jumptaskName", "")));
                r.remove("transferTo");
                if (node <= 0) {
                    r.addProperty("state", 3);
                    appMessage(creator, "审批", "你的" + str(r, "title") + "被驳回", me.id, "h5/approve.html?id=" + str(r, "id"));
                } else {
                    r.addProperty("step", node - 1);
                }
                break;
            case "5":
                action = "否决";
                r.addProperty("state", 3);
                appMessage(creator, "审批", "你的" + str(r, "title") + "被否决", me.id, "h5/approve.html?id=" + str(r, "id"));
                break;
            case "3":
                JsonArray to = Office.ids(req.param("turnToUserIds"));
                if (to.size() != 1 || State.find(me.company.getAsJsonArray("members"), "userId", to.get(0).getAsString()) == null) {
                    return Office.error("请选择一位本企业的成员");
                }
                action = "转交给" + office.name(to.get(0).getAsString());
                r.addProperty("transferTo", to.get(0).getAsString());
                break;
            default:
                return Office.error("未知的审批操作 " + operation);
        }
        JsonObject h = new JsonObject();
        h.addProperty("operator", me.id);
        h.addProperty("action", action);
        h.addProperty("opinion", req.param("approveSuggestion", ""));
        h.addProperty("time", Office.now());
        r.getAsJsonArray("history").add(h);
        StandInServer.log("office: requisition " + str(r, "id") + " " + action + " by " + me.id);
        return Office.success();
    }

    Object saveIsRead(Req req, Office.Me me) {
        JsonObject r = office.find("requisitions", req.param("id"));
        if (r == null || !visible(r, me.id)) {
            return Office.error("审批单不存在");
        }
        if (!Office.has(r, "readBy", me.id)) {
            Office.toggle(r, "readBy", me.id);
        }
        return Office.success();
    }

    Object saveOperation(Req req, Office.Me me) {
        JsonObject r = office.find("requisitions", req.param("id"));
        if (r == null || !visible(r, me.id)) {
            return Office.error("审批单不存在");
        }
        JsonObject op = new JsonObject();
        op.addProperty("member", me.id);
        op.addProperty("operation", req.param("operation", "view"));
        op.addProperty("time", Office.now());
        office.list("operations").add(op);
        return Office.success();
    }

    /** The H5 page for a new requisition (WebActivity, on BASE): one form per process, posted to create.do. */
    Object newFormPage(Req req) {
        Office.Me me = office.member(req.param("access_token", ""));
        if (me == null) {
            return Office.logout("token 无效或已过期");
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>新增审批</title></head><body>");
        for (JsonElement e : office.list("processes")) {
            JsonObject p = e.getAsJsonObject();
            html.append("<form method=\"post\" action=\"").append(server.baseUrl()).append("mobile/applyandaudit/create.do\"><h2>")
                    .append(str(p, "name")).append("</h2><input type=\"hidden\" name=\"access_token\" value=\"")
                    .append(req.param("access_token")).append("\"><input type=\"hidden\" name=\"processId\" value=\"")
                    .append(str(p, "id")).append("\">");
            for (JsonElement f : p.getAsJsonArray("fields")) {
                html.append("<p>").append(str(f.getAsJsonObject(), "title")).append(" <input name=\"")
                        .append(str(f.getAsJsonObject(), "name")).append("\"></p>");
            }
            html.append("<button type=\"submit\">提交</button></form>");
        }
        return new StandInServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Posted by the new-form page: a requisition of that process by the member, at its first step. */
    Object createRequisition(Req req) {
        Office.Me me = office.member(req.param("access_token", ""));
        JsonObject p = office.find("processes", req.param("processId"));
        if (me == null) {
            return Office.logout("token 无效或已过期");
        }
        String message;
        if (p == null) {
            message = "没有这个审批流程";
        } else {
            JsonArray form = new JsonArray();
            for (JsonElement f : p.getAsJsonArray("fields")) {
                JsonObject node = new JsonObject();
                node.addProperty("title", str(f.getAsJsonObject(), "title"));
                node.addProperty("value", req.param(str(f.getAsJsonObject(), "name"), ""));
                form.add(node);
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", "r-" + state.newId().substring(0, 8));
            r.addProperty("processId", str(p, "id"));
            r.addProperty("creator", me.id);
            r.addProperty("createTime", Office.now());
            r.addProperty("title", office.name(me.id) + "的" + str(p, "name"));
            r.add("form", form);
            r.addProperty("step", 0);
            r.addProperty("state", 1);
            r.add("history", new JsonArray());
            r.add("readBy", new JsonArray());
            office.list("requisitions").add(r);
            appMessage(approver(r), "审批", office.name(me.id) + "提交了" + str(p, "name") + "，待你审批", me.id, "h5/approve.html?id=" + str(r, "id"));
            message = "已提交：" + str(r, "title");
            StandInServer.log("office: requisition " + str(r, "id") + " created by " + me.id);
        }
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + message + "</p></body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- to-do, about me, app messages

    private List<JsonObject> mine(String list, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : office.list(list)) {
            if (me.equals(str(e.getAsJsonObject(), "userId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort((a, b) -> str(b, list.equals("aboutMe") ? "updateTime" : "createTime")
                .compareTo(str(a, list.equals("aboutMe") ? "updateTime" : "createTime")));
        return out;
    }

    private static int unread(List<JsonObject> items) {
        int n = 0;
        for (JsonObject o : items) {
            n += o.get("read").getAsBoolean() ? 0 : 1;
        }
        return n;
    }

    /** Published open tasks of the member not yet marked read, as schedule messages. */
    private List<JsonObject> scheduleMessages(String me) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray read = office.data.has("scheduleRead") ? office.data.getAsJsonObject("scheduleRead").getAsJsonArray(me) : null;
        for (JsonElement e : office.list("tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("published").getAsBoolean() && involved(t, me) && status(t) != 5
                    && !me.equals(str(t, "sponsor")) && (read == null || !read.contains(t.get("id")))) {
                JsonObject m = new JsonObject();
                m.addProperty("taskId", str(t, "id"));
                m.addProperty("taskTitle", str(t, "title"));
                m.addProperty("sponsorName", office.name(str(t, "sponsor")));
                m.addProperty("sponsorphotoUrl", server.fileUrl() + office.photo(str(t, "sponsor"))); // ScheduleToReadAdapter loads it as it comes
                m.addProperty("startTime", str(t, "startTime"));
                m.addProperty("endTime", str(t, "endTime"));
                m.addProperty("updateTime", str(t, "publishTime"));
                out.add(m);
            }
        }
        out.sort((a, b) -> String.valueOf(str(b, "updateTime")).compareTo(String.valueOf(str(a, "updateTime"))));
        return out;
    }

    Object unreadCount(Req req, Office.Me me) {
        JsonObject out = new JsonObject();
        out.addProperty("todoCount", requisitions("2", me.id).size());
        out.addProperty("appToReadCount", unread(mine("appMessages", me.id)));
        out.addProperty("toReadCount", unread(mine("aboutMe", me.id)));
        int taskUnread = 0;
        for (JsonObject m : mine("appMessages", me.id)) {
            taskUnread += "任务".equals(str(m, "appName")) && !m.get("read").getAsBoolean() ? 1 : 0;
        }
        out.addProperty("taskToReadCount", taskUnread);
        out.addProperty("calendarCount", scheduleMessages(me.id).size());
        return out;
    }

    /** BacklogResult: the requisitions waiting for the member's approval, then the tasks the member carries out. */
    Object todoList(Req req, Office.Me me) {
        List<JsonObject> todo = requisitions("2", me.id);
        for (JsonObject r : todo) {
            r.addProperty("todoType", "shenpi"); // BacklogAdapter/BacklogTabActivity tell approvals ("shenpi") from tasks ("renwu")
        }
        for (JsonElement e : office.list("tasks")) { // published tasks the member carries out, neither finished nor archived
            JsonObject t = e.getAsJsonObject();
            if (t.get("published").getAsBoolean() && me.id.equals(str(t, "operator")) && status(t) != 5
                    && !(t.has("finished") && t.get("finished").getAsBoolean())) {
                JsonObject m = new JsonObject();
                m.addProperty("todoType", "renwu");
                m.addProperty("taskId", str(t, "id"));
                m.addProperty("todoTitle", str(t, "title"));
                m.addProperty("sponsorId", str(t, "sponsor"));
                m.addProperty("sponsorName", office.name(str(t, "sponsor")));
                m.addProperty("sponsorphotoUrl", office.photo(str(t, "sponsor")));
                m.addProperty("createTime", str(t, "publishTime"));
                todo.add(m);
            }
        }
        JsonObject out = new JsonObject();
        out.add("backlogList", StandInServer.GSON.toJsonTree(todo));
        JsonObject page = new JsonObject();
        page.addProperty("totalPages", 1);
        out.add("page", page);
        return out;
    }

    /** AboutMeResult: 20 entries older than lastUpdateTime (none given: the newest). */
    Object aboutMeList(Req req, Office.Me me) {
        String before = req.param("lastUpdateTime", "");
        JsonArray list = new JsonArray();
        for (JsonObject a : mine("aboutMe", me.id)) {
            if (list.size() < 20 && (before.isEmpty() || str(a, "updateTime").compareTo(before) < 0)) {
                JsonObject v = new JsonObject();
                v.addProperty("topicId", str(a, "topicId"));
                v.addProperty("discussionid", str(a, "topicId"));
                v.addProperty("topictypeid", str(a, "topictypeid"));
                v.addProperty("parentid", str(a, "parentId"));
                v.addProperty("taskTitle", str(a, "content")); // AboutMeEntity reads its content from taskTitle
                v.addProperty("messageType", String.valueOf(20 + List.of("praise", "comment", "reply", "at").indexOf(str(a, "messageType")))); // AboutMeAdapter's codes 20..23
                v.addProperty("message", str(a, "message"));
                v.addProperty("parentreply", str(a, "parentreply"));
                v.addProperty("updateTime", str(a, "updateTime"));
                v.addProperty("sponsorName", office.name(str(a, "from")));
                v.addProperty("sponsorphotoUrl", office.photo(str(a, "from")));
                list.add(v);
            }
        }
        JsonObject out = new JsonObject();
        out.add("aboutMelist", list);
        return out;
    }

    Object markAboutMeRead(Req req, Office.Me me) {
        for (JsonObject a : mine("aboutMe", me.id)) {
            a.addProperty("read", true);
        }
        return Office.success();
    }

    /** AppMsgResult: one page of the member's app messages, newest first. */
    Object appMsgList(Req req, Office.Me me) {
        JsonArray list = new JsonArray();
        for (JsonObject m : Req.rows(mine("appMessages", me.id), Office.intParam(req, "pageNum", 1), Office.intParam(req, "pageSize", 10))) {
            JsonObject v = new JsonObject();
            v.addProperty("appName", str(m, "appName"));
            v.addProperty("noticeTitle", str(m, "noticeTitle"));
            v.addProperty("sponsorId", str(m, "from"));
            v.addProperty("sponsorName", office.name(str(m, "from")));
            v.addProperty("photoUrl", office.photo(str(m, "from")));
            v.addProperty("mobileurl", str(m, "mobileurl"));
            v.addProperty("createTime", str(m, "createTime"));
            list.add(v);
        }
        JsonObject out = new JsonObject();
        out.add("appMsgList", list);
        return out;
    }

    /** Marks the member's app messages of one app (by name), or all of them, read. */
    Object markAppMsgRead(Req req, Office.Me me) {
        String app = req.param("appId");
        for (JsonObject m : mine("appMessages", me.id)) {
            if (app == null || app.equals(str(m, "appName"))) {
                m.addProperty("read", true);
            }
        }
        return Office.success();
    }

    Object scheduleMsgList(Req req, Office.Me me) {
        String before = req.param("lastUpdateTime", "");
        JsonArray list = new JsonArray();
        for (JsonObject m : scheduleMessages(me.id)) {
            if (before.isEmpty() || String.valueOf(str(m, "updateTime")).compareTo(before) < 0) {
                list.add(m);
            }
        }
        JsonObject out = new JsonObject();
        out.add("scheduleMsgEntities", list);
        return out;
    }

    /** Marks one message read: an app message or about-me entry by id, or a task's schedule message by task id. */
    Object setRead(Req req, Office.Me me) {
        String id = req.param("messageCenterId", "");
        for (String list : new String[]{"appMessages", "aboutMe"}) {
            for (JsonObject m : mine(list, me.id)) {
                if (id.equals(str(m, "id"))) {
                    m.addProperty("read", true);
                }
            }
        }
        if (office.find("tasks", id) != null) {
            markScheduleRead(me.id, id);
        }
        return Office.success();
    }

    /** type 2: every schedule message; 1: about me; 3: app messages. */
    Object setReadByType(Req req, Office.Me me) {
        String type = req.param("type", "");
        if ("2".equals(type)) {
            for (JsonObject m : scheduleMessages(me.id)) {
                markScheduleRead(me.id, str(m, "taskId"));
            }
        } else {
            for (JsonObject m : mine("1".equals(type) ? "aboutMe" : "appMessages", me.id)) {
                m.addProperty("read", true);
            }
        }
        return Office.success();
    }

    private void markScheduleRead(String me, String taskId) {
        if (!office.data.has("scheduleRead")) {
            office.data.add("scheduleRead", new JsonObject());
        }
        JsonObject read = office.data.getAsJsonObject("scheduleRead");
        if (!read.has(me)) {
            read.add(me, new JsonArray());
        }
        if (!read.getAsJsonArray(me).contains(new JsonPrimitive(taskId))) {
            read.getAsJsonArray(me).add(taskId);
        }
    }
}
