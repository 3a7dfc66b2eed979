/*
 * Adds an id to the fields of BaseResult.
 */
package com.valvanor.tiananyungu.model;

public class TopReleaseResp extends BaseResult {

    public String id;
}
