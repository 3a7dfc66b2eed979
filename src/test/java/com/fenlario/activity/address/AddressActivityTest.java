/*
 * Opens the address book from the signed-in session, checks the department headers and the member
 * count text, then follows a member into the detail screen and on to the group list.
 */
package com.fenlario.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlario.activity.SignedInPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The office address book (the member picker of tasks, approvals and shares) groups members by department. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest extends SignedInPhone {

    @Test
    public void groupsMembersByDepartment() {
        open(AddressActivity.class);
        assertTrue(shows("综合办公室"));
        assertTrue(shows("移动开发组"));
        // The count text is the member count shown for a department.
        assertTrue(shows("1人"));
    }

    @Test
    public void aMemberOpensInDetailWithTheirGroups() {
        open(AddressActivity.class);
        // The department row is tapped first to expand it, which makes the member's name tappable.
        run("tap 综合办公室", "tap 陈晓", "wait");
        assertTrue(phone.top() instanceof AddressDetailActivity);
        assertEquals("陈晓", text("address_info_first_name_tv"));
        run("tap group_layout", "wait");
        assertTrue(phone.top() instanceof GroupUserActivity);
    }
}
