/*
 * Response listing report types as pairs of id and typeName.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class ReportType extends BaseResult {
    public List<TypeEntity> list;

    public static class TypeEntity {
        /**
         * id : 7
         * typeName : 虚假宣传
         */

        public String id;
        public String typeName;
    }
}
