/*
 * Shows four pull-to-refresh question lists in a ViewPager, one per tab at index 0 to 3 (all,
 * created, involved, collected), with a search box and a category filter. onCreateView builds the
 * pages, then a pool thread fills questionGroups first from cached responses (loadAllLists) and
 * then from the network (fetchQuestions with all=true). Background fetches store results in
 * questionGroups keyed by tab index and send MSG_RENEW to mHandler, whose renew binds the current
 * tab's group to that tab's adapter. Pulls go through prepareRequest, buildRequestUrl, fetchPage
 * and handleResult, which share paramKey, pageNumbers and requestPosition, so prepareRequest must
 * run before buildRequestUrl.
 */
package com.fenlario.activity.topic.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.commonadapter.QuestionAdapter;
import com.fenlario.activity.topic.BaseShareTabFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Category;
import com.fenlario.common.entity.CateoryEntity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.PageEnity;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultQuestionInfo;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.common.utils.ImeHeper;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class QuestionTabFragment extends BaseShareTabFragment implements OnTabActivityResultListener {
    /**
     * Message codes handled by mHandler: MSG_RENEW rebinds the current tab's data, and the other
     * two switch the current list's pull mode.
     */
    private static final int MSG_RENEW = 1;
    private static final int MSG_PULL_FROM_START = 2;
    private static final int MSG_PULL_BOTH = 3;

    // 加载分页
    private int[] pageNumbers = new int[4];
    // 加载列表
    private List<PullToRefreshListView> listViews;
    // 列表适配器
    private List<QuestionAdapter> adapters = new ArrayList<QuestionAdapter>();

    private int mCurrentPosition = 0;
    /**
     * Question lists keyed by tab index 0 to 3, the same index used for pageNumbers, listViews and
     * adapters; a missing key means that tab has nothing loaded yet, which renew and
     * prepareRequest both check.
     */
    private Map<Integer, Group<QuestionEntity>> questionGroups = new HashMap<Integer, Group<QuestionEntity>>(6);

    private ViewPager mPager;
    private View mContentView;

    private ImageButton btnDelete;
    private EditText searchEdit;

    private boolean loaded = false;
    // 顶部TABS
    private TextView tabAll;
    private TextView tabMine;
    private TextView tabInvolved;
    private TextView tabCollected;

    // 分类选择框
    private PopMenu categoryMenu;
    private ImageView logoView;

    protected int mPosition;
    private TitleBar tvCenter;
    private TextView titleTv;

    private ImageView filterButton;
    private String[] categoryNames;
    private String[] categoryIds;
    private String categoryId;
    private LinearLayout titleLl;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
     * background fetches post MSG_RENEW here so adapter and list changes run on that thread
     * instead of the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RENEW:
                // Rebinds questionGroups for mCurrentPosition to its adapter.
                renew();
                break;
            case MSG_PULL_FROM_START:
                QuestionTabFragment.this.listViews.get(mCurrentPosition)
                        .setMode(Mode.PULL_FROM_START);
                break;
            case MSG_PULL_BOTH:
                QuestionTabFragment.this.listViews.get(mCurrentPosition)
                        .setMode(Mode.BOTH);
                break;
            default:
                break;
            }
        }

    };

    protected String lastQuery;
    protected QuestionEntity lastQuestion;
    protected QuestionEntity selectedQuestion;
    protected PageEnity currentPage;
    /**
     * Set by loadAllLists; fetchQuestions uses its own local instance instead.
     */
    private HttpApi httpApi;
    /**
     * Index into categoryNames and categoryIds of the chosen category, passed to the menu so it
     * can mark the current choice; 0 is the "all" entry.
     */
    int selectedCategoryIndex = 0;
    // 搜索过滤
    String filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews creates the pages and adapters that initTabs and renew rely on.
        mContentView = inflater.inflate(R.layout.question_tab, container, false);
        initViews();
        initTitleBar();
        initTabs();

        // Loading data
        showProgressDialog(R.string.loading);
        // On first creation questionGroups is still empty, so this renew returns at once; the real
        // binding comes from MSG_RENEW once loading finishes.
        renew();
        CCApplicationDelegate.getInstance();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Cached lists are loaded first so the tabs can show earlier data while the
                // network fetch that follows replaces them.
                loadAllLists();
                fetchQuestions(0, true);
                dismissProgressDialog();
            }
        });

        return mContentView;
    }

    private void initViews() {
        initSearchBar();
        filterButton = (ImageView) mContentView.findViewById(R.id.class_log);
        tabAll = (TextView) mContentView.findViewById(R.id.tab1);
        tabMine = (TextView) mContentView.findViewById(R.id.tab2);
        tabInvolved = (TextView) mContentView.findViewById(R.id.tab3);
        tabCollected = (TextView) mContentView.findViewById(R.id.tab4);
        // Looks up the same view id as filterButton.
        logoView = (ImageView) mContentView.findViewById(R.id.class_log);
        CCApplicationDelegate.getInstance();
        // The category request is a blocking HTTP call, so it runs on the pool; it fills
        // categoryMenu once the response arrives.
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                loadCategories();
            }
        });
        categoryMenu = new PopMenu(getActivity());
        categoryMenu.setOnItemClickListener(categoryItemClickListener);
        filterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                categoryMenu.showAtAnchor(arg0, selectedCategoryIndex);
            }
        });
        // Cleared so adapters gets exactly one entry per createPage call below, keeping
        // adapters.get(i) paired with listViews.get(i).
        adapters.clear();
        listViews = new ArrayList<PullToRefreshListView>();
        // Four pages, one per tab, matching the length of pageNumbers and the cases in selectTab.
        listViews.add(createPage());
        listViews.add(createPage());
        listViews.add(createPage());
        listViews.add(createPage());
        mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        TopicPageAdapter adapter = new TopicPageAdapter(listViews);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0, false);
        // Swiping or tapping a tab both end here: the current index is updated first, since
        // selectTab and renew both read mCurrentPosition.
        mPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetTabs();
                mCurrentPosition = position;
                selectTab();
                renew();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Builds parallel name and id arrays with an extra leading "all" entry. Example: a response
     * with 3 categories gives arrays of length 4, index 0 holding the "all" label with an empty id
     * and indices 1 to 3 the server categories, each added to categoryMenu in the same order so a
     * menu position is also an array index. If the response or its list is null, nothing is added
     * and the arrays stay null.
     */
    private void loadCategories() {
        HttpApi httpApi = HttpApi.getInstance(getActivity());
        String requestCate = HttpParameters.questionCategories();
        Log.w("TAG", "1" + requestCate);
        CateoryEntity getCateory = httpApi.doGetRequest(requestCate, CateoryEntity.class, false, false);
        if (getCateory != null && getCateory.getQuestionCategoryList() != null) {
            Group<Category> categoryList = getCateory.getQuestionCategoryList();

            categoryNames = new String[categoryList.size() + 1];
            categoryIds = new String[categoryList.size() + 1];
            categoryNames[0] = "全部分类";
            categoryIds[0] = "";
            categoryMenu.addItem(categoryNames[0]);
            for (int i = 0; i < categoryList.size(); i++) {
                categoryNames[i + 1] = categoryList.get(i).getName();
                categoryIds[i + 1] = categoryList.get(i).getId();
                categoryMenu.addItem(categoryNames[i + 1]);
                Log.w("TAG", "2" + categoryNames[i]);
                Log.w("TAG", "2" + categoryIds[i]);
            }

        }
    }

    private void initSearchBar() {
        searchEdit = (EditText) mContentView.findViewById(R.id.question_select_et);
        btnDelete = (ImageButton) mContentView.findViewById(R.id.question_search_delete_ib);
        searchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是“回车”键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The typed text becomes the filter sent with every later list request until
                    // it is changed or cleared.
                    filter = searchEdit.getEditableText().toString();
                    Log.w("TAG", "filter=" + filter);
                    showProgressDialog(R.string.loading);
                    renew();
                    CCApplicationDelegate.getInstance();
                    CCApplicationDelegate.mThreadPool.execute(new Runnable() {

                        @Override
                        public void run() {
                            // Groups are dropped before the refetch so no tab keeps results from
                            // the previous filter.
                            questionGroups.clear();
                            fetchQuestions(0, true);
                            dismissProgressDialog();

                        }
                    });
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused the clear button shows and the hint is hidden; losing focus
                // restores the hint and closes the keyboard.
                if (hasFocus) {
                    btnDelete.setVisibility(View.VISIBLE);
                    searchEdit.setHint("");
                } else {
                    btnDelete.setVisibility(View.GONE);
                    searchEdit.setHint(R.string.question_search_hint);
                    ImeHeper.hideSoftInput(getActivity(), searchEdit);
                }
            }
        });
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.clearFocus();
                searchEdit.setText("");
                btnDelete.setVisibility(View.GONE);
                showProgressDialog(R.string.loading);
                renew();
                CCApplicationDelegate.getInstance();
                CCApplicationDelegate.mThreadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The filter is reset inside the worker, just before the fetch that reads
                        // it.
                        filter = "";
                        fetchQuestions(0, true);
                        dismissProgressDialog();

                    }
                });
            }
        });
    }

    /**
     * Builds one tab page: a pull-to-refresh list in BOTH mode, where pulling down reloads from
     * the first page and pulling up loads the next page. Each page gets its own QuestionAdapter
     * starting with an empty group, and the adapter is appended to adapters.
     */
    private PullToRefreshListView createPage() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final QuestionAdapter adapter = new QuestionAdapter(getActivity());
        adapter.setGroup(new Group<QuestionEntity>());
        PullToRefreshListView refreshableListView = (PullToRefreshListView) inflater.inflate(
                R.layout.p_pull_listview_layout, null, false);
        refreshableListView.setMode(Mode.BOTH);
        refreshableListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList(refreshView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore(refreshView);
            }
        });

        ListView mList = refreshableListView.getRefreshableView();
        mList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row carries its QuestionEntity as a view tag under the
                // R.layout.item_share key.
                selectedQuestion = (QuestionEntity) view.getTag(R.layout.item_share);
                openQuestionDetail();
            }
        });
        mList.setAdapter(adapter);
        // The adapter also receives the list's scroll events.
        mList.setOnScrollListener(adapter);
        adapters.add(adapter);
        return refreshableListView;
    }

    /**
     * 下拉刷新当前列表，从第一页重新加载
     * 
     * @param refreshView
     */
    private void refreshList(PullToRefreshBase<ListView> refreshView) {
        // The last-updated label shows the current date and time in abbreviated form.
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resetting the page to 1 before the fetch makes a pull-down restart paging from
                // the first page.
                pageNumbers[mCurrentPosition] = 1;
                // Type 2 is any non-load-more type, so prepareRequest clears lastCreateTime and
                // handleResult replaces the group rather than appending.
                fetchQuestions(2, false);
            }
        }).start();
    }

    /**
     * Loads the next page only when the current tab holds more than one question; with an empty or
     * single-item list the refresh indicator is closed right away.
     */
    private void loadMore(final PullToRefreshBase<ListView> refreshView) {
        Group<QuestionEntity> group = questionGroups.get(mCurrentPosition);
        if (group != null && group.size() > 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchQuestions(1, false);
                }
            }).start();
        } else {
            // Posted to the view so onRefreshComplete runs after the library has finished
            // dispatching the pull callback.
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 初始化TABS
     */
    private void initTabs() {
        mContentView.findViewById(R.id.tab1).setOnClickListener(tabClickListener);
        mContentView.findViewById(R.id.tab2).setOnClickListener(tabClickListener);
        mContentView.findViewById(R.id.tab3).setOnClickListener(tabClickListener);
        mContentView.findViewById(R.id.tab4).setOnClickListener(tabClickListener);
        // Marks the first tab to match page 0, which the pager opens on.
        mContentView.findViewById(R.id.tab1).setSelected(true);
    }

    /**
     * Highlights exactly the tab at mCurrentPosition; indices outside 0 to 3 leave every tab
     * unselected.
     */
    private void selectTab() {
        resetTabs();
        switch (mCurrentPosition) {
        case 0:
            tabAll.setSelected(true);
            break;
        case 1:
            tabMine.setSelected(true);
            break;
        case 2:
            tabInvolved.setSelected(true);
            break;
        case 3:
            tabCollected.setSelected(true);
            break;
        }
    }

    private void resetTabs() {
        tabAll.setSelected(false);
        tabMine.setSelected(false);
        tabInvolved.setSelected(false);
        tabCollected.setSelected(false);
    }

    @Override
    public void onDestroyView() {
        // Each page's adapter is stopped before the views go away.
        for (QuestionAdapter adapter : adapters) {
            adapter.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        tvCenter = (TitleBar) mContentView.findViewById(R.id.bar);
        titleLl = tvCenter.getTitleLl();
        titleTv = tvCenter.getTitleTv();
        // Initial title; picking a category later replaces it with that category's name.
        titleTv.setText("爱问");
        TextView rightBtn = tvCenter.getRightBtn();
        tvCenter.setTextVieDrawableRight(getActivity(), rightBtn, R.drawable.share_release_selector);// 设置分享按钮背景

        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the question release screen in mode 0; its result comes back through
                // onActivityResult, where RESULT_OK refetches everything and shows the second tab.
                Intent intent = new Intent(getActivity(), QuestionReleaseActivity.class);
                intent.putExtra("mode", 0);
                startActivityForResult(intent, 2);
            }
        });

    }

    /**
     * Fills all four tabs from cached responses only, with no network call. Each tab's URL uses
     * page 1 plus the current filter and categoryId, with auth parameters appended; a missing
     * cache entry gives that tab an empty group, so after this every tab key 0 to 3 exists.
     * initialLoading stays true until fetchQuestions ends, which keeps renew from showing the
     * empty view during this phase.
     */
    private void loadAllLists() {

        initialLoading = true;
        httpApi = HttpApi.getInstance(getActivity());

        // 全部
        String request = HttpParameters.questionListUrl("all", "1", 1, filter, categoryId);
        request = HttpApi.appendAuthParams(request);

        ResultQuestionInfo latestQuestion = httpApi.readFromCache(request, ResultQuestionInfo.class);
        if (latestQuestion != null && latestQuestion.getResultQuestionInfo() != null) {
            questionGroups.put(0, latestQuestion.getResultQuestionInfo());

        } else {
            questionGroups.put(0, new Group<QuestionEntity>());
        }
        // 我创建的
        String request1 = HttpParameters.questionListUrl("createMemberId", "1", 1, filter, categoryId);
        request1 = HttpApi.appendAuthParams(request1);

        ResultQuestionInfo myCreate = httpApi.readFromCache(request1, ResultQuestionInfo.class);
        if (myCreate != null && myCreate.getResultQuestionInfo() != null) {
            questionGroups.put(1, myCreate.getResultQuestionInfo());
        } else {
            questionGroups.put(1, new Group<QuestionEntity>());
        }

        // 我参与的

        String request2 = HttpParameters.questionListUrl("involvedMemberId", "1", 1, filter, categoryId);
        request2 = HttpApi.appendAuthParams(request2);

        ResultQuestionInfo myInvolved = httpApi.readFromCache(request2, ResultQuestionInfo.class);
        if (myInvolved != null && myInvolved.getResultQuestionInfo() != null) {
            questionGroups.put(2, myInvolved.getResultQuestionInfo());
        } else {
            questionGroups.put(2, new Group<QuestionEntity>());
        }

        // 我收藏的

        String request3 = HttpParameters.questionListUrl("colletMemberId", "1", 1, filter, categoryId);
        request3 = HttpApi.appendAuthParams(request3);

        ResultQuestionInfo myCollect = httpApi.readFromCache(request3, ResultQuestionInfo.class);
        if (myCollect != null && myCollect.getResultQuestionInfo() != null) {
            questionGroups.put(3, myCollect.getResultQuestionInfo());
        } else {
            questionGroups.put(3, new Group<QuestionEntity>());
        }
        mHandler.sendEmptyMessage(MSG_RENEW);
    }

    /**
     * Query key for the tab being paged, set by prepareRequest; empty means the "all" list.
     */
    private String paramKey = "";

    /**
     * With all=true, reloads page 1 of every tab from the network and records each response's
     * current page in pageNumbers. When a response or its list is missing, tab 1 is reset to an
     * empty group while tabs 0, 2 and 3 keep what they had. With all=false, only the current tab
     * is fetched, type 1 meaning load more and other values a reload. Both paths run the HTTP
     * calls on the calling thread, so callers invoke it from a worker.
     */
    void fetchQuestions(int type, boolean all) {
        HttpApi httpApi = HttpApi.getInstance(getActivity());
        if (all) {

            // 全部
            String request = HttpParameters.questionListUrl("all", "1", 1, filter, categoryId);
            Timber.i("searchurl: " + request);
            ResultQuestionInfo latestQuestion = httpApi.doGetRequest(request, ResultQuestionInfo.class, false, true);
            Timber.i("search res: " + (latestQuestion != null ? latestQuestion.toJSon() : null));
            if (latestQuestion != null && latestQuestion.getResultQuestionInfo() != null) {
                questionGroups.put(0, latestQuestion.getResultQuestionInfo());
                pageNumbers[0] = latestQuestion.getUmQuestionPage().getCurrentPage();

            }
            // 我创建的
            String request1 = HttpParameters.questionListUrl("createMemberId", "1", 1, filter, categoryId);

            ResultQuestionInfo myCreate = httpApi.doGetRequest(request1, ResultQuestionInfo.class, false, true);
            if (myCreate != null && myCreate.getResultQuestionInfo() != null) {
                questionGroups.put(1, myCreate.getResultQuestionInfo());
                pageNumbers[1] = myCreate.getUmQuestionPage().getCurrentPage();
            } else {
                questionGroups.put(1, new Group<QuestionEntity>());
            }
            // 我参与的
            String request2 = HttpParameters.questionListUrl("involvedMemberId", "1", 1, filter, categoryId);

            ResultQuestionInfo myInvolved = httpApi.doGetRequest(request2, ResultQuestionInfo.class, false, true);
            if (myInvolved != null && myInvolved.getResultQuestionInfo() != null) {
                questionGroups.put(2, myInvolved.getResultQuestionInfo());
                pageNumbers[2] = myInvolved.getUmQuestionPage().getCurrentPage();
            }
            // 我收藏的

            String request3 = HttpParameters.questionListUrl("colletMemberId", "1", 1, filter, categoryId);

            ResultQuestionInfo myCollect = httpApi.doGetRequest(request3, ResultQuestionInfo.class, false, true);
            if (myCollect != null && myCollect.getResultQuestionInfo() != null) {
                questionGroups.put(3, myCollect.getResultQuestionInfo());
                pageNumbers[3] = myCollect.getUmQuestionPage().getCurrentPage();
            }
            mHandler.sendEmptyMessage(MSG_RENEW);
        } else {
            prepareRequest(type);
            fetchPage(ResultQuestionInfo.class, httpApi, all, type);
        }
        // Cleared after the first fetch so later empty lists may show the empty view.
        initialLoading = false;
    }

    private boolean initialLoading = false;

    /**
     * Must run before buildRequestUrl. It records the tab as requestPosition, so the result goes
     * to the tab that asked even if the user swipes meanwhile, makes sure that tab has a group,
     * and picks the matching paramKey. For load more (type 1) it stores the last item's create
     * time and advances the page, for example from 1 to 2; any other type clears lastCreateTime.
     */
    private void prepareRequest(int type) {
        requestPosition = mCurrentPosition;
        if (questionGroups.get(mCurrentPosition) == null) {
            Group<QuestionEntity> questionEntityGroup = new Group<QuestionEntity>();
            questionGroups.put(mCurrentPosition, questionEntityGroup);
        }
        if (mCurrentPosition == 0) {
            paramKey = "";
        } else if (mCurrentPosition == 1) {
            paramKey = "createMemberId";
        } else if (mCurrentPosition == 2) {
            paramKey = "involvedMemberId";
        } else if (mCurrentPosition == 3) {
            paramKey = "colletMemberId";
        }
        if (type == 1) {
            if (questionGroups.get(mCurrentPosition).size() > 0) {
                lastCreateTime = questionGroups.get(mCurrentPosition).get(questionGroups.get(mCurrentPosition).size() - 1)
                        .getCreateTime();
            }
            pageNumbers[mCurrentPosition]++;
        } else {
            lastCreateTime = "";
        }
    }

    /**
     * Create time of the last loaded question, taken on load more; empty for reloads.
     */
    protected String lastCreateTime = "";
    /**
     * Tab index captured when a page request starts, read by handleResult.
     */
    private int requestPosition;

    public <T> void fetchPage(Class<T> clazz, HttpApi httpApi, boolean all, int type) {
        // The fetched response is cast to ResultQuestionInfo whatever class is passed in.
        handleResult((ResultQuestionInfo) httpApi.doGetRequest(buildRequestUrl(), clazz, true, true), type, all);
    }

    void handleResult(ResultQuestionInfo result, int type, boolean all) {
        final int position = requestPosition;
        // The refresh indicator is closed 1500 ms later, even when result is null, so a failed
        // request still ends the pull. The tab that started the request is used, even if another
        // tab is visible now.
        listViews.get(position).postDelayed(new Runnable() {
            @Override
            public void run() {
                listViews.get(position).onRefreshComplete();
            }
        }, 1500);

        if (result == null) {
            return;
        }
        // An empty or missing list changes nothing and sends no MSG_RENEW, so the tab keeps
        // showing its current items.
        if (result.getResultQuestionInfo() != null && result.getResultQuestionInfo().size() != 0) {
            // 加载更多
            if (type == 1) {
                // Load more appends the new page after the items already shown.
                questionGroups.get(position).addAll(result.getResultQuestionInfo());
            } else {
                if (questionGroups.get(position) != null && questionGroups.get(position).size() > 0) {
                    questionGroups.get(position).clear();
                }
                // 下拉
                questionGroups.get(position).addAll(0, result.getResultQuestionInfo());
                // Caps a reloaded list near 30 items: the loop walks indices from 30 and removes
                // the entry found at each while the size exceeds the index.
                if (questionGroups.get(position).size() > 30) {
                    for (int i = 30; i < questionGroups.get(position).size(); i++) {
                        QuestionEntity entity = questionGroups.get(position).get(i);
                        questionGroups.get(position).remove(entity);
                    }
                }
            }

            mHandler.sendEmptyMessage(MSG_RENEW);
        }

    }

    /**
     * The "all" tab always uses pageNumbers[0]; other tabs use paramKey and the page of
     * mCurrentPosition. Example: on tab 2 after one load more, this asks for involvedMemberId page
     * 2 with the current filter and categoryId.
     */
    private String buildRequestUrl() {
        if (TextUtils.isEmpty(paramKey)) {
            return HttpParameters.questionListUrl("all", "1", pageNumbers[0], filter, categoryId);
        } else {
            return HttpParameters.questionListUrl(paramKey, "1", pageNumbers[mCurrentPosition], filter, categoryId);
        }
    }

    /**
     * Applies the chosen category: position indexes categoryIds, and position 0 gives the empty id
     * of the "all" entry. The title shows the category name, and all tabs are cleared and
     * refetched from page 1 on the pool.
     */
    OnItemClickListener categoryItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedCategoryIndex = position;
            categoryMenu.dismiss();
            categoryId = categoryIds[position];
            titleTv.setText(categoryNames[position] == null ? "" : categoryNames[position]);
            showProgressDialog(R.string.loading);
            renew();
            CCApplicationDelegate.getInstance();
            CCApplicationDelegate.mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    questionGroups.clear();
                    fetchQuestions(0, true);
                    dismissProgressDialog();
                }
            });

        }
    };

    /**
     * Only changes the pager page; tab highlighting, mCurrentPosition and rebinding follow in
     * onPageSelected.
     */
    OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tab1) {
                mPager.setCurrentItem(0);
            } else if (id == R.id.tab2) {
                mPager.setCurrentItem(1);
            } else if (id == R.id.tab3) {
                mPager.setCurrentItem(2);
            } else if (id == R.id.tab4) {
                mPager.setCurrentItem(3);
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK all tabs are refetched in the background, and the view jumps to the
            // second tab, scrolled to its top.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    questionGroups.clear();
                    fetchQuestions(0, true);
                }
            }).start();
            adapters.get(1).notifyDataSetChanged();
            listViews.get(1).getRefreshableView().setSelection(0);
            mPager.setCurrentItem(1);
        } else if (resultCode == 5) {
            // Code 5 refetches every tab only when the "change" extra is true; otherwise only the
            // visible list is redrawn.
            boolean modifyAll = data.getBooleanExtra("change", false);
            if (modifyAll) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        questionGroups.clear();
                        fetchQuestions(0, true);
                    }
                }).start();
            }

            adapters.get(mCurrentPosition).notifyDataSetChanged();
        } else if (resultCode == 1) {
            // Code 1 carries the id of a question to drop from the lists.
            String id = data.getStringExtra("id");
            // This visits every tab that currently has a group in questionGroups.
            for (int i : questionGroups.keySet()) {
                for (int j = 0; j < questionGroups.get(i).size(); j++) {
                    if (questionGroups.get(i).get(j).getId().equals(id)) {
                        boolean isDelete = questionGroups.get(i).remove(questionGroups.get(i).get(j));
                        if (isDelete) {
                            adapters.get(i).setGroup(questionGroups.get(i));
                        }
                        // Stops at the first match in a tab, so each tab loses at most one entry
                        // per result.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pages are the four prebuilt list views, not created on demand: instantiateItem adds the
     * stored view to the container and returns it as the page key, and destroyItem only detaches
     * it, so the same view and adapter are reused when the page returns.
     */
    class TopicPageAdapter extends PagerAdapter {

        private List<PullToRefreshListView> mListViews;

        public TopicPageAdapter(List<PullToRefreshListView> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews != null ? mListViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so an identity check matches a page to its
            // key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public PullToRefreshListView instantiateItem(ViewGroup container, int position) {

            PullToRefreshListView questionListView = mListViews.get(position);
            container.addView(questionListView);
            return questionListView;

        }

        /**
         * Returns null for positions outside the list instead of throwing.
         */
        public PullToRefreshListView getItem(int position) {
            PullToRefreshListView result = null;
            if (position >= 0 && position < mListViews.size()) {
                result = mListViews.get(position);
            }
            return result;
        }

    }

    /**
     * Binds the current tab's group to its adapter and, when that group is empty, attaches an
     * empty-state view. The empty view is skipped while initialLoading is true or when the
     * activity is gone or finishing, since it is built from the activity. Returns early when the
     * tab has no group yet.
     */
    private void renew() {
        if (questionGroups.get(mCurrentPosition) == null) {
            return;
        }
        adapters.get(mCurrentPosition).setGroup(questionGroups.get(mCurrentPosition));
        if (questionGroups.get(mCurrentPosition).size() == 0 && !initialLoading && getActivity() != null
                && !getActivity().isFinishing()) {
            TextView emptyView = ContextUtil.createEmptyView(getActivity());
            listViews.get(mCurrentPosition).setEmptyView(emptyView);
        }

    }

    private void openQuestionDetail() {
        Intent intent = new Intent(getActivity(), QuesDetailActivity.class);
        intent.putExtra("question_ID", selectedQuestion.getId());
        intent.putExtra("question_type", 1);
        // Opened with request code 2; the detail screen can answer with code 1 plus an id to
        // remove that question, or with code 5.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onTabActivityResult(int RequestCode, int resultCode, Intent data) {
        onActivityResult(RequestCode, resultCode, data);
    }
}
