/*
 * Gson fills this container from a response holding four lists of RequisitionMaster records, one
 * list per JSON key. It only stores and returns the Group instances it is given, with no copying
 * or checks.
 */
package com.fenlario.model.requisiton;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;

import java.io.Serializable;

public class RequisitionMonthList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * With Gson's default naming, keys match field names case-sensitively. These annotations are
	 * what bind the all-lowercase keys to the mixed-case fields, and without them the fields would
	 * stay null.
	 */
	@SerializedName("myauditlist")
	Group<RequisitionMaster> myAuditlist;
	
	@SerializedName("mycreatelist")
	Group<RequisitionMaster> myCreatelist;
	
	@SerializedName("mycopylist")
	Group<RequisitionMaster> myCopylist;
	
	@SerializedName("myhasauditlist")
	Group<RequisitionMaster> myHasAuditlist;

	public Group<RequisitionMaster> getMyAuditlist() {
		return myAuditlist;
	}

	public void setMyAuditlist(Group<RequisitionMaster> myAuditlist) {
		this.myAuditlist = myAuditlist;
	}

	public Group<RequisitionMaster> getMyCreatelist() {
		return myCreatelist;
	}

	public void setMyCreatelist(Group<RequisitionMaster> myCreatelist) {
		this.myCreatelist = myCreatelist;
	}

	public Group<RequisitionMaster> getMyCopylist() {
		return myCopylist;
	}

	public void setMyCopylist(Group<RequisitionMaster> myCopylist) {
		this.myCopylist = myCopylist;
	}

	public Group<RequisitionMaster> getMyHasAuditlist() {
		return myHasAuditlist;
	}

	public void setMyHasAuditlist(Group<RequisitionMaster> myHasAuditlist) {
		this.myHasAuditlist = myHasAuditlist;
	}

}
