/*
 * Holds a token response: access token, park and service addresses, manager and default-park
 * flags, and a nested DataBean with token, tree code and the forceEditPwd flag.
 */
package com.valvanor.tiananyungu.model;

public class TokenInfo extends BaseModel {

    public DataBean data;
    public boolean result;
    public String access_token;
    public boolean hasDefaultPark;
    public boolean isManager;
    public String parkId;
    public String CcplusUrl;
    public String CcplusUrl2;
    public String CcplusUrl3;
    public String parkName;
    public String EcUrl;
    public String EcFileServerUrl;
    public String msgCode;
    public String message;
    public Object actionitems;

    public static class DataBean {

        public String token;
        public String treeCode;
        public String myECUrl;
        public boolean forceEditPwd;
        public String getGatewayServiceUrl;
    }
}
