/*
 * Models a page configuration tree and caches it in two independent preference slots.
 * data.pageData is a list of PageData nodes, each holding its own children and a list of DataData
 * components, while prototypeEntity and defaultThemeNode carry layout and theme attributes.
 * store2Local and fromLocal share one key, and storeServiceLocal and fromLocalService share the
 * other. Each reader sees only what its matching writer stored and returns null until then.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.List;

public class ServiceDataNew extends BaseModel {
    /**
     * Key for the general cache. It must differ from the service-page key below, or the two
     * writers would overwrite one slot.
     */
    private static final String KEY_SERVICE_DATA_NEW = "ServiceDataNew";
    private static final String KEY_SERVICE_DATA_NEW_SERVICE = "ServiceDataNewService"; //服务页面的数据

    public static ServiceDataNew fromLocal() {
        String serviceData = PrefUtil.getString(KEY_SERVICE_DATA_NEW, "");
        // TextUtils.isEmpty covers both null and the empty default, so an unset key returns null
        // rather than reaching the parser.
        if (!TextUtils.isEmpty(serviceData)) {
            return GsonUtil.fromJson(serviceData, ServiceDataNew.class);
        } else {
            return null;
        }

    }

    public void store2Local() {
        PrefUtil.putValue(KEY_SERVICE_DATA_NEW, this);
    }

    /**
     * Reads only the service-page slot, so data saved with store2Local is not visible here and the
     * result is null until storeServiceLocal has run.
     */
    public static ServiceDataNew fromLocalService() {
        String data = PrefUtil.getString(KEY_SERVICE_DATA_NEW_SERVICE, "");
        if (!TextUtils.isEmpty(data)) {
            return GsonUtil.fromJson(data, ServiceDataNew.class);
        } else {
            return null;
        }

    }

    /**
     * 存储服务页面接口调用到的数据
     */
    public void storeServiceLocal() {
        PrefUtil.putValue(KEY_SERVICE_DATA_NEW_SERVICE, this);
    }

    public String msgCode;
    public String message;

    public Data data;
    public boolean result;

    public static class PrototypeEntity {

        public String createBy;
        public String createTime;
        public String displayType;
        public String id;
        public String moreUrl;
        public String name;
        public String parentId;
        public String parentName;
        public String parkId;
        public String remark;
        public String subtitle;
        public String submoduleLogo;
        public String treeLogo;
        public String treeType1;
        public Object treeType2;
        public String url;
        public String treeCode;
    }

    public static class DefaultThemeNode {
        public Object code;
        public String createBy;
        public String createTime;
        public int dbUsed;
        public String displayType;
        public String id;
        public String infoUrl;
        public String moreUrl;
        public String name;
        public int orderIndex;
        public String parentId;
        public String parentName;
        public String parkId;
        public String treeCode;
        public int treeLevel;
        public Object treeLogo;
        public Object treeType1;
        public String treeType2;
        public Object updateBy;
        public Object updateTime;
        public String url;
    }


    /**
     * defaultThemeNode and pageData are read separately, and either may be null when the stored or
     * received data lacks it.
     */
    public static class Data {

        public DefaultThemeNode defaultThemeNode;
        public List<PageData> pageData;
    }

    public static class PageData extends BaseModel {
        public String id;
        public String name; // 服务、首页、书评
        public String type; //容器类型
        public String icon; //图标
        public List<DataData> data; //子项数据

        public String parentId;

        /**
         * Holds nested nodes of the same type, so the tree can be any depth. A node without
         * children may have a null list, and code walking the tree must check it.
         */
        public List<PageData> children; // 子节点

        /**
         * Prototype attributes such as displayType, treeCode and url for this node, kept apart
         * from the component list in data.
         */
        public PrototypeEntity prototypeEntity; //原型属性

    }

    /**
     * One component entry. Besides the fields filled from data, it carries local display state in
     * drawable, isCheck and resId.
     */
    public static class DataData {
        /**
         * Holds a local resource id and stays 0 until code assigns one.
         */
        public int drawable; //本地用于显示的图片资源


        /**
         * Starts false on every new instance, so a freshly parsed or created item shows unchecked.
         */
        public boolean isCheck = false; //勾选框用

        public String createBy;
        public String createTime;
        public String ext1;
        public String ext2;
        public String ext3;
        public String ext4;
        public String ext5;
        public String ext6;
        public String id;
        public String name; //名称
        public String parentId; //父类id
        public String icon; //图标url

        public String remark; //描述
        public String orderNo; //排序

        /**
         * An int, so it reads 0 when never set.
         */
        public int messageSum; // 消息数

        /**
         * status1: 显示属性
         */
        public String status1;


        public String level; //等级划分
        public String status2; // 状态
        public String type1; //类型
        public String type2;
        public String type3;
        public String updateBy;
        public String updateTime;
        /**
         * imageShowType:图片显示方式
         */
        public boolean imageShowType;

        public boolean isAdd;

        /**
         * 适用于用户收藏功能、所有组件都有可能是收藏
         */
        public boolean isFavorite;

        /**
         * class_name:哪个类使用
         */
        public String className;

        public String urlMb; //移动端URL地址
        public String urlPc; //PC端URL地址
        public String nameEn; //英文标题
        public String badge; // 角标
        public String imagePathMb; //移动端图标
        public String imagePathPc; //PC端图标
        public String permission; // 组件权限标识
        public String subtitle; //子标题
        public boolean isWeb; //标识组件是否是在线spa组件

        /**
         * Defaults to 0 like drawable until code sets it.
         */
        public int resId; //id

    }
}
