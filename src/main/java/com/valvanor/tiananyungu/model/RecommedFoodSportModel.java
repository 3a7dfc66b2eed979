/*
 * Response for a recommendation card: Data pairs one CardTheme, with its title, icon name and
 * theme settings, with a list of CardThemeProps items. The item fields are mostly strings, even
 * where the sample shows counts. Two item fields, isAdd and drawable, do not appear in the sample.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

/**
 * 美食运动推荐
 */

public class RecommedFoodSportModel extends BaseModel {

    public String message;
    public Boolean result;
    public Data data;

    /**
     * Data and CardTheme are non-static inner classes, so each instance holds a reference to an
     * enclosing RecommedFoodSportModel, and building one by hand needs one.
     */
    public class Data {

        public CardTheme cardTheme;
        public List<CardThemeProps> cardThemeProps;
    }


    public class CardTheme {
        /**
         * id : 11
         * themeCode : 1
         * themeIco : zxylc.png
         * themeTitle : 最新运动推荐
         * themeScheme : zxylc
         * themeAlg : zotb
         * themeSource : 1
         * themeCnt : 1
         * createTime : 2017-04-12 20:15:09
         * createBy : 0
         * message : 成功
         */

        public int id;
        public String parkId;
        public String parkName;
        public String themeCode;
        public String themeIco;
        public String themeTitle;
        public String themeScheme;
        public String themeAlg;
        public int themeSource;
        public int themeCnt;
        public String createTime;
        public String createBy;
        public String message;
    }



    /**
     * Unlike Data and CardTheme, this class is static, so it can be built on its own.
     */
    public static class CardThemeProps {
        /**
         * itemName : 股份运动
         * itemPic : upload/mobile/img_sp.jpg
         * itemId : override
         * itemUrl : 1
         * userCnt : 1
         * keyShow : en
         * remainCnt : 1
         * name : 暂无
         * score : null
         * status : 1
         * permission : 0
         */

        public String itemName;
        public String itemPic;
        public String itemId;
        public String itemUrl;
        public String userCnt;
        public String keyShow;
        public String remainCnt;
        public String name;
        public String score;
        public String status;
        public String address;
        public String permission;


        /**
         * isAdd and drawable are not in the sample response; drawable is an int and defaults to 0.
         */
        public boolean isAdd;
        public int drawable;
    }

}
