/*
 * Checks md5 against the standard MD5 digests of "abc" (UTF-8) and of empty input with a null
 * charset.
 */
package com.valvanor.tiananyungu.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** WeChat Pay requests are signed with this digest (32 lowercase hex digits). */
public class MD5UtilTest {

    @Test
    public void digestsAsLowercaseHexWithOrWithoutACharset() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc", "UTF-8"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5("", null));
    }
}
