/*
 * Member list of TopicUser entries with a file preview URL, on top of the BaseResult fields.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class ActivityMembers extends BaseResult {

    public String filePreviewUrl;
    public List<TopicUser> list;
}
