/*
 * Response model for a tourist login: a Boolean result, a message, and a nested data block with
 * the token, park id, gateway and file server URLs, a forced password-change flag and the
 * tourist's park details.
 */
package com.valvanor.tiananyungu.model.newmodel;

import com.valvanor.tiananyungu.model.BaseModel;

public class TouristLoginBean extends BaseModel {

	public Boolean result;
	public Data data;
	public String message;

	/**
	 * Non-static inner class, so each instance is tied to an enclosing TouristLoginBean; both
	 * getGatewayServiceUrl and gatewayServiceUrl are kept as separate fields.
	 */
	public class Data {
		public String token;
		public String touristParkId;
		public TouristParkDetail touristParkDetail;
		/**
		 * Version fields are typed Object, so any shape from the response can be held without a
		 * fixed type.
		 */
		public Object touristAndrVersion;
		public Object touristIOSVersion;
		public String getGatewayServiceUrl;
		public String gatewayServiceUrl;
		public String fileServerUploadUrl;
		public String fileServerViewUrl;
		public Boolean forceEditPwd;
	}

	/**
	 * Non-static inner class holding the park record; nearly all values, including coordinates,
	 * are kept as Strings.
	 */
	public class TouristParkDetail {
		public String parkLogoApp;
		public String createBy;
		public String updateTime;
		public String parkLogo;
		public String website;
		public String ext5;
		public String geographyY;
		public String address;
		public String createTime;
		public String geographyX;
		public String ext6;
		public String parkType;
		public String district;
		public String province;
		public String ext2;
		public String ext3;
		public String name;
		public String ext1;
		public String children;
		public String parkEmail;
		public String id;
		public String ext4;
		public String parkTel;
		public String industry;
		public String updateBy;
		public String parkCode;
		public String status2;
		public String scope;
		/**
		 * Boxed Float, so distance can be null when absent, unlike a primitive float.
		 */
		public Float distance;
		public String status1;
		public String isInit;
		public String city;
		public String remark;
	}
}
