/*
 * Plain data holder for one province: its name and the list of cities under it, each city in turn
 * holding its districts.
 */
package com.fenvera.wheelselect.area.model;

import java.util.List;

/**
 * 省份model类
 */

public class ProvinceModel extends BaseModel {

    /**
     * 省名称
     */
    private String name;

    /**
     * 市list
     */
    private List<CityModel> cityList;

    public ProvinceModel() {
        super();
    }

    public ProvinceModel(String name, List<CityModel> cityList) {
        super();
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy; it is null after the no-argument constructor
     * until setCityList is called.
     */
    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }
}
