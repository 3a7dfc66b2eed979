/*
 * Pairs a result string with a Data object of six public string fields. Data is an inner,
 * non-static class, so each Data instance needs an enclosing MinInfo.
 */
package com.fenlario.model.appcenter;

import com.valvanor.tiananyungu.model.BaseModel;

import java.io.Serializable;

public class MinInfo extends BaseModel implements Serializable{
	public String result;
	public Data data;
	
	public class Data implements Serializable{
		public String zongjiTelNo;
		public String name;
		public String mobile;
		public String email;
		public String employeeNo;
		public String photoUrl;
	}

}
