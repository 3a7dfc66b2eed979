package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import java.util.List;

public class TopicSubjectResp extends BaseResult {

    public List<Entity> specialTopicList;
    public List<Entity> topicList;
    public List<Entity> list;

    public static class Entity extends BaseModel {


        public String guide;
        public String id;
        public String name;
        public int count;

        public FreshUser sponsor;

        public FreshImage imageInfo;

        public String imgPath;
        public String imgShortPath;


        public int orderIndex;


        public String itemType;

        public boolean isHarkEye(){
            if(TextUtils.isEmpty(itemType))
            {
                return false;
            }
            return "item_type_yingyan".equals(itemType);
        }

    }
}
