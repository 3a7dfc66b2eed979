package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

/**
 * Stand-in for the Baidu face SDK's FaceSDKManager (a vendor AAR no registry serves). The licence check always refuses, so
 * initialize reports initFailure and no face detection ever runs.
 */
public class FaceSDKManager {

    /** The error code reported when the licence is refused. */
    public static final int LICENSE_REFUSED = -1;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always calls initFailure and reads no licence, where the vendor SDK calls initSuccess for an
     * accepted licence.
     */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(LICENSE_REFUSED, "license " + licenseId + " refused");
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }
}
