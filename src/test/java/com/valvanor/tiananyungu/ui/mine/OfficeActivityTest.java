/*
 * Walks the office service as a signed-in company member: before each test the message tab's 移动办公
 * item opens the office grid. Tests then tap tasks and requisitions by their visible text and
 * check screen titles, detail fields and the office requisitions in the server's seed. The last
 * test makes the server forget the token and expects a forced logout through a dialog.
 */
package com.valvanor.tiananyungu.ui.mine;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.ui.account.DialogActivity;
import com.valvanor.tiananyungu.ui.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The office (the ccplus://ecoffice service) as a logged-in member of a company walks it on the phone. */
@RunWith(RobolectricTestRunner.class)
public class OfficeActivityTest extends SignedInPhone {

    @Before
    public void openOffice() {
        run("tap tab_message", "wait", "tap 移动办公", "wait");
    }

    @Test
    public void gridShowsTheCurrentCompanyAndItsTaskOpensInDetail() {
        assertTrue(phone.top() instanceof OfficeActivity);
        // The grid's title shows the current company.
        assertEquals("云谷数字科技有限公司", text("apps_company_title_tv"));

        run("tap 工作任务", "wait");
        assertTrue(phone.top() instanceof TaskActivity);
        // A task opens by its title, and its detail shows that title and the assistor's name.
        run("tap 年终述职材料", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
        assertEquals("年终述职材料", text("title_tv"));
        assertEquals("林峰", text("assistor_name_tv"));
    }

    @Test
    public void aScreenOpensTitledAndItsBackArrowLeavesIt() {
        run("tap 工作任务", "wait");
        assertTrue(phone.top() instanceof TaskActivity);
        // The task screen opens with its own title text; its left arrow returns to the grid.
        assertEquals("待确定", text("office_title_text"));
        run("tap office_title_left", "wait");
        assertTrue(phone.top() instanceof OfficeActivity);
    }

    @Test
    public void aRequisitionWaitingForMeIsApprovedFromItsDetail() {
        run("tap 申请/审批", "wait", "tap 林峰的请假申请", "wait");
        assertTrue(phone.top() instanceof RequisitionDetailActivity);
        assertEquals("林峰", text("sponsor_name_tv"));

        run("tap action_approve_tv", "tap 否", "wait"); // no opinion: approved as it stands
        // Reads the first requisition in the seed, which must be the one tapped above.
        JsonObject r = server.state.seed.getAsJsonObject("office").getAsJsonArray("requisitions").get(0).getAsJsonObject();
        assertEquals(1, r.get("step").getAsInt()); // on to the second step, still in progress
        assertEquals(1, r.get("state").getAsInt());
    }

    @Test
    public void anEcTokenTheServerNoLongerKnowsLogsTheUserOut() {
        // expire makes the server drop the token, so the next office request fails and raises the
        // dialog; confirming it lands on the login screen.
        run("expire", "tap 工作任务", "wait");
        assertTrue(phone.top() instanceof DialogActivity);
        run("tap da_confirm_btn", "wait");
        assertTrue(phone.top() instanceof LoginActivity);
    }
}
