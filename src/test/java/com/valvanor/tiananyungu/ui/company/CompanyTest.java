/*
 * Exercises the company screens on a device that is already signed in. Each test drives the
 * screens with text commands, reads results from the on-screen text and the latest toast, and
 * checks or edits the server's seed JSON directly. The helpers company and member scan that JSON,
 * so a change the server makes during a request is seen at once. Several screens ignore a second
 * tap that comes soon after the first, so the overridden run turns a "later" line into a
 * one-second advance of the main looper before the next tap.
 */
package com.valvanor.tiananyungu.ui.company;

import android.os.Looper;

import com.fenlario.activity.SignedInPhone;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.utils.ToActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Company admins, invite, join by code and create, on the device harness. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends SignedInPhone {

    /**
     * Id of the seeded company reached through the address book; its seed row gives the invitation
     * code and the member list the tests check.
     */
    static final String COMPANY = "c1a2b3c4d5e6f7a8b9c0d1e2f3a4b5c6";

    @Before
    public void atHome() {
        assertTrue(phone.top() instanceof MainActivity);
    }

    /** Runs the lines; "later" lets a second pass, so the next tap gets past the screens' debounced click listeners. */
    @Override
    protected void run(String... lines) {
        for (String line : lines) {
            if (line.equals("later")) {
                // idleFor moves the main looper's clock on by a second and runs whatever falls
                // due, so the debounce has expired when the next tap arrives.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            } else {
                phone.command(line);
            }
        }
    }

    void openAddressBook() {
        // Reaches the contacts by searching the service tab for the address-book entry, then opens
        // the seeded company's contact list.
        run("tap tab_message", "wait", "tap cc_search_frame", "wait", "type cc_search_edit 通讯",
                "tap cc_search_submit_cancel", "wait", "tap 通讯录", "wait", "tap 云谷数字科技有限公司", "wait");
        assertTrue(phone.top() instanceof CompContactsActivityNew);
    }

    JsonObject company(String id) {
        // Returns the seed's own object, not a copy, so changes made through it or by the server
        // show in later reads; null when no company has the id.
        for (JsonElement c : server.state.seed.getAsJsonArray("companies")) {
            if (id.equals(c.getAsJsonObject().get("id").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    boolean member(JsonObject company, String userId) {
        // False when the members array is empty; a company row without a members array throws
        // here.
        for (JsonElement m : company.getAsJsonArray("members")) {
            if (userId.equals(m.getAsJsonObject().get("userId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void managerSeesTheAdminsAndInvitesByPhone() {
        openAddressBook();
        run("tap tv_right", "wait", "tap menu_2_btn", "wait");
        assertTrue(phone.top() instanceof CompManagerActivity);
        assertEquals("陈晓", text("title_main_tv"));
        run("back", "wait", "tap tv_right", "wait", "tap menu_1_btn", "wait");
        assertTrue(phone.top() instanceof Invite2CompActivity);
        String code = company(COMPANY).get("invitationCode").getAsString();
        assertEquals("当前公司的邀请码：" + code, text("invite_code_tv"));
        assertTrue(!"YG8888".equals(code)); // the old code no longer opens the company

        // Inviting a number that is already a member only brings up a toast.
        run("type invite_phone_tv 13800000002", "tap submit_btn", "wait");
        assertEquals("该用户已是企业成员", ShadowToast.getTextOfLatestToast());
        // A deep copy of the second seeded user, given a fresh id and mobile, is a user the server
        // knows who is not yet a member; copying leaves the original row unchanged.
        JsonObject user = server.state.users.get(1).getAsJsonObject().deepCopy();
        user.addProperty("id", "u-new");
        user.addProperty("mobile", "13800000003");
        server.state.users.add(user);
        run("type invite_phone_tv 13800000003", "tap submit_btn", "wait");
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(member(company(COMPANY), "u-new"));
        assertTrue(phone.top() instanceof CompContactsActivityNew);
    }

    @Test
    public void aDepartmentsMemberOpensTheirProfile() {
        openAddressBook();
        run("tap 综合办公室", "wait");
        assertTrue(phone.top() instanceof CompMinListActivity);
        // The preceding tap opened this screen within the debounce window, so the clock is moved
        // on before a member is tapped.
        run("later", "tap 陈晓", "wait");
        assertTrue(phone.top() instanceof PersonalInfoActivity);
    }

    void addOtherCompany() {
        JsonObject other = new JsonObject();
        other.addProperty("id", "c-other");
        other.addProperty("name", "前海物流有限公司");
        other.addProperty("business", "物流");
        other.addProperty("invitationCode", "QH2026");
        // Empty departments and members, so after joining, the signed-in user is the only member.
        other.add("departments", new JsonArray());
        other.add("members", new JsonArray());
        server.state.seed.getAsJsonArray("companies").add(other);
    }

    @Test
    public void joinsByCodeThenLogsInAgain() {
        addOtherCompany();
        ToActivity.openJoinEnterprise(phone.top()); // CompanyChangeActivity's "新增公司"
        // A four-character code is rejected for its length before the terms box is looked at; the
        // full code then fails only on the unticked box, which shows the order of the checks.
        run("wait", "type apps_company_invite_code_et QH20", "tap submit_btn");
        assertEquals("输入的邀请码位数错误", ShadowToast.getTextOfLatestToast());
        run("type apps_company_invite_code_et QH2026", "later", "tap submit_btn");
        assertEquals("请阅读并勾选同意企业社区服务条款", ShadowToast.getTextOfLatestToast());
        run("tap userterm_cb", "later", "tap submit_btn", "wait");
        assertTrue(phone.top() instanceof CompanyInfoActivity);
        assertEquals("前海物流有限公司", text("title"));
        run("tap submit_btn", "wait");
        assertTrue(member(company("c-other"), "u-chenxiao"));
        assertTrue(phone.top() instanceof MainActivity); // logged in again with the stored account
    }

    @Test
    public void fromTheOfficeJoinsAnotherCompanyAndSwitchesToIt() {
        addOtherCompany();
        run("tap tab_message", "wait", "tap 移动办公", "wait", "tap apps_company_title_tv", "wait", "tap 新增公司", "wait");
        assertTrue(phone.top() instanceof JoinECActivity);
        // After joining, the office screen is reopened, and the new company is chosen in the
        // company list and confirmed from the toolbar.
        run("type apps_company_invite_code_et QH2026", "tap userterm_cb", "later", "tap submit_btn", "wait",
                "tap submit_btn", "wait", "tap tab_message", "wait", "tap 移动办公", "wait",
                "tap apps_company_title_tv", "wait", "tap 前海物流有限公司", "tap yg_toolsbar_right", "wait");
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("前海物流有限公司", text("apps_company_title_tv"));
    }

    @Test
    public void createsACompanyWithItsAreaAndIndustry() {
        ToActivity.openCreateEnterprise(phone.top());
        run("wait", "type apps_create_company_name 云谷咨询有限公司", "type apps_create_company_shortname 云谷咨询",
                "type apps_create_company_address 岗头路二号", "type apps_create_company_website www.example.com",
                "tap submit_btn");
        assertEquals("所有选项都必填", ShadowToast.getTextOfLatestToast());
        run("later", "tap apps_create_company_industry", "wait", "tap 智能制造", "wait",
                "later");
        phone.top().findViewById(com.valvanor.tiananyungu.R.id.apps_create_company_area).requestFocus(); // a touch focuses the field: the area picker opens
        // button1 is the dialog's positive button, which accepts the area shown in the picker.
        run("wait", "tap button1", "wait", "later", "tap submit_btn");
        assertEquals("请阅读并同意服务条款", ShadowToast.getTextOfLatestToast());
        run("tap userterm_cb", "later", "tap submit_btn", "wait");
        // The loop keeps the last row with the name; if none was created, created stays null and
        // the next assertion throws.
        JsonObject created = null;
        for (JsonElement c : server.state.seed.getAsJsonArray("companies")) {
            if ("云谷咨询有限公司".equals(c.getAsJsonObject().get("name").getAsString())) {
                created = c.getAsJsonObject();
            }
        }
        assertTrue(created.get("province").getAsString().length() > 0);
        assertTrue(created.get("zipCode").getAsString().length() > 0);
        // The industry is stored by its id, not by the label tapped in the list.
        assertEquals("biz-mfg", created.get("business").getAsString());
        assertTrue(phone.top() instanceof MainActivity);
    }
}
