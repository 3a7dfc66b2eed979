package com.fenvera.wheelselect.area.model;

import java.io.Serializable;

/**
 * 地区model基类
 */
public class BaseModel implements Serializable {
}
