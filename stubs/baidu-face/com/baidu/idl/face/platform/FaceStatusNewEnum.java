package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's detection statuses (a vendor AAR no registry serves).
 */
public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
