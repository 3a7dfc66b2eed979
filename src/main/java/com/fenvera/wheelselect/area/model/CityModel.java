/*
 * Plain data holder for one city: its name and the list of its districts, filled either through
 * the two-argument constructor or through the setters.
 */
package com.fenvera.wheelselect.area.model;

import java.util.List;

/**
 * 市model类
 */

public class CityModel {


    /**
     * 市名称
     */
    private String name;

    /**
     * 区/县list
     */
    private List<DistrictModel> districtList;

    public CityModel() {
        super();
    }

    public CityModel(String name, List<DistrictModel> districtList) {
        super();
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this model; it
     * is null until a list is set.
     */
    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    /**
     * Nests the district list's own toString, so the text grows with the number of districts.
     */
    @Override
    public String toString() {
        return "CityModel [name=" + name + ", districtList=" + districtList
                + "]";
    }
}
