/*
 * Plain data holder for an EC platform token response: the access token, file upload and preview
 * URLs, a success flag kept as a String, and the signed-in user.
 */
package com.valvanor.tiananyungu.model.ecmodel;

import com.valvanor.tiananyungu.model.BaseModel;

/**
 * EC平台token类
 */
public class EcToken extends BaseModel {
	public String access_token;
	public CurUser curUser;
	public String fileUploadUrl;
	public String filePreviewUrl;
	public String success;

	/**
	 * Non-static inner class, so each CurUser instance belongs to an enclosing EcToken instance.
	 */
	public class CurUser {
		public String id;
		public String companyId;
		public String memberId;
		public String companyName;
		public String realName;
		public String mobileNumber;
		public String personalEmail;
		public boolean emailIsChecked;
		public boolean gender;
		public String username;
		public int regSource;
		public int status;
		public String password;
		public String credentialsSalt;
		public String qq;
		public String wecharOpenId;
		public String sync;
		public String salt;
		public String andriodToken;
		public String iphoneToken;
		public int ifShowGuide;
	}
}
