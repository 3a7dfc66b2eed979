/*
 * Base result returned to the JS SDK, holding a status flag, an optional error message and an
 * optional result string.
 */
package com.valvanor.tiananyungu.model.js;

import com.valvanor.tiananyungu.model.BaseModel;

/**
 * 返回给jssdk的数据
 */
public class JSResult extends BaseModel {
	public boolean status;
	public String errorMessage;
	public String resultStr;

	public JSResult() {
	}

	/**
	 * A result string alone counts as success, so status is set true here.
	 */
	public JSResult(String resultStr) {
		this.resultStr = resultStr;
		this.status = true;
	}

	/**
	 * Only status is set; errorMessage and resultStr stay null until assigned.
	 */
	public JSResult(boolean status) {
		this.status = status;
	}

	/**
	 * Returns this so a failure can be built in one chained expression.
	 */
	public JSResult setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
		return this;
	}
}
