/*
 * Shows the user's contacts as a list sorted by initial letter, with a search box, a letter
 * sidebar, pull-to-refresh and a footer showing the contact count. Contacts are read from the
 * local database when a preference says they were already synced. Otherwise they are fetched from
 * the network, stored in the database and then reloaded from it. Database and network work runs on
 * the application's thread pool and comes back to the main thread through two handlers, while the
 * state field stops a second load from starting while one is running. A pseudo-contact keyed
 * "item_new_friends" is placed at the top of the list and opens the applications-and-notifications
 * screen, and EventBus events trigger reloads and update its unread badge. onActivityCreated
 * creates the views, the list and the adapter that the other callbacks rely on.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.db.UserDao;
import com.valvanor.tiananyungu.model.ContactsEvent;
import com.valvanor.tiananyungu.model.Friend;
import com.valvanor.tiananyungu.model.FriendList;
import com.valvanor.tiananyungu.model.UnReadEvent;
import com.valvanor.tiananyungu.ui.friends.ContactAdapter;
import com.valvanor.tiananyungu.ui.friends.FriendInfoActivity;
import com.valvanor.tiananyungu.ui.friends.NewFriendsActivity;
import com.valvanor.tiananyungu.utils.FriendUtil;
import com.valvanor.tiananyungu.utils.HanziToPinyin;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.MultiSwipeRefreshLayout;
import com.valvanor.tiananyungu.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * contact list
 */
