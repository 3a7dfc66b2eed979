/*
 * JSResult carrying the network type as text.
 */
package com.valvanor.tiananyungu.model.js;

public class NetworkTypeResult extends JSResult {
	public String networkType;

	public NetworkTypeResult(boolean status) {
		super(status);
	}

}
