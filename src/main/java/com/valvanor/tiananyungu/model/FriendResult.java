/*
 * BaseResult carrying a single Friend, null when the response has none.
 */
package com.valvanor.tiananyungu.model;

public class FriendResult extends BaseResult {
	public Friend friend;
}
