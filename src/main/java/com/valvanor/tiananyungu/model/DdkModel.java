/*
 * Holds lock, image, action and sign strings plus integer ids, which read 0 when unset.
 */
package com.valvanor.tiananyungu.model;

public class DdkModel extends BaseModel {
    public String image;
    public String lockName;
    public String lockId;
    public String action;
    public String sign;
    public int ISN;
    public int cloudId;
    public String communityName;
    public int unitId;
}
