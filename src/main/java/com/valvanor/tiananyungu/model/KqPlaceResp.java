/*
 * Attendance response saying whether the user is inside a place and giving that place's id.
 */
package com.valvanor.tiananyungu.model;

public class KqPlaceResp extends KqResp {
    public boolean isInPlace;
    public String placeId;
}
