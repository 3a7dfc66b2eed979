/*
 * Persists a post being published as an ORMLite row in publish_topics, so a post that fails or
 * waits can be reloaded and sent again. Text, park, location, topic ids and the label and subject
 * lists live in columns, and the lists and the image map are stored as serialized blobs. The
 * status field tracks where the send stands. Uploaded images go into uploadedImages, keyed by
 * local path. Together with their tags they also go into imageLabelList, which is not a column;
 * getRequestBody reads that list, so it must be filled before the form is built.
 */
package com.valvanor.tiananyungu.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.httpapi.FormEncodingBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

@DatabaseTable(tableName = "publish_topics")
public class PublishTopicModel implements Serializable {
    private static final long serialVersionUID = -14974418868049921L;
    @DatabaseField(generatedId = true)
    private Long id;
    /**
     * Gets a random UUID when the object is constructed. ORMLite builds rows through the no-arg
     * constructor and then sets the stored columns, so a loaded row keeps its saved uuid.
     */
    @DatabaseField(columnName = "uuid")
    public String uuid = UUID.randomUUID().toString();
    @DatabaseField(columnName = "park_id")
    public String parkId;
    @DatabaseField(columnName = "content")
    public String content;
    /**
     * DataType.SERIALIZABLE stores the whole ArrayList as one Java-serialized blob, so ImageInfo
     * must stay serializable, and changing its class shape can stop old rows from being read.
     */
    @DatabaseField(columnName = "image_localpath_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<ImageInfo> imageLocalPaths;
    @DatabaseField(columnName = "subject_id")
    public String subjectId;
    @DatabaseField(columnName = "latitude")
    public String lat;
    @DatabaseField(columnName = "lontitude")
    public String lon;
    @DatabaseField(columnName = "address")
    public String address;
    @DatabaseField(columnName = "special_topic_id")
    public String specialTopicId;
    @DatabaseField(columnName = "activity_id")
    public String activityId;
    @DatabaseField(columnName = "special_topic_url")
    public String url; // 网页分享外链接
    @DatabaseField(columnName = "tag_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<String> labelList;
    @DatabaseField(columnName = "subject_id_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<String> subjectList;
    /**
     * Enum column. ORMLite stores the constant's name by default, so renaming a PublishStatus
     * constant leaves rows saved under the old name unreadable as that value.
     */
    @DatabaseField(columnName = "status")
    public PublishStatus status;
    @DatabaseField(columnName = "exception")
    public String exception; //发送失败原因
    @DatabaseField(columnName = "local_create_time")
    public String localCreateTime;// 自定义的创建时间，统一用设备时间
    @DatabaseField(columnName = "release_type")
    public Type releaseType;
    @DatabaseField(columnName = "subject_name_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<String> subjectNameList;
    @DatabaseField(columnName = "address_city")
    public String addressCity;
    @DatabaseField(columnName = "address_name")
    public String addressName;
    /**
     * Images already on the file server, by local path; saved with the row so a retry skips them.
     */
    @DatabaseField(columnName = "uploaded_images", dataType = DataType.SERIALIZABLE)
    public HashMap<String, FreshModels.Image> uploadedImages;
    /**
     * The uploaded images with their tags, in the order they are released.
     */
    public ArrayList<FreshModels.Image> imageLabelList;

    public PublishTopicModel() {
    }
    /**
     * Sets the location, topic and link fields but leaves labelList, subjectList, status and
     * releaseType null.
     */
    public PublishTopicModel(String parkId, String content, ArrayList<ImageInfo> imageLocalPaths, String subjectId, String lat, String lon, String address, String specialTopicId, String activityId, String url) {
        this.parkId = parkId;
        this.content = content;
        this.imageLocalPaths = imageLocalPaths;
        this.subjectId = subjectId;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.specialTopicId = specialTopicId;
        this.activityId = activityId;
        this.url = url;
    }

    /**
     * Sets the label and subject lists but leaves location, topic ids and url null.
     */
    public PublishTopicModel(String parkId, String content, ArrayList<ImageInfo> imageLocalPaths, ArrayList<String> labelList, ArrayList<String> subjectList) {
        this.parkId = parkId;
        this.content = content;
        this.imageLocalPaths = imageLocalPaths;
        this.labelList = labelList;
        this.subjectList = subjectList;
    }

    public void setStatus(PublishStatus status) {
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public PublishStatus getStatus() {
        return status;
    }

    public enum PublishStatus {
        create, faild, draft, sending, waiting
    }

    public enum Type {
        normal, topic, subject, activity
    }

    /**
     * The release form, built from this post's fields and its uploaded images.
     */
    public FormEncodingBuilder getRequestBody() {
        // Passes imageLabelList, not imageLocalPaths, so only images that are already uploaded and
        // tagged reach the form.
        return new TopicRequet(parkId, content, imageLabelList, lat, lon, address, subjectId, specialTopicId, activityId, url).getForm();
    }

    /**
     * Serializes every non-static, non-transient field with a fresh Gson instance, including the
     * generated id and the list fields.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

}
