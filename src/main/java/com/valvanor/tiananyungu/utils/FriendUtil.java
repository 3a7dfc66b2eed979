/*
 * Keeps the local friend store in step with the server and notifies the UI. Network results from
 * DataApi go to storeFriendAndRefresh, which sets the name and index letter, saves through UserDao
 * on the application thread pool, then posts a ContactsEvent on EventBus. Deletion follows the
 * same path: thread pool, then event. The two load methods read on the pool and deliver the friend
 * to the main thread through CallBack, and loadFriendOrMember falls back to address-book members.
 * fetchConsentFriendList posts an unread count for pending friends.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.activity.address.AddressUtil;
import com.fenlario.model.address.Member;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.db.UserDao;
import com.valvanor.tiananyungu.model.ConsentFriendList;
import com.valvanor.tiananyungu.model.ContactsEvent;
import com.valvanor.tiananyungu.model.Friend;
import com.valvanor.tiananyungu.model.FriendResult;
import com.valvanor.tiananyungu.model.UnReadEvent;

import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FriendUtil {

    // 将联系人数据 username相关字段（包括昵称，首字母）初始化
    public static Friend initFriendHeader(Friend user) {
        // Mutates the passed object and returns that same instance; the display name becomes
        // realname.
        user.setUsername(user.realname);
        String username = user.realname;
        String headerName = null;
        // A null or empty name is filed under "#".
        if (TextUtils.isEmpty(username)) {
            headerName = "#";
            user.setHeader(headerName);
        } else {
            // This sentinel entry gets an empty header.
            if (username.equals("item_new_friends")) {
                headerName = "";
                user.setHeader(headerName);
            } else if (Character.isDigit(username.charAt(0))) {
                headerName = "#";
                user.setHeader(headerName);
            } else {
                // Converts the first character to pinyin and keeps its first letter, uppercased;
                // for example, a first token with pinyin "zhang" gives header "Z".
                user.setHeader(HanziToPinyin.getInstance().getTokens(username
                        .substring(0, 1)).get(0).pinyin.substring(0, 1).toUpperCase());
                // Any result outside a–z, such as a symbol, falls back to "#".
                char header = user.getHeader().toLowerCase().charAt(0);
                if (header < 'a' || header > 'z') {
                    user.setHeader("#");
                }
            }
        }


        return user;
    }

    /**
     * 存入DB并且刷新UI
     */
    public static void storeFriendAndRefresh(final Context context, final Friend friend) {

        // A null friend is only logged; nothing is saved and no event is posted.
        if (friend != null) {
            // The save runs on the shared pool. The ContactsEvent is posted after the save, so
            // subscribers that reload contacts see the new row.
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    UserDao dao = new UserDao(context);
                    Friend newFriend = initFriendHeader(friend);
                    dao.saveFriend(newFriend);
                    EventBus.getDefault().post(new ContactsEvent(true));
                }
            });

        } else {
            Timber.e("store2DbAndRefreshUI \u4f20\u5165\u7684 user \u4e3a\u7a7a");
        }
    }


    /**
     * 获取好友信息
     */
    public static void fetchFriend(final Context context, String uid) {
        // A friend is stored only when the response is non-null and its result flag is true. On
        // failure the error is only logged.
        DataApi.loadFriendInfo(uid, new Callback<FriendResult>() {
            @Override
            public void success(FriendResult friendResult, Response response) {
                handleResult(friendResult, response);
            }

            public void handleResult(FriendResult friendResult, Response response) {
                if (friendResult != null) {
                    Timber.i(friendResult.toJson());
                    if (friendResult.result) {
                        storeFriendAndRefresh(context, friendResult.friend);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                Timber.e(error.getMessage());
            }
        });
    }


    public static void deleteFriendAndRefresh(final Context context, final String userId) {
        // A null or empty id is only logged; nothing is deleted.
        if (!TextUtils.isEmpty(userId)) {
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    UserDao dao = new UserDao(context);
                    dao.deleteFriend(userId);
                    // Posted after the delete so that listeners refresh from the updated table.
                    EventBus.getDefault().post(new ContactsEvent(true));
                    Timber.e("\u5220\u9664\u597d\u53cb\u6210\u529f userId: " + userId);
                }
            });
        } else {
            Timber.e("deleteAndRefreshUI \u4f20\u5165\u7684 userId \u4e3a\u7a7a");
        }
    }

    public static void loadFriendFromDb(final Activity activity, final String userId, final CallBack callBack) {

        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final UserDao userDao = new UserDao(activity);
                    final Friend friend = userDao.getFriendByUserId(userId);
                    // Posts back to the main looper so that onFriendLoaded runs on the UI thread;
                    // friend is null when no row matches.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFriendLoaded(friend);
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Unlike onFriendLoaded, onError is called directly on the pool thread.
                    if (callBack != null) {
                        callBack.onError(ex.getMessage());
                    }
                }
            }
        });

    }


    public static void loadFriendOrMember(final Activity activity, final String userId, final CallBack callBack) {
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final UserDao userDao = new UserDao(activity);
                    Friend friend = userDao.getFriendByUserId(userId);
                    // If no stored friend matches, a temporary Friend is built from the first
                    // address-book member, with the preview URL prefix added to the photo path. If
                    // no member is found either, null is delivered.
                    if (friend == null) {
                        List<Member> members = AddressUtil.queryMembersByUserId(userId);
                        if (members != null && members.size() > 0) {
                            Member member = members.get(0);
                            if(member!=null){
                                friend = new Friend();
                                friend.userId = member.getUserId();
                                friend.realname = member.getName();
                                friend.photoUrl = Global.getEcFilePreviewUrl() + member.getPhotoUrl();
                            }
                        }
                    }
                    // Copied into a final local so that the anonymous main-thread Runnable can
                    // capture it.
                    final Friend loadedFriend = friend;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFriendLoaded(loadedFriend);
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (callBack != null) {
                        callBack.onError(ex.getMessage());
                    }
                }
            }
        });
    }

    /**
     * onFriendLoaded is called on the main thread; onError is called on the worker thread that
     * failed.
     */
    public interface CallBack {
        public void onFriendLoaded(Friend friend);

        public void onError(String msg);
    }


    /**
     * 获取待对方确认好友列表
     */

    public static void fetchConsentFriendList() {
        DataApi.loadConsentFriends(new Callback<ConsentFriendList>() {
            @Override
            public void success(ConsentFriendList result, Response response) {
                handleConsentList(result, response);
            }

            public void handleConsentList(ConsentFriendList result, Response response) {
                // Posts the pending-friend count under the "new_friend" key; a non-null empty list
                // still posts a count of zero.
                if (result != null && result.result) {
                    Timber.i(result.toJson());
                    if (result.friends != null) {
                        // TODO: 是否对通知新好友照成干扰
                        EventBus.getDefault().post(new UnReadEvent("new_friend", result.friends.size()));
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.e(error.getMessage());
            }
        });
    }


}
