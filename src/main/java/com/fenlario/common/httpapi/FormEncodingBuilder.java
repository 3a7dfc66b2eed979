/*
 * Wraps OkHttp's FormBody.Builder so fields chain through add and build returns the RequestBody.
 * HttpParameters.checkAttendance builds one and hands it to CCPlusAPI.postForm.
 */
package com.fenlario.common.httpapi;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Collects the fields of a form POST (application/x-www-form-urlencoded, UTF-8) and builds its
 * body. A null value is sent as an empty field.
 */
public class FormEncodingBuilder {
    private final FormBody.Builder builder = new FormBody.Builder();

    public FormEncodingBuilder add(String name, String value) {
        builder.add(name, value == null ? "" : value);
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
