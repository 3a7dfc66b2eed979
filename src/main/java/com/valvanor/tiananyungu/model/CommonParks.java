/*
 * Result with an error message and a list of ParkList.ParkEntity entries.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

/**
 * 常用小区
 */
public class CommonParks extends BaseModel{
    public boolean result;
    public String errorMsg;

    public List<ParkList.ParkEntity> list;
}
