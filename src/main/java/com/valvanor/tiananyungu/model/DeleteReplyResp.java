/*
 * Adds one integer comment count to BaseResult; it reads 0 when unset.
 */
package com.valvanor.tiananyungu.model;

public class DeleteReplyResp extends BaseResult {
    public int commentCount;
}
