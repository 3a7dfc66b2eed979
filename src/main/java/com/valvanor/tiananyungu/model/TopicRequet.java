/*
 * Holds the fields of a new post and turns them into a form body through getForm. getForm always
 * adds parkId and content and adds the other fields only when they are set. subjectId,
 * specialTopicId, activityId and the image list are encoded with GsonUtil.toJson, while lat, lon,
 * address and url are added as plain text.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.tiananyungu.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicRequet extends BaseModel implements Serializable {

    private static final long serialVersionUID = -3873947434299797054L;
    public String parkId;//	否	Long	园区ID
    public String content;//内容	是	String	不超过300个字
    public String subjectId;//话题ID	否	Long	普通话题ID
    public String address;//否	String	地址
    public String lon;//	否	String	经度
    public String lat;//	是	String	纬度
    public ArrayList<FreshModels.Image> imageLabelList;//	否	List<ImageForm>	图片标签列表
    public ArrayList<String> subjectList;//";//	否	List<String>	话题列表	普
    public String specialTopicId;//	否	long	特殊话题ID
    public String activityId;//";//	否	Long	活动ID
    public String url;//";//		文本等推或话题

    /**
     * The parameter order differs from the field order: lat comes before lon, and subjectId
     * follows address. Swapping the coordinate strings still compiles, because all of these
     * parameters are Strings.
     */
    public TopicRequet(String parkId, String content,
                       ArrayList<FreshModels.Image> imageLabelList,
                       String lat, String lon, String address,
                       String subjectId,
                       String specialTopicId,
                       String activityId,
                       String url) {
        this.parkId = parkId;
        this.content = content;
        this.subjectId = subjectId;
        this.imageLabelList = imageLabelList;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.specialTopicId = specialTopicId;
        this.activityId = activityId;
        this.url = url;
    }

    public FormEncodingBuilder getForm() {

        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        // These two are added even when null or empty, unlike every optional field below.
        formEncodingBuilder.add("parkId", parkId);
        formEncodingBuilder.add("content", content);
        if (!TextUtils.isEmpty(subjectId)) {
            // The id is passed through GsonUtil.toJson rather than added raw, so the value sent is
            // that method's JSON form of the string.
            formEncodingBuilder.add("subjectId", GsonUtil.toJson(subjectId));
        }

        if (!TextUtils.isEmpty(specialTopicId)) {
            formEncodingBuilder.add("specialTopicId", GsonUtil.toJson(specialTopicId));
        }

        if (!TextUtils.isEmpty(activityId)) {
            formEncodingBuilder.add("activityId", GsonUtil.toJson(activityId));
        }

        // An empty list is treated like null and left out; otherwise the whole list, each Image
        // with its labels, is sent as one JSON value.
        if (imageLabelList != null && imageLabelList.size() > 0) {
            formEncodingBuilder.add("imageLabelList", GsonUtil.toJson(imageLabelList));
        }
        if (!TextUtils.isEmpty(lat)) {
            formEncodingBuilder.add("lat", lat);
        }
        if (!TextUtils.isEmpty(lon)) {
            formEncodingBuilder.add("lon", lon);
        }
        if (!TextUtils.isEmpty(address)) {
            formEncodingBuilder.add("address", address);
        }

        if (!TextUtils.isEmpty(url)) {
            formEncodingBuilder.add("url", url);
        }

        return formEncodingBuilder;
    }

}
