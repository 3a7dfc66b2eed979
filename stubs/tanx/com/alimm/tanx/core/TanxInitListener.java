package com.alimm.tanx.core;

/**
 * Stand-in for the Tanx (Alimama) ad SDK's init result callback.
 */
public interface TanxInitListener {
    void succ();

    void error(int code, String message);
}
