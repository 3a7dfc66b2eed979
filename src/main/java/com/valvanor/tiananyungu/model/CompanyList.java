/*
 * Holds a nullable Boolean result and a list of companies, each with an id, a name, an access
 * token and a member id.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class CompanyList extends BaseModel {

    public Boolean result;
    public List<MyCompany> company;

    public static class MyCompany extends BaseModel implements Serializable {
        public String companyId;
        public String companyName;
        public String access_token;
        public String memberId;
    }
}
