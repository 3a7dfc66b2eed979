/*
 * Holds a result flag and three server addresses: upload, gateway and view.
 */
package com.valvanor.tiananyungu.model;

/**
 * Desc  : 园区配置信息
 */


public class FilePathModel extends BaseModel{

    public String fileServerUploadUrl;
    public boolean result;
    public String gatewayServiceUrl;
    public String fileServerViewUrl;
}
