/*
 * Response wrapper whose data holds one user detail map: profile strings, an int sex that reads 0
 * when absent, and lists of park and supplier id/name pairs. All nested classes are non-static
 * inner classes of FriendInfo.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class FriendInfo extends BaseModel {
	public boolean result;
	public String msgCode;
	public String message;
	public Data data;

	public class Data {

		public UserDetailMap userDetailMap;
	}

	public class ParkList {
		public String parkId;
		public String parkName;
	}

	public class UserDetailMap {

		public String mobile;
		public String password;
		public String nickname;
		public String email;
		public String realname;
		public int sex;
		public String parkId;
		public String photoUrl;
		public String id;
		public String status1;
		public String openId;
		public String updateBy;
		private String createBy;

		public String ext6;
		/**
		 * Both lists are null when absent, since neither has an initializer.
		 */
		public List<ParkList> parkList;
		public List<SupplierList> supplierList;
	}

	public class SupplierList {
		public String supplyId;
		public String supplyName;
	}
}
