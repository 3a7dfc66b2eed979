/*
 * Holds a user profile response with two user shapes. userInfo is a flat record, and data groups
 * park, user and company records. UserInfo and DataBean.UserBean implement Parcelable so they can
 * be passed between Android components. Each writes its fields in a fixed order in writeToParcel
 * and reads them back in the same order in its Parcel constructor, so adding or moving a field
 * means changing both methods together.
 */
package com.valvanor.tiananyungu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartiInfo extends BaseModel {

    public UserInfo userInfo;
    public boolean result;
    public String message;
    public DataBean data;


    @SuppressWarnings("serial")
    public static class UserInfo extends BaseModel implements Parcelable{

        public String photoUrl;
        public int sex;
        public String nickname;
        public String mobile;
        public String smartiId;
        public String email;
        public String realname;
        public String id;
        public String openId;
        public boolean isBind;
        public boolean isWeiXinAccount;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(photoUrl);
            parcel.writeInt(sex);
            parcel.writeString(nickname);
            parcel.writeString(mobile);
            parcel.writeString(smartiId);
            parcel.writeString(email);
            parcel.writeString(realname);
            parcel.writeString(id);
            parcel.writeString(openId);
            parcel.writeByte((byte) (isBind ? 1 : 0));
            parcel.writeByte((byte) (isWeiXinAccount ? 1 : 0));
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit default one, so this empty
         * constructor keeps new UserInfo() available.
         */
        public UserInfo(){

        }

        /**
         * Reads in the write order. A byte counts as true for any value other than 0, so the 1
         * written for true comes back as true.
         */
        protected UserInfo(Parcel parcel) {
            photoUrl = parcel.readString();
            sex = parcel.readInt();
            nickname = parcel.readString();
            mobile = parcel.readString();
            smartiId = parcel.readString();
            email = parcel.readString();
            realname = parcel.readString();
            id = parcel.readString();
            openId = parcel.readString();
            isBind = parcel.readByte() != 0;
            isWeiXinAccount = parcel.readByte() != 0;
        }

        /**
         * Android uses CREATOR to rebuild UserInfo objects, and arrays of them, from a parcel.
         */
        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel parcel) {
                return new UserInfo(parcel);
            }

            @Override
            public UserInfo[] newArray(int i) {
                // Returns an array of the given size with every slot null.
                return new UserInfo[i];
            }
        };


    }

    /**
     * Groups the park, user and company records of the response, and any of them is null if never
     * set.
     */
    public static class DataBean {

        public ParkBean park;
        public UserBean user;
        public CompanyBean company;

        /**
         * Park record. Its Object fields take no fixed type, so readers must check or cast them.
         */
        public static class ParkBean {

            public String address;
            public String city;
            public Object createBy;
            public String createTime;
            public String district;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public Object parkCode;
            public Object parkLogoApp;
            public Object parkEmail;
            public String parkTel;
            public String status1;
            public Object status2;
            public Object parkLogo;
            public String updateTime;
            public Object updateBy;
            public Object geographyX;
            public Object geographyY;
            public String id;
            public Object industry;
            public String name;
            public String parkType;
            public String province;
            public Object remark;
            public String isInit;
            public String parkUrl;
            public Object website;
        }

        /**
         * User record that can travel in a parcel. Its only constructor takes a Parcel, so other
         * code can't call new UserBean().
         */
        public static class UserBean extends BaseModel implements Parcelable {
            public String id;
            public String realname;
            public String nickname;
            /**
             * An Integer rather than an int, so it can be null. That is why it is written with
             * writeValue and read with readValue.
             */
            public Integer sex;
            public String mobile;
            public String email;
            public String photoUrl;
            public String remark;
            public String createTime;
            public String createBy;
            public String updateTime;
            public String updateBy;
            public String status1;
            public String status2;
            public String clientId;
            public String userName;
            public Object userQq;
            public String userType;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String ad_name;
            public String ad_password;
            public Object openId;
            public Object idCard;
            public Object birthday;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(id);
                parcel.writeString(realname);
                parcel.writeString(nickname);
                // writeValue tags the value with its type, so a null sex survives the trip.
                parcel.writeValue(sex);
                parcel.writeString(mobile);
                parcel.writeString(email);
                parcel.writeString(photoUrl);
                parcel.writeString(remark);
                parcel.writeString(createTime);
                parcel.writeString(createBy);
                parcel.writeString(updateTime);
                parcel.writeString(updateBy);
                parcel.writeString(status1);
                parcel.writeString(status2);
                parcel.writeString(clientId);
                parcel.writeString(userName);
                parcel.writeString(userType);
            }

            protected UserBean(Parcel parcel) {
                // Must follow the write order exactly. For example, swapping the mobile and email
                // reads here would put each value in the other field.
                id = parcel.readString();
                realname = parcel.readString();
                nickname = parcel.readString();
                // readValue returns an Object, so it is cast back to Integer, and a null written
                // earlier reads back as null.
                sex = (Integer) parcel.readValue(Integer.class.getClassLoader());
                mobile = parcel.readString();
                email = parcel.readString();
                photoUrl = parcel.readString();
                remark = parcel.readString();
                createTime = parcel.readString();
                createBy = parcel.readString();
                updateTime = parcel.readString();
                updateBy = parcel.readString();
                status1 = parcel.readString();
                status2 = parcel.readString();
                clientId = parcel.readString();
                userName = parcel.readString();
                userType = parcel.readString();
            }

            /**
             * Lets Android rebuild UserBean objects and arrays from a parcel.
             */
            public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
                @Override
                public UserBean createFromParcel(Parcel parcel) {
                    return new UserBean(parcel);
                }

                @Override
                public UserBean[] newArray(int i) {
                    return new UserBean[i];
                }
            };
        }

        /**
         * Company record without Parcelable support, unlike UserBean, with several fields typed
         * Object.
         */
        public static class CompanyBean {

            public Object updateTime;
            public Object pcLogo;
            public Object ext1;
            public Object ext2;
            public Object ext3;
            public Object ext4;
            public Object ext5;
            public Object ext6;
            public String abridgeName;
            public Object updateBy;
            public String orgType;
            public String address;
            public String business;
            public Object createBy;
            public Object orgNum;
            public Object code;
            public String createTime;
            public String contact;
            public Object appLogo;
            public String corporateOwer;
            public Object creditCode;
            public Object orgProperty;
            public String id;
            public String name;
            public String remark;
            public String status1;
            public Object status2;
        }
    }
}
