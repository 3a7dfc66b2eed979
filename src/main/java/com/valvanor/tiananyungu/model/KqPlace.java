/*
 * Attendance response that lists places, each holding only a name.
 */
package com.valvanor.tiananyungu.model;

import java.util.List;

public class KqPlace extends KqResp {
    public List<Place> list;

    public static class Place extends BaseModel {
        public String name;
    }
}
