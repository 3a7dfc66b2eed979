/*
 * Walks the home and service screens from the launcher after SignedInPhone signs in: classic and
 * new homes, banners, adverts, service lists, favourites, search, credits, face enrolment, orders
 * and scanning. Most steps go through run() commands that tap views by id or text and let the
 * looper run. logIn resets two static flags before the launcher opens, so each test starts as in a
 * fresh process. switchHome and servicePage reach the home variants through the settings toggle.
 * all and collect find every shown view with a given id when one screen repeats that id. Tests
 * that post sticky EventBus events remove them in finally blocks, so later tests never receive
 * them.
 */
package com.valvanor.tiananyungu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valvanor.tiananyungu.ui.activitx.ParkBusinessActivity;
import com.valvanor.tiananyungu.ui.facecheck.FaceCheckActivity;
import com.valvanor.tiananyungu.ui.mine.BillActivity;
import com.valvanor.tiananyungu.ui.mine.BillFixActivity;
import com.valvanor.tiananyungu.ui.mine.MeFragmentActivity;
import com.valvanor.tiananyungu.ui.qrcode.ScanResultActivity;
import com.valvanor.tiananyungu.ui.score.ScoreActivity;
import com.valvanor.tiananyungu.ui.score.ScoreDetailActivity;
import com.valvanor.tiananyungu.ui.score.ScoreGetActivity;
import com.valvanor.tiananyungu.ui.servicx.MoreServiceActivity;
import com.valvanor.tiananyungu.ui.servicx.MyUseServiceActivity;
import com.valvanor.tiananyungu.ui.servicx.RecentylyServiceActivity;
import com.valvanor.tiananyungu.ui.servicx.SearchServiceActivity;
import com.valvanor.tiananyungu.ui.servicx.SearchServiceActivityNew;
import com.valvanor.tiananyungu.ui.servicx.ServiceListActivity;
import com.valvanor.tiananyungu.uinew.MainFirstActivity;
import com.fenlario.Global;
import com.fenlario.activity.SignedInPhone;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.ServiceItem;
import com.valvanor.tiananyungu.model.SmartiInfo;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.PrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home and service jobs, each walked from the launcher on the harness against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest extends SignedInPhone {

    @Override
    @Before
    public void logIn() throws Exception {
        // These statics outlive a single test; they must be reset before super.logIn, because that
        // call opens the home, which reads them.
        Constants.modeTwo = 0; // as in a new process: the tabs that indexPageNav configured set it
        MainActivity.isShowPopupWin = 0; // and the home's first focus asks for its advert
        super.logIn();
    }

    private Activity top() {
        return phone.top();
    }

    /**
     * Opens a 园区生活 service from the service tab: its first page (when indexPageNav's tabs came before the home)
     * is the catalogue, whose 园区生活 page holds it; else the tab shows page 0's services.
     */
    private void openService(String name) {
        run("tap tab_message", "wait");
        // The catalogue page holds 园区生活 only when indexPageNav's tabs were set up first; otherwise
        // the service is tapped straight on page 0.
        if (shows("园区生活")) {
            run("tap 园区生活", "wait");
        }
        run("tap " + name, "wait");
    }

    /** From the classic home to the new one through the settings (the avatar then opens "Mine"), and back. */
    private void switchHome() {
        run("tap tab_mine", "wait", "tap me_settings", "wait", "tap change_new_old", "wait");
    }

    @Test
    public void classicHomeShowsTheParkWithItsLogoOnTheFileServerAndMine() {
        assertTrue(top() instanceof MainActivity);
        assertEquals("云谷一期", text("park_name"));
        // The stored logo is a path relative to the file server, so the base plus the path must
        // give the server's full file URL.
        assertEquals(server.fileUrl() + "/files/park-yg1.png", Global.getBaseFileServer() + PrefUtil.getSelectedPark().parkLogo);
        run("tap tab_mine", "wait");
        assertEquals("晓晓", text("me_name"));
        assertEquals("云谷数字科技有限公司", text("me_company_name"));
    }

    @Test
    public void newHomeShowsWeatherAndSectionsAndItsAvatarOpensMine() {
        switchHome();
        assertTrue(top() instanceof MainFirstActivity);
        assertEquals("多云 16~24℃", text("tv_weather"));
        assertTrue(shows("最近使用"));
        run("tap 今日菜品", "tap tv_food_more", "wait");
        // Only the start of the URL is checked, because parameters may follow the page path.
        assertTrue(top().getIntent().getStringExtra("url_url").startsWith(server.baseUrl() + "h5/food.html"));
        run("back", "wait", "tap cc_mine_icon", "wait");
        assertTrue(top() instanceof MeFragmentActivity);
    }

    @Test
    public void theClassicTabsComeFromIndexPageNavAndTheServiceTabListsAllServices() {
        switchHome();
        // Going to the new home and back again makes the classic home use indexPageNav's tabs,
        // which put tab_found second.
        run("tap cc_mine_icon", "wait", "tap me_settings", "wait", "tap change_new_old", "wait", "tap tab_message", "wait");
        ViewGroup tabs = top().findViewById(R.id.tabs_container);
        assertEquals(R.id.tab_found, tabs.getChildAt(1).getId());
        assertTrue(shows("物业服务"));
        assertTrue(shows("停车缴费"));
        run("tap cc_search_frame", "wait");
        assertTrue(top() instanceof SearchServiceActivity);
    }

    @Test
    public void theHomeTabShowsBannersAndItsServicesOpenAsH5AndAreLogged() {
        assertTrue(((ViewGroup) top().findViewById(R.id.banner)).getChildCount() > 0);
        run("tap tab_message", "wait", "tap 访客预约", "wait");
        assertTrue(top() instanceof WebActivity);
        assertTrue(top().getIntent().getStringExtra("url_url").startsWith(server.baseUrl() + "h5/visitor.html"));
        // Opening a service is also logged to the server, under the service's id.
        assertTrue(server.state.actionLogs.toString().contains("svc-visitor"));
    }

    @Test
    public void theHomeBannerTurnsAfterTheListScrollsAwayAndBack() {
        RecyclerView list = top().findViewById(R.id.content_listview);
        ViewPager pages = (ViewPager) ((ViewGroup) top().findViewById(R.id.banner)).getChildAt(0);
        // Scrolling the banner out of view and back again must restart its timer. Six seconds
        // after the return, the pager has moved exactly one page, from 0 to 1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        run("wait 1");
        list.scrollToPosition(0);
        run("wait 6");
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void theHomesAdvertShowsAfterLoginAndATapOnItOpensItsPage() {
        run("tap iv_detail_photo", "wait");
        assertTrue(top() instanceof WebActivity);
        assertTrue(top().getIntent().getStringExtra("url_url").startsWith(server.baseUrl() + "h5/market.html"));
        // The advert shown after login must log its view to the server as well as open its page.
        assertTrue(server.state.actionLogs.toString().contains("banner_view"));
    }

    /** Lets the clock pass the title bar's debounce before its button is tapped again. */
    private void pause() {
        // Advances the main looper's clock by one second without running a real delay, so a second
        // tap lands after the debounce window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTapOnTheHomesServiceStripOpensItsFolderWithItsServices() {
        ((RecyclerView) top().findViewById(R.id.content_listview)).scrollToPosition(2); // the strip is under the services
        phone.settle();
        // The first shown activity name's parent row contains the strip's RecyclerView, which
        // tells it apart from other lists that reuse the id recycleview.
        RecyclerView strip = ((ViewGroup) all("tv_activity_name").get(0).getParent()).findViewById(R.id.recycleview);
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point and time is a tap on the first image at (5,
        // 5).
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0)); // a finger on the strip's first image
        }
        strip.stopScroll(); // the drift the release restarts never ends on the harness's frames
        phone.settle();
        assertTrue(top() instanceof MoreServiceActivity);
        assertEquals("办公服务", text("tvName"));
        assertTrue(shows("会议室预订"));
        assertTrue(shows("访客审核"));
    }

    @Test
    public void myServicesAreEditedFromTheHomeAndTheHomeShowsTheSavedList() {
        run("tap 全部服务", "wait");
        assertTrue(top() instanceof ServiceListActivity);
        // Enters edit mode, opens the operate menu and adds 访客审核. pause() keeps the next tap on
        // the same title button from being dropped by its debounce.
        run("tap yg_toolsbar_right", "tap cc_opreate_iv", "tap 访客审核");
        pause();
        run("tap yg_toolsbar_right", "wait", "back", "wait");
        assertTrue(top() instanceof MainActivity);
        // The home must show the saved list: 访客审核 is added, 访客预约 is gone, and the 全部服务 entry
        // remains.
        assertTrue(shows("访客审核"));
        assertFalse(shows("访客预约"));
        assertTrue(shows("全部服务"));
    }

    @Test
    public void aServiceStoredBeforeTheServiceListOpensReachesItWithoutAnError() {
        ServiceItem item = new ServiceItem();
        item.id = "svc-visitor";
        // A sticky event is kept by EventBus and delivered when the screen registers, so this
        // tests that delivery on registration.
        EventBus.getDefault().postSticky(item);
        try {
            run("tap 全部服务", "wait"); // the screen registers for it
        } finally {
            // Removed in finally so that no later screen receives the stale item when it
            // registers.
            EventBus.getDefault().removeStickyEvent(ServiceItem.class);
        }
        assertTrue(top() instanceof ServiceListActivity);
        // EventBus logs a failing subscriber delivery at ERROR under its tag; none may appear.
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    /** The classic home again, whose service tab is now indexPageNav's service page: recent, favourites, catalogue. */
    private void servicePage() {
        switchHome();
        // The same round trip as the tabs test: new home, then back to the classic home, whose
        // service tab is then indexPageNav's service page.
        run("tap cc_mine_icon", "wait", "tap me_settings", "wait", "tap change_new_old", "wait", "tap tab_message", "wait");
    }

    /** The shown views of the top activity with that id, in layout order. */
    private List<View> all(String idName) {
        List<View> out = new ArrayList<>();
        // getIdentifier turns the id name into the resource id for this app's package.
        collect(top().getWindow().getDecorView(), top().getResources().getIdentifier(idName, "id", top().getPackageName()), out);
        return out;
    }

    /**
     * Depth-first and parent before children, so matches come in layout order; views that are not
     * shown are skipped, but their children are still searched.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void recentServicesListTheServiceUsedLast() {
        servicePage();
        assertTrue(shows("最近使用"));
        // Using 停车缴费 and coming back records it as recent, so the full recent list must contain
        // it.
        run("tap 停车缴费", "wait", "back", "wait", "tap tv_more_use", "wait");
        assertTrue(top() instanceof RecentylyServiceActivity);
        assertTrue(shows("停车缴费"));
    }

    @Test
    public void theBackButtonClosesTheRecentServices() {
        servicePage();
        run("tap tv_more_use", "wait", "tap yg_toolsbar_back", "wait");
        assertTrue(top() instanceof MainActivity);
    }

    @Test
    public void favouritesChosenFromTheListShowOnTheServicePage() {
        servicePage();
        run("tap tvEdit", "wait");
        assertTrue(top() instanceof MyUseServiceActivity);
        run("tap item_select_status_cb", "tap yg_toolsbar_right", "wait");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof MainActivity);
        List<View> grids = all("gv_lately_use_grid");
        // Several grids share the id gv_lately_use_grid; the last one shown on the page holds the
        // favourites.
        android.widget.Adapter favourites = ((android.widget.GridView) grids.get(grids.size() - 1)).getAdapter();
        assertEquals("访客预约", ((ServiceDataNew.DataData) favourites.getItem(0)).name);
    }

    @Test
    public void aFavouriteUncheckedStaysUncheckedWhenItsRowIsShownAgain() {
        servicePage();
        // Checks the first row, saves it, then opens the editor again with that row checked.
        run("tap tvEdit", "wait", "tap item_select_status_cb", "tap yg_toolsbar_right", "wait", "tap tvEdit", "wait");
        run("tap item_select_status_cb");
        ((android.widget.BaseAdapter) ((android.widget.ListView) top().findViewById(R.id.content_listview)).getAdapter()).notifyDataSetChanged();
        phone.settle(); // the row is bound again, as after a scroll
        assertFalse(((android.widget.CheckBox) all("item_select_status_cb").get(0)).isChecked());
    }

    @Test
    public void aSearchThatFindsAServiceIsKeptInTheHistory() {
        switchHome();
        run("tap search_liner", "wait");
        // The history grid is checked directly, so a match elsewhere on the screen does not count.
        assertFalse(shows(top().findViewById(R.id.histroy_service_grid_search), "访客预约"));
        // Searching 访客 finds 访客预约, and leaving and returning must show it in the history grid.
        run("type cc_search_edit 访客", "tap cc_search_submit_cancel", "wait", "back", "wait", "tap search_liner", "wait");
        assertTrue(shows(top().findViewById(R.id.histroy_service_grid_search), "访客预约"));
    }

    @Test
    public void aWayToEarnCreditsOpensItsRulesAndItsButtonItsPage() {
        openService("我的积分");
        run("tap 参加活动", "wait");
        assertTrue(top() instanceof ScoreGetActivity);
        // The rule screen receives the tapped way to earn credits as serialized data in its
        // intent.
        assertTrue(top().getIntent().getStringExtra("serializable_data").contains("参加活动"));
        run("tap bt_score", "wait");
        assertTrue(top() instanceof WebActivity);
    }

    @Test
    public void searchSuggestsServicesForTheKeywordAndASuggestionOpensItsPage() {
        switchHome();
        run("tap search_liner", "wait", "type cc_search_edit 停车", "tap cc_search_submit_cancel", "wait");
        assertTrue(top() instanceof SearchServiceActivityNew);
        assertTrue(shows("停车缴费"));
        run("tap 停车缴费", "wait");
        assertTrue(top() instanceof WebActivity);
        assertEquals("停车缴费", text("yg_toolsbar_title"));
    }

    @Test
    public void searchCategoriesWithoutEntriesOpenAndSwitchTheirTabs() {
        switchHome();
        // Three categories: 办公 with an empty child list, 生活 with one child, and 其他 with no
        // children key at all. Both empty cases must still open and switch tabs.
        PrefUtil.setString("index_service_search_data", "{\"children\":[{\"name\":\"办公\",\"children\":[]},"
                + "{\"name\":\"生活\",\"children\":[{\"name\":\"停车\"}]},{\"name\":\"其他\"}]}");
        run("tap search_liner", "wait");
        assertTrue(top() instanceof SearchServiceActivityNew);
        ((com.google.android.material.tabs.TabLayout) top().findViewById(R.id.tablayout_top)).getTabAt(1).select(); // 生活
        phone.settle();
        assertTrue(shows("停车"));
        run("tap 其他", "wait");
        // Switching to 其他, which has no children, must clear 停车 from view.
        assertFalse(shows("停车"));
    }

    @Test
    public void parkInformationOpenedThroughTheRouterShowsItsCategories() {
        ServiceDataNew.DataData business = new ServiceDataNew.DataData();
        business.id = "svc-business";
        business.name = "园区资讯";
        business.urlMb = "ccplus://parkBusiness";
        ToActivity.openServiceEntry(top(), business);
        phone.settle();
        run("wait");
        assertTrue(top() instanceof ParkBusinessActivity);
        assertTrue(shows("园区新闻"));
        assertTrue(shows("周边商家"));
    }

    @Test
    public void creditsShowTheSumAndTheDetail() {
        openService("我的积分");
        assertTrue(top() instanceof ScoreActivity);
        assertEquals("20.0", text("tv_score"));
        assertTrue(shows("每日签到"));
        run("tap tv_how_use", "wait");
        assertTrue(top() instanceof WebActivity);
        run("back", "wait", "tap tv_see", "wait");
        assertTrue(top() instanceof ScoreDetailActivity);
        assertFalse(top().findViewById(R.id.lineary).isShown()); // the list first, the filter panel closed
        run("tap 筛选");
        assertTrue(shows("开始时间"));
        // With no time picked, confirming the filter closes the panel and lists all entries again,
        // including 积分兑换.
        run("tap tv_sure", "wait"); // no time picked: the whole list again
        assertFalse(top().findViewById(R.id.lineary).isShown());
        assertTrue(shows("积分兑换"));
    }

    @Test
    public void faceEnrolmentAsksForConsentBeforeTakingAPhoto() {
        openService("人脸录入");
        // The first tap is without consent, so the screen stays open and asks for the agreement
        // box to be ticked.
        run("tap bt_action_wy");
        assertTrue(top() instanceof FaceCheckActivity);
        assertEquals("请勾选同意人脸采集协议", ShadowToast.getTextOfLatestToast());
        run("tap checkbox", "tap bt_action_wy", "wait");
        // After consent, the tap leaves FaceCheckActivity for the photo step.
        assertFalse(top() instanceof FaceCheckActivity);
    }

    @Test
    public void myOrdersListTheUsersOrdersAndTheTitleButtonOpensTheOrdersToHandle() {
        run("tap tab_mine", "wait", "tap me_orders", "wait");
        assertTrue(top() instanceof BillActivity);
        assertTrue(shows("访客预约：王先生"));
        run("tap tv_right", "wait");
        assertTrue(top() instanceof BillFixActivity);
        assertFalse(top().findViewById(R.id.tb_title).isShown()); // one bar: the fragment's own, not the host's
        assertTrue(shows("会议室 301 预订")); // 全部: the open order the user handles
        run("tap ly_order_three", "wait");
        // The third order tab must not list the open 301 order that 全部 showed.
        assertFalse(shows("会议室 301 预订"));
    }

    @Test
    public void aParkChangeStoredBeforeMyOrdersOpenReachesTheListWithoutAnError() {
        // The event is posted sticky before the orders list exists, so it is delivered when that
        // list registers.
        EventBus.getDefault().postSticky(new ParkRefreshEvent(PrefUtil.getSelectedPark(), ParkRefreshEvent.Type.change));
        try {
            run("wait", "tap tab_mine", "wait", "tap me_orders", "wait"); // the orders list registers for it
        } finally {
            EventBus.getDefault().removeStickyEvent(ParkRefreshEvent.class);
        }
        assertTrue(shows("访客预约：王先生"));
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void theHomesActivitySectionListsTheActivities() {
        SmartiInfo.UserInfo info = PrefUtil.getUserInfo();
        // A null mobile is the case that shows the activity sections; saving it before the refresh
        // makes the home rebuild with it.
        info.mobile = null; // a user without a phone number, to whom the home shows its activity sections
        PrefUtil.saveUserInfo(info);
        ((MainActivity) top()).mServiceFragment.onRefresh(); // the home pulled down
        run("wait");
        RecyclerView list = top().findViewById(R.id.content_listview);
        // The activity section is at the end of the home list, so the list is scrolled there
        // before its rows are checked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.settle();
        assertTrue(shows("热门活动"));
        assertTrue(shows("园区冬季环湖跑"));
    }

    @Test
    public void theScanButtonShowsWhatTheCameraRead() {
        // The harness's scan command feeds this text in as what the camera read.
        run("tap toolbar_scan", "wait", "scan hello-scan", "wait");
        assertTrue(top() instanceof ScanResultActivity);
        assertEquals("hello-scan", text("scan_result_tv"));
    }
}
