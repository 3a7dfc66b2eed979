/*
 * Plain public-field data model, extending BaseModel, for a response carrying four requisition
 * lists and paging data. The list field names equal the JSON keys myauditlist, mycopylist,
 * mycreatelist and myhasauditlist, so a name-based JSON mapper binds them without annotations. All
 * four lists use the same MyCopyList element type.
 */
package com.fenlario.model.requisiton;

import com.valvanor.tiananyungu.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class RequrtionModel extends BaseModel implements Serializable {

	public List<MyCopyList> myauditlist;
	public List<MyCopyList> mycopylist;
	public List<MyCopyList> mycreatelist;
	public List<MyCopyList> myhasauditlist;
	public OrderPage orderPage;

	/**
	 * Despite its name, this is the element type of all four lists. Each of its fields exists in
	 * RequisitionMaster with the same name and type, so values can be copied across field by
	 * field.
	 */
	public static class MyCopyList implements Serializable {
		public String approveSuggestion;
		public String applyPersonName;
		public String createTime;
		public String creator;
		public String creatorName;
		public String endTime;
		public String expireTime;
		public String flowFormId;
		public String flowSubject;
		public String id;
		public int messageType;
		public String message;
		public String parentId;
		public String parentreply;
		public String priority;
		public String processName;
		public String processTypeName;
		public String sponsorId;
		public String sponsorName;
		public String sponsorphotoUrl;
		public String taskId;
		public String taskTitle;
		public String todoTitle;
		public String todoType;
		public String orderStateName;
		public String approveUrl;
		public int orderState;
		public String orderNo;
		public String currentTaskName;
		public String processId;
		public boolean isSelf;
		public boolean isActor;
		public String orderId;
		public String processChatUrl;
		public String creatorPhotoUrl;
	}

	/**
	 * currentPage and pageSize locate the returned slice, while totalPages and totalRecords
	 * describe the whole result set.
	 */
	public static class OrderPage implements Serializable {
		public int currentPage;
		public int pageSize;
		public int totalPages;
		public int totalRecords;
	}
}
