package com.baidu.idl.face.platform.model;

/**
 * Stand-in for the Baidu face SDK's captured image (a vendor AAR no registry serves): Base64 of the image.
 */
public class ImageInfo {

    private final String base64;

    public ImageInfo(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
