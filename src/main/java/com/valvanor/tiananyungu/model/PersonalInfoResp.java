/*
 * Response for a user profile: a PersonalInfo entity with int counts and the int isFocus flag,
 * plus a filePreviewUrl string and a FreshImage block.
 */
package com.valvanor.tiananyungu.model;

public class PersonalInfoResp extends BaseResult {
    public PersonalInfo entity;
    public String filePreviewUrl;
    public FreshImage imgInfo;

    public static class PersonalInfo {
        public String id;
        public String nickname;
        public String realname;
        public String photoUrl;
        public int focusCount;
        public int fansCount;
        public int subscribeCount;
        public int smartino;
        public int collectionCount;
        public int isFocus;
    }
}
