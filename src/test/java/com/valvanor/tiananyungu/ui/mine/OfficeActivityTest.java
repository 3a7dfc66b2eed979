package com.valvanor.tiananyungu.ui.mine;

import android.app.Activity;
import android.widget.TextView;

import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.task.TaskDetailActivity;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.ui.account.DialogActivity;
import com.valvanor.tiananyungu.ui.account.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The office (the ccplus://ecoffice service) as a logged-in member of a company walks it on the phone. */
@RunWith(RobolectricTestRunner.class)
public class OfficeActivityTest {
    private StandInServer server;
    private Phone phone;

    @Before
    public void openOffice() throws Exception {
        server = StandInServer.start(0);
        phone = new Phone(System.out);
        phone.boot(server.baseUrl(), server.ecUrl(), server.fileUrl());
        run("tap dialog_btn_sure", "wait", "tap cc_intro_login_tv", "wait", "type username_et 13800000001",
                "type password_et Yungu2024", "tap checkbox", "tap submit_btn", "wait",
                "tap tab_message", "wait", "tap 移动办公", "wait");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void run(String... commands) {
        for (String c : commands) {
            phone.command(c);
        }
    }

    private String text(String idName) {
        Activity top = phone.top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        return ((TextView) top.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsTheCurrentCompanyAndItsTaskOpensInDetail() {
        assertTrue(phone.top() instanceof OfficeActivity);
        assertEquals("云谷数字科技有限公司", text("apps_company_title_tv"));

        run("tap 工作任务", "wait");
        assertTrue(phone.top() instanceof TaskActivity);
        run("tap 年终述职材料", "wait");
        assertTrue(phone.top() instanceof TaskDetailActivity);
        assertEquals("年终述职材料", text("title_tv"));
        assertEquals("林峰", text("assistor_name_tv"));
    }

    @Test
    public void aRequisitionWaitingForMeIsApprovedFromItsDetail() {
        run("tap 申请/审批", "wait", "tap 林峰的请假申请", "wait");
        assertTrue(phone.top() instanceof RequisitionDetailActivity);
        assertEquals("林峰", text("sponsor_name_tv"));

        run("tap action_approve_tv", "tap 否", "wait"); // no opinion: approved as it stands
        JsonObject r = server.state.seed.getAsJsonObject("office").getAsJsonArray("requisitions").get(0).getAsJsonObject();
        assertEquals(1, r.get("step").getAsInt()); // on to the second step, still in progress
        assertEquals(1, r.get("state").getAsInt());
    }

    @Test
    public void anEcTokenTheServerNoLongerKnowsLogsTheUserOut() {
        run("expire", "tap 工作任务", "wait");
        assertTrue(phone.top() instanceof DialogActivity);
        run("tap da_confirm_btn", "wait");
        assertTrue(phone.top() instanceof LoginActivity);
    }
}
