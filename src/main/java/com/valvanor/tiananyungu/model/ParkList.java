/*
 * Holds a park-list response made of a message, a result flag and a Data block. Data's list nests
 * park lists under two levels of string keys, and its local field groups park lists under one key.
 * ParkEntity is the park record. It exposes the server's int iscommonpark as a boolean, keeps a
 * private isAddBtn flag, and uses its name as its string form.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ParkList extends BaseModel {
    public String message;
    public boolean result;
    public Data data;

    public static class Data extends BaseModel implements Serializable {
        /**
         * Each park list sits under two levels of string keys, and Map.get returns null for a
         * missing key, so a lookup must check both levels.
         */
        public Map<String, Map<String, List<ParkEntity>>> list;
        public Map<String, List<ParkEntity>> local;
    }

    public static class ParkEntity extends BaseModel implements Serializable {
        public String city;
        private boolean isAddBtn;
        public String parkLogo;
        /**
         * Stored as an int. isCommonPark treats only 1 as true, so 0, 2 or any other value reads
         * as false, and setCommonPark(true) writes back 1.
         */
        public int iscommonpark;
        public String name;
        public boolean recommended;
        public String id;
        public String district;
        public String province;
        private static final long serialVersionUID = -1364130232660475464L;

        public ParkEntity() {
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so either one falls back to id "1" or to
         * the fixed default name; new ParkEntity(null, "A") gives id "1" and name "A".
         */
        public ParkEntity(String id, String name) {
            if (TextUtils.isEmpty(id)) id = "1";
            if (TextUtils.isEmpty(name)) name = "智慧园区CC+";
            this.name = name;
            this.id = id;
        }

        public boolean isCommonPark() {
            return iscommonpark == 1;
        }

        public void setCommonPark(boolean isCommonPark) {
            this.iscommonpark = isCommonPark ? 1 : 0;
        }

        public boolean isAddBtn() {
            return isAddBtn;
        }

        public void setAddBtn(boolean addBtn) {
            isAddBtn = addBtn;
        }

        /**
         * Returns the bare name, so widgets that render items through toString show the park name,
         * and the result is null when name was never set.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
