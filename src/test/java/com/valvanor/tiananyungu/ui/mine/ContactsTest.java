/*
 * Opens the address book through the service search on a signed-in device harness, then drives
 * department lookup, saving a member to the phone's contacts, my contacts and my groups. Checks
 * read the shown screen, the latest toast, the insert statements Robolectric recorded on the
 * content resolver, or server.state.seed, which reflects what the app added or deleted on the
 * server. The last test holds the server state's lock while the picker is built and recreated, so
 * its loads are answered only afterwards.
 */
package com.valvanor.tiananyungu.ui.mine;

import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.fenlario.activity.SignedInPhone;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.model.ComtactsMinModel;
import com.valvanor.tiananyungu.ui.company.CompMinListActivity;
import com.valvanor.tiananyungu.ui.onerelease.AddGroupActivity;
import com.valvanor.tiananyungu.ui.onerelease.ChoseGroupManActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book from the contact route, my contacts and my groups, on the device harness. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends SignedInPhone {

    /**
     * Runs before every test, so every test starts on ContactsAcitivity; the typed search text
     * narrows the services until the address book entry can be tapped by its label.
     */
    @Before
    public void openContacts() {
        // the contact route, found through the service search
        run("tap tab_message", "wait", "tap cc_search_frame", "wait", "type cc_search_edit 通讯",
                "tap cc_search_submit_cancel", "wait", "tap 通讯录", "wait");
        assertTrue(phone.top() instanceof ContactsAcitivity);
    }

    @Test
    public void savesADepartmentMemberToThePhoneContacts() {
        // Company, then department, then the member list, whose title is the member's name.
        run("tap 云谷数字科技有限公司", "wait", "tap 综合办公室", "wait");
        assertTrue(phone.top() instanceof CompMinListActivity);
        assertEquals("陈晓", text("title_main_tv"));
        // The save icon and then the confirm button; the app writes the contact through the
        // content resolver.
        run("tap address_child_item_save_iv", "wait", "tap 确定", "wait");

        List<String> written = new ArrayList<>();
        // Robolectric records every insert; only those into ContactsContract.Data are kept, and
        // their DATA1 values hold the name row's display name and the phone row's number.
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(ContactsContract.Data.CONTENT_URI)) {
                written.add(insert.getContentValues().getAsString(ContactsContract.Data.DATA1));
            }
        }
        assertTrue(written.toString(), written.contains("陈晓") && written.contains("13800000001"));
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressBookSearchFindsAColleagueAndNoMatchKeepsTheList() {
        run("tap 云谷数字科技有限公司", "wait");
        ListView book = phone.top().findViewById(com.valvanor.tiananyungu.R.id.cc_common_list);
        assertEquals(2, book.getCount()); // the top level: two departments, nobody directly in it
        // A phone-number search finds one person, reached inside a department, as isDeptMin shows.
        search("13800000002");
        assertEquals(1, book.getCount());
        ComtactsMinModel.DataBean.DeptBean hit = (ComtactsMinModel.DataBean.DeptBean) book.getItemAtPosition(0);
        assertEquals("林峰", hit.userRealname);
        assertTrue(hit.isDeptMin);
        // A search with no match shows a toast and leaves the previous single-row result on
        // screen.
        search("无此人");
        assertEquals("没有此人", ShadowToast.getTextOfLatestToast());
        assertEquals(1, book.getCount());
    }

    void search(String keys) {
        // Types the keys into the search field, sends the harness key command to the same field,
        // and waits for the result.
        run("type address_select_et " + keys, "key address_select_et", "wait");
    }

    @Test
    public void myContactsAddThenDelete() {
        // Adds a third contact by name and phone; the count label goes from the two seeded
        // contacts to (3).
        run("tap line_my_contacts", "wait", "tap tv_add", "wait", "type edit_name 赵会计", "type et_phone 13900000013",
                "tap submit_btn", "wait");
        assertEquals("(3)", text("tv_sum"));
        run("tap tv_delete", "wait", "tap dialog_tv_sure", "wait"); // the first row, by name: 李律师
        assertEquals("(2)", text("tv_sum"));
        // The names are read from the server's seed in stored order: the deleted first row is
        // gone, and the new contact comes after the remaining seeded one.
        List<String> names = new ArrayList<>();
        for (JsonElement c : server.state.seed.getAsJsonArray("contacts")) {
            names.add(c.getAsJsonObject().get("name").getAsString());
        }
        assertEquals("[王先生, 赵会计]", names.toString());
    }

    @Test
    public void newGroupTakesThePickedContacts() {
        run("tap line_my_group", "wait", "tap tv_add", "wait", "tap yg_toolsbar_right");
        // Saving with an empty name and then with no members are each refused with their own
        // toast.
        assertEquals("群组名称不能为空", ShadowToast.getTextOfLatestToast());
        run("type edit_group_name 供应商群", "tap yg_toolsbar_right");
        assertEquals("请先添加联系人", ShadowToast.getTextOfLatestToast()); // nothing picked yet
        // Picks all of my contacts and confirms; back on the new-group screen, two members show.
        run("tap tv_add", "wait", "tap lin_min_contacts", "tap check_contacts_all",
                "tap yg_toolsbar_right", "wait");
        assertEquals("(2)", text("tv_sum"));
        // Saving returns to my groups, where the count is again two: the existing group plus the
        // new one.
        run("tap yg_toolsbar_right", "wait");
        assertEquals("(2)", text("tv_sum")); // back on my groups: 项目组 and the new one
        JsonObject group = null;
        for (JsonElement g : server.state.seed.getAsJsonArray("contactGroups")) {
            if ("供应商群".equals(g.getAsJsonObject().get("name").getAsString())) {
                group = g.getAsJsonObject();
            }
        }
        // memberIds is compared as raw JSON, so the order of the ids must match too.
        assertEquals("[\"ct-2\",\"ct-1\"]", group.get("memberIds").toString());
    }

    @Test
    public void aContactDeletedFromANewGroupBeforeSavingIsNotSaved() {
        run("tap line_my_group", "wait", "tap tv_add", "wait", "type edit_group_name 供应商群",
                "tap tv_add", "wait", "tap lin_min_contacts", "tap check_contacts_all", "tap yg_toolsbar_right", "wait",
                "tap tv_delete", "wait"); // the first picked row goes
        // Both contacts were picked and the first picked row was removed before saving, so the
        // saved group must hold only ct-1.
        assertEquals("(1)", text("tv_sum"));
        run("tap yg_toolsbar_right", "wait");
        JsonObject group = null;
        for (JsonElement g : server.state.seed.getAsJsonArray("contactGroups")) {
            if ("供应商群".equals(g.getAsJsonObject().get("name").getAsString())) {
                group = g.getAsJsonObject();
            }
        }
        assertEquals("[\"ct-1\"]", group.get("memberIds").toString());
    }

    @Test
    public void editingAGroupRemovesAMemberAndHidesMembersFromThePicker() {
        run("tap line_my_group", "wait", "tap 项目组", "wait");
        assertTrue(phone.top() instanceof AddGroupActivity);
        assertEquals("(2)", text("tv_sum"));
        run("tap tv_delete", "wait"); // 林峰 leaves the group
        // The removal reaches the server at once, with no save tap, as the seed check right after
        // shows.
        assertEquals("(1)", text("tv_sum"));
        assertEquals("[\"ct-1\"]", server.state.seed.getAsJsonArray("contactGroups").get(0).getAsJsonObject()
                .get("memberIds").toString());
        run("tap tv_add", "wait", "tap lin_min_contacts");
        // The picker must offer only contacts that are not already in the group.
        View list = phone.top().findViewById(com.valvanor.tiananyungu.R.id.recycler_view_list);
        // 王先生 is in the group already: only 李律师 is offered
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount());
    }

    @Test
    public void pickerTurnedWhileLoadingShowsTheCompanyOnce() {
        ActivityController<ChoseGroupManActivity> picker;
        // Both the first creation and the recreation start a load while the lock is held; the wait
        // after the block lets the answers arrive, and the list must hold one company group, not
        // one per load.
        synchronized (server.state) { // the server answers only after the screen is recreated (a rotation)
            picker = Robolectric.buildActivity(ChoseGroupManActivity.class).setup();
            picker.recreate();
        }
        run("wait");
        android.widget.ExpandableListView groups = picker.get().findViewById(com.valvanor.tiananyungu.R.id.content_listview);
        assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
    }
}