public class ContactlistFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "ContactlistFragment";
    private static final int MSG_CODE = 1;

    /**
     * member ListView
     */
    private ListView listView;


    BanEmojiEditText searchEdit;
    ImageButton clearButton;
    /**
     * Store contact list of synchronous data
     */
    private List<Friend> friends;
    /**
     * Whether the fragment is hidden
     */
    private boolean hidden;
    /**
     * Adapter
     */
    private ContactAdapter adapter;
    /**
     * Selected friend
     */
    private Friend selectedFriend;

    private String selectedUsername;
    private InputMethodManager inputMethodManager;
    private Sidebar sidebar;

    MultiSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Assigned in initFootView from the list footer; mHandler and updateContactCount write the
     * count text into it, so the footer must exist before any load completes.
     */
    TextView contactCountView;

    public static ContactlistFragment newInstance() {
        return new ContactlistFragment();
    }

    /**
     * Loading stops onRefresh and loadContacts from starting again until the running work sets the
     * state back to Idle.
     */
    enum State {
        Idle, Loading
    }

    private State state;

    private void setState(State state) {
        this.state = state;
    }

    // Updates the list and the contact count once contacts are loaded
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread with the list built by loadContacts in msg.obj; a null obj keeps
        // the current contents but still stops the spinner and ends the Loading state.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                friends.clear();
                friends.addAll((List<Friend>) msg.obj);
            }
            mSwipeRefreshLayout.setRefreshing(false);
            adapter.notifyDataSetChanged();
            setState(State.Idle);
            // Subtracts one for the "item_new_friends" row that loadContacts puts first, so 6
            // entries show 5, and a list holding only that row shows 0 rather than a negative
            // count.
            if (friends != null)
                contactCountView.setText((friends.size() - 1 > 0 ? (friends.size() - 1) : 0) + "位联系人");
            // Once new friends have been checked, the badge is reset to zero through an
            // UnReadEvent, which onEventMainThread(UnReadEvent) passes to the adapter; otherwise
            // the consent friend list is requested through FriendUtil.
            if (PrefUtil.hasCheckedNewFriends())
                EventBus.getDefault().post(new UnReadEvent("new_friend", 0));
            else
                FriendUtil.fetchConsentFriendList();

        }
    };

    @Override
    public void onRefresh() {
        // A pull during a load only stops the spinner, so the running load is not started a second
        // time.
        if (state == State.Loading) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        setState(State.Loading);
        // Clearing the synced flag first means that if the fragment is recreated before the fetch
        // succeeds, onActivityCreated starts a network sync again instead of loading from the
        // database.
        PrefUtil.setContactSynced(false);

        fetchFriendList();

    }

    /**
     * 同步好友列表
     */
    void fetchFriendList() {
        // Every branch of this callback ends in onContactsSynced: true once the contacts are
        // saved, false on a bad response or an HTTP error, which leads to the failure toast.
        DataApi.loadFriendList(new Callback() {

            @Override
            public void success(Object o, Response response) {
                onFriendListLoaded((FriendList) o, response);
            }

            public void onFriendListLoaded(FriendList resp, Response response1) {
                Timber.i("fetchFriendList: " + (resp == null ? "出错 " : resp.toJson()));
                // A response counts only when result is true and the friends list is present; an
                // empty list is still accepted and saves just the "item_new_friends" row.
                if (resp != null && resp.result && resp.friends != null) {
                    PrefUtil.setContactSynced(true);
                    // Keyed by realname, so two friends with the same realname collapse into one
                    // entry and the later one wins; the realname also becomes the username and
                    // decides the section header.
                    final Map<String, Friend> result = new HashMap<String, Friend>();

                    // 添加结果
                    if (resp.friends != null && resp.friends.size() > 0) {
                        for (Friend friend : resp.friends) {
                            friend.setUsername(friend.realname);
                            updateHeader(friend.realname, friend);
                            result.put(friend.realname, friend);
                        }
                    }
                    // 添加"申请与通知"
                    Friend newFriends = new Friend();
                    // Saved with the real contacts under this key so loadContacts can find it and
                    // put it at position 0.
                    newFriends.setUsername("item_new_friends");
                    newFriends.setNick(getString(R.string.Application_and_notify));
                    newFriends.setHeader("");
                    result.put("item_new_friends", newFriends);
                    CCApplicationDelegate.getInstance();
                    // Saving runs on the pool thread to keep database writes off the main thread;
                    // onContactsSynced is then called from that thread and posts its work back to
                    // the main handler.
                    CCApplicationDelegate.mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            new UserDao(CCApplicationDelegate.getAppContext()).saveContacts(new ArrayList<>(result.values()));
                            onContactsSynced(true);
                        }
                    });

                } else {
                    PrefUtil.setContactSynced(false);
                    onContactsSynced(false);
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.e(error.getMessage());
                error.printStackTrace();
                PrefUtil.setContactSynced(false);
                onContactsSynced(false);
            }
        });
    }

    /**
     * Sets the header letter that PinyinComparator sorts on. Empty names and names starting with a
     * digit get "#" (for example "3K" gives "#"), the "item_new_friends" key gets an empty header,
     * and any other name gets the upper-cased first letter of the pinyin for its first character.
     */
    private static void updateHeader(final String friendName, Friend newFriends) {
        if (TextUtils.isEmpty(friendName)) {
            newFriends.setHeader("#");
        } else if ("item_new_friends".equals(friendName)) {
            newFriends.setHeader("");
        } else if (Character.isDigit(friendName.charAt(0))) {
            newFriends.setHeader("#");
        } else {
            newFriends.setHeader(HanziToPinyin.getInstance().get(friendName.substring(0, 1)).get(0).target.substring(
                    0, 1).toUpperCase());
            // Any header whose lowercased first character falls outside a to z is replaced with
            // "#", so every non-empty header is one of the 26 letters or "#".
            char header = newFriends.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                newFriends.setHeader("#");
            }
        }
    }

    /**
     * Sticky, so a ContactsEvent posted before registration is delivered as soon as
     * onActivityCreated registers; its refresh flag chooses between reloading and the failure
     * toast.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactsEvent event) {
        if (event != null) {
            onContactsSynced(event.refresh);
        }
    }

    /**
     * Main-thread handler that brings pool-thread results back to the UI.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public void onContactsSynced(final boolean needRefresh) {
        // The runnable runs on the main thread after the current main-thread work, such as
        // onActivityCreated, has finished, so the views exist even for a sticky event delivered
        // during registration. Setting Idle before refresh lets loadContacts pass the Loading
        // check that onRefresh left set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(State.Idle);
                Timber.i("onSyncSucess: " + needRefresh);
                if (needRefresh) {
                    refresh();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    String s1 = getResources().getString(R.string.get_failed_please_check);
                    Toast.makeText(getActivity(), s1, Toast.LENGTH_SHORT).show();
                }
            }
        }, 200);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    public void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnReadEvent event) {
        // The adapter check matters because registration in onActivityCreated happens before the
        // adapter is created, and a sticky event delivered at that moment does nothing.
        if (event != null && "new_friend".equals(event.type) && adapter != null) {
            adapter.setNewFriendsUnreadCount(event.size);
            Timber.i("NEW_FRIEND: " + event.size);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the saved state carries isConflict, the fragment stops here and skips EventBus
        // registration and all view setup.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }

        EventBus.getDefault().register(this);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_Layout);
        setupSwipeRefresh(mSwipeRefreshLayout);
        // member list
        listView = (ListView) getView().findViewById(R.id.list);
        sidebar = (Sidebar) getView().findViewById(R.id.sidebar);
        sidebar.setListView(listView);

        // Created once here; mHandler later clears and refills this same instance rather than
        // replacing it.
        friends = new ArrayList<>();

        setState(State.Idle);

        searchEdit = (BanEmojiEditText) getView().findViewById(R.id.query);
        searchEdit.setHint(R.string.search);
        clearButton = (ImageButton) getView().findViewById(R.id.search_clear);

        // Filter the contacts as the search text changes
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which hides this
                // button again and runs the filter on empty text.
                searchEdit.getText().clear();
                hideKeyboard();
            }
        });
        // Added before setAdapter, which older platform versions require; initFootView also
        // assigns contactCountView, which the count updates depend on.
        listView.addFooterView(initFootView());
        adapter = new ContactAdapter(getActivity(), R.layout.row_contact, friends);
        adapter.setFragment(this);
        sidebar.setAdapter(adapter);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Friend user = adapter.getFriend(position);
                if ("item_new_friends".equals(user.getUsername())) {
                    // 跳转 "申请与通知" 页面
                    startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                } else {
                    FriendInfoActivity.start(getActivity(), user.userId, user.friendId,user.getUsername(), true);
                }
            }

        });

        // Hide the soft keyboard when the list is touched
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getActivity().getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles taps.
                return false;
            }
        });
        // Register a context menu to delete the contact
        registerForContextMenu(listView);
        // A previously synced list is read straight from the database; otherwise, after a short
        // delay, the spinner is shown and a network sync starts as if the user had pulled to
        // refresh.
        if (PrefUtil.isContactSynced()) {
            loadContacts();
        } else {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            }, 300);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) menuInfo);
        // Only rows after position 0 get the delete menu; the "申请与通知" row never does.
        if (info.position > 0) {
            // Remembered so onContextItemSelected knows which contact the chosen menu item applies
            // to.
            selectedFriend = adapter.getFriend(info.position);
            selectedUsername = selectedFriend.getUsername();
            getActivity().getMenuInflater().inflate(R.menu.context_contact_list, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Exceptions from deleteContact are caught and printed, and the item still counts as
        // handled.
        if (item.getItemId() == R.id.delete_contact) {
            try {
                deleteContact(selectedFriend);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (item.getItemId() == R.id.add_to_blacklist) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Each time the fragment is shown again, the list is reloaded from the database.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("onResume()");

    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.i("onStop()");

    }

    /**
     * 删除联系人
     */
    public void deleteContact(final Friend tobeDeleteUser) {
        String st1 = getResources().getString(R.string.deleting);
        final String st2 = getResources().getString(R.string.Delete_failed);
        // The dialog cannot be closed by touching outside it; only one of the two main-thread
        // posts below dismisses it, after success or after failure.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        CCApplicationDelegate.getInstance();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // delete user in your contacts,
                    UserDao dao = new UserDao(CCApplicationDelegate.getAppContext());
                    // Delete friends
                    dao.deleteFriend(tobeDeleteUser.getUsername());
                    // The database delete runs first, so the row leaves the adapter only when the
                    // delete did not throw.
                    dao.getAllContacts().remove(tobeDeleteUser.getUsername());

                    // UI updates are posted to the main handler because this code runs on a pool
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            adapter.remove(tobeDeleteUser);
                            adapter.notifyDataSetChanged();
                        }
                    });

                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            // The failure text is the Delete_failed string followed directly by
                            // the exception message.
                            Toast.makeText(getActivity(), st2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * On refresh
     */
    public void refresh() {
        // Exceptions from starting the load are printed instead of reaching the caller, which may
        // be a lifecycle callback or a posted runnable.
        try {
            loadContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts every entry except "item_new_friends" rows; a list of 6 with one such row gives 5,
     * and a null or empty list gives 0.
     */
    public void updateContactCount(List<Friend> list) {
        int num = list != null ? list.size() : 0;
        int n = 0;
        if (num > 0) {
            for (Friend user : list) {
                if ("item_new_friends".equals(user.getUsername())) {
                    n++;
                }
            }
        }
        contactCountView.setText((num - n > 0 ? (num - n) : 0) + "位联系人");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the register call in onActivityCreated, so the sticky subscriptions stop once
        // the fragment leaves its activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Orders friends by the first character of their header, with blank headers first and the rest
     * by upper-cased first character, so "#" (code 35) comes before the letters (codes 65 to 90).
     * Friends sharing a letter compare equal and keep their input order, because Collections.sort
     * is stable.
     */
    public class PinyinComparator implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            Friend p1 = (Friend) lhs;
            Friend p2 = (Friend) rhs;
            return compareHeaders(p1, p2);
        }

        public int compareHeaders(Friend p1, Friend p2) {
            String header1 = p1.getHeader();
            String header2 = p2.getHeader();
            // Two blank headers are equal, and a blank header sorts before any non-blank one.
            if (isEmpty(header1) && isEmpty(header2))
                return 0;
            if (isEmpty(header1))
                return -1;
            if (isEmpty(header2))
                return 1;
            // sort by custom header(if exist)
            String headerFromName1 = "";
            String headerFromName2 = "";
            try {
                headerFromName1 = p1.getHeader().toUpperCase().substring(0, 1);
                headerFromName2 = p2.getHeader().toUpperCase().substring(0, 1);
            } catch (Exception e) {
                System.out.println("某个str为\" \" 空");
            }
            return headerFromName1.compareTo(headerFromName2);
        }

        private boolean isEmpty(String s) {
            return "".equals(s.trim());
        }

    }

    /**
     * Returns at once while another load is in progress; the Loading state set here is cleared by
     * mHandler after the new list is delivered.
     */
    private void loadContacts() {
        if (state == State.Loading) {
            Timber.i("Contacts 获取执行中... ");
            return;
        }
        setState(State.Loading);
        Timber.i("getContactList++++++++++++++");
        // The adapter's list is replaced on the main thread by mHandler, with a list built on the
        // pool thread.
        CCApplicationDelegate.getInstance();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List<Friend> loaded = new ArrayList<>();
                UserDao userDao = new UserDao(CCApplicationDelegate.getAppContext());
                // get user from db
                Map<String, Friend> users = userDao.getAllContacts();
                if (users != null && users.size() > 0) {
                    // remove party users, chat room and robots
                    for (Map.Entry<String, Friend> entry : users.entrySet()) {
                        // Special keys are kept out of sorting, so only real contacts are ordered
                        // by header.
                        if (!"item_new_friends".equals(entry.getKey())
                                && !"item_groups".equals(entry.getKey())
                                && !"item_chatroom".equals(entry.getKey())
                                && !"item_robots".equals(entry.getKey()))
                            loaded.add(entry.getValue());
                    }

                    // sort in order by inittial letter char
                    if (loaded.size() > 0)
                        Collections.sort(loaded, new PinyinComparator());
                    // When stored, the "item_new_friends" row goes in front after sorting, which
                    // is why mHandler's count subtracts one.
                    if (users.get("item_new_friends") != null) {
                        loaded.add(0, users.get("item_new_friends"));
                    }
                } else {
                    // With an empty database, the list still gets an "item_new_friends" row, built
                    // here rather than read.
                    Friend user = new Friend();
                    user.setUsername("item_new_friends");
                    user.setNick(getString(R.string.Application_and_notify));
                    user.setHeader("");
                    loaded.add(0, user);
                }
                Timber.i("个数:" + loaded.size());
                // Sends the finished list to mHandler on the main thread; the message code 0 is
                // not checked there.
                mHandler.obtainMessage(0, loaded).sendToTarget();
            }
        });
    }
    /**
     * 隐藏软键盘
     */
    void hideKeyboard() {
        // Does nothing when the window's soft input state is already hidden or no view has focus.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private View initFootView() {
        // Inflated with no parent because the ListView attaches it itself as a footer row.
        View footView = getActivity().getLayoutInflater().inflate(R.layout.contacts_footer, null);
        // The empty listener makes the footer clickable, so taps on it are handled here and do
        // nothing.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        contactCountView = (TextView) footView.findViewById(R.id.contacts_foot_tv);
        return footView;
    }
}
