/*
 * Stand-in server (see StandInServer): the contacts and company endpoints - a company by invitation code and
 * joining it, business types, creating a company, the invitation code, inviting a member by phone, the manager check
 * and admins, the org and department address books and their search, the company members to pick from, my contacts
 * (add, update, list, delete) and my groups (create with members, add members, list, members, remove, delete).
 * Shapes follow the app's models (CompanyInfo, BusinessList, InviteCode, IsManagerConpany, CompManagerModel,
 * ComtactsMinModel, SearchMinModel, CompanyContactsModel, MySelfContactsModel, MySelfGroupModel, MyGroupContactsModel).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static standin.server.State.str;

public class ContactsEndpoints {

    private final State state;

    public ContactsEndpoints(StandInServer server) {
        this.state = server.state;
        server.on("/member/applyJoinCompany.json", this::applyJoin);
        server.on("/company/getBusinessList.json", this::businessList);
        server.on("/company/createOrUpdateCompany.json", this::createCompany);
        server.on("/company/refreshInvitationCode.json", this::refreshCode);
        server.on("baseinfo/user/mobile/inviteOrgUserSave", this::invite);
        server.on("baseinfo/user/checkUserOrgManager", this::checkManager);
        server.on("authority/parkinfo/company/adminrole/usersBind", this::admins);
        server.on("baseinfo/user/app/listOrgAddressBook", this::addressBook);
        server.on("baseinfo/user/app/listDeptAddressBook", this::addressBook);
        server.on("baseinfo/user/app/searchOrgUsers", this::searchUsers);
        server.on("/authority/group/contactsOfUserOrg", this::companyContacts);
        server.on("basefunc/basfContacts/addSave", this::saveContact);
        server.on("basefunc/basfContacts/updateSave", this::saveContact);
        server.on("basefunc/basfContacts/myContactsList", this::myContacts);
        server.on("basefunc/basfContacts/logicDeleteById", this::deleteContact);
        server.on("basefunc/basfContacts/userGroupList", this::groups);
        server.on("authority/group/userGroupList", this::groups);
        server.on("authority/group/saveUserGroupAddContacts", this::saveGroup);
        server.on("authority/group/updateUserGroupAddContacts", this::saveGroup);
        server.on("authority/group/contactsOfGroup", this::groupContacts);
        server.on("authority/group/removeContactsUserGroup", this::removeFromGroup);
        server.on("authority/group/delUserGroupById", this::deleteGroup);
    }

    /** invitationCode: the company it opens; companyId: the user joins that company (no department yet). */
    Object applyJoin(Req req) {
        JsonObject user = req.user();
        JsonObject out = new JsonObject();
        JsonObject company = req.param("invitationCode") != null
                ? State.find(companies(), "invitationCode", req.param("invitationCode").trim().toUpperCase())
                : state.byId("companies", req.param("companyId"));
        if (company == null) {
            out.addProperty("result", false);
            out.addProperty("errorMsg", req.param("invitationCode") != null ? "邀请码无效" : "企业不存在");
            return out;
        }
        if (req.param("companyId") != null && member(company, user) == null) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", str(user, "id"));
            m.add("deptId", null);
            m.addProperty("position", "");
            m.addProperty("manager", false);
            company.getAsJsonArray("members").add(m);
            StandInServer.log(str(user, "id") + " joined company " + str(company, "id"));
        }
        out.addProperty("result", true);
        out.add("company", entity(company, user));
        return out;
    }

    Object businessList(Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("result", true);
        out.add("businessList", state.seed.getAsJsonArray("businesses"));
        return out;
    }

    /** Creates a company in the user's park with the user as its manager, or updates the one of that name the user manages. */
    Object createCompany(Req req) {
        JsonObject user = req.user();
        String name = req.param("name", "").trim();
        if (name.isEmpty() || req.param("business", "").isEmpty()) {
            return result(false, "请填写企业名称和所属行业");
        }
        JsonObject company = State.find(companies(), "name", name);
        if (company != null && !manager(company, user)) {
            return result(false, "该企业已存在");
        }
        boolean created = company == null;
        if (created) {
            company = new JsonObject();
            company.addProperty("id", state.newId());
            company.addProperty("parkId", AccountEndpoints.currentParkId(user));
            company.addProperty("invitationCode", newCode());
            company.addProperty("status1", "1");
            company.addProperty("orgType", "1");
            company.addProperty("createTime", StartEndpoints.now());
            company.addProperty("createPerson", str(user, "id"));
            company.add("departments", new JsonArray());
            JsonObject m = new JsonObject();
            m.addProperty("userId", str(user, "id"));
            m.add("deptId", null);
            m.addProperty("position", "");
            m.addProperty("manager", true);
            company.add("members", new JsonArray());
            company.getAsJsonArray("members").add(m);
            companies().add(company);
        }
        for (String key : new String[]{"name", "abridgeName", "business", "province", "city", "district", "address", "zipCode", "homePage"}) {
            company.addProperty(key, req.param(key, ""));
        }
        company.addProperty("contact", str(user, "realname"));
        company.addProperty("corporateOwer", str(user, "realname"));
        JsonObject out = result(true, created ? "创建成功" : "修改成功");
        out.addProperty("data", str(company, "id"));
        return out;
    }

    /** A manager gets a new code; the old one no longer opens the company. */
    Object refreshCode(Req req) {
        JsonObject user = req.user();
        JsonObject company = state.byId("companies", req.param("companyId"));
        JsonObject out = new JsonObject();
        if (company == null || !manager(company, user)) {
            out.addProperty("result", false);
            out.addProperty("errorMsg", company == null ? "企业不存在" : "只有企业管理员可以邀请成员");
            return out;
        }
        company.addProperty("invitationCode", newCode());
        out.addProperty("result", true);
        out.addProperty("InvitationCode", str(company, "invitationCode"));
        return out;
    }

    /** A manager adds a registered user by phone number. */
    Object invite(Req req) {
        JsonObject user = req.user();
        JsonObject company = state.byId("companies", req.param("orgId"));
        if (company == null || !manager(company, user)) {
            return result(false, company == null ? "企业不存在" : "只有企业管理员可以邀请成员");
        }
        JsonObject invited = State.find(state.users, "mobile", req.param("mobile", ""));
        if (invited == null) {
            return result(false, "该手机号尚未注册");
        }
        if (member(company, invited) != null) {
            return result(false, "该用户已是企业成员");
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", str(invited, "id"));
        m.add("deptId", null);
        m.addProperty("position", "");
        m.addProperty("manager", false);
        company.getAsJsonArray("members").add(m);
        return result(true, "邀请成功");
    }

    Object checkManager(Req req) {
        req.user();
        JsonObject company = state.byId("companies", req.param("orgId"));
        JsonObject asked = state.userById(req.param("userId"));
        JsonObject data = new JsonObject();
        data.addProperty("isOrgManager", company != null && asked != null && manager(company, asked));
        return Req.ok(data);
    }

    /** The company's managers, each with its relation to the company. */
    Object admins(Req req) {
        JsonObject company = company(req, "companyId");
        if (company == null) {
            return Req.fail("企业不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject u = state.userById(str(m, "userId"));
            if (u != null && m.get("manager").getAsBoolean()) {
                JsonObject row = userRow(u);
                JsonObject relation = new JsonObject();
                relation.addProperty("id", str(u, "id") + "-" + str(company, "id"));
                relation.addProperty("fromId", str(u, "id"));
                relation.addProperty("toId", str(company, "id"));
                relation.addProperty("relationType", "user_company_admin");
                relation.addProperty("status1", "1");
                row.add("relation", relation);
                out.add(row);
            }
        }
        return Req.ok(out);
    }

    /** A level of the company's tree: the departments under deptId (none: the top) and the members right in it. */
    Object addressBook(Req req) {
        JsonObject company = company(req, "orgId");
        if (company == null) {
            return Req.fail("您不是该企业成员");
        }
        String deptId = req.param("deptId");
        JsonArray depts = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (deptId == null ? str(d, "parentId") == null : deptId.equals(str(d, "parentId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(d, "id"));
                row.addProperty("name", str(d, "name"));
                row.addProperty("shortName", str(d, "name"));
                row.addProperty("parentId", str(d, "parentId"));
                row.addProperty("orgCode", str(company, "id"));
                row.addProperty("status1", "1");
                row.addProperty("type1", 2);
                row.addProperty("isDeptMin", false);
                depts.add(row);
            }
        }
        JsonArray users = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject u = state.userById(str(m, "userId"));
            if (u != null && (deptId == null ? str(m, "deptId") == null : deptId.equals(str(m, "deptId")))) {
                JsonObject row = userRow(u);
                row.addProperty("ext1", str(m, "position"));
                users.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dept", depts);
        data.add("user", users);
        return Req.ok(data);
    }

    /** Members whose real name, nickname or phone hold the keys. */
    Object searchUsers(Req req) {
        JsonObject company = company(req, "orgId");
        if (company == null) {
            return Req.fail("您不是该企业成员");
        }
        String keys = req.param("searchKeys", "");
        JsonArray page = new JsonArray();
        for (JsonElement e : company.getAsJsonArray("members")) {
            JsonObject u = state.userById(str(e.getAsJsonObject(), "userId"));
            if (u != null && (str(u, "realname") + str(u, "nickname") + str(u, "mobile")).contains(keys)) {
                page.add(userRow(u));
            }
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        return Req.ok(data);
    }

    /** The members of each of the user's companies, to pick group members from. */
    Object companyContacts(Req req) {
        JsonObject user = req.user();
        JsonArray list = new JsonArray();
        for (JsonElement e : companies()) {
            JsonObject c = e.getAsJsonObject();
            if (member(c, user) == null) {
                continue;
            }
            JsonArray children = new JsonArray();
            for (JsonElement m : c.getAsJsonArray("members")) {
                JsonObject u = state.userById(str(m.getAsJsonObject(), "userId"));
                if (u != null) {
                    children.add(person(str(u, "id"), str(u, "realname"), str(u, "mobile"), str(u, "email")));
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("parentId", str(c, "id"));
            group.addProperty("parentName", str(c, "name"));
            group.add("childDataList", children);
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Req.ok(data);
    }

    /** Adds a contact, or (with id) changes the user's own contact: e-mail and remark only when sent. */
    Object saveContact(Req req) {
        JsonObject user = req.user();
        String name = req.param("name", "").trim();
        String mobile = req.param("mobile", "").trim();
        if (name.isEmpty() || !mobile.matches("1\\d{10}")) {
            return result(false, "请填写姓名和正确的手机号");
        }
        JsonObject contact;
        if (req.param("id") != null) {
            contact = mine("contacts", user, req.param("id"));
            if (contact == null) {
                return result(false, "联系人不存在");
            }
        } else {
            contact = new JsonObject();
            contact.addProperty("id", state.newId());
            contact.addProperty("userId", str(user, "id"));
            contact.addProperty("parkId", AccountEndpoints.currentParkId(user));
            contact.addProperty("createTime", StartEndpoints.now());
            state.seed.getAsJsonArray("contacts").add(contact);
        }
        contact.addProperty("name", name);
        contact.addProperty("mobile", mobile);
        for (String key : new String[]{"email", "remark"}) {
            if (req.param(key) != null || !contact.has(key)) {
                contact.addProperty(key, req.param(key, ""));
            }
        }
        return result(true, "保存成功");
    }

    /** The user's contacts whose name, phone or email hold the keys, by name, paged by pageNo and pageSize. */
    Object myContacts(Req req) {
        JsonObject user = req.user();
        String keys = req.param("searchKeys", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : mineAll("contacts", user)) {
            if ((str(c, "name") + str(c, "mobile") + str(c, "email")).contains(keys)) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> str(a, "name").compareTo(str(b, "name")));
        JsonObject data = new JsonObject();
        data.add("page", req.page(rows, "pageNo", "pageSize", 20));
        return Req.ok(data);
    }

    /** The contact goes, and out of the user's groups with it. */
    Object deleteContact(Req req) {
        JsonObject user = req.user();
        JsonObject contact = mine("contacts", user, req.param("id"));
        if (contact == null) {
            return result(false, "联系人不存在");
        }
        state.seed.getAsJsonArray("contacts").remove(contact);
        for (JsonObject g : mineAll("contactGroups", user)) {
            g.getAsJsonArray("memberIds").remove(contact.get("id"));
        }
        return result(true, "删除成功");
    }

    /** The user's groups whose name holds the keys, with their member counts. */
    Object groups(Req req) {
        JsonObject user = req.user();
        String keys = req.param("searchKeys", "");
        JsonArray list = new JsonArray();
        for (JsonObject g : mineAll("contactGroups", user)) {
            if (str(g, "name").contains(keys)) {
                JsonObject row = g.deepCopy();
                row.remove("memberIds");
                row.addProperty("groupNum", String.valueOf(g.getAsJsonArray("memberIds").size()));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        return Req.ok(data);
    }

    /** A new group (no groupId) or the user's group renamed; the contactsIds given join it. */
    Object saveGroup(Req req) {
        JsonObject user = req.user();
        JsonObject group;
        if (req.param("groupId") != null) {
            group = mine("contactGroups", user, req.param("groupId"));
            if (group == null) {
                return result(false, "群组不存在");
            }
        } else {
            if (req.param("groupName", "").trim().isEmpty()) {
                return result(false, "请输入群组名称");
            }
            group = new JsonObject();
            group.addProperty("id", state.newId());
            group.addProperty("userId", str(user, "id"));
            group.addProperty("parkId", AccountEndpoints.currentParkId(user));
            group.addProperty("createTime", StartEndpoints.now());
            group.add("memberIds", new JsonArray());
            state.seed.getAsJsonArray("contactGroups").add(group);
        }
        if (!req.param("groupName", "").trim().isEmpty()) {
            group.addProperty("name", req.param("groupName").trim());
        }
        for (String id : req.param("contactsIds", "").split(",")) {
            if (person(user, id) == null) {
                continue;
            }
            if (!group.getAsJsonArray("memberIds").contains(new JsonPrimitive(id))) {
                group.getAsJsonArray("memberIds").add(id);
            }
        }
        JsonObject out = result(true, "保存成功");
        out.addProperty("data", str(group, "id"));
        return out;
    }

    /** The group's members (colleagues or the user's contacts) whose name or phone hold the keys. */
    Object groupContacts(Req req) {
        JsonObject user = req.user();
        JsonObject group = mine("contactGroups", user, req.param("groupId"));
        if (group == null) {
            return Req.fail("群组不存在");
        }
        String keys = req.param("searchKeys", "");
        JsonArray list = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("memberIds")) {
            JsonObject p = person(user, id.getAsString());
            if (p != null && (str(p, "name") + str(p, "mobile")).contains(keys)) {
                list.add(p);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Req.ok(data);
    }

    Object removeFromGroup(Req req) {
        JsonObject user = req.user();
        JsonObject group = mine("contactGroups", user, req.param("groupId"));
        if (group == null) {
            return result(false, "群组不存在");
        }
        int n = 0;
        for (String id : req.param("contactsIds", "").split(",")) {
            n += group.getAsJsonArray("memberIds").remove(new JsonPrimitive(id)) ? 1 : 0;
        }
        return n == 0 ? result(false, "该成员不在群组中") : result(true, "移除成功");
    }

    Object deleteGroup(Req req) {
        JsonObject user = req.user();
        JsonObject group = mine("contactGroups", user, req.param("groupId"));
        if (group == null) {
            return result(false, "群组不存在");
        }
        state.seed.getAsJsonArray("contactGroups").remove(group);
        return result(true, "删除成功");
    }

    /** A group member by id: a colleague in one of the user's companies, else one of the user's contacts; null if neither. */
    private JsonObject person(JsonObject user, String id) {
        JsonObject u = state.userById(id);
        if (u != null) {
            for (JsonElement c : companies()) {
                if (member(c.getAsJsonObject(), user) != null && member(c.getAsJsonObject(), u) != null) {
                    return person(id, str(u, "realname"), str(u, "mobile"), str(u, "email"));
                }
            }
        }
        JsonObject contact = mine("contacts", user, id);
        return contact == null ? null : person(id, str(contact, "name"), str(contact, "mobile"), str(contact, "email"));
    }

    private static JsonObject person(String id, String name, String mobile, String email) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("mobile", mobile);
        p.addProperty("email", email);
        return p;
    }

    private JsonObject userRow(JsonObject u) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "mobile", "email", "nickname", "realname", "photoUrl", "sex", "status1", "createTime"}) {
            row.add(key, u.get(key));
        }
        return row;
    }

    /** The company as CompanyInfo.CompanyEntity, with the member count and whether the user manages it. */
    private JsonObject entity(JsonObject company, JsonObject user) {
        JsonObject c = company.deepCopy();
        c.remove("members");
        c.remove("departments");
        c.addProperty("memberCount", company.getAsJsonArray("members").size());
        c.addProperty("isManager", manager(company, user) ? "1" : "0");
        return c;
    }

    /** The company named by the parameter when the user is a member of it. */
    private JsonObject company(Req req, String param) {
        JsonObject user = req.user();
        JsonObject company = state.byId("companies", req.param(param));
        return company == null || member(company, user) == null ? null : company;
    }

    private JsonArray companies() {
        return state.seed.getAsJsonArray("companies");
    }

    private static JsonObject member(JsonObject company, JsonObject user) {
        return State.find(company.getAsJsonArray("members"), "userId", str(user, "id"));
    }

    private static boolean manager(JsonObject company, JsonObject user) {
        JsonObject m = member(company, user);
        return m != null && m.get("manager").getAsBoolean();
    }

    /** A six-character code no company has. */
    private String newCode() {
        String code;
        do {
            code = state.newId().substring(0, 6).toUpperCase();
        } while (State.find(companies(), "invitationCode", code) != null);
        return code;
    }

    private List<JsonObject> mineAll(String list, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seed.getAsJsonArray(list)) {
            if (str(user, "id").equals(str(e.getAsJsonObject(), "userId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject mine(String list, JsonObject user, String id) {
        JsonObject o = State.find(state.seed.getAsJsonArray(list), "id", id);
        return o != null && str(user, "id").equals(str(o, "userId")) ? o : null;
    }

    private static JsonObject result(boolean ok, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", ok);
        out.addProperty("message", message);
        out.addProperty("msg", message);
        return out;
    }
}
