/*
 * Response with a result flag, an error message and a list of Friend entries.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class SearchFriend extends BaseModel {
    public boolean result;
    public List<Friend> list;
    public String errorMsg;
}
