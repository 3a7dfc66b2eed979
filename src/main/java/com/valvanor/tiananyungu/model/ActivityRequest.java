/*
 * Serializable set of activity fields, with times as strings and labels as a list of strings;
 * BaseModel lets it be written out with toJson.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityRequest extends BaseModel implements Serializable {
    private static final long serialVersionUID = 5079920416131627018L;

    public String imgPath;
    public ArrayList<String> labelList;
    public String endTime;
    public String startTime;
    public String id;
    public String location;
    public String name;
    public String introduction;
    public String parkId; // 公园id
}
