/*
 * Holds static strings for the face SDK; FaceCheckActivity passes licenseAppId and licenseFileName
 * to FaceSDKManager.initialize.
 */
package com.valvanor.tiananyungu.ui.facecheck;

/**
 * 唯一标识
 */
public class FaceConfig {
    public static String licenseKey = "YOUR_API_KEY";
    public static String licenseSecret = "YOUR_SECRET_KEY";
    public static String licenseAppId = "YOUR_LICENSE_ID";
    public static String licenseFileName = "idl-license.faceexample-face-android";
    public static String defaultPassword = "123456";


}
