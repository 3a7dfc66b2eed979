/*
 * Exercises the community features by logging in through the screens and driving the device
 * harness: the find tab's activity sign-up, the post release form and its drafts, fresh things and
 * topics, the detail screen's praise, follow, comment and report, the contact list and the
 * waterfall's footer. The checks compare what the screens show with the server's state, namely its
 * seed JSON arrays, its user list and its stored files. Some tests override one endpoint with
 * server.on so it answers empty or throws, and a few call app classes such as DataApi, adapters
 * and PublishTopicDB directly.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.FreshModels;
import com.valvanor.tiananyungu.model.PublishTopicModel;
import com.valvanor.tiananyungu.model.Tag;
import com.valvanor.tiananyungu.model.TopicList;
import com.valvanor.tiananyungu.model.TopicUser;
import com.valvanor.tiananyungu.model.TopReleaseResp;
import com.valvanor.tiananyungu.publish.PublishTopicDB;
import com.valvanor.tiananyungu.ui.MainActivity;
import com.valvanor.tiananyungu.ui.account.AccountPhone;
import com.valvanor.tiananyungu.ui.adapter.HotTopicAdapter;
import com.valvanor.tiananyungu.ui.friends.ContactAdapter;
import com.valvanor.tiananyungu.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.tiananyungu.ui.image.ImageMutiPickActivity;
import com.valvanor.tiananyungu.ui.mine.FoundNewActivity;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.ui.topic.DraftsActivity;
import com.valvanor.tiananyungu.ui.topic.FreshDetailActivity;
import com.valvanor.tiananyungu.ui.topic.FreshReleaseActivity;
import com.valvanor.tiananyungu.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotix.recyclermod.FooterViewStateUtils;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.widget.LoadingFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Response;
import standin.device.Phone;
import standin.server.CommunityEndpoints;
import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The community jobs on the device harness against the stand-in server, after logging in through the screens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private StandInServer server;
    private Phone phone;
    private AccountPhone device;

    @Before
    public void logIn() throws Exception {
        device = new AccountPhone().toLogin().login("13800000001", "Yungu2024");
        server = device.server;
        phone = device.phone;
        // The extra wait lets the screens after login finish loading, so every test starts from
        // MainActivity.
        phone.command("wait");
        assertTrue(phone.top() instanceof MainActivity);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Linear search of a seed array for the first object whose key holds this string value; null
     * when none matches, which the draft test uses to show a post was not published. Every element
     * must have the key, since Gson's get returns null for a missing key and getAsString then
     * throws.
     */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.state.seed.getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void findTabLeavesAndJoinsAnActivity() {
        phone.command("tap tab_found");
        phone.command("wait");
        TextView join = (TextView) phone.top().findViewById(R.id.join_tv);
        // The logged-in user starts signed up for this activity, so the first tap leaves it and
        // the second joins again.
        assertEquals("已报名", join.getText().toString());
        // users.get(0) is the logged-in account; its id is what joinUserIds holds.
        JsonElement me = server.state.users.get(0).getAsJsonObject().get("id");

        phone.command("tap join_tv");
        phone.command("wait");
        assertEquals("立即参与", join.getText().toString());
        // Leaving must take the id out of act-run's joinUserIds on the server.
        assertTrue(!find("activities", "id", "act-run").getAsJsonArray("joinUserIds").contains(me));

        phone.command("tap join_tv");
        phone.command("wait");
        assertEquals("已报名", join.getText().toString());
        assertTrue(find("activities", "id", "act-run").getAsJsonArray("joinUserIds").contains(me));
    }

    @Test
    public void addMenuRefusesAPostWithoutPictures() {
        ((MainActivity) phone.top()).showTypeDialog();
        phone.command("tap cc_add_a_activity");
        assertTrue(phone.top() instanceof FreshReleaseActivity);
        // Counted as 0 when the seed has no topics array; after the refused post the count must be
        // the same.
        int posts = server.state.seed.has("topics") ? server.state.seed.getAsJsonArray("topics").size() : 0;
        phone.command("type topic_release_et 湖边的早晨");
        phone.command("tap 发布");
        phone.command("wait 1");
        // Without a picture the release screen stays on top and nothing reaches the server.
        assertTrue(phone.top() instanceof FreshReleaseActivity);
        assertEquals(posts, server.state.seed.has("topics") ? server.state.seed.getAsJsonArray("topics").size() : 0);
    }

    @Test
    public void emojiPastedOverSelectedWordsOfAPostIsRefused() {
        ((MainActivity) phone.top()).showTypeDialog();
        phone.command("tap cc_add_a_activity");
        phone.command("type topic_release_et 湖边的早晨");
        EditText text = (EditText) phone.top().findViewById(R.id.topic_release_et);
        // The first three characters are selected and an emoji pasted over them; the text must
        // stay exactly as typed, so the whole paste is refused, selected words included.
        text.setSelection(0, 3);
        ((ClipboardManager) phone.top().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "\uD83D\uDE00"));
        text.onTextContextMenuItem(android.R.id.paste);
        assertEquals("湖边的早晨", text.getText().toString());
    }

    @Test
    public void mineTabOpensTheProfile() {
        phone.command("tap tab_mine");
        phone.command("tap me_profile");
        phone.command("wait");
        assertTrue(phone.top() instanceof PersonalInfoActivity);
        assertEquals("晓晓", ((TextView) phone.top().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void findNewLinkListsFreshThingsAndTopics() {
        openFindNew();
        assertTrue(phone.top() instanceof FoundNewActivity);
        // The seeded post that the waterfall's praise tap acts on; its praisedBy array shows
        // whether the logged-in user praised it.
        JsonObject post = find("topics", "content", "楼下发现一只橘猫");
        JsonElement me = server.state.users.get(0).getAsJsonObject().get("id");

        // Praise toggles: the first tap adds the user and the count reads 1, the second removes
        // the user and the count reads 0.
        phone.command("tap praise_in_waterfall_tv");
        phone.command("wait");
        assertTrue(post.getAsJsonArray("praisedBy").contains(me));
        TextView count = (TextView) phone.top().findViewById(R.id.praise_in_waterfall_tv);
        assertEquals("1", count.getText().toString());

        phone.command("tap praise_in_waterfall_tv");
        phone.command("wait");
        assertTrue(!post.getAsJsonArray("praisedBy").contains(me));
        assertEquals("0", ((TextView) phone.top().findViewById(R.id.praise_in_waterfall_tv)).getText().toString());
        // Each subject in the topic tab opens a list of its own posts: 园区美食 shows its post, and
        // after back, 绿色园区 shows its own.
        phone.command("tap 话题");
        phone.command("wait");
        assertNotNull(phone.top().findViewById(R.id.to_more_huati));
        assertTrue(device.output("tap 园区美食", "wait", "show").contains("content \"B 座咖啡馆的新品拿铁不错\""));
        assertTrue(device.output("back", "tap 绿色园区", "wait", "show").contains("content \"中心湖边的银杏黄了\""));
    }

    @Test
    public void releaseFormCarriesSubjectActivityAndTaggedImages() {
        FreshModels.Image image = new FreshModels.Image();
        image.imageUrl = "/files/tp-1a.png";
        image.width = 300;
        image.height = 200;
        FreshModels.Label tag = new FreshModels.Label();
        tag.labelName = "美食";
        image.label = new ArrayList<>(Collections.singletonList(tag));
        // The second, fourth and ninth arguments carry the content, subject id and activity id
        // that the asserts below read from the stored post; the other slots are null.
        PublishTopicModel model = new PublishTopicModel(PrefUtil.getSelectedPark().id, "新开的面馆", null,
                "sub-food", null, null, null, null, "act-run", null);
        model.imageLabelList = new ArrayList<>(Collections.singletonList(image));
        // A one-element array lets the anonymous callback hand its result out; on failure it stays
        // null and the result check then throws.
        final TopReleaseResp[] answer = new TopReleaseResp[1];
        DataApi.releaseTopic(model.getRequestBody(), new Callback<TopReleaseResp>() {
            @Override
            public void success(TopReleaseResp resp, Response response) {
                answer[0] = resp;
            }

            @Override
            public void failure(HttpError error) {
            }
        });
        // The request completes, and the callback runs, only once the harness waits.
        phone.command("wait");
        assertTrue(answer[0].result);
        JsonObject post = find("topics", "content", "新开的面馆");
        assertEquals("sub-food", post.get("subjectId").getAsString());
        assertEquals("act-run", post.get("activityId").getAsString());
        // The image's tag ends up as the stored post's labelName.
        assertEquals("美食", post.get("labelName").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }

    /**
     * Fills only what a hot topic row shows: the author's nickname, the content and one tag.
     */
    private static TopicList.Topic topic(String author, String content, String label) {
        TopicList.Topic topic = new TopicList.Topic();
        topic.sponsor = new TopicUser();
        topic.sponsor.nickName = author;
        topic.content = content;
        topic.labelList = Collections.singletonList(new Tag(label));
        return topic;
    }

    @Test
    public void aHotTopicRowReusedForAnotherTopicShowsThatTopic() {
        HotTopicAdapter adapter = new HotTopicAdapter(phone.top(), new ArrayList<>(Arrays.asList(
                topic("晓晓", "中心湖边的银杏黄了", "绿色园区"), topic("阿峰", "B 座咖啡馆的新品拿铁不错", "园区美食"))));
        // The row built for topic 0 is handed back for topic 1, so every field must be bound again
        // or the first topic's author, content or tag would still show.
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null); // the list hands the first row back for the second topic
        assertEquals("阿峰", ((TextView) row.findViewById(R.id.title_main_tv)).getText().toString());
        assertEquals("B 座咖啡馆的新品拿铁不错", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("园区美食", ((TextView) row.findViewById(R.id.cc_hot_topics_tag)).getText().toString());
    }

    @Test
    public void freshThingOpensItsDetail() {
        openFindNew();
        // Tapping the waterfall image opens that post's detail screen.
        phone.command("tap image_in_waterfall");
        phone.command("wait");
        assertTrue(phone.top() instanceof FreshDetailActivity);
        assertEquals("楼下发现一只橘猫", ((TextView) phone.top().findViewById(R.id.fresh_detail_content)).getText().toString());
    }

    @Test
    public void freshDetailTogglesPraiseCommentsFollowsTheAuthorAndReports() {
        openFindNew();
        phone.command("tap image_in_waterfall");
        phone.command("wait");
        JsonObject post = find("topics", "content", "楼下发现一只橘猫");
        JsonObject me = server.state.users.get(0).getAsJsonObject();
        TextView praised = (TextView) phone.top().findViewById(R.id.fresh_parise_count_tv);

        // Each tap toggles praise: the text goes to 1个赞 and then back to 0个赞, and praisedBy is
        // empty again.
        phone.command("tap fresh_detail_praise_ll");
        phone.command("wait");
        assertTrue(post.getAsJsonArray("praisedBy").contains(me.get("id")));
        assertEquals("1个赞", praised.getText().toString());
        phone.command("tap fresh_detail_praise_ll");
        phone.command("wait");
        assertEquals(0, post.getAsJsonArray("praisedBy").size());
        assertEquals("0个赞", praised.getText().toString());

        // Following puts the author's id into the user's follows on the server and changes the
        // button to 已关注.
        phone.command("tap fresh_follow_tv");
        phone.command("wait");
        assertTrue(me.getAsJsonArray("follows").toString().contains("u-linfeng"));
        assertEquals("已关注", ((TextView) phone.top().findViewById(R.id.fresh_follow_tv)).getText().toString());

        // The comment is sent from the reply field with the toolbar's right button, and the detail
        // screen stays open.
        phone.command("tap fresh_detail_comment_tv");
        phone.command("type topic_reply_et 好可爱");
        phone.command("tap yg_toolsbar_right");
        phone.command("wait");
        assertTrue(phone.top() instanceof FreshDetailActivity);
        assertTrue(server.state.seed.getAsJsonArray("topicComments").toString().contains("好可爱"));

        // On the report screen, submitting with no reason chosen sends nothing; after 垃圾广告 is
        // chosen one report is stored with reason id rt-ad and the post's id as sourceId.
        phone.command("tap tb_right_iv");
        phone.command("tap 举报");
        phone.command("wait");
        phone.command("tap yg_toolsbar_right");
        assertEquals(0, server.state.seed.getAsJsonArray("reports").size());
        phone.command("tap 垃圾广告");
        phone.command("tap yg_toolsbar_right");
        phone.command("wait");
        assertTrue(phone.top() instanceof FreshDetailActivity);
        JsonObject report = server.state.seed.getAsJsonArray("reports").get(0).getAsJsonObject();
        assertTrue(report.toString().contains("\"rt-ad\""));
        assertEquals(post.get("id"), report.get("sourceId"));
    }

    @Test
    public void freshDetailPraiseAnsweredWithAnEmptyBodySaysLikeFailed() {
        openFindNew();
        phone.command("tap image_in_waterfall");
        phone.command("wait");
        // With an empty praise answer, the screen must toast like_failed and keep 0个赞.
        server.on("social/mobile/topic/praised.json", req -> "");
        phone.command("tap fresh_detail_praise_ll");
        phone.command("wait");
        assertEquals(phone.top().getString(R.string.like_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("0个赞", ((TextView) phone.top().findViewById(R.id.fresh_parise_count_tv)).getText().toString());
    }

    @Test
    public void hawkEyeSubjectListsPostsThatOpenTheirDetail() {
        openFindNew();
        phone.command("tap 话题");
        phone.command("wait");
        phone.command("tap 园区鹰眼");
        phone.command("wait");
        phone.command("tap image_in_waterfall");
        phone.command("wait");
        assertTrue(phone.top() instanceof HawkEyeDetailActivity);
        // The detail's hawk_name field shows the seeded record's time stamp.
        assertEquals("2026-12-12 08:00:00", ((TextView) phone.top().findViewById(R.id.hawk_name)).getText().toString());
    }

    @Test
    public void topicPostWithAGalleryPictureIsUploadedToTheTopicAndListedThere() {
        // Puts one picture in the gallery; files counts the uploads stored before the post.
        phone.command("photo lake");
        int files = server.state.files.size();

        openFindNew();
        phone.command("tap 话题");
        phone.command("wait");
        // The subject page for 园区美食, whose subject id sub-food the post must take.
        phone.command("tap #园区美食#");
        phone.command("wait");
        phone.command("tap release_zhuanti_fresh_tv");
        // Tapping topic_release_gv#1 and granting the permission opens ImageMutiPickActivity.
        phone.command("tap topic_release_gv#1");
        phone.command("grant");
        phone.command("wait");
        assertTrue(phone.top() instanceof ImageMutiPickActivity);
        phone.command("tap imagepicker_grid_item_cb");
        phone.command("tap yg_toolsbar_right");
        // The second right-button tap, after the picker's confirm, leads back to
        // FreshReleaseActivity with the picture chosen, as the assert below requires.
        phone.command("tap yg_toolsbar_right");
        assertTrue(phone.top() instanceof FreshReleaseActivity);
        phone.command("type topic_release_et 湖边的早晨");
        phone.command("tap 发布");
        // wait 3 lets both the picture upload and the release request finish.
        phone.command("wait 3");

        // Exactly one file is uploaded, and the post's imgShortPath must name that stored file.
        assertEquals(files + 1, server.state.files.size());
        JsonObject post = find("topics", "content", "湖边的早晨");
        assertEquals("sub-food", post.get("subjectId").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
        assertTrue(server.state.files.containsKey(post.getAsJsonArray("images").get(0).getAsJsonObject().get("imgShortPath").getAsString()));
        assertTrue(phone.top() instanceof TopicSubjectDetailActivity); // the one release screen closed
        assertTrue(device.output("show").contains("content \"湖边的早晨\""));
        phone.command("tap release_zhuanti_fresh_tv");
        phone.command("tap topic_release_gv#1");
        assertTrue(phone.top() instanceof ImageMutiPickActivity); // the next post starts with no picture
    }

    @Test
    public void leftPostIsKeptAsADraftAndAPostTheServerRefusesIsKeptAndResentFromTheDraftBox() {
        phone.command("photo lake");
        // The first form is left with back and kept with 保存; the second post is sent while the
        // release endpoint throws.
        releaseWithAPicture("湖边的早晨");
        phone.command("back");
        phone.command("tap 保存");
        releaseWithAPicture("电梯在维修");
        server.on("social/mobile/topic/releaseTopic.json", req -> {
            throw new IllegalStateException("维护中");
        });
        phone.command("tap 发布");
        phone.command("wait 3");

        // queryDrafts lists the failed post first, with status faild and its network error text,
        // and the saved draft second with status draft.
        List<PublishTopicModel> drafts = PublishTopicDB.queryDrafts();
        assertEquals(2, PublishTopicDB.countDrafts());
        assertEquals("电梯在维修", drafts.get(0).content);
        assertEquals(PublishTopicModel.PublishStatus.faild, drafts.get(0).getStatus());
        assertEquals("网络错误,发布失败", drafts.get(0).exception);
        assertEquals("湖边的早晨", drafts.get(1).content);
        assertEquals(PublishTopicModel.PublishStatus.draft, drafts.get(1).getStatus());
        assertEquals(null, find("topics", "content", "电梯在维修"));

        // Settings' 草稿箱 lists them, the failed one with its error, and resends it
        for (String line : new String[]{"tap tab_mine", "wait", "tap me_settings", "wait", "tap setting_draft_box", "wait"}) {
            phone.command(line);
        }
        assertTrue(phone.top() instanceof DraftsActivity);
        // The failed post's row is child 1 of the drafts list, showing its content and its error
        // text.
        View failed = ((ListView) phone.top().findViewById(R.id.content_listview)).getChildAt(1); // rows in the order kept
        assertEquals("电梯在维修", ((TextView) failed.findViewById(R.id.content)).getText().toString());
        assertEquals("网络错误,发布失败", ((TextView) failed.findViewById(R.id.cc_draft_exception_tv)).getText().toString());
        // CommunityEndpoints is built on the server again before the resend; the asserts after it
        // need the release to succeed, and check that the stored file count is unchanged, so the
        // picture uploaded before is reused, and that one draft is left.
        new CommunityEndpoints(server);
        int files = server.state.files.size();
        failed.findViewById(R.id.cc_draft_resend).performClick();
        phone.command("wait 3");
        assertEquals(files, server.state.files.size());
        assertEquals(1, find("topics", "content", "电梯在维修").getAsJsonArray("images").size());
        assertEquals(1, PublishTopicDB.countDrafts());
    }

    @Test
    public void friendsAreGroupedAndFoundByThePinyinOfTheirNames() {
        // Five accepted friends of the logged-in user, with names led by Chinese characters, Latin
        // letters and a digit; the digit-led name goes under #, the others under their first
        // letter or pinyin initial.
        for (String name : new String[]{"张伟", "alice", "3号楼", "Bob", "李雷"}) {
            JsonObject user = new JsonObject();
            user.addProperty("id", "u-" + name);
            user.addProperty("realname", name);
            server.state.users.add(user);
            JsonObject friend = new JsonObject();
            friend.addProperty("fromId", "u-" + name);
            friend.addProperty("toId", "u-chenxiao");
            friend.addProperty("agreed", true);
            server.state.seed.getAsJsonArray("friends").add(friend);
        }
        // The contact fragment sits in a separate plain FragmentActivity and is committed with
        // commitNow so its views exist before the wait.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ContactlistFragment.newInstance()).commitNow();
        phone.command("wait");
        // The ListView wraps its adapter to add header views, so the ContactAdapter is taken from
        // the HeaderViewListAdapter.
        ContactAdapter contacts = (ContactAdapter) ((HeaderViewListAdapter) ((ListView) host.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();

        // Index 0 of the sections is the search header, so the first friend, the digit-led name
        // under #, is at index 1, and index 5 holds the name under Z.
        assertArrayEquals(new Object[]{host.getString(R.string.search_header), "#", "A", "B", "L", "Z"}, contacts.getSections());
        assertEquals("3号楼", contacts.getFriend(1).getUsername());
        assertEquals("张伟", contacts.getFriend(5).getUsername());
        ((TextView) host.findViewById(R.id.query)).setText("zhang");
        phone.command("wait");
        assertEquals(1, contacts.getCount());
        assertEquals("张伟", contacts.getFriend(0).getUsername());
    }

    @Test
    public void freshThingsWaterfallFooterShowsANetworkErrorThatRetriesAndThenTheEnd() {
        // Ten copies of tp-3 with new ids and times one minute apart give the waterfall more posts
        // than its first page holds.
        for (int i = 0; i < 10; i++) {
            JsonObject post = find("topics", "id", "tp-3").deepCopy();
            post.addProperty("id", "tp-more-" + i);
            post.addProperty("createTime", "2026-12-01 08:0" + i + ":00");
            server.state.seed.getAsJsonArray("topics").add(post);
        }
        openFindNew();
        RecyclerView list = (RecyclerView) phone.top().findViewById(R.id.recycler);
        int firstPage = list.getAdapter().getItemCount();
        server.on("social/mobile/topic/getNewThingList.json", req -> {
            throw new IllegalStateException("维护中");
        });

        // A long fling reaches the list's end and asks for the next page; that request throws, so
        // the footer must show NetWorkError.
        list.fling(0, 20000);
        phone.command("wait 2");
        assertEquals(LoadingFooter.State.NetWorkError, FooterViewStateUtils.getFooterState(list));
        new CommunityEndpoints(server);
        ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView().performClick();
        phone.command("wait 2");
        assertEquals(firstPage + 3, list.getAdapter().getItemCount());
        list.fling(0, 20000);
        phone.command("wait 2");
        assertEquals(LoadingFooter.State.TheEnd, FooterViewStateUtils.getFooterState(list));
    }

    /**
     * Opens the release form from the add menu, picks the gallery picture and types the text
     * without sending, leaving the form for the caller to send or leave.
     */
    private void releaseWithAPicture(String text) {
        ((MainActivity) phone.top()).showTypeDialog();
        phone.command("tap cc_add_a_activity");
        phone.command("tap topic_release_gv#1");
        phone.command("grant");
        phone.command("wait");
        phone.command("tap imagepicker_grid_item_cb");
        phone.command("tap yg_toolsbar_right");
        phone.command("tap yg_toolsbar_right");
        phone.command("type topic_release_et " + text);
    }

    /** The seed's service 新鲜事 (link ccplus://FindNew), found by the service tab's search and tapped. */
    private void openFindNew() {
        // Searches the service by name from the message tab and taps the result's name to open it.
        for (String line : new String[]{"tap tab_message", "wait", "tap cc_search_frame", "wait", "type cc_search_edit 新鲜事",
                "tap cc_search_submit_cancel", "wait", "tap name", "wait"}) {
            phone.command(line);
        }
    }
}
