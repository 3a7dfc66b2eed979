/*
 * Holds a tag list with the file preview base address.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class TagList extends BaseResult {
    public String filePreviewUrl;

    public List<Tag> list;
}
