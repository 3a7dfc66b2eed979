/*
 * Request data for a QR scan: a needResult number and scan types.
 */
package com.valvanor.tiananyungu.model.js;

import com.valvanor.tiananyungu.model.BaseModel;

import java.util.List;

public class QRCodeReq extends BaseModel {
	public int needResult;
	public List<String> scanType;
}
