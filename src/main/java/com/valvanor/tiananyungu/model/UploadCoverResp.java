package com.valvanor.tiananyungu.model;

public class UploadCoverResp extends BaseResult {

    public String filePreviewUrl;
}
