/*
 * Holds a result flag and a list of Friend entries, null if absent.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class ConsentFriendList extends BaseModel {
    public boolean result;
    public List<Friend> friends;

}
