/*
 * Checks the address book both on screen and through its adapter. Two tests open AddressActivity
 * on the signed-in phone from SignedInPhone, drive it with run commands ("tap" on a shown text or
 * a view id, "wait") and follow navigation through phone.top(). The third builds an AddressAdapter
 * on two groups of bare members and toggles selections by id.
 */
package com.fenlario.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The office address book (the member picker of tasks, approvals and shares) groups members by department. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends SignedInPhone {

    @Test
    public void groupsMembersByDepartment() {
        open(AddressActivity.class);
        assertTrue(shows("综合办公室"));
        assertTrue(shows("移动开发组"));
        assertTrue(shows("1人"));
    }

    @Test
    public void aMemberOpensInDetailWithTheirGroups() {
        open(AddressActivity.class);
        run("tap 综合办公室", "tap 陈晓", "wait");
        assertTrue(phone.top() instanceof AddressDetailActivity);
        assertEquals("陈晓", text("address_info_first_name_tv"));
        run("tap group_layout", "wait");
        assertTrue(phone.top() instanceof GroupUserActivity);
    }

    @Test
    public void aGroupIsCheckedOnceAllItsMembersAreChosenBesideAnotherGroupsMember() {
        // No organizations and two member groups: group 0 holds a1 and a2, and group 1 holds b1
        // and b2.
        AddressAdapter adapter = new AddressAdapter(phone.top(), new ArrayList<Organization>(),
                Arrays.asList(members("a1", "a2"), members("b1", "b2")));
        // The third argument gives the member's group position as a string, so a1 is chosen in
        // group 0 and b1 and b2 in group 1.
        adapter.setMemberSelected("a1", true, "0");
        adapter.setMemberSelected("b1", true, "1");
        adapter.setMemberSelected("b2", true, "1");
        assertTrue(adapter.isGroupSelected(1));
        // Unchoosing b2 leaves one of group 1's two members chosen, so the group is no longer
        // checked.
        adapter.setMemberSelected("b2", false, "1");
        assertFalse(adapter.isGroupSelected(1));
    }

    /**
     * Builds one group's members with only their ids set, in the order given.
     */
    private static List<Member> members(String... ids) {
        List<Member> members = new ArrayList<>();
        for (String id : ids) {
            Member m = new Member();
            m.setId(id);
            members.add(m);
        }
        return members;
    }
}
