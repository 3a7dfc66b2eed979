/*
 * Response with a result flag and a list of permission entries, each carrying separate authStatus
 * and isApproved int codes.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class PermissionList extends BaseModel {
    public boolean result;
    public List<PermissionEntity> permissionList;

    public static class PermissionEntity {
        public String id;
        public String name;
        public String description;
        public int authStatus;
        public int isApproved; //0 已拒绝 1未确认 3未认证 其他已认证
    }
}
