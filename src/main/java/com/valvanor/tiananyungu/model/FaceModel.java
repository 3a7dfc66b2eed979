/*
 * Serializable response with a result flag and message. Its data wraps a list of entries holding
 * id, user id and image data strings; both nested classes are non-static inner classes.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;
import java.util.List;

public class FaceModel extends BaseModel implements Serializable{

    public boolean result;
    public String message;
    public Data data;

    public class Data implements Serializable{
        public List<FaceMode> list;
    }

    public class FaceMode implements Serializable{
        public String id;
        public String userId;
        public String imageData;
    }
}
