/*
 * Builds form bodies with FormEncodingBuilder and reads them back through an okio Buffer to check
 * the content type, the field order and the percent-encoding.
 */
package com.fenlario.common.httpapi;

import static org.junit.Assert.assertEquals;

import okhttp3.RequestBody;
import okio.Buffer;
import org.junit.Test;

/** The office module's form POSTs are built by FormEncodingBuilder. */
public class FormEncodingBuilderTest {

    private static String bodyOf(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void encodesFieldsInOrderAsUrlEncodedUtf8() throws Exception {
        RequestBody body = new FormEncodingBuilder()
                .add("content", "a b&c")
                .add("title", "日程")
                .build();
        assertEquals("application/x-www-form-urlencoded", body.contentType().toString());
        // The space becomes %20 rather than +, the & becomes %26, and each UTF-8 byte of the
        // Chinese title is percent-encoded.
        assertEquals("content=a%20b%26c&title=%E6%97%A5%E7%A8%8B", bodyOf(body));
    }

    @Test
    public void sendsNullAsEmptyField() throws Exception {
        // A null value is sent as its key with an empty value, and the field keeps its place in
        // the order.
        assertEquals("remark=&id=7", bodyOf(new FormEncodingBuilder().add("remark", null).add("id", "7").build()));
    }
}
