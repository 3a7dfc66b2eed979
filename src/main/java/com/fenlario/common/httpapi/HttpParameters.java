/*
 * Turns each office operation into a URL string. Most static methods join a fixed path and encoded
 * query values onto BASE_URL through buildUrl and enc, then return the result to be sent
 * elsewhere. The attendance methods at the end send their request at once through CCPlusAPI. The
 * upload methods instead return MessageFormat templates whose placeholders are filled later.
 * BASE_URL and the three app URLs are read from preferences once, when the class is first loaded,
 * so the server address must be stored before anything touches this class.
 */
package com.fenlario.common.httpapi;

import android.text.TextUtils;

import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.task.TaskFeedback;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.model.KqDayResp;
import com.valvanor.tiananyungu.model.KqMonthResp;
import com.valvanor.tiananyungu.model.KqPlace;
import com.valvanor.tiananyungu.model.KqPlaceResp;
import com.valvanor.tiananyungu.model.KqResp;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the office (EC) server's URLs. Every path is relative to BASE_URL, the EC address the
 * login or the server settings stored (pref "ip_ec", else "ec_base_url"). HttpApi appends the
 * access_token, st, signature and ccapp_id parameters when it sends them.
 * Query parameters never start with "st": HttpApi cuts cache keys at "&st".
 */
public class HttpParameters {

    /**
     * Evaluated once during class initialization. It is public and not final, so it can be
     * reassigned later, but the three URL fields below were built from the first value and keep
     * it. With an empty stored address it becomes just "/".
     */
    public static String BASE_URL = getServerAddress() + "/";

    /** Update description (XML: version, url, description), read by UpdateHelper. */
    public static String updateXmlUrl = BASE_URL + "mobile/app/update.xml";
    /** The office plug-in's package, downloaded by DownLoadPluginService. */
    public static String appDownloadUrl = BASE_URL + "mobile/app/download.apk";
    /** The app's download page, shared to WeChat. */
    public static String downloadPageUrl = BASE_URL + "mobile/app/download.html";

    /** The EC server's address without a trailing slash. */
    public static String getServerAddress() {
        String address = PrefHelper.getString2(CCApplicationDelegate.getAppContext(), PrefHelper.ipEc, "");
        if (TextUtils.isEmpty(address)) {
            address = PrefUtil.getString("ec_base_url", "");
        }
        // Strips every trailing slash, not just one, so "abc//" becomes "abc" and BASE_URL ends up
        // with exactly one slash.
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }

