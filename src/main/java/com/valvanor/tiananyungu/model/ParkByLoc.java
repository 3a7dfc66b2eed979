/*
 * Response with a result flag and the park found by location: its name, province, city, district,
 * coordinates, creation time and time stamp as strings.
 */
package com.valvanor.tiananyungu.model;

public class ParkByLoc extends BaseModel {
    public boolean result;
    public ParkLocEntity park;

    /**
     * Coordinates are kept as strings, not numbers. The fields typed Object can hold any value
     * type and are left unconverted.
     */
    public static class ParkLocEntity {
        public String id;
        public String name;
        public Object parkIntroduction;
        public String province;
        public String city;
        public String district;
        /**
         * Stored as received; this class does not parse it into a number.
         */
        public String geographyX;
        public String geographyY;
        public Object orderIndex;
        public Object status;
        public Object fromSysCode;
        public Object fromSysName;
        public Object parkWeixin;
        public Object parkEmail;
        public String createTime;
        public Object servicePhoneNumber;
        public String synDateStamp;
        public Object parkLogo;
        public Object parkCode;
    }
}
