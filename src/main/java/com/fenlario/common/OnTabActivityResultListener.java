/*
 * Single-method callback that takes the same three arguments as Activity.onActivityResult, so a
 * host can forward them unchanged.
 */
package com.fenlario.common;

import android.content.Intent;

/**
 * A tab of a tab host that wants the host's activity results.
 */
public interface OnTabActivityResultListener {
    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
