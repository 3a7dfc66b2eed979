/*
 * A serializable place record holding a name, address, city, double lat and lon, and a noLoc flag
 * that callers set themselves.
 */
package com.valvanor.tiananyungu.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiModel extends BaseModel implements Serializable{
    private static final long serialVersionUID = -8456890897683372814L;
    public String name;
    public String address;
    public String city;
    public double lat;
    public double lon;
    public boolean noLoc;

    public PoiModel(){

    }

    /**
     * The parameters come in the order name, city, address, which differs from the field order, so
     * swapping the last two still compiles.
     */
    public PoiModel(String name, String city, String address) {
        this.name = name;
        this.address = address;
        this.city = city;
    }

    /**
     * Copies both coordinates out of a Baidu LatLng, and a null argument throws
     * NullPointerException.
     */
    public void setLatlon(LatLng latlon) {
        lat = latlon.latitude;
        lon = latlon.longitude;
    }
}
