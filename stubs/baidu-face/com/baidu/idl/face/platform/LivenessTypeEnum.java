package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's liveness actions (a vendor AAR no registry serves).
 */
public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
