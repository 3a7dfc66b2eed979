/*
 * Response holding a list of Permission entries, each with an id, name, park id, permission string
 * and image name.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class PermissionGroup extends BaseResult {
    public List<Permission> data;

    /**
     * Non-static inner class, so building one by hand needs an enclosing PermissionGroup instance.
     */
    public class Permission extends BaseModel {
        /**
         * id : RS170124172513508
         * name : 服务
         * parkId : 1
         * permission : 0
         * urlMb : 1.png
         */

        public String id;
        public String name;
        public String parkId;
        public String permission;
        public String urlMb;
    }
}