    public static String buildUrl(String path) {
        // Drops one leading slash so a path written either way meets BASE_URL's trailing slash
        // once. Both "/mobile/a.json" and "mobile/a.json" give BASE_URL + "mobile/a.json". A
        // second leading slash would survive, and a null path throws NullPointerException.
        return BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static String enc(String value) {
        // A null value becomes an empty string, so the parameter still appears but with no value,
        // as in "keyword=".
        if (value == null) {
            return "";
        }
        try {
            // Uses form-style encoding: a space becomes "+" and reserved characters are
            // percent-escaped, so "a b&c" is sent as "a+b%26c" and cannot split the query.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }

    /** The file server's address, for uploads. */
    private static String fileServer() {
        String address = PrefUtil.getString("base_file_server", "");
        // Adds a trailing slash only when one is missing, so the fixed "fs/upload/..." paths join
        // with exactly one; an empty setting yields "/".
        return address.endsWith("/") ? address : address + "/";
    }

    // ---------------------------------------------------------------- uploads
    // MessageFormat templates (PublishImageModel.getFormatUrl): {0} scale flag, {1} and {2} as noted.

    /** File server: {1} access token, {2} the target folder. */
    public static String scaledImageUploadUrl() {
        // The {0}, {1} and {2} slots are left for MessageFormat, and nothing in this class
        // URL-encodes the values later put into them. The templates contain no single quotes,
        // which MessageFormat would treat as quoting.
        return fileServer() + "fs/upload/image.json?scale={0}&access_token={1}&path={2}";
    }

    /** EC server, a picture of an office item: {1} the item (dscsItemId), {2} the EC token. */
    public static String imageUploadUrl() {
        // Goes through buildUrl like the other EC paths, which leaves the braces untouched. This
        // template has no {0}, so MessageFormat ignores the scale argument it is given.
        return buildUrl("mobile/file/uploadImage.json?dscsItemId={1}&access_token={2}");
    }

    /** File server: {1} access token, {2} the target folder. */
    public static String fileUploadUrl() {
        // Also lacks {0}, so only the token and the folder are filled in.
        return fileServer() + "fs/upload/file.json?access_token={1}&path={2}";
    }

    // ---------------------------------------------------------------- address book, apps

    public static String addressBookUrl(String companyId, String updateTime) {
        // Both values are encoded, and a null updateTime sends an empty selectTime.
        return buildUrl("mobile/address/getAddressBook.json?companyId=" + enc(companyId)
                + "&selectTime=" + enc(updateTime));
    }

    public static String userGroupsUrl() {
        return buildUrl("mobile/member/getUserGroups.json");
    }

    public static String companyAppListUrl() {
        return buildUrl("mobile/appcenter/getCompanyAppList.json");
    }

    // ---------------------------------------------------------------- messages

    public static String messageCountUrl() {
        return buildUrl("mobile/msg/getUnreadCount.json");
    }

    public static String todoListUrl() {
        return buildUrl("mobile/msg/getTodoList.json");
    }

    public static String getAboutMeListParams(String lastUpdateTime) {
        return buildUrl("mobile/msg/getAboutMeList.json?lastUpdateTime=" + enc(lastUpdateTime));
    }

    public static String getMarkAboutMeReadParams() {
        return buildUrl("mobile/msg/markAboutMeRead.json");
    }

    public static String getAppMsgListParams(String pageNum, String pageSize) {
        // Page number and size arrive as strings and are encoded like any other value; nothing
        // here checks that they are numeric.
        return buildUrl("mobile/msg/getAppMsgList.json?pageNum=" + enc(pageNum) + "&pageSize=" + enc(pageSize));
    }

    /** Marks the app messages read: those of one app, or all of them when appId is null. */
    public static String getMarkAppMsgReadParams(String appId) {
        // Only null leaves the query off; an empty appId still adds "?appId=" with no value.
        return buildUrl("mobile/msg/markAppMsgRead.json" + (appId == null ? "" : "?appId=" + enc(appId)));
    }

    public static String calendarListUrl(String lastUpdateTime) {
        return buildUrl("mobile/msg/getScheduleMsgList.json?lastUpdateTime=" + enc(lastUpdateTime));
    }

    public static String setMcTaskToReadUrl(String messageCenterId) {
        return buildUrl("mobile/msg/setRead.json?messageCenterId=" + enc(messageCenterId));
    }

    public static String setMcTaskReadTypeUrl(String type) {
        return buildUrl("mobile/msg/setReadByType.json?type=" + enc(type));
    }

    // ---------------------------------------------------------------- topics (shares, notices, activities)

    public static String findShareListUrl(int topicTypeId, String lastCreatedAt, String listType, String isTop,
                                          String keyword) {
        // topicTypeId is an int appended as written, so 1 gives "topicTypeId=1". The four string
        // values are encoded, so a keyword of "a b" arrives as "keyword=a+b".
        return buildUrl("mobile/sns/getTopicList.json?topicTypeId=" + topicTypeId + "&lastCreatedAt="
                + enc(lastCreatedAt) + "&listType=" + enc(listType) + "&isTop=" + enc(isTop) + "&keyword=" + enc(keyword));
    }

    public static String findShareByCreatorUrl(int topicTypeId, String lastCreatedAt, String listType, String isTop,
                                               String keyword, String memberId) {
        // Relies on the base URL already carrying a query, so memberId is joined with "&" after
        // keyword.
        return findShareListUrl(topicTypeId, lastCreatedAt, listType, isTop, keyword) + "&memberId=" + enc(memberId);
    }

    public static String topicDetailUrl(int topicTypeId, String topicId) {
        return buildUrl("mobile/sns/getTopicDetail.json?topicTypeId=" + topicTypeId + "&topicId=" + enc(topicId));
    }

    public static String deleteTopicUrl(int topicTypeId, String topicId) {
        return buildUrl("mobile/sns/deleteTopic.json?topicTypeId=" + topicTypeId + "&topicId=" + enc(topicId));
    }

    /** Praises a topic, or takes the praise back when it is there. */
    public static String praiseUrl(int topicTypeId, String topicId) {
        return buildUrl("mobile/sns/praise.json?topicTypeId=" + topicTypeId + "&topicId=" + enc(topicId));
    }

    /** Collects a topic, or drops it from the collection when it is there. */
    public static String collectUrl(int topicTypeId, String topicId) {
        return buildUrl("mobile/sns/collect.json?topicTypeId=" + topicTypeId + "&topicId=" + enc(topicId));
    }

    public static String applyUrl(int topicTypeId, String topicId) {
        return buildUrl("mobile/sns/apply.json?topicTypeId=" + topicTypeId + "&topicId=" + enc(topicId));
    }

    public static String cancelApplyUrl(int topicTypeId, String topicId) {
        return buildUrl("mobile/sns/cancelApply.json?topicTypeId=" + topicTypeId + "&topicId=" + enc(topicId));
    }

    /** POST: a new share. */
    public static String saveShareSnsUrl() {
        return buildUrl("mobile/sns/saveShare.json");
    }

    /** POST: a new activity. */
    public static String saveActivityBaseUrl() {
        return buildUrl("mobile/sns/saveActivity.json");
    }

    /** POST: a reply to a discussion. */
    public static String discussReplyBaseUrl() {
        return buildUrl("mobile/sns/saveReply.json");
    }

    public static String saveDiscussReplyUrl(String discussionId, String content, String forwardIds, String topicTypeId,
                                             String superSnsItemId) {
        // Unlike the int topicTypeId of the topic URLs, this one is a String and is encoded. All
        // five values, the reply text included, go into the query of the reply POST address.
        return discussReplyBaseUrl() + "?discussionId=" + enc(discussionId) + "&content=" + enc(content)
                + "&forwardIds=" + enc(forwardIds) + "&topicTypeId=" + enc(topicTypeId) + "&superSnsItemId="
                + enc(superSnsItemId);
    }

    public static String deleteSnsReplyUrl(String snsItemId) {
        return buildUrl("mobile/sns/deleteReply.json?id=" + enc(snsItemId));
    }

    // ---------------------------------------------------------------- document library

    public static String docCategoryUrl() {
        return buildUrl("mobile/library/getDocCategory.json");
    }

    /** POST: one page of documents. */
    public static String docLibraryListBaseUrl() {
        return buildUrl("mobile/library/getDocLibraryList.json");
    }

    public static String collectDocLibraryUrl(String libraryId, int action) {
        // action is an int appended as written, while the id is encoded.
        return buildUrl("mobile/library/collect.json?id=" + enc(libraryId) + "&action=" + action);
    }

    // ---------------------------------------------------------------- questions

    public static String questionCategories() {
        return buildUrl("mobile/question/getCategoryList.json");
    }

    public static String questionListUrl(String listType, String questionType, int pageNum, String keyword,
                                         String categoryId) {
        // pageNum is an int appended as written. The other four values are encoded, and a null one
        // is sent empty.
        return buildUrl("mobile/question/getQuestionList.json?listType=" + enc(listType) + "&questionType="
                + enc(questionType) + "&pageNum=" + pageNum + "&keyword=" + enc(keyword) + "&categoryId="
                + enc(categoryId));
    }

    /** POST: a new question. */
    public static String questionRelease() {
        return buildUrl("mobile/question/save.json");
    }

    /** POST: an answer to a question. */
    public static String questionComment() {
        return buildUrl("mobile/question/saveAnswer.json");
    }

    public static String getQuestionDetailUrl(String questionId) {
        return buildUrl("mobile/question/getDetail.json?id=" + enc(questionId));
    }

    public static String getCollectQuestionUrl(String questionId, int action) {
        return buildUrl("mobile/question/collect.json?id=" + enc(questionId) + "&action=" + action);
    }

    public static String getDeleteQuestionUrl(String questionId) {
        return buildUrl("mobile/question/delete.json?id=" + enc(questionId));
    }

    public static String deleteAnswerUrl(String answerId, String questionId) {
        return buildUrl("mobile/question/deleteAnswer.json?id=" + enc(answerId) + "&questionId=" + enc(questionId));
    }

    /** Votes for an answer; with the vote's id it takes the vote back. */
    public static String voteAnswerUrl(String answerId, String questionId, String voteId) {
        // Only null leaves voteId off; an empty string still adds "&voteId=" with no value, which
        // makes a different request.
        return buildUrl("mobile/question/vote.json?id=" + enc(answerId) + "&questionId=" + enc(questionId)
                + (voteId == null ? "" : "&voteId=" + enc(voteId)));
    }

    // ---------------------------------------------------------------- approvals

    public static String applyListUrl(String type) {
        return buildUrl("mobile/applyandaudit/getapplylist.json?type=" + enc(type));
    }

    public static String applyDetailUrl(String taskId, String id, String flowFormId, String processId) {
        // All four ids are encoded, and any that is null is sent with an empty value rather than
        // left out.
        return buildUrl("mobile/applyandaudit/getapplydetail.json?taskId=" + enc(taskId) + "&id=" + enc(id)
                + "&flowFormId=" + enc(flowFormId) + "&processId=" + enc(processId));
    }

    /** POST: approve, reject or forward a requisition. */
    public static String approveUrl() {
        return buildUrl("mobile/applyandaudit/approve.json");
    }

    public static String saveIsReadUrl(String id, String requisitionType) {
        return buildUrl("mobile/applyandaudit/saveIsRead.json?id=" + enc(id) + "&requisitionType=" + enc(requisitionType));
    }

    public static String saveOperationUrl(String id, String operation) {
        // operation is optional in the same way: null drops it, while an empty string sends it
        // empty.
        return buildUrl("mobile/applyandaudit/saveOperation.json?id=" + enc(id)
                + (operation == null ? "" : "&operation=" + enc(operation)));
    }

    // ---------------------------------------------------------------- schedule

    public static String dayCalendarUrl(String memberId, String date) {
        return buildUrl("mobile/schedule/getDaySchedule.json?memberId=" + enc(memberId) + "&date=" + enc(date));
    }

    public static String monthCalendarUrl(String memberId, String month) {
        return buildUrl("mobile/schedule/getMonthSchedule.json?memberId=" + enc(memberId) + "&month=" + enc(month));
    }

    public static String scheduleDetailUrl(String id) {
        return buildUrl("mobile/schedule/getDetail.json?id=" + enc(id));
    }

    /** POST: a new schedule entry. */
    public static String saveScheduleUrl() {
        return buildUrl("mobile/schedule/save.json");
    }

    /** POST: the entry's new fields. */
    public static String updateScheduleUrl(String id) {
        // The entry's id goes in the query while its new fields go in the POST body.
        return buildUrl("mobile/schedule/update.json?id=" + enc(id));
    }

    public static String deleteScheduleUrl(String id) {
        return buildUrl("mobile/schedule/delete.json?id=" + enc(id));
    }

    // ---------------------------------------------------------------- tasks

    public static String myTaskUrl(String listType, String taskState) {
        return buildUrl("mobile/task/getMyTaskList.json?listType=" + enc(listType) + "&taskState=" + enc(taskState));
    }

    public static String taskByIdUrl(String appId, String memberId, String taskId) {
        return buildUrl("mobile/task/getTaskById.json?appId=" + enc(appId) + "&memberId=" + enc(memberId)
                + "&taskId=" + enc(taskId));
    }

    public static String taskTypeDictUrl() {
        // Lives under sys/ rather than mobile/ and fixes categoryType to task_type, so it takes no
        // arguments.
        return buildUrl("sys/dict/getSelectBoxList.json?categoryType=task_type");
    }

    /** POST: a new task. */
    public static String saveTaskUrl() {
        return buildUrl("mobile/task/save.json");
    }

    /** POST: an edited task. */
    public static String updateTaskByMobileUrl() {
        return buildUrl("mobile/task/updateByMobile.json");
    }

    /** POST: the task's progress data. */
    public static String updateTaskDataUrl() {
        return buildUrl("mobile/task/updateTaskData.json");
    }

    /** A member's answer to a task (accept, refuse, ...). */
    public static String updateTaskUrl(TaskFeedback feedback) {
        // feedback must not be null, since its getters are called directly. Any getter that
        // returns null gives an empty parameter instead.
        return buildUrl("mobile/task/updateTask.json?taskId=" + enc(feedback.getTaskId()) + "&memberId="
                + enc(feedback.getMemberId()) + "&action=" + enc(feedback.getAction()) + "&interpose="
                + enc(feedback.getInterpose()) + "&remark=" + enc(feedback.getRemark()));
    }

    public static String updateTaskMemberUrl(String taskId, String memberIds, String interpose) {
        // memberIds is one string encoded as a whole, so any separator inside it is escaped too:
        // "a,b" arrives as "a%2Cb".
        return buildUrl("mobile/task/updateTaskMember.json?taskId=" + enc(taskId) + "&memberIds=" + enc(memberIds)
                + "&interpose=" + enc(interpose));
    }

    public static String finishTaskUrl(String taskId) {
        return buildUrl("mobile/task/finish.json?taskId=" + enc(taskId));
    }

    public static String publishTaskUrl(String taskId) {
        return buildUrl("mobile/task/publish.json?taskId=" + enc(taskId));
    }

    /** Reminds the task's members. */
    public static String taskTxMessageUrl(String taskId) {
        return buildUrl("mobile/task/remind.json?taskId=" + enc(taskId));
    }

    public static String taskScheduleUrl(String taskId) {
        return buildUrl("mobile/task/getTaskSchedule.json?taskId=" + enc(taskId));
    }

    /** POST: a progress report or an evaluation. */
    public static String saveTaskScheduleBaseUrl() {
        return buildUrl("mobile/task/saveTaskSchedule.json");
    }

    public static String searchTaskUrl(String taskName) {
        return buildUrl("mobile/task/searchTask.json?taskName=" + enc(taskName));
    }

    public static String associateParentUrl(String taskId, String parentId) {
        return buildUrl("mobile/task/associateParent.json?taskId=" + enc(taskId) + "&parentId=" + enc(parentId));
    }

    // ---------------------------------------------------------------- attendance (sent at once, answered on callback)

    /** The user's punches of one day ("yyyy-MM-dd"). */
    public static void queryDayRecord(String date, Callback callback) {
        // Unlike the URL builders above, these methods call HttpApi.appendAuthParams themselves
        // and hand the result to CCPlusAPI. CCPlusAPI sends the request and parses the reply into
        // the given class, KqDayResp here.
        CCPlusAPI.getInstance().getUrl(callback,
                HttpApi.appendAuthParams(buildUrl("mobile/attendance/getDayRecord.json?date=" + enc(date))), KqDayResp.class);
    }

    /** The attendance places the user may punch at. */
    public static void queryAttendancePlace(Callback callback) {
        // The reply is parsed as KqPlace, while isInPlace's reply is parsed as KqPlaceResp.
        CCPlusAPI.getInstance().getUrl(callback,
                HttpApi.appendAuthParams(buildUrl("mobile/attendance/getPlaces.json")), KqPlace.class);
    }

    /** Whether the position lies inside one of the user's attendance places. */
    public static void isInPlace(double lon, double lat, Callback callback) {
        // lon and lat go in through Double.toString without encoding, so 116.4 gives "lon=116.4".
        // A value below 0.001 in magnitude would be written in exponent form, such as "1.0E-4".
        CCPlusAPI.getInstance().getUrl(callback,
                HttpApi.appendAuthParams(buildUrl("mobile/attendance/isInPlace.json?lon=" + lon + "&lat=" + lat)),
                KqPlaceResp.class);
    }

    /** A punch at the position, from this device. */
    public static void checkAttendance(double lon, double lat, String placeId, String deviceId, int isFreetime,
                                       Callback callback) {
        // The punch is a form POST rather than a query. FormEncodingBuilder turns a null placeId
        // or deviceId into an empty field, and isFreetime is sent as its decimal text.
        FormEncodingBuilder form = new FormEncodingBuilder().add("lon", String.valueOf(lon))
                .add("lat", String.valueOf(lat)).add("placeId", placeId).add("deviceId", deviceId)
                .add("isFreetime", String.valueOf(isFreetime));
        // The auth parameters still go on the URL, not into the form.
        CCPlusAPI.getInstance().postForm(callback, HttpApi.appendAuthParams(buildUrl("mobile/attendance/check.json")),
                form, KqResp.class);
    }

    /** The punches of a month (month 1-12) at a place. */
    public static void queryMonthAttendance(int month, int year, String placeId, Callback<KqMonthResp> callback) {
        // month and year are ints appended as written, month first, and only placeId is encoded.
        // This is the only attendance call that takes a typed Callback<KqMonthResp>.
        CCPlusAPI.getInstance().getUrl(callback, HttpApi.appendAuthParams(buildUrl(
                "mobile/attendance/getMonthRecord.json?month=" + month + "&year=" + year + "&placeId=" + enc(placeId))),
                KqMonthResp.class);
    }
}
