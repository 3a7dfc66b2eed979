/*
 * JSResult carrying latitude and longitude as doubles.
 */
package com.valvanor.tiananyungu.model.js;

public class LocationResult extends JSResult {

	public double latitude;
	public double longitude;

	public LocationResult(boolean status) {
		super(status);
	}

}
