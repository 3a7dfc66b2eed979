/*
 * Encodes bytes with android.util.Base64 and NO_WRAP, giving one line with no trailing newline.
 */
package com.fenlario.common.utils;

import android.util.Base64;

/**
 * Base64 text of bytes (standard alphabet, no line breaks).
 */
public class BASE64Encoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
