package com.valvanor.tiananyungu.model;

public class TopicImage extends BaseModel {

    public String path;

    public String shortpath;

    /**
     * 本地路径
     */
    public String localPath;

    public TopicImage() {
    }

    public TopicImage(String path) {
        this.path = path;
    }
}
