/*
 * Carries a finished request from the pool thread to CallbackRunnable, which casts responseBody to
 * the callback's type and passes it with the response to success.
 */
package com.valvanor.tiananyungu.api.http;

import okhttp3.Response;

/**
 * A finished response together with its body parsed into the requested class (null when the body
 * was empty).
 */
public class ResponseWrapper {

    public final Response response;
    public final Object responseBody;

    public ResponseWrapper(Response response, Object responseBody) {
        this.response = response;
        this.responseBody = responseBody;
    }
}
