/*
 * Wraps android.util.Base64 decoding with DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package com.fenlario.common.utils;

import android.util.Base64;

/**
 * Bytes of Base64 text (standard alphabet; line breaks are ignored).
 */
public class BASE64Decoder {

    public byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
