/*
 * Live camera settings: the window index and stream type, camera name and codes, and the video
 * server's address, port, user name, password, model and supplier types, plus int flags for ptz
 * and connection type.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class LiveCameraInfo extends BaseModel implements Serializable{

    private static final long serialVersionUID = 7047967341030157945L;
    /**
     * The int fields default to 0 when no value is set.
     */
    public int windowIndex;
    public int streamType;
    public String cameraName;
    public String cameraCode;
    public String cameraSysCode;
    public String serverUserName;
    public String serverPassword;
    public String serverAddress;
    public String serverPort;
    public String serverModelType;
    public String serverSupplierType;
    public int ptz;
    public int connType;

}
