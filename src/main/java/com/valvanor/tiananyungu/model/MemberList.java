/*
 * Response with a result flag and a list of members, each with ids, photo URL, real name, mobile
 * and email.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class MemberList extends BaseModel {

    public boolean result;
    public List<MemberEntity> permissionList;

    /**
     * Static nested class, so it can be created without a MemberList instance.
     */
    public static class MemberEntity {

        public String id;

        public String memberId;

        public String photoUrl;

        public String realname;

        public String mobile;

        public String email;
    }

}
