/*
 * Holds one district's name and zipcode, set once in the constructor with no setters;
 * AreaSelectDialog builds these while parsing the area XML and reads both on confirm.
 */
package com.fenvera.wheelselect.area.model;

/**
 * 区/县model类
 */
public class DistrictModel {

    /**
     * 区/县名称
     */
    private String name;

    /**
     * 邮编
     */
    private String zipcode;

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
    }
}
