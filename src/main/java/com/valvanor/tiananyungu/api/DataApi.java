/*
 * Builds and sends the app's HTTP calls to its backend. Each static method assembles query
 * parameters (QueryUtil), a form (FormEncodingBuilder), or a JSON or multipart body, then hands
 * the request to the shared CCPlusAPI instance. That call carries the result class to parse into
 * and the caller's Callback to notify. Most senders read the base URL from CCPlusAPI.getInstance()
 * at call time, while image uploads go to FILE_SERVER_BASE_URL, which the static initializer fills
 * from preferences when the class loads. Several calls also read the selected park or endpoint
 * overrides from PrefUtil, so those preferences must be in place first. A few builder methods
 * return unsent forms or queries that callers complete and pass to senders such as releaseTopic or
 * saveReport.
 */
package com.valvanor.tiananyungu.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ActivityCommentResp;
import com.valvanor.tiananyungu.model.ActivityDetail;
import com.valvanor.tiananyungu.model.ActivityList;
import com.valvanor.tiananyungu.model.ActivityMembers;
import com.valvanor.tiananyungu.model.ActivityRequest;
import com.valvanor.tiananyungu.model.AppUpdate;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.ConsentFriendList;
import com.valvanor.tiananyungu.model.DeleteReplyResp;
import com.valvanor.tiananyungu.model.FeedbackListRes;
import com.valvanor.tiananyungu.model.FeedbackTypeRes;
import com.valvanor.tiananyungu.model.FreshCommentResp;
import com.valvanor.tiananyungu.model.FreshDetailResp;
import com.valvanor.tiananyungu.model.FriendInfo;
import com.valvanor.tiananyungu.model.FriendList;
import com.valvanor.tiananyungu.model.FriendResult;
import com.valvanor.tiananyungu.model.HawkEye;
import com.valvanor.tiananyungu.model.HomeData;
import com.valvanor.tiananyungu.model.HotTopicList;
import com.valvanor.tiananyungu.model.ImageList;
import com.valvanor.tiananyungu.model.ImageUpload;
import com.valvanor.tiananyungu.model.MessageBean;
import com.valvanor.tiananyungu.model.MessageModel;
import com.valvanor.tiananyungu.model.MineMsgResultZL;
import com.valvanor.tiananyungu.model.OftenParkModel;
import com.valvanor.tiananyungu.model.ParkList;
import com.valvanor.tiananyungu.model.ParkListLocal;
import com.valvanor.tiananyungu.model.PermissionGroup;
import com.valvanor.tiananyungu.model.PersonalInfoResp;
import com.valvanor.tiananyungu.model.PraiseResult;
import com.valvanor.tiananyungu.model.PraisedList;
import com.valvanor.tiananyungu.model.ReplyResp;
import com.valvanor.tiananyungu.model.ReportType;
import com.valvanor.tiananyungu.model.SearchFriend;
import com.valvanor.tiananyungu.model.SearchHistoryServiceModel;
import com.valvanor.tiananyungu.model.SearchListServiceModel;
import com.valvanor.tiananyungu.model.SearchPark;
import com.valvanor.tiananyungu.model.SearchServiceModel;
import com.valvanor.tiananyungu.model.SercicePageAllInfoZj;
import com.valvanor.tiananyungu.model.SercicePageInfo;
import com.valvanor.tiananyungu.model.ServiceBanner;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.model.ServiceDatav3;
import com.valvanor.tiananyungu.model.ServiceList;
import com.valvanor.tiananyungu.model.ServiceTitle;
import com.valvanor.tiananyungu.model.SetParkModel;
import com.valvanor.tiananyungu.model.SubjectResp;
import com.valvanor.tiananyungu.model.TagList;
import com.valvanor.tiananyungu.model.ThirtybuyModel;
import com.valvanor.tiananyungu.model.TopReleaseResp;
import com.valvanor.tiananyungu.model.TopicDetail;
import com.valvanor.tiananyungu.model.TopicSubjectDetailResp;
import com.valvanor.tiananyungu.model.TopicSubjectResp;
import com.valvanor.tiananyungu.model.UploadCoverResp;
import com.valvanor.tiananyungu.model.WaterFallResp;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.QueryUtil;
import com.valvanor.tiananyungu.utils.StringUtil;

