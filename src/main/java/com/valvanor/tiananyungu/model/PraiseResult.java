/*
 * Response that adds an int praisedCount to BaseResult.
 */
package com.valvanor.tiananyungu.model;

public class PraiseResult extends BaseResult {
    public int praisedCount;
}
