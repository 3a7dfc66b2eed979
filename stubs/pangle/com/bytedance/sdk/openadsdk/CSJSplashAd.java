package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (CSJ) SDK's loaded splash ad. The stand-in SDK loads no ad, so none is
 * ever made.
 */
public interface CSJSplashAd {
    /** Width and height, in dp, of the small window the splash shrinks into after a click. */
    int[] getSplashClickEyeSizeToDp();
}
