/*
 * Holds the shared constants for the requisition screens: intent extra keys, flow type codes,
 * approve answers, operation codes and state codes. It also makes the HTTP calls that fetch a
 * requisition's detail and submit an approval. Both calls return their parsed result directly, and
 * RequisitionDetailActivity runs them from its thread pool. getStateLabel maps a state code to its
 * label through a flat table of pairs.
 */
package com.fenlario.activity.requisition;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlario.common.entity.FormNode;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.List;

public class RequisitionHelper {
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_MESSAGE_CENTER_ID = "message_center_id";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_PHOTO_URL = "photoUrl";
	public static final String EXTRA_POSITION = "position";

	public static final String TYPE_REQUISITION = "requisition";

	public static final String TYPE_COPY_FLOW = "1";
	public static final String TYPE_APPROVE_FLOW = "2";
	public static final String TYPE_TRANSFER_FLOW = "3";
	public static final String TYPE_TERMINATE_FLOW = "4";

	public static final String APPROVE_YES = "Y";
	public static final String APPROVE_NO = "N";
	public static final int OPERATION_APPROVE = 1;

	public static final int RESULT_CANCELED_CODE = -1;

	public static final int STATE_START = 0;
	public static final int STATE_PASS = 1;
	public static final int STATE_REJECT = 2;
	public static final int STATE_STOP = 3;
	public static final int OPERATION_PASS = 1;
	public static final int OPERATION_REJECT = 2;
	public static final int OPERATION_READ = 1;

	// pairs of state value and its label resource
	private static int[] STATE_LABEL_RES_IDS = new int[] { STATE_START,
			R.string.requisition_start_state, STATE_PASS,
			R.string.requisition_pass_state, STATE_REJECT,
			R.string.requisition_reject_state, STATE_STOP,
			R.string.requisition_stop_state, };

	/**
	 * Checks each even index for the state and returns the label resource stored at the next
	 * index. For example, state 2 matches index 4, so the string at index 5 is returned. An
	 * unknown state such as 7 returns "7".
	 */
	public static String getStateLabel(Context context, int state) {
		for (int i = 0; i < STATE_LABEL_RES_IDS.length / 2; i++) {
			if (STATE_LABEL_RES_IDS[i * 2] == state) {
				return context.getResources().getString(STATE_LABEL_RES_IDS[i * 2 + 1]);
			}
		}
		return String.valueOf(state);
	}
	
	//审批
	public static Result approve(RequisitionMaster requisitionMaster,
			int operateType, String url) {
		// The form carries the ids of the fetched record, the operation code, the suggestion, and
		// the branch id chosen in the detail screen.
		final FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		formEncodingBuilder.add("orderId", requisitionMaster.getOrderId());// 查询到详情列表的orderid
		formEncodingBuilder.add("taskId", requisitionMaster.getTaskId());// 查询到详情列表的taskid
		formEncodingBuilder.add("processId", requisitionMaster.getProcessId());// 查询到详情列表的processid
		formEncodingBuilder.add("approveOperation", operateType + "");// 审批方式，值为1：同意
		// A null suggestion is sent as an empty string.
		formEncodingBuilder.add("approveSuggestion", requisitionMaster.getApproveSuggestion() != null ? requisitionMaster.getApproveSuggestion() : "");// 审批意见

		formEncodingBuilder.add("decisionNodeNo", requisitionMaster.decisionNodeNo);// 分支节点

		HttpApi httpApi = HttpApi.getInstance(CCApplicationDelegate.getAppContext());

		// Returns the parsed Result. Callers also handle a null result.
		Result approveResult = httpApi.doPostRequest(url, formEncodingBuilder,
				Result.class, false, false);
		return approveResult;
	}

	/**
	 * Fetches the detail as a raw string and parses it with Gson. formContent is itself a JSON
	 * string, so it is parsed a second time into formContentList. An empty response gives null.
	 */
	public static RequisitionMaster fetchRequisition(RequisitionMaster requisitionMaster) {

		String detailUrl = HttpParameters.applyDetailUrl(requisitionMaster.getTaskId(),requisitionMaster.getId(),
				requisitionMaster.getFlowFormId(), requisitionMaster.getProcessId());
		HttpApi httpApi = HttpApi.getInstance(CCApplicationDelegate
				.getAppContext());
		String json = httpApi.doGetRequest(detailUrl,
				String.class, false, false);

		if (!TextUtils.isEmpty(json)) {
			Gson gson = new Gson();
			RequisitionMaster result = gson.fromJson(json,
					RequisitionMaster.class);
			if (result != null && !TextUtils.isEmpty(result.formContent)) {
				result.formContentList = (Group<FormNode>) gson.fromJson(
						result.formContent,
						new TypeToken<Group<FormNode>>() {
						}.getType());
			}

			return result;
		}
		return null;
	}

	/**
	 * Removes only the first record whose task id matches. Stopping right after the removal avoids
	 * iterating further over a list that was just modified, which would raise
	 * ConcurrentModificationException. A null list is ignored.
	 */
	public static void removeByTaskId(List<RequisitionMaster> datas, String requisitionId) {
		if (datas == null) {
			return;
		}
		for (RequisitionMaster requisition : datas) {
			if (requisition.getTaskId().equals(requisitionId)) {
				datas.remove(requisition);
				break;
			}
		}
	}

}
