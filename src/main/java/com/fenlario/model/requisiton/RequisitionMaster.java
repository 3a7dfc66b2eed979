/*
 * Holds one approval requisition as a flat data record: its sponsor, workflow task and order
 * identifiers, status codes, approver and copy names, attachments, history nodes and the dynamic
 * form. It also carries code tables for approval operations and requisition types. Most fields are
 * reached through plain getters and setters, but formContent, hasDecisionNode, decisionNodeNo,
 * decisionNodeList and formContentList are public. The only logic is getSummary, which turns the
 * parsed form entries into multiline text through the inherited addItem. Instances are
 * Serializable and can be held in the lists of RequisitionMonthList when Gson parses a response.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.ApproveTo;
import com.fenlario.common.entity.FormNode;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.HistoryTask;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

/**
 * Because the class is Serializable, every non-null object held in its reference fields must also
 * be Serializable at runtime, or ObjectOutputStream throws NotSerializableException. This includes
 * list elements such as ApproveTo, SnsFileItem, FormNode, HistoryNode and RequisitionBranch.
 */
public class RequisitionMaster extends Requisition implements SnsType,
		Serializable {
	/**
	 * The UID stays fixed at 1 while fields are added or removed, so older serialized copies still
	 * deserialize. Fields that no longer exist are dropped, and new ones keep their default
	 * values.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * When Gson fills this object by reflection, each JSON key binds to the field of exactly the
	 * same name. Names such as resuisitionApproveList, sponsorphotoUrl, parentreply and isSelf are
	 * therefore the keys actually read, and renaming a field silently leaves it unset.
	 */
	String id;

	List<ApproveTo> resuisitionApproveList;

	/**
	 * Images and other attachments share the SnsFileItem type and are kept apart only by which of
	 * these two lists holds them.
	 */
	List<SnsFileItem> snsItemImage;

	List<SnsFileItem> snsItemFile;

	String sponsorId;// 发起人 ID
	String sponsorName;// 发起人 姓名
	String sponsorphotoUrl;// 发起人 头像

	String todoTitle;// 标题
	String taskId;// 待办任务数据记录ID
	String todoType;// 类型 F：接待申请 L：请假申请 S：宿舍申请

	String creator;// 所有者
	String endTime;// 结束时间
	String parentId;// 父过程id
	String expireTime;// 过期时间
	String priority;// 优先级
	String flowSubject;// 主题
	String flowFormId;// 申请单ID
	String processName;// 申请单名称

	String orderStateName;
	String creatorName;
	String approveUrl;
	/**
	 * Numeric order state; orderStateName carries its display text. The two are set independently,
	 * so nothing in this class keeps them in step.
	 */
	int orderState;
	String orderNo;
	String currentTaskName;
	String processId;
	/**
	 * The accessors for this boolean are isSelf() and setSelf(), so bean-style tools see a
	 * property named self, while Gson still uses the field name isSelf. The same pattern applies
	 * to isActor, isDel and isRead.
	 */
	boolean isSelf;
	boolean isActor;
	String orderId;
	String processChatUrl;// 申请 单 在线聊天的 URL
	int createMbrId;
	String createMbrName;

	String mbrUrl;
	String mbrDeptJob;
	String createTime;
	int currentStep;
	int finalStates;// 最终状态
	String importance;
	String urgency;
	int state;
	boolean isDel;
	int status;
	String remark;
	String requisitionTitle;
	String requisitionType;
	int updateMbrId;
	String updateTime;
	boolean isRead;// 是否阅读

	String approveName;// 待审核人名字
	String applyPersonName;
	String copyName;// 抄送人名字
	String taskTitle;
	int messageType;
	String message;
	String parentreply;

	/**
	 * Raw form content as text; getSummary does not read it and works from formContentList
	 * instead.
	 */
	public String formContent;// 动态表单
	String processTypeName;// 分类名称
	/**
	 * Decision-branch data is exposed as public fields with no accessors, so callers read and
	 * write hasDecisionNode, decisionNodeNo and decisionNodeList directly.
	 */
	public boolean hasDecisionNode;
	public String decisionNodeNo;

	public List<RequisitionBranch> decisionNodeList;
	String approveSuggestion;// 审核结果
	String creatorPhotoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<ApproveTo> getResuisitionApproveList() {
		return resuisitionApproveList;
	}

	public void setResuisitionApproveList(
			List<ApproveTo> resuisitionApproveList) {
		this.resuisitionApproveList = resuisitionApproveList;
	}

	public List<SnsFileItem> getSnsItemImage() {
		return snsItemImage;
	}

	public void setSnsItemImage(List<SnsFileItem> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	public List<SnsFileItem> getSnsItemFile() {
		return snsItemFile;
	}

	public void setSnsItemFile(List<SnsFileItem> snsItemFile) {
		this.snsItemFile = snsItemFile;
	}

	public String getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(String sponsorId) {
		this.sponsorId = sponsorId;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}

	public void setSponsorphotoUrl(String sponsorphotoUrl) {
		this.sponsorphotoUrl = sponsorphotoUrl;
	}

	public String getTodoTitle() {
		return todoTitle;
	}

	public void setTodoTitle(String todoTitle) {
		this.todoTitle = todoTitle;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTodoType() {
		return todoType;
	}

	public void setTodoType(String todoType) {
		this.todoType = todoType;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getFlowSubject() {
		return flowSubject;
	}

	public void setFlowSubject(String flowSubject) {
		this.flowSubject = flowSubject;
	}

	public String getFlowFormId() {
		return flowFormId;
	}

	public void setFlowFormId(String flowFormId) {
		this.flowFormId = flowFormId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getOrderStateName() {
		return orderStateName;
	}

	public void setOrderStateName(String orderStateName) {
		this.orderStateName = orderStateName;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getApproveUrl() {
		return approveUrl;
	}

	public void setApproveUrl(String approveUrl) {
		this.approveUrl = approveUrl;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getCurrentTaskName() {
		return currentTaskName;
	}

	public void setCurrentTaskName(String currentTaskName) {
		this.currentTaskName = currentTaskName;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public boolean isActor() {
		return isActor;
	}

	public void setActor(boolean isActor) {
		this.isActor = isActor;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProcessChatUrl() {
		return processChatUrl;
	}

	public void setProcessChatUrl(String processChatUrl) {
		this.processChatUrl = processChatUrl;
	}

	public int getCreateMbrId() {
		return createMbrId;
	}

	public void setCreateMbrId(int createMbrId) {
		this.createMbrId = createMbrId;
	}

	public String getCreateMbrName() {
		return createMbrName;
	}

	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}

	public String getMbrUrl() {
		return mbrUrl;
	}

	public void setMbrUrl(String mbrUrl) {
		this.mbrUrl = mbrUrl;
	}

	public String getMbrDeptJob() {
		return mbrDeptJob;
	}

	public void setMbrDeptJob(String mbrDeptJob) {
		this.mbrDeptJob = mbrDeptJob;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	public int getFinalStates() {
		return finalStates;
	}

	public void setFinalStates(int finalStates) {
		this.finalStates = finalStates;
	}

	public String getImportance() {
		return importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	public String getUrgency() {
		return urgency;
	}

	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRequisitionTitle() {
		return requisitionTitle;
	}

	public void setRequisitionTitle(String requisitionTitle) {
		this.requisitionTitle = requisitionTitle;
	}

	public String getRequisitionType() {
		return requisitionType;
	}

	public void setRequisitionType(String requisitionType) {
		this.requisitionType = requisitionType;
	}

	public int getUpdateMbrId() {
		return updateMbrId;
	}

	public void setUpdateMbrId(int updateMbrId) {
		this.updateMbrId = updateMbrId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getApproveName() {
		return approveName;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public String getCopyName() {
		return copyName;
	}

	public void setCopyName(String copyName) {
		this.copyName = copyName;
	}

	// history 属性
	Group<HistoryTask> historyTasks;
	Group<HistoryNode> hisList;
	Group<HistoryNode> nodeList;
	/**
	 * Public and also reachable through getFormContent and setFormContent. This list is the only
	 * source getSummary uses.
	 */
	public Group<FormNode> formContentList;

	public Group<HistoryTask> getHistoryTasks() {
		return historyTasks;
	}

	public void setHistoryTasks(Group<HistoryTask> historyTasks) {
		this.historyTasks = historyTasks;
	}

	public Group<HistoryNode> getHisList() {
		return hisList;
	}

	public void setHisList(Group<HistoryNode> hisList) {
		this.hisList = hisList;
	}

	public Group<HistoryNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(Group<HistoryNode> nodeList) {
		this.nodeList = nodeList;
	}

	/**
	 * Although named after formContent, this pair reads and writes formContentList, and the String
	 * field formContent has no accessor at all.
	 */
	public Group<FormNode> getFormContent() {
		return formContentList;
	}

	public void setFormContent(Group<FormNode> formContentList) {
		this.formContentList = formContentList;
	}

	public String getApplyPersonName() {
		return applyPersonName;
	}

	public void setApplyPersonName(String applyPersonName) {
		this.applyPersonName = applyPersonName;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getParentreply() {
		return parentreply;
	}

	public void setParentreply(String parentreply) {
		this.parentreply = parentreply;
	}

	public String getProcessTypeName() {
		return processTypeName;
	}

	public void setProcessTypeName(String processTypeName) {
		this.processTypeName = processTypeName;
	}

	/**
	 * Static and final, so it is called on the class as RequisitionMaster.getTopicTypeId() and
	 * returns the same constant for every requisition.
	 */
	public static final int getTopicTypeId() {
		return 15;
	}

	public Requisition getRequisition() {
		return null;
	}

	public String getCreatorPhotoUrl() {
		return creatorPhotoUrl;
	}

	public void setCreatorPhotoUrl(String creatorPhotoUrl) {
		this.creatorPhotoUrl = creatorPhotoUrl;
	}

	public String getApproveSuggestion() {
		return approveSuggestion;
	}

	public void setApproveSuggestion(String approveSuggestion) {
		this.approveSuggestion = approveSuggestion;
	}

	/**
	 * Operation codes run from 1 to 7. Each code has a matching _NAME label below with the same
	 * suffix, so adding an operation means adding both constants.
	 */
	public static final int FLOW_SNAKER_APPROVE_OPERATION_TY = 1;// 同意
	public static final int FLOW_SNAKER_APPROVE_OPERATION_BH = 2;// 驳回
	public static final int FLOW_SNAKER_APPROVE_OPERATION_ZB = 3;// 转办
	public static final int FLOW_SNAKER_APPROVE_OPERATION_GT = 4;// 沟通
	public static final int FLOW_SNAKER_APPROVE_OPERATION_FQ = 5;// 废弃
	public static final int FLOW_SNAKER_APPROVE_OPERATION_TZ = 6;// 跳转
	public static final int FLOW_SNAKER_APPROVE_OPERATION_CXTJ = 7;// 重新提交
	public static final String FLOW_SNAKER_APPROVE_OPERATION_TY_NAME = "同意";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_BH_NAME = "驳回";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_ZB_NAME = "转办";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_GT_NAME = "沟通";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_FQ_NAME = "废弃";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_TZ_NAME = "跳转";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_CXTJ_NAME = "重新提交申请";

	/**
	 * Returns an empty string when formContentList is null or has no entries. Otherwise it passes
	 * each FormNode's title and value to the inherited addItem in list order, then trims the tail
	 * of the buffer.
	 */
	@Override
	public String getSummary(Context context) {
		if (formContentList == null || formContentList.size() == 0) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			for (FormNode item : formContentList) {
				addItem(context, sb, item.getTitle(), item.getValue());
			}
			// Deletes from the last line break to the end, which removes a trailing separator; for
			// example, "Days: 2\nReason: rest\n" becomes "Days: 2\nReason: rest". Text after the
			// last break is removed too, so this relies on the buffer ending with one. When no
			// break exists, lastIndexOf gives -1 and the buffer is returned unchanged.
			if (sb.lastIndexOf("\n") >= 0) {
				sb.delete(sb.lastIndexOf("\n"), sb.length());
			}
			return sb.toString();
		}
	}

	public static final String TYPE_LEAVE = "L";
	public static final String TYPE_DORMITORY = "S";
	public static final String TYPE_RECEPTION = "F";
	public static final String TYPE_MATERIAL = "R";
	public static final String TYPE_BUY_MATERIAL = "B";
}