import java.io.File;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DataApi {
	/**
	 * Each path is joined to a base URL by plain string concatenation, with no slash added or
	 * removed. Some paths start with "/" and some do not, so the separator in the final URL
	 * depends on both this constant and how the base URL ends.
	 */
	static final String SET_ALARM = "/social/mobile/activity/setRemind.json";// 设置提醒
	public static final String TOPIC_LIST_PATH = "/social/mobile/topic/getTopicList.json";
	static final String TOPIC_DETAIL_PATH = "social/mobile/topic/getTopicDetail.json";
	static final String TOPIC_PRAISED_LIST_PATH = "social/mobile/topic/getPraisedList.json";
	static final String TOPIC_SAVE_COMMENT_PATH = "/social/mobile/topic/saveComment.json";
	static final String HAWK_EYE_SAVE_COMMENT_PATH = "social/mobile/hawkEye/saveHawkEyeComment.json";
	static final String TOPIC_DELETE_COMMENT_PATH = "/social/mobile/topic/deleteComment.json";
	static final String HAWK_EYE_DELETE_COMMENT_PATH = "social/mobile/hawkEye/delHawkEyEComment.json";
	public static final String NEW_THING_LIST_PATH = "social/mobile/topic/getNewThingList.json";
	public static final String NEW_THING_DETAIL_PATH = "/social/mobile/topic/getNewDetail.json";
	public static final String TOPIC_COMMENT_LIST_PATH = "/social/mobile/topic/getTopicCommentList.json";
	public static final String HAWK_EYE_COMMENT_LIST_PATH = "social/mobile/hawkEye/getHawkEyeCommentList.json";
	public static final String ALL_LABEL_LIST_PATH = "social/mobile/topic/getAllLabelList.json";
	public static final String TOPIC_ATTENTION_PATH = "/social/mobile/topic/attention.json";
	public static final String SPECIAL_TOPIC_DETAIL_PATH = "/social/mobile/topic/getSpecialTopicDetail.json";
	public static final String SUBJECT_DETAIL_PATH = "/social/mobile/topic/getSubjectDetail.json";
	static final String TOPIC_DELETE_PATH = "/social/mobile/topic/deleteTopic.json";
	static final String TOPIC_RELEASE_PATH = "/social/mobile/topic/releaseTopic.json";
	static final String TOPIC_SUBJECT_LIST_PATH = "/social/mobile/topic/getTopicSubjectList.json";
	static final String TOPIC_DEFAULT_LABEL_LIST_PATH = "/social/mobile/topic/getDefaultLabelList.json";
	static final String ACTIVITY_SAVE_PATH = "/social/mobile/activity/createOrUpdateActivity.json";
	static final String ACTIVITY_DEFAULT_LABEL_LIST_PATH = "/social/mobile/activity/getDefaultLabelList.json";
	static final String ACTIVITY_DEFAULT_IMAGE_LIST_PATH = "/social/mobile/activity/getDefaultImageList.json";
	static final String ACTIVITY_JOIN_PATH = "/social/mobile/activity/joinActivity.json";
	static final String ACTIVITY_JOIN_PEOPLE_PATH = "/social/mobile/activity/getJoinPeople.json";
	static final String ACTIVITY_DETAIL_PATH = "/social/mobile/activity/getActivityDetail.json";
	static final String ACTIVITY_JOINER_INFO_PATH = "/social/mobile/activity/getJoinerInfo.json";
	static final String ACTIVITY_DELETE_PATH = "/social/mobile/activity/deleteActivity.json";
	static final String FEEDBACK_LIST_PATH = "/basefunc/basfFeedback/myFeedbacklist";
	static final String FEEDBACK_FIND_BY_ID_PATH = "/basefunc/basfFeedback/findById";
	static final String DICTIONARY_FIND_BY_KEY_CODE_PATH = "/baseinfo/dictionary/findListBykeyCode";
	static final String FEEDBACK_REPLY_SAVE_PATH = "/basefunc/basfFeedbackDetail/addSave";
	static final String FRIEND_INFO_PATH = "/friend/getFriendInfo.json";
	static final String SERVICE_SEARCH_PATH = "/authority/resource/service/search";
	static final String SUGGEST_FOR_USER_PATH = "/unifyProd/suggestForUser";
	static final String HISTORY_SEARCH_PATH = "unifyProd/hsearchByUser";
	static final String HOME_PAGE_PATH = "/homepage.json";
	static final String SERVICE_CONFIG_PATH = "/configService.json";
	static final String CHOICE_INFO_NEW_PATH = "/getChoiceInfoNew.json";
	public static final String SUBSCRIBED_SPECIAL_TOPIC_PATH = "social/mobile/personalCenter/getSubscribeSpecialTopic.json";
	static final String SET_BACKGROUND_IMAGE_PATH = "/social/mobile/personalCenter/setBackgroundImage.json";
	public static final String NEW_THING_PRAISED_LIST_PATH = "/social/mobile/topic/getNewThingPraisedList.json";
	/**
	 * Ends in "id=", so a caller completes the link by appending the raw item id; nothing here
	 * URL-encodes it.
	 */
	public static final String NOVELTY_SHARE_URL_SUFFIX = "/socialpage/cc/choice/share/noveltyShare.html?id=";
	public static final String HAWK_EYE_PRAISED_LIST_PATH = "/social/mobile/hawkEye/getHawkEyePraisedList.json";
	private static final String HAWK_EYE_LIST_PATH = "/social/mobile/hawkEye/getHawkEyeList.json";// 慧眼列表
	private static final String HAWK_EYE_DETAIL_PATH = "social/mobile/hawkEye/getHawkEyeDetail.json";// 慧眼详情
	static final String ACTIVITY_EXIT_PATH = "/social/mobile/activity/exitActivity.json";
	static final String ACTIVITY_COMMENT_LIST_PATH = "/social/mobile/activity/getActivityCommentList.json";
	static final String ACTIVITY_SAVE_COMMENT_PATH = "social/mobile/activity/saveComment.json";
	static final String ACTIVITY_DELETE_COMMENT_PATH = "/social/mobile/activity/deleteComment.json";
	static final String HOT_TOPIC_LIST_PATH = "/social/mobile/topic/getHotTopicList.json";
	public static final String TOPIC_SUGGEST_LABEL_LIST_PATH = "/social/mobile/topic/getSuggestLabelList.json";
	public static final String ACTIVITY_SUGGEST_LABEL_LIST_PATH = "/social/mobile/activity/getSuggestLabelList.json";
	public static final String USER_ORDERS_PATH = "basefunc/userinfo/orders";

	static final String TOPIC_PRAISED_PATH = "/social/mobile/topic/praised.json";
	static final String HAWK_EYE_SET_PRAISED_PATH = "/social/mobile/hawkEye/setHawkEyePraised.json";
	static final String CITY_LIST_PATH = "baseinfo/park/findCityList";
	static final String BIND_PARKS_PATH = "/baseinfo/userinfo/bindParks";
	static final String PARK_ENTER_PATH = "baseinfo/userinfo/enter";
	static final String UPDATE_DEFAULT_PARK_PATH = "baseinfo/userinfo/updateDefault";
	static final String RELATED_PARKS_PATH = "/baseinfo/userinfo/related";
	static final String RECOMMEND_PARK_LIST_PATH = "/getRecommendParkList.json";// 推荐的商圈

	public static final String DD_DATA_PATH = "/m/getDDdata.json";// 发灯管理
	public static final String PARK_NOTICE_PATH = "/getParkNotice.json";// 社区公告
	public static final String REPORT_SAVE_PATH = "/social/mobile/saveReportInfo.json";// 举报保存
	public static final String REPORT_TYPE_PATH = "/social/mobile/getReportType.json";// 举报类型
	
	public static final String SERVICE_PAGE_PATH = "ccpublic/ccplus/index/page";// 微门户服务页
	public static final String SERVICE_FOR_CUSTOM_PATH = "/getServiceForCoutom.json";
	public static final String CUSTOM_SERVICE_PATH = "/getCustomService.json";
	public static final String SAVE_CUSTOM_SERVICE_PATH = "/saveCustomService2.json";
	public static final String PERSONAL_INFO_PATH = "/social/mobile/personalCenter/getPersonalInfo.json";
	public static final String FANS_OR_FOCUS_LIST_PATH = "social/mobile/personalCenter/getFansOrFocusList.json";

	/**
	 * Assigned once in the static initializer from the CCPlusAPI instance, so it holds that
	 * instance's base URL as it was when this class was first loaded.
	 */
	public static final String DEFAULT_DOMAIN;
	public static final String DEFAULT_FILE_SERVER_URL;
	/**
	 * Mutable copy of the API base URL, set in the static initializer. Most request methods below
	 * read CCPlusAPI.getInstance().BASE_URL directly and ignore this field. The Timber log lines
	 * and buildKqActivityUrl use this field, so a logged or built URL can differ from the one
	 * actually requested if either value is reassigned.
	 */
	public static String BASE_URL;
	/**
	 * File-server root used only by the two image upload methods. It is not final, so code
	 * elsewhere can repoint uploads without touching the API base URL.
	 */
	public static String FILE_SERVER_BASE_URL;

	/**
	 * Appended to FILE_SERVER_BASE_URL rather than the API base URL, and it already carries its
	 * own query string, so nothing else may add "?" after it.
	 */
	private static String IMAGE_UPLOAD_PATH = "/fileManager/upload?isScaleImge=true";
	/**
	 * Starts with a port, so the concatenated URL is only well formed when FILE_SERVER_BASE_URL
	 * ends right after the host name, with no path and no trailing slash.
	 */
	private static String IMAGE_SCALE_PATH = ":8080/fileserver/scaleImageServlet?isScaleImge=true";
	private static String PARK_LIST_PATH = "/getParkList.json";
	private static String CHOICE_INFO_PATH = "/getChoiceInfo.json";

	/** 社区公告详情 **/
	public static String NOTICE_PAGE_PATH = "front/mobile/notice.html";
	private static String UNREAD_NOTIFY_COUNT_PATH = "/m/getunreadNotifyCount.json";

	/** 活动详情 **/
	public static String ACTIVITY_DETAILS_URL = "/activity/toDetailsActivity.do?activityId=";
	/** 发灯明细url **/
	public static String DD_PAGES_PATH = "/m/toDDpages.to";
	/** 捐灯详情url **/
	public static String DT_DATA_PATH = "/toDTdata.to";
	/** 推送- 设置客户端ID */
	public static String SET_CLIENT_ID_PATH = "push/setClientId.json";

	public static String FEEDBACK = "/basefunc/basfFeedback/addSave";
	public static String NEARBY_PARK_PATH = "baseinfo/park/findNearby";
	public static String ACTIVITY_LIST_PATH = "social/mobile/activity/getActivityList.json";
	public static String ACTIVITY_TABS_PATH = "social/mobile/activity/getActivityTabs";
	public static String ACTIVITY_PAGE_V2_PATH = "social/mobile/activity/getActivityPageV2";
	public static String PERMISSION_RESOURCES_PATH = "baseinfo/userinfo/resources";
	/** 好友请求 **/
	public static String CONSENT_FRIEND_LIST_PATH = "/friend/consentFriendList.json";
	/**
	 * Posted as a form by acceptFriend, not fetched with a GET.
	 */
	public static String ACCEPT_FRIEND = "/friend/agreeFriend.json"; // POST
	/** 获取用户详细信息 **/
	public static String USER_INFO = "baseinfo/user/getUserDetail";

	/** 邀请path **/
	public static String INVITE_PATH = "/user/invite.json"; // POST
	/** 好友列表 **/
	public static String FRIEND_LIST_PATH = "/friend/friendList.json";

	/** 删除好友 **/
	public static String DELETE_FRIEND_PATH = "/friend/delFriend.json";

	/**
	 * Posted as a form with a single "condition" field by searchFriend.
	 */
	public static String SEARCH_FRIEND_PATH = "/friend/searchFriend.json";

	/** 申请好友 **/
	public static String APPLY_FRIEND_PATH = "/friend/applyforfriend.json";

	/** 活动分享 **/
	public static String ACTIVITY_SHARE_URL = "/activity/shareActivity.do?id=";
	/** 话题分享 **/
	public static String TOPIC_SHARE_URL = "/topic/shareTopic.do?id=";
	/** 专题分享 **/
	public static String TOPIC_SUBJECT_SHARE_URL = "/wx/share/shareTopicSubject.do?id=";

	/** 名片分享 **/
	public static String BUSINESS_CARD_URL = "/wx/share/businessCard.do?userName={0}&companyName={1}&sex={2}&phone={3}&email={4}&photoUrl={5}";

	/**
	 * Only used through buildKqActivityUrl, which supplies the "?id=" query itself.
	 */
	public static String KQ_ACTIVITY_PATH = "/activity/goToKqActivity.do";

	/** 推送消息根列表 **/
	public static String ROOT_MESSAGE_LIST_PATH = "/push/getRootMessageList.json";
	/**
	 * Has no leading slash, so the base URL it is appended to must end with one to form a valid
	 * path.
	 */
	private static String UNREAD_MESSAGE_COUNT_PATH = "push/getUnreadMessageCount.json";

	/**
	 * Returns a URL string without sending anything. With activityId "42" the result is BASE_URL +
	 * "/activity/goToKqActivity.do?id=42". The id is appended as given, with no encoding, and a
	 * null id becomes the text "null".
	 */
	public static String buildKqActivityUrl(String activityId) {
		return BASE_URL + KQ_ACTIVITY_PATH + "?id=" + activityId;
	}

	static {
		/**默认的服务器地址即api地址**/
		DEFAULT_DOMAIN = CCPlusAPI.getInstance().BASE_URL;
		// Reads the stored file-server root, falling back to the built-in default when the
		// preference key is absent.
		DEFAULT_FILE_SERVER_URL = PrefUtil.getString("base_file_server", "http://file.example");
		// Copies the instance's current string; later changes to CCPlusAPI's field are not
		// reflected here.
		BASE_URL = CCPlusAPI.getInstance().BASE_URL;
		// Reads the same preference key as DEFAULT_FILE_SERVER_URL with that value as its
		// fallback, so at class load both fields hold the same string. Only FILE_SERVER_BASE_URL
		// can change afterwards.
		FILE_SERVER_BASE_URL = PrefUtil.getString("base_file_server", DEFAULT_FILE_SERVER_URL);
	}

	/**
	 * 设置消息已读：按类型，或按消息id；都为空时按类型接口处理
	 */
	public static void setMessageRead(String type, String id, Callback<BaseResult> httpCallback) {
		// Endpoint and parameter are chosen in priority order. A non-empty type wins even when an
		// id is also given. An id is used only when type is empty. When both are empty the by-type
		// endpoint is called with no parameters.
		QueryUtil q = new QueryUtil();
		String url;
		if (!TextUtils.isEmpty(type)) {
			q.addParam("type", type);
			url = q.buildUrl(CCPlusAPI.getInstance().BASE_URL + "push/setMessageIsReadByType.json");
		} else if (!TextUtils.isEmpty(id)) {
			q.addParam("id", id);
			url = q.buildUrl(CCPlusAPI.getInstance().BASE_URL + "push/setMessageIsReadById.json");
		} else {
			// No parameters apply in this branch, so the URL goes through StringUtil.formatUrl
			// instead of a QueryUtil builder.
			url = StringUtil.formatUrl(CCPlusAPI.getInstance().BASE_URL + "push/setMessageIsReadByType.json");
		}
		// Every branch ends in this single GET, so the callback receives the same BaseResult type
		// whichever endpoint was picked.
		CCPlusAPI.getInstance().getUrl(httpCallback, url, BaseResult.class);
	}

	/**
	 * 推送- 设置客户端ID
	 * 
	 * @param clientId 推送客户端ID
	 */
	public static void registerPushClient(String clientId, Callback<String> httpCallback) {
		// Sends the push client id with fixed "mobile" and app-tag fields. The response is handed
		// to the callback as a raw String instead of a parsed model.
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("clientId", clientId);
		form.add("mobile", "android");
		form.add("ccapp_id", Constants.appIdVersionTag);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + SET_CLIENT_ID_PATH, form,
				String.class);
	}

	/**
	 * 意见反馈
	 * 
	 * @param parkId 当前选择的商圈ID
	 * @param content 内容
	 * @param filePath 图片路径
	 * @param feedBackSource 反馈来源1，apk;2,pc
	 * @param feedbackTypeId 反馈类型ID
	 * @param machineType 设备类型2\apk版本、ios版本
	 * @param operatingSystem 系统
	 * @param feedBackTel 反馈人联系电话
	 * @param isOpenEmail true:打开邮件 false:不打开邮件
	 */
	public static void submitFeedback(String parkId, String content, String filePath, String feedBackSource,
			String feedbackTypeId, String machineType, String operatingSystem, String feedBackTel,
			boolean isOpenEmail, Callback<BaseResult> httpCallback) {
		// Required fields are always added, even when empty. filePath and feedbackTel are added
		// only when non-empty, so the server sees those keys only when they carry a value.
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		form.add("content", content);
		if (!TextUtils.isEmpty(filePath)) {
			form.add("filePath", filePath);
		}

		form.add("feedbackSource", feedBackSource);
		form.add("feedbackTypeId", feedbackTypeId);
		form.add("machineType", machineType);
		form.add("operatingSystem", operatingSystem);
		// The boolean is sent as "1" for true and "-1" for false under the generic ext1 key, not
		// under a named field.
		form.add("ext1", isOpenEmail ? "1" : "-1");
		if (!TextUtils.isEmpty(feedBackTel)) {
			form.add("feedbackTel", feedBackTel);
		}

		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + FEEDBACK, form, BaseResult.class);

	}

	/**
	 * 获取意见反馈列表
	 * 
	 * @param page 第几页
	 */
	public static void loadFeedbackList(int page, Callback<FeedbackListRes> httpCallback) {
		QueryUtil q = new QueryUtil();
		// The int page is turned into text by concatenation, so page 3 is sent as "3".
		q.addParam("page", page + "");
		// Reads the park id from the stored selected park instead of taking it as an argument, so
		// a park must already be selected when this runs.
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + FEEDBACK_LIST_PATH),
				FeedbackListRes.class);
	}

	/**
	 * 通过id获取意见反馈详情
	 * 
	 * @param id 意见反馈的id
	 */
	public static void loadFeedbackById(String id, Callback<FeedbackListRes> htppCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("id", id);
		// Built with buildUrl and sent through getUrl, unlike loadFeedbackList, which uses a
		// signed URL and getRequest.
		CCPlusAPI.getInstance().getUrl(htppCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + FEEDBACK_FIND_BY_ID_PATH),
				FeedbackListRes.class);
	}

	/**
	 * 获取反馈类型
	 * 
	 * @param parkId 当前商圈ID
	 */
	public static void loadFeedbackTypes(String parkId, Callback<FeedbackTypeRes> httpCallback) {
		QueryUtil q = new QueryUtil();
		// The fixed keyCode picks which dictionary list the lookup endpoint returns; only parkId
		// varies per call.
		q.addParam("keyCode", "FEEDBACK_TYPE");
		q.addParam("parkId", parkId);

		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL
				+ DICTIONARY_FIND_BY_KEY_CODE_PATH), FeedbackTypeRes.class);
	}

	/**
	 * 保存留言回复
	 * 
	 * @param feedbackId 主feedbackId
	 * @param replyContent 留言回复的内容
	 */
	public static void replyFeedback(String feedbackId, String replyContent, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("feedbackId", feedbackId);
		form.add("replyContent", replyContent);
		// replySource is always "1" for replies sent from this method.
		form.add("replySource", "1");
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + FEEDBACK_REPLY_SAVE_PATH, form,
				BaseResult.class);
	}

	// 获取本地所在城市
	public static void loadCityParks(double longitude, double latitude, Callback<ParkList> httpCallback) {
		QueryUtil q = new QueryUtil();
		// Coordinates go through the addParams overload that takes a number, so no string
		// conversion is needed here.
		q.addParams("longitude", longitude);
		q.addParams("latitude", latitude);
		CCPlusAPI.getInstance().getUrl(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + CITY_LIST_PATH),
				ParkList.class);
	}

	/**
	 * 商圈搜索
	 * 
	 * @param keyword 商圈关键字
	 */
	public static void searchParks(String keyword, Callback<SearchPark> httpCallback) {
		QueryUtil q = new QueryUtil();
		// scope and status2 are fixed filter values; only the keyword varies between calls.
		q.addParam("scope", "1,3");
		q.addParam("status2", "1");
		q.addParam("searchKeys", keyword);
		CCPlusAPI.getInstance().getUrl(httpCallback,
				q.buildUrl(CCPlusAPI.getInstance().BASE_URL + "baseinfo/park/list"), SearchPark.class);
	}

	// 获取本地附近的商圈
	public static void loadNearbyParks(double longitude, double latitude, Callback<ParkListLocal> httpCallback) {
		// Same coordinate query as loadCityParks, sent to the nearby-park endpoint and parsed as
		// ParkListLocal instead of ParkList.
		QueryUtil q = new QueryUtil();
		q.addParams("longitude", longitude);
		q.addParams("latitude", latitude);
		CCPlusAPI.getInstance().getUrl(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + NEARBY_PARK_PATH),
				ParkListLocal.class);
	}

	public static void uploadImage(File file, Callback<ImageUpload> httpCallback) {
		MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("liveness_image/jpeg; charset=utf-8");

		// Wraps the file in a multipart form with one part named "file", whose reported filename
		// comes from file.getName(). RequestBody.create streams the file's bytes, so the file must
		// still exist when the request is executed.
		MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file)).build();

		// Posted to the file server, not the API server; the parsed ImageUpload goes to the
		// callback.
		CCPlusAPI.getInstance().postBody(httpCallback, FILE_SERVER_BASE_URL + IMAGE_UPLOAD_PATH, requestBody, ImageUpload.class);
	}

	/**
	 * Same multipart layout as uploadImage but sent to the scaling endpoint, and the reply is
	 * passed back unparsed as a String.
	 */
	public static void uploadScaledImage(File file, Callback<String> httpCallback) {
		MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("image/*; charset=utf-8");

		MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_MARKDOWN, file)).build();

		CCPlusAPI.getInstance().postBody(httpCallback, FILE_SERVER_BASE_URL + IMAGE_SCALE_PATH, requestBody, String.class);
	}

	 /**版本升级的接口**/
	public static void checkAppUpdate(Callback<AppUpdate> httpCallback, Context context) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// The app id comes from CCApplicationDelegate for the given context; the platform field is
		// always "Android".
		builder.add("appId", CCApplicationDelegate.getApplicationIdName(context));
		builder.add("type", "Android");
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + "/security/user/basfVersion/findNewest", builder,
				AppUpdate.class);
	}

	/**
	 * Builds an activity-list form without sending it. parkId and page are always present;
	 * activityType, keyword (sent as searchStr) and label (sent as labelName) are added only when
	 * non-empty. Example: parkId "p1", keyword "run", page 2 and empty type and label give
	 * parkId=p1, searchStr=run, page=2.
	 */
	public static FormEncodingBuilder buildActivityFilterForm(String parkId, String activityType, String keyword,
			String label, int page) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		if (!TextUtils.isEmpty(activityType)) {
			form.add("activityType", activityType);
		}
		if (!TextUtils.isEmpty(keyword)) {
			form.add("searchStr", keyword);
		}
		if (!TextUtils.isEmpty(label)) {
			form.add("labelName", label);
		}
		form.add("page", page + "");
		return form;
	}

	/**
	 * Query counterpart of buildActivityFilterForm with no keyword, and with parkId and page added
	 * before the optional fields.
	 */
	public static QueryUtil buildActivityFilterQuery(String parkId, String label, String activityType, int page) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		q.addParam("page", page + "");
		if (!TextUtils.isEmpty(label)) {
			q.addParam("labelName", label);
		}
		if (!TextUtils.isEmpty(activityType)) {
			// Any non-empty activityType is sent as the literal "YES", so the caller's actual
			// value never reaches the server; only empty versus non-empty matters.
			q.addParam("activityType", "YES");
		}
		return q;
	}

	/**
	 * 获取好友请求列表
	 * 
	 * @param httpCallback
	 */
	public static void loadConsentFriends(Callback<ConsentFriendList> httpCallback) {
		// No parameters: the request is the base URL plus path, sent through getRequest.
		CCPlusAPI.getInstance().getRequest(httpCallback, CCPlusAPI.getInstance().BASE_URL + CONSENT_FRIEND_LIST_PATH,
				ConsentFriendList.class);
	}

	/**
	 * 同意好友请求
	 * 
	 * @param friendId 好友id
	 */
	public static void acceptFriend(String friendId, Callback<String> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("friendId", friendId);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + ACCEPT_FRIEND, form, String.class);
	}

	/**
	 * 查看好友详情接口
	 * 
	 * @param friendId 好友ID
	 * @param httpCallback
	 */
	public static void loadFriendInfo(String friendId, Callback<FriendResult> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("friendId", friendId);
		// Logs the URL built from this class's BASE_URL, while the request below uses the
		// CCPlusAPI instance's base URL.
		Timber.i(q.buildSignedUrl(BASE_URL + FRIEND_INFO_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + FRIEND_INFO_PATH),
				FriendResult.class);
	}

	public static void loadUserInfo(String id, Callback<FriendInfo> httpCallback) {
		QueryUtil q = new QueryUtil();
		// With an empty or null id no id parameter is sent, which leaves the choice of user to the
		// server.
		if (!TextUtils.isEmpty(id)) {
			q.addParam("id", id);
		}
		Timber.i(q.buildSignedUrl(BASE_URL + USER_INFO));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + USER_INFO),
				FriendInfo.class);
	}

	// 邀请好友
	public static void inviteFriend(String accountOrEmail, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// The single input is sent under "emailorMobile", so callers may pass either form without
		// telling which.
		form.add("emailorMobile", accountOrEmail);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + INVITE_PATH, form, BaseResult.class);
	}

	// 查找好友
	public static void searchFriend(String accountOrEmail, Callback<SearchFriend> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("condition", accountOrEmail);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + SEARCH_FRIEND_PATH, form,
				SearchFriend.class);
	}

	// 申请好友
	public static void applyFriend(String friendUserId, String remark, boolean isscan, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("friendUserId", friendUserId);
		form.add("remark", remark);
		// The qrcode flag is added only when isscan is true; otherwise the key is absent rather
		// than "false".
		if (isscan) {
			form.add("qrcode", "true");
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + APPLY_FRIEND_PATH, form,
				BaseResult.class);
	}

	// 好友列表
	public static void loadFriendList(Callback<FriendList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("notgroup", "true");
		Timber.i(q.buildSignedUrl(BASE_URL + FRIEND_LIST_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + FRIEND_LIST_PATH),
				FriendList.class);
	}

	/**
	 * 删除好友
	 * 
	 * @param friendId 好友id
	 */
	public static void deleteFriend(String friendId, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("friendId", friendId);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + DELETE_FRIEND_PATH, form,
				BaseResult.class);
	}

	public static void searchServices(String serviceName, String serviceId, Callback<SearchServiceModel> httpCallback) {

		QueryUtil q = new QueryUtil();
		q.addParam("searchKeys", serviceName);
		q.addParam("pageNo", "1");
		// Asks for the first page with up to 200 results in one call.
		q.addParam("pageSize", "200");
		q.addParam("type1", "2");
		q.addParam("type2", "5");
		// The tree code depends on the stored first-page preference: PAGE_TREE_APP2 when it is
		// set, PAGE_TREE_APP otherwise. loadServiceData and loadServiceDataByIndex use the same
		// rule.
		if (PrefUtil.isFirstPage()) {
			q.addParam("treeCode", "PAGE_TREE_APP2");
		} else {
			q.addParam("treeCode", "PAGE_TREE_APP");
		}
		// categoryId is added only for a non-empty serviceId, so an empty id searches without a
		// category limit.
		if (!TextUtils.isEmpty(serviceId)) {
			q.addParam("categoryId", serviceId);
		}

		Timber.i(q.buildSignedUrl(BASE_URL + HOME_PAGE_PATH));
		// Sent with an unsigned buildUrl URL, unlike suggestSearchServices, which signs its query.
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + SERVICE_SEARCH_PATH),
				SearchServiceModel.class);
	}

	/**
	 * Fetches the first page of suggestions for the typed text, parsed as SearchListServiceModel.
	 */
	public static void suggestSearchServices(String serviceName, Callback<SearchListServiceModel> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("searchKey", serviceName);
		q.addParam("pageNo", "1");

		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + SUGGEST_FOR_USER_PATH),
				SearchListServiceModel.class);
	}

	/**
	 * Plain GET with no parameters; the endpoint path has no leading slash, so it relies on the
	 * base URL ending with one.
	 */
	public static void loadSearchHistory(Callback<SearchHistoryServiceModel> httpCallback) {
		CCPlusAPI.getInstance().getUrl(httpCallback, CCPlusAPI.getInstance().BASE_URL + HISTORY_SEARCH_PATH,
				SearchHistoryServiceModel.class);
	}

	public static void addFavoriteService(String serviceId, Callback<String> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("serviceId", serviceId);
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + "/baseinfo/user/addFavoriteService", form, String.class);
	}

	public static void loadHomeData(String parkId, Callback<HomeData> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);

		Timber.i(q.buildSignedUrl(BASE_URL + HOME_PAGE_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + HOME_PAGE_PATH),
				HomeData.class);
	}

	/**
	 * The id array goes through the addParams overload that accepts String[], so all ids travel in
	 * one query. This is a GET even though it changes the park's service setup.
	 */
	public static void configureServices(String parkId, String[] ids, Callback<BaseResult> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		q.addParams("serviceIds", ids);
		Timber.i(q.buildSignedUrl(BASE_URL + SERVICE_CONFIG_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + SERVICE_CONFIG_PATH),
				BaseResult.class);
	}

	public static void loadChoicePage(String parkId, Callback<SercicePageInfo> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		Timber.i(q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + CHOICE_INFO_NEW_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + CHOICE_INFO_NEW_PATH), SercicePageInfo.class);
	}

	/**
	 * Uses the stored selected park rather than a parameter.
	 */
	public static void loadTopicList(Callback<TopicSubjectResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		Timber.i(q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + TOPIC_LIST_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + TOPIC_LIST_PATH),
				TopicSubjectResp.class);
	}

	/**
	 * Same as buildTopicForm with subjectId fixed to null, so no subjectId key is ever added.
	 */
	public static FormEncodingBuilder buildTopicFormShort(String parkId, String topicType, String keyword, String label,
			String page) {
		return buildTopicForm(parkId, topicType, null, keyword, label, page);
	}

	/**
	 * Builds a topic-list form without sending it. parkId is always present; each other field is
	 * added only when non-empty, and keyword and label go out as searchStr and labelName.
	 */
	public static FormEncodingBuilder buildTopicForm(String parkId, String topicType, String subjectId,
			String keyword, String label, String page) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		if (!TextUtils.isEmpty(topicType)) {
			form.add("topicType", topicType);
		}
		if (!TextUtils.isEmpty(keyword)) {
			form.add("searchStr", keyword);
		}
		if (!TextUtils.isEmpty(label)) {
			form.add("labelName", label);
		}
		// Unlike buildActivityFilterForm, page here is a String and is left out when empty, so a
		// caller can omit paging entirely.
		if (!TextUtils.isEmpty(page)) {
			form.add("page", page + "");
		}
		if (!TextUtils.isEmpty(subjectId)) {
			form.add("subjectId", subjectId + "");
		}
		return form;
	}

	public static void loadTopicDetail(String topicId, Callback<TopicDetail> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("topicId", topicId);
		Timber.i(q.buildSignedUrl(BASE_URL + TOPIC_DETAIL_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + TOPIC_DETAIL_PATH),
				TopicDetail.class);
	}

	public static void loadTopicPraisedList(String topicId, Callback<PraisedList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("topicId", topicId);
		Timber.i(q.buildSignedUrl(BASE_URL + TOPIC_PRAISED_LIST_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + TOPIC_PRAISED_LIST_PATH), PraisedList.class);
	}

	/**
	 * Each field is sent only when non-empty. A top-level comment simply has no parentId; a reply
	 * carries the id of the comment it answers.
	 */
	public static void postTopicComment(String topicId, String parentId, String commentContent,
			Callback<ReplyResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (!TextUtils.isEmpty(topicId)) {
			form.add("topicId", topicId);
		}
		if (!TextUtils.isEmpty(parentId)) {
			form.add("parentId", parentId);
		}
		if (!TextUtils.isEmpty(commentContent)) {
			form.add("content", commentContent);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + TOPIC_SAVE_COMMENT_PATH, form, ReplyResp.class);
	}

	/**
	 * Same rules as postTopicComment, but the item id goes out under "hawkeyeId" and the request
	 * goes to the hawk-eye endpoint.
	 */
	public static void postHawkEyeComment(String topicId, String parentId, String commentContent,
			Callback<ReplyResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (!TextUtils.isEmpty(topicId)) {
			form.add("hawkeyeId", topicId);
		}
		if (!TextUtils.isEmpty(parentId)) {
			form.add("parentId", parentId);
		}
		if (!TextUtils.isEmpty(commentContent)) {
			form.add("content", commentContent);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + HAWK_EYE_SAVE_COMMENT_PATH, form, ReplyResp.class);
	}

	/**
	 * An empty id sends an empty form rather than failing locally; the server decides what that
	 * means.
	 */
	public static void deleteTopicComment(String id, Callback<DeleteReplyResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (!TextUtils.isEmpty(id)) {
			form.add("id", id);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + TOPIC_DELETE_COMMENT_PATH, form, DeleteReplyResp.class);
	}

	public static void deleteHawkEyeComment(String id, Callback<DeleteReplyResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (!TextUtils.isEmpty(id)) {
			form.add("id", id);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + HAWK_EYE_DELETE_COMMENT_PATH, form, DeleteReplyResp.class);
	}

	/**
	 * labelName is sent as topicType and only when non-empty. The park comes from the stored
	 * selection and the page from the int argument.
	 */
	public static void loadNewThingList(String labelName, int page, Callback<WaterFallResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		if (!TextUtils.isEmpty(labelName)) {
			q.addParam("topicType", labelName);
		}
		q.addParams("page", page);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + NEW_THING_LIST_PATH),
				WaterFallResp.class);
	}

	/**
	 * Every filter is optional and skipped when empty, including parkId. journalistIds is sent as
	 * subjectId and accountId as otherUserId; page is always sent.
	 */
	public static void loadNewThingListFiltered(String parkId, String labelName, String journalistIds, String accountId,
			int page, Callback<WaterFallResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		if (!TextUtils.isEmpty(parkId)) {
			q.addParam("parkId", parkId);
		}
		if (!TextUtils.isEmpty(labelName)) {
			q.addParam("topicType", labelName);
		}
		if (!TextUtils.isEmpty(journalistIds)) {
			q.addParam("subjectId", journalistIds);
		}
		if (!TextUtils.isEmpty(accountId)) {
			q.addParam("otherUserId", accountId);
		}
		q.addParams("page", page);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + NEW_THING_LIST_PATH),
				WaterFallResp.class);
	}

	public static void loadNewThingDetail(String id, Callback<FreshDetailResp> httpCallback) {
		QueryUtil q = new QueryUtil();

		// This is a null check, not an emptiness check, so an empty string is still sent as
		// topicId while null omits it.
		if (id != null) {
			q.addParam("topicId", id);
		}
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildUrl(CCPlusAPI.getInstance().BASE_URL + NEW_THING_DETAIL_PATH), FreshDetailResp.class);
	}

	public static void loadTopicComments(String id, int page, Callback<FreshCommentResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		// Same null-only check as loadNewThingDetail: an empty id is still sent, and page is
		// always added.
		if (id != null) {
			q.addParam("topicId", id);
		}

		q.addParams("page", page);
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildUrl(CCPlusAPI.getInstance().BASE_URL + TOPIC_COMMENT_LIST_PATH), FreshCommentResp.class);
	}

	public static void loadHawkEyeComments(String id, int page, Callback<FreshCommentResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		// id is added unconditionally here, unlike loadTopicComments, which skips a null id.
		q.addParam("id", id);

		q.addParams("page", page);
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildUrl(CCPlusAPI.getInstance().BASE_URL + HAWK_EYE_COMMENT_LIST_PATH), FreshCommentResp.class);
	}

	/**
	 * Lists labels for the given item type within the stored selected park.
	 */
	public static void loadAllLabels(String itemType, Callback<TopicSubjectResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("itemType", itemType);
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + ALL_LABEL_LIST_PATH),
				TopicSubjectResp.class);
	}

	/**
	 * Extends loadAllLabels with two optional filters: join=YES only when myRelational is true,
	 * and otherUserId only for a non-empty accountId.
	 */
	public static void loadLabelsFiltered(String itemType, boolean myRelational, String accountId, Callback<TopicSubjectResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("itemType", itemType);
		if (myRelational) {
			q.addParam("join", "YES");
		}
		if (!TextUtils.isEmpty(accountId)) {
			q.addParam("otherUserId", accountId);
		}
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + ALL_LABEL_LIST_PATH),
				TopicSubjectResp.class);
	}

	public static void setTopicAttention(String itemId, String itemType, boolean attentioned, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("itemId", itemId);
		form.add("itemType", itemType);
		// The boolean becomes "true" or "false" through String.valueOf, and that text is sent as
		// status.
		form.add("status", String.valueOf(attentioned));
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + TOPIC_ATTENTION_PATH, form,
				BaseResult.class);
	}

	/**
	 * The endpoint path is passed in by the caller and joined to the base URL, so one method
	 * serves any detail endpoint that takes an "id" query and returns TopicSubjectDetailResp.
	 */
	public static void loadSpecialTopicDetail(String url, String itemId, Callback<TopicSubjectDetailResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("id", itemId);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + url),
				TopicSubjectDetailResp.class);
	}

	public static void deleteTopic(String id, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();

		// An empty id leaves the form empty instead of stopping the call.
		if (!TextUtils.isEmpty(id)) {
			form.add("id", id);
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + TOPIC_DELETE_PATH, form,
				BaseResult.class);
	}

	public static void blockTopic(String id, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();

		// The id is sent under topicId and only when non-empty.
		if (!TextUtils.isEmpty(id)) {
			form.add("topicId", id);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + "social/mobile/topic/setBlackTopic.json", form, BaseResult.class);
	}

	public static void blockUser(String id, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();

		if (!TextUtils.isEmpty(id)) {
			form.add("topicId", id);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + "social/mobile/topic/setBlackUser.json", form, BaseResult.class);
	}

	public static void loadSubjects(String parkId, String page, Callback<SubjectResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		// page is optional here; when empty the request carries only parkId.
		if (!TextUtils.isEmpty(page)) {
			q.addParam("page", page);
		}
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + TOPIC_SUBJECT_LIST_PATH), SubjectResp.class);
	}

	public static void loadTopicTags(String parkId, Callback<TagList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + TOPIC_DEFAULT_LABEL_LIST_PATH), TagList.class);
	}

	/**
	 * Sends a form built by the caller, typically through buildTopicForm, without adding or
	 * checking any field.
	 */
	public static void releaseTopic(FormEncodingBuilder form, Callback<TopReleaseResp> httpCallback) {
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + TOPIC_RELEASE_PATH, form, TopReleaseResp.class);
	}

	public static void saveActivity(ActivityRequest request, Callback<TopReleaseResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// The whole activity is serialized by ActivityRequest.toJson into a single form field
		// named "activity", not spread over separate fields.
		form.add("activity", request.toJson());
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + ACTIVITY_SAVE_PATH, form, TopReleaseResp.class);
	}

	public static void loadActivityTags(String parkId, String activityId, Callback<TagList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		// When activityId is non-empty it is sent under the parameter name imageId.
		if (!TextUtils.isEmpty(activityId)) {
			q.addParam("imageId", activityId);
		}
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + ACTIVITY_DEFAULT_LABEL_LIST_PATH), TagList.class);
	}

	public static void loadActivityImages(String parkId, Callback<ImageList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		Timber.i(q.buildSignedUrl(BASE_URL + ACTIVITY_DEFAULT_IMAGE_LIST_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + ACTIVITY_DEFAULT_IMAGE_LIST_PATH), ImageList.class);
	}

	public static void joinActivity(String id, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("activityId", id);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + ACTIVITY_JOIN_PATH, form,
				BaseResult.class);
	}

	public static void setActivityRemind(String id, int minute, Callback<BaseResult> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("activityId", id);
		// The minute count is sent as text through String.valueOf, so 30 becomes "30".
		q.addParam("remindMinute", String.valueOf(minute));
		Timber.i(q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + SET_ALARM));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + SET_ALARM),
				BaseResult.class);
	}

	public static void loadActivityMembers(String id, Callback<ActivityMembers> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("activityId", id);
		Timber.i(q.buildSignedUrl(BASE_URL + ACTIVITY_JOIN_PEOPLE_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + ACTIVITY_JOIN_PEOPLE_PATH), ActivityMembers.class);
	}

	public static void loadActivityDetail(String id, Callback<ActivityDetail> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("activityId", id);
		Timber.i(q.buildSignedUrl(BASE_URL + ACTIVITY_DETAIL_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + ACTIVITY_DETAIL_PATH), ActivityDetail.class);
	}

	public static void loadJoinerInfo(String activityId, Callback<String> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("activityId", activityId);
		Timber.i(q.buildSignedUrl(BASE_URL + ACTIVITY_JOINER_INFO_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + ACTIVITY_JOINER_INFO_PATH), String.class);
	}

	/**
	 * Deletion goes through a signed GET query instead of a form POST like deleteTopic.
	 */
	public static void deleteActivity(String id, Callback<BaseResult> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("id", id);
		Timber.i(q.buildSignedUrl(BASE_URL + ACTIVITY_DELETE_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + ACTIVITY_DELETE_PATH),
				BaseResult.class);
	}

	public static void exitActivity(String id, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("activityId", id);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + ACTIVITY_EXIT_PATH, form,
				BaseResult.class);
	}

	/**
	 * page is always sent; mid is added as createUser only when non-empty, which narrows the list
	 * to that creator's comments.
	 */
	public static void loadActivityComments(String id, String mid, int page, Callback<ActivityCommentResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("activityId", id);
		q.addParams("page", page);
		if (!TextUtils.isEmpty(mid)) {
			q.addParam("createUser", mid);
		}
		Timber.i(q.buildSignedUrl(BASE_URL + ACTIVITY_COMMENT_LIST_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + ACTIVITY_COMMENT_LIST_PATH),
				ActivityCommentResp.class);
	}

	public static void postActivityComment(String activityId, String parentId, String commentContent,
			Callback<ReplyResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (!TextUtils.isEmpty(activityId)) {
			form.add("activityId", activityId);
		}
		if (!TextUtils.isEmpty(parentId)) {
			form.add("parentId", parentId);
		}
		if (!TextUtils.isEmpty(commentContent)) {
			form.add("content", commentContent);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + ACTIVITY_SAVE_COMMENT_PATH, form, ReplyResp.class);
	}

	/**
	 * commentId and activityId are each optional and skipped when empty, so either can be sent
	 * without the other.
	 */
	public static void deleteActivityComment(String commentId, String activityId, Callback<DeleteReplyResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (!TextUtils.isEmpty(commentId)) {
			form.add("commentId", commentId);
		}
		if (!TextUtils.isEmpty(activityId)) {
			form.add("activityId", activityId);
		}
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + ACTIVITY_DELETE_COMMENT_PATH, form, DeleteReplyResp.class);
	}

	public static void loadHotTopics(String parkId, Callback<HotTopicList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		Timber.i(q.buildSignedUrl(BASE_URL + HOT_TOPIC_LIST_PATH));
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + HOT_TOPIC_LIST_PATH),
				HotTopicList.class);
	}

	public static void loadServicePageAll(String url, Callback<SercicePageAllInfoZj> httpCallback) {
		CCPlusAPI.getInstance().getUrl(httpCallback, "", SercicePageAllInfoZj.class);
	}

	/**
	 * labelUrl is used as the complete URL with no base prefix, so callers must pass an absolute
	 * address.
	 */
	public static void loadTagsByUrl(String labelUrl, String parkId, Callback<TagList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(labelUrl), TagList.class);
	}

	/**
	 * Builds a paging form without sending it. orderStatus is sent under "title" and queryType
	 * under "status", and each is skipped only when null; an empty string is still sent.
	 */
	public static FormEncodingBuilder buildPageForm(String parkId, String queryType, String orderStatus, int pageNo,
			int pageSize) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		if (orderStatus != null) {
			form.add("title", orderStatus);
		}
		if (queryType != null) {
			form.add("status", queryType);
		}
		form.add("page", "" + pageNo);
		// A pageSize of 0 falls back to "10"; any other value, including a negative one, is sent
		// as given. For example 0 gives pagesize=10 and 20 gives pagesize=20.
		form.add("pagesize", pageSize == 0 ? "10" : "" + pageSize);
		return form;
	}

	/**
	 * Query version of the paging rules: keyword and orderStatus are optional when null, queryType
	 * is always added, and a pageSize of 0 again becomes "10".
	 */
	public static QueryUtil buildOrderQuery(String queryType, String orderStatus, String keyword, int pageNo,
			int pageSize) {
		QueryUtil q = new QueryUtil();
		if (keyword != null) {
			q.addParam("searchKeys", keyword);
		}
		if (orderStatus != null) {
			q.addParam("orderStatus", orderStatus);
		}
		q.addParam("queryType", queryType);
		q.addParam("pageNo", "" + pageNo);
		q.addParam("pagesize", pageSize == 0 ? "10" : "" + pageSize);

		return q;
	}

	public static QueryUtil buildCategoryQuery(String categoryId, String categoryCode, int pageNo, int pageSize) {
		QueryUtil q = new QueryUtil();
		// Both string checks treat null and "" alike. parkId is tied to categoryCode: it is added
		// only when a code is present, so a category-id-only query carries no park.
		if (categoryId != null && !"".equals(categoryId)) {
			q.addParam("categoryId", categoryId);
		}
		if (categoryCode != null && !"".equals(categoryCode)) {
			q.addParam("categoryCode", categoryCode);
			q.addParam("parkId", PrefUtil.getSelectedPark().id);
		}
		q.addParams("pageNo", pageNo);
		q.addParam("pagesize", pageSize == 0 ? "10" : "" + pageSize);

		return q;
	}

	public static void praiseTopic(String topicId, boolean praised, Callback<PraiseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("topicId", topicId);
		// The new state is sent as "true" or "false"; the same endpoint handles both praising and
		// un-praising.
		form.add("isPraised", String.valueOf(praised));
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + TOPIC_PRAISED_PATH, form,
				PraiseResult.class);
	}

	/**
	 * Hawk-eye version of praiseTopic: the item id goes under "id" instead of "topicId".
	 */
	public static void praiseHawkEye(String id, boolean praised, Callback<PraiseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("id", id);
		form.add("isPraised", String.valueOf(praised));
		CCPlusAPI.getInstance().postForm(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + HAWK_EYE_SET_PRAISED_PATH, form, PraiseResult.class);
	}

	/**
	 * loadUserParks and loadUserParksSecond send the identical request to the same endpoint and
	 * parse the same ParkList type.
	 */
	public static void loadUserParks(Callback<ParkList> httpCallback) {
		CCPlusAPI.getInstance().getUrl(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + "baseinfo/park/findUserPark", ParkList.class);
	}

	// 获取小区
	public static void loadUserParksSecond(Callback<ParkList> httpCallback) {
		CCPlusAPI.getInstance().getUrl(httpCallback,
				CCPlusAPI.getInstance().BASE_URL + "baseinfo/park/findUserPark", ParkList.class);
	}

	public static void bindParks(String parkIds, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// A null parkIds leaves the form empty; the string is passed through as-is under "ids",
		// with no splitting or joining here.
		if (parkIds != null) {
			form.add("ids", parkIds);
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + BIND_PARKS_PATH, form,
				BaseResult.class);
	}

	public static void enterPark(String parkId, Callback<SetParkModel> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// parkId is omitted only when null, and it is logged before the request is sent.
		if (parkId != null) {
			form.add("parkId", parkId);
		}
		LogCatUtil.logMessage("parkId=" + parkId);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + PARK_ENTER_PATH, form,
				SetParkModel.class);
	}

	/**
	 * Same enter endpoint as enterPark, with a company id added; both fields are always sent, null
	 * or not.
	 */
	public static void enterParkCompany(String parkId, String companyId, Callback<SetParkModel> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		form.add("companyId", companyId);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + PARK_ENTER_PATH, form,
				SetParkModel.class);
	}

	public static void updateDefaultPark(String parkId, String companyId, Callback<BaseResult> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		// companyId is optional here, while parkId is always sent.
		if (companyId != null) {
			form.add("companyId", companyId);
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + UPDATE_DEFAULT_PARK_PATH, form,
				BaseResult.class);
	}

	/**
	 * Parameter-free GET for parks related to the current user.
	 */
	public static void loadOftenParks(Callback<OftenParkModel> httpCallback) {
		CCPlusAPI.getInstance().getRequest(httpCallback, CCPlusAPI.getInstance().BASE_URL + RELATED_PARKS_PATH,
				OftenParkModel.class);
	}

	public static void loadRecommendParks(Callback<ParkList> httpCallback) {
		CCPlusAPI.getInstance().getRequest(httpCallback, CCPlusAPI.getInstance().BASE_URL + RECOMMEND_PARK_LIST_PATH, ParkList.class);
	}

	public static void loadMessagesByType(String noticeType, String bigType, int page, int pageSize, Callback<MineMsgResultZL> httpCallback) {
		QueryUtil q = new QueryUtil();
		// page and pageSize go out as "page" and "row"; for example page 1 with pageSize 20 gives
		// page=1&row=20.
		q.addParam("page", String.valueOf(page));
		q.addParam("row", String.valueOf(pageSize));
		q.addParam("noticeType", noticeType);
		CCPlusAPI.getInstance().getUrl(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + "push/getMessageListByType.json"),
				MineMsgResultZL.class);
	}
	
	/**
	 * Posts a caller-built form unchanged; the server-side report fields are filled by whoever
	 * builds the form.
	 */
	public static void saveReport(FormEncodingBuilder form, Callback<BaseResult> httpCallback) {
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + REPORT_SAVE_PATH, form, BaseResult.class);
	}

	public static void loadReportTypes(Callback<ReportType> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + REPORT_TYPE_PATH),
				ReportType.class);
	}

	public static void loadServiceData(int page, Callback<ServiceDataNew> httpCallback) {
		QueryUtil q = new QueryUtil();
		// Tree code follows the stored first-page flag, as in searchServices.
		if (PrefUtil.isFirstPage()) {
			q.addParam("treeCode", "PAGE_TREE_APP2");
		} else {
			q.addParam("treeCode", "PAGE_TREE_APP");
		}
		// The int page is sent as the pageIndex parameter; loadServiceDataByIndex is the variant
		// that takes this value as a String.
		q.addParam("pageIndex", String.valueOf(page));
		CCPlusAPI.getInstance().getUrl(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + SERVICE_PAGE_PATH),
				ServiceDataNew.class);
	}

	public static void loadServiceBanners(Callback<ServiceBanner> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// The banner type code follows the same first-page flag as the tree codes, and the chosen
		// code is logged.
		if (PrefUtil.isFirstPage()) {
			form.add("typeCode", "BANNER_INDEX_APP2");
			LogCatUtil.logMessage("typeCode=BANNER_INDEX_APP2");
		} else {
			form.add("typeCode", "BANNER_INDEX_APP");
			LogCatUtil.logMessage("typeCode=BANNER_INDEX_APP");
		}
		String resReq = "";
		// A non-empty "get_banner_url" preference replaces the default endpoint path. Either way
		// the path is appended to the base URL, so the stored value must be relative.
		if ("".equals(PrefUtil.getString("get_banner_url", ""))) {
			resReq = "ccpublic/ccplus/index/banners";
		} else {
			resReq = PrefUtil.getString("get_banner_url", "");
		}

		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + resReq, form, ServiceBanner.class);

	}

	public static void loadActivityList(Callback<ActivityList> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		// isPush is always "1" for this call.
		form.add("isPush", "1");
		String resReq = "";
		// Endpoint override works like the banner one: an empty "get_activity_url" preference
		// falls back to ACTIVITY_LIST_PATH.
		if ("".equals(PrefUtil.getString("get_activity_url", ""))) {
			resReq = ACTIVITY_LIST_PATH;

		} else {
			resReq = PrefUtil.getString("get_activity_url", "");
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + resReq, form, ActivityList.class);
	}

	public static void loadActivitiesByPark(String parkId, String label, String filterId, int page,
			Callback<ActivityList> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		form.add("page", "" + page);
		// labelName is always added, even when empty or null, unlike the optional label in
		// buildActivityFilterForm.
		form.add("labelName", label);
		// Only whether filterId is non-empty matters; its value is replaced by the flag "YES".
		if (!TextUtils.isEmpty(filterId)) {
			form.add("activityType", "YES");
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + ACTIVITY_LIST_PATH, form,
				ActivityList.class);
	}

	/**
	 * Same form as loadActivitiesByPark, sent to the tabs endpoint instead.
	 */
	public static void loadActivitiesTabs(String parkId, String label, String filterId, int page,
			Callback<ActivityList> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		form.add("page", "" + page);
		form.add("labelName", label);
		if (!TextUtils.isEmpty(filterId)) {
			form.add("activityType", "YES");
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + ACTIVITY_TABS_PATH, form,
				ActivityList.class);
	}

	/**
	 * Same form again, sent to the page-v2 endpoint; all three parse into ActivityList.
	 */
	public static void loadActivitiesPageV2(String parkId, String label, String filterId, int page,
			Callback<ActivityList> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("parkId", parkId);
		form.add("page", "" + page);
		form.add("labelName", label);
		if (!TextUtils.isEmpty(filterId)) {
			form.add("activityType", "YES");
		}

		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + ACTIVITY_PAGE_V2_PATH, form,
				ActivityList.class);
	}

	public static void loadPermissionGroups(Callback<PermissionGroup> httpCallback) {
		QueryUtil q = new QueryUtil();
		// type1 is sent as the number 1 through the numeric addParams overload.
		q.addParams("type1", 1);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + PERMISSION_RESOURCES_PATH),
				PermissionGroup.class);
	}

	public static void loadHotNews(Callback<ServiceTitle> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("", "");
		String res_url = "";
		// A non-empty "get_hot_news" preference overrides the default relative path; the chosen
		// path is still appended to the base URL.
		if ("".equals(PrefUtil.getString("get_hot_news", ""))) {
			res_url = "ccpublic/ccplus/index/news";
		} else {
			res_url = PrefUtil.getString("get_hot_news", "");
		}
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + res_url, form, ServiceTitle.class);
	}

	public static void loadServicePage(String url, Callback<ServiceTitle> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("", "");
		String finalUrl = url;
		// Any url starting with "http" is used as given; anything else is treated as a path under
		// the base URL. For example "a/b" becomes the base URL plus "a/b". A null url throws at
		// startsWith, so callers must pass a value.
		if (!url.startsWith("http")) {
			finalUrl = CCPlusAPI.getInstance().BASE_URL + url;
		}
		CCPlusAPI.getInstance().postForm(httpCallback, finalUrl, form, ServiceTitle.class);
	}

	public static void loadThirtybuy(Callback<ThirtybuyModel> httpCallback, String url) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("", "");
		String finalUrl = "";
		// The "".equals test comes first and is null-safe, so both a null and an empty url select
		// the default path.
		if ("".equals(url) || url == null) {
			finalUrl = "thirtybuy/web/index/index";
		} else {
			finalUrl = url;
		}
		// Even a caller-supplied url is prefixed with the base URL here, so it must be a relative
		// path, unlike in loadServicePage.
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + finalUrl, form, ThirtybuyModel.class);
	}

	public static void loadServiceOptions(String parkId, Callback<ServiceDatav3> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		// Signed GET for the service options available to the given park.
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + SERVICE_FOR_CUSTOM_PATH),
				ServiceDatav3.class);
	}

	public static void loadCustomServices(String size, Callback<ServiceList> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("page", "1");
		// size is sent as the row count for page 1, so the whole list arrives in a single page of
		// that size.
		q.addParam("rows", size);
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildSignedUrl(CCPlusAPI.getInstance().BASE_URL + CUSTOM_SERVICE_PATH),
				ServiceList.class);
	}

	public static void saveCustomServices(Set<String> ids, Callback<BaseResult> httpCallback) {
		StringBuilder idString = new StringBuilder();
		// Joins the ids with commas, then removes the trailing comma. For {"a","b"} the builder
		// goes "a," then "a,b," and ends as "a,b". The order follows the Set's iteration order. A
		// null or empty set skips the loop and sends an empty serviceIds string.
		if (ids != null && ids.size() > 0) {
			for (String id : ids) {
				idString.append(id);
				idString.append(",");
			}
			idString.deleteCharAt(idString.length() - 1);
		}
		// Unlike most calls here, this one sends a JSON body instead of a form or query. The park
		// id comes from the stored selection, and a JSONException is only printed, so the body is
		// then sent with the fields that were set.
		JSONObject js = new JSONObject();
		try {
			js.put("parkId", PrefUtil.getSelectedPark().id);
			js.put("serviceIds", idString.toString());
			js.put("ccapp_id", Constants.appIdVersionTag);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		RequestBody requestBody = RequestBody.create(JSON, js.toString());

		// The URL passes through StringUtil.formatUrl before posting.
		CCPlusAPI.getInstance().postBody(httpCallback, StringUtil.formatUrl(CCPlusAPI.getInstance().BASE_URL + SAVE_CUSTOM_SERVICE_PATH),
				requestBody, BaseResult.class);
	}

	/**
	 * Packs app and device details plus the given content into a nested templateParam object under
	 * a fixed action code and park id. The JSON is printed to logcat and stored in preferences
	 * before an upload is attempted, so a failed upload leaves the record in storage.
	 */
	public static void reportDebugLog(String content) {
		JSONObject js = new JSONObject();
		try {
			JSONObject template = new JSONObject();
			template.put("packageName", "com.valvanor.tiananyungu");
			template.put("versionName", "1.8.7");
			template.put("deviceModel", Build.MODEL);
			template.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL);
			template.put("content", content);
			js.put("actionCode", "app_debug");
			js.put("parkId", "platformPark");
			js.put("templateParam", template);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("TAG", js.toString());
		// Saving first means the record survives even when the upload below fails or the app stops
		// before it finishes.
		PrefUtil.saveException(js.toString());
		// Tries at once to send whatever record is now stored.
		uploadPendingLog();
	}

	public static void uploadPendingLog() {
		// Reads the single stored log record; an empty value means nothing is pending and no
		// request is made.
		String js = PrefUtil.getException();

		if (!TextUtils.isEmpty(js)) {
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			RequestBody requestBody = RequestBody.create(JSON, js);
			// The stored JSON string is posted as-is with a JSON media type; its shape is whatever
			// reportDebugLog wrote.
			CCPlusAPI.getInstance().postBody(new Callback<BaseResult>() {

				@Override
				public void success(BaseResult data, Response response) {
					handleResult(data, response);
				}

				// Any successful response clears the stored record, whatever the returned
				// BaseResult holds, so the same record is not sent twice.
				public void handleResult(BaseResult data, Response response) {
					PrefUtil.saveException("");
				}

				// Failure does nothing, so the record stays in preferences and goes out again on
				// the next uploadPendingLog call.
				@Override
				public void failure(HttpError error) {

				}
			}, CCPlusAPI.getInstance().BASE_URL + "log/actionLogs/add.json", requestBody, BaseResult.class);
		}
	}

	public static void loadPersonalInfo(String otherUserId, Callback<PersonalInfoResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		// A non-empty otherUserId asks for that user's profile with type "other"; otherwise type
		// "me" asks for the current user's own profile.
		if (!TextUtils.isEmpty(otherUserId)) {
			q.addParam("otherUserId", otherUserId);
			q.addParam("type", "other");
		} else {
			q.addParam("type", "me");
		}
		CCPlusAPI.getInstance().getRequest(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + PERSONAL_INFO_PATH),
				PersonalInfoResp.class);
	}

	/**
	 * Builds a fans-or-focus paging form without sending it: page is always set, while type and
	 * otherUserId are added only when non-empty.
	 */
	public static FormEncodingBuilder buildFansFocusForm(int page, String subType, String accountId) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		form.add("page", "" + page);
		if (!TextUtils.isEmpty(subType)) {
			form.add("type", subType);
		}
		if (!TextUtils.isEmpty(accountId)) {
			form.add("otherUserId", accountId);
		}
		return form;
	}

	public static void loadSubscribedTopics(Callback<TopicSubjectResp> httpCallback) {
		CCPlusAPI.getInstance().getRequest(httpCallback, CCPlusAPI.getInstance().BASE_URL + SUBSCRIBED_SPECIAL_TOPIC_PATH,
				TopicSubjectResp.class);
	}

	public static void setBackgroundImage(String id, String imgPath, Callback<UploadCoverResp> httpCallback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (!TextUtils.isEmpty(id)) {
			form.add("id", id);
		}
		// imgPath is always sent, while id is included only when non-empty.
		form.add("imgPath", imgPath);
		CCPlusAPI.getInstance().postForm(httpCallback, CCPlusAPI.getInstance().BASE_URL + DataApi.SET_BACKGROUND_IMAGE_PATH, form,
				UploadCoverResp.class);
	}

	public static void loadHawkEyeList(String parkId, String lastId, int page, Callback<WaterFallResp> httpCallback) {
		QueryUtil q = new QueryUtil();
		q.addParam("parkId", parkId);
		// lastId is sent as the "id" parameter next to the page number and is added even when null
		// or empty.
		q.addParam("id", lastId);
		q.addParam("page", String.valueOf(page));

		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildUrl(CCPlusAPI.getInstance().BASE_URL + HAWK_EYE_LIST_PATH), WaterFallResp.class);
	}

	public static void loadHawkEyeDetail(String hawkEyeId, Callback<HawkEye> httpCallback) {
		QueryUtil q = new QueryUtil();
		// The park comes from the stored selection, not from the caller.
		q.addParam("parkId", PrefUtil.getSelectedPark().id);
		q.addParam("id", hawkEyeId);
		CCPlusAPI.getInstance().getRequest(httpCallback,
				q.buildUrl(CCPlusAPI.getInstance().BASE_URL + HAWK_EYE_DETAIL_PATH), HawkEye.class);
	}

	public static void loadRootMessages(Callback<MessageModel> httpCallback) {
		CCPlusAPI.getInstance().getUrl(httpCallback, CCPlusAPI.getInstance().BASE_URL + ROOT_MESSAGE_LIST_PATH,
				MessageModel.class);
	}

	/**
	 * Parameter-free GET for the full message list, parsed as MessageBean.
	 */
	public static void loadAllMessages(Callback<MessageBean> httpCallback) {
		CCPlusAPI.getInstance().getUrl(httpCallback, CCPlusAPI.getInstance().BASE_URL + "/push/getAllMessageList",
				MessageBean.class);
	}

	public static void loadServiceDataByIndex(String index, Callback<ServiceDataNew> httpCallback) {
		QueryUtil q = new QueryUtil();
		if (PrefUtil.isFirstPage()) {
			q.addParam("treeCode", "PAGE_TREE_APP2");
		} else {
			q.addParam("treeCode", "PAGE_TREE_APP");
		}
		// Same request as loadServiceData, except the page index is passed through as given text
		// instead of converted from an int.
		q.addParam("pageIndex", index);
		CCPlusAPI.getInstance().getUrl(httpCallback, q.buildUrl(CCPlusAPI.getInstance().BASE_URL + SERVICE_PAGE_PATH),
				ServiceDataNew.class);
	}

	/**
	 * Returns the unread count response unparsed as a String; the caller extracts the number.
	 */
	public static void loadUnreadMessageCount(Callback<String> httpCallback) {
		CCPlusAPI.getInstance().getUrl(httpCallback, CCPlusAPI.getInstance().BASE_URL + UNREAD_MESSAGE_COUNT_PATH,
				String.class);
	}
	
}
