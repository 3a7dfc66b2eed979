/*
 * Opens the Q&A screens the way the office grid does, through AppHelper.openApp with an AppInfo
 * named 问答, and checks the list, a new question, an answer, a failed detail load and a cached
 * upload. The submit tests use a real sleep and then a harness wait, and check the server's stored
 * state instead of the screen.
 */
package com.fenlario.activity.topic.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenlario.activity.SignedInPhone;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.appcenter.AppHelper;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.tiananyungu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Q&A (the office app 问答, opened by AppHelper.openApp): the list, asking a question and answering one. */
@RunWith(RobolectricTestRunner.class)
public class QuestionMainActivityTest extends SignedInPhone {

    private void openQa() {
        AppInfo qa = new AppInfo();
        qa.setAppName("问答");
        // Only the app name is set; reaching QuestionMainActivity shows that this name alone
        // decides which screen opens.
        AppHelper.openApp(qa, phone.top());
        run("wait");
    }

    @Test
    public void listsAndAsks() throws Exception {
        openQa();
        assertTrue(phone.top() instanceof QuestionMainActivity);
        assertTrue(shows("VPN 怎么连"));

        run("tap tv_right", "wait", "type my_question_title_et 打印机在哪", "type my_question_des_et 三楼的打印机",
                "tap layout_question_type", "tap 人事制度", "tap share_release_btn", "wait");
        // Real time passes here so that work running outside the main looper can finish; the
        // following wait then lets its result reach the UI.
        Thread.sleep(2500);
        run("wait");
        assertTrue(stored("questions", "title", "打印机在哪"));
    }

    @Test
    public void answersFromTheDetail() throws Exception {
        openQa();
        run("tap VPN 怎么连", "wait");
        assertTrue(phone.top() instanceof QuesDetailActivity);
        assertTrue(shows("下载客户端后用工号登录"));

        run("tap bottom_respond_ll", "wait", "type my_question_title_et 也可以用网页版", "tap share_release_btn", "wait");
        Thread.sleep(2500);
        run("wait");
        // The seed's first question is the one tapped here, so the answer is expected in its JSON.
        assertTrue(server.state.seed.getAsJsonObject("office").getAsJsonArray("questions").get(0).toString().contains("也可以用网页版"));
    }

    @Test
    public void aDetailThatFailsToLoadStaysOpenWithANetworkError() {
        openQa();
        // The list is already loaded when the server stops, so only the detail request fails. The
        // detail screen must stay on top and show the network error toast.
        server.stop(); // the network goes before the user opens a question
        run("tap VPN 怎么连", "wait");
        assertTrue(phone.top() instanceof QuesDetailActivity);
        assertEquals(phone.top().getString(R.string.net_error_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuestionWithoutServerPicturesShowsItsCachedUpload() {
        // The id matches a question in the seed that has no server pictures, so the grid can only
        // be filled from this cached upload.
        TopicReleaseActivity.getUpPicCacheMap().put("q-6001", Collections.singletonList("/files/avatar-linfeng.png"));
        try {
            openQa();
            assertEquals(View.VISIBLE, phone.top().findViewById(R.id.grid_status_image).getVisibility());
        } finally {
            TopicReleaseActivity.getUpPicCacheMap().remove("q-6001");
        }
    }
}
