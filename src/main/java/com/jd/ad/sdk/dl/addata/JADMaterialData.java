package com.jd.ad.sdk.dl.addata;

import java.util.List;

/**
 * Description:广告物料信息接口
 */
public interface JADMaterialData {
    /**
     * 获取素材类型
     *
     * @return 素材类型
     */
    public int getAdType();

    /**
     * 获取广告名称
     *
     * @return 广告名称
     */
    public String getTitle();

    /**
     * 获取广告的描述
     *
     * @return 描述
     */
    public String getDescription();

    /**
     * 获取广告素材中返回的图片数组
     *
     * @return 图片数组
     */
    public List<String> getImageUrls();

    /**
     * 获取广告视频资源
     *
     * @return 视频资源
     */
    public String getVideoUrl();
    /**
     * 广告下载地址
     *
     * @return 下载地址
     */
    public String getDownloadUrl();

    /**
     * 获取广告的广告标识
     *
     * @return 广告标识文案
     */
    public String getAdLabel();
    /**
     * 获取广告位id
     *
     * @return 广告位id
     */
    public int getSlotId();
    /**
     * 获取媒体规格类型
     *
     * @return 媒体规格类型
     */
    public int getMediaSpecSetType();

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    public int getPlayMode();

    /**
     * 获取加载图片的高度
     *
     * @return 高度
     */
    public int getHeight();

    /**
     * 获取广告素材图片的宽度
     *
     * @return 宽度
     */
    public int getWidth();

    /**
     * 返回视频广告的播放总时长
     *
     * @return 播放总时长
     */
    public int getVideoDuration();
    /**
     * 获取广告eCPM 价格
     *
     * @return eCPM
     */
    public int getPrice();
    /**
     * 获取广告来源
     *
     * @return 广告来源
     */
    public String getAdSource();
    /**
     * 获取广告交互类型
     *
     * @return 广告交互类型
     */
    public int getEventInteractionType();

}
