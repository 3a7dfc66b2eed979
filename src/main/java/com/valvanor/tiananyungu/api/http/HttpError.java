/*
 * Unchecked error that is built only through its static factories, each of which fixes the Kind
 * and the details that are known. Network and unexpected errors carry no response or success type,
 * while HTTP, conversion and authorization errors keep the response. CallbackRunnable passes it
 * unchanged to Callback.failure.
 */
package com.valvanor.tiananyungu.api.http;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Why a request failed: no network, an HTTP status other than 2xx, a body that did not convert,
 * an expired session (the server answered "loginout"), or anything else.
 */
public class HttpError extends RuntimeException {

    public enum Kind {
        NETWORK, CONVERSION, HTTP, AUTHORIZATION, UNEXPECTED
    }

    public static HttpError networkError(String url, IOException exception) {
        return new HttpError(exception.getMessage(), url, null, null, Kind.NETWORK, exception);
    }

    public static HttpError conversionError(String url, Response response, Type successType, ConversionException exception) {
        return new HttpError(exception.getMessage(), url, response, successType, Kind.CONVERSION, exception);
    }

    public static HttpError httpError(String url, Response response, Type successType) {
        // For example, a 404 with reason Not Found gives the message "404 Not Found".
        String message = response.code() + " " + response.message();
        return new HttpError(message, url, response, successType, Kind.HTTP, null);
    }

    public static HttpError authorizationError(String url, Response response, Type successType, Exception exception) {
        return new HttpError(exception.getMessage(), url, response, successType, Kind.AUTHORIZATION, exception);
    }

    public static HttpError unexpectedError(String url, Throwable exception) {
        return new HttpError(exception.getMessage(), url, null, null, Kind.UNEXPECTED, exception);
    }

    /**
     * Holds the same text as getMessage(). For a wrapped exception it is that exception's message,
     * which may be null.
     */
    public final String message;
    private final String url;
    private final Response response;
    private final Type successType;
    private final Kind kind;

    HttpError(String message, String url, Response response, Type successType, Kind kind, Throwable exception) {
        super(message, exception);
        this.message = message;
        this.url = url;
        this.response = response;
        this.successType = successType;
        this.kind = kind;
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }

    public Type getSuccessType() {
        return successType;
    }

    public Kind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return kind + " " + url + ": " + message;
    }
}
