/*
 * Checked exception for a body that could not be parsed. HttpError.conversionError wraps it with
 * kind CONVERSION and takes over its message.
 */
package com.valvanor.tiananyungu.api.http;

/**
 * A response body that could not be turned into the requested class.
 */
public class ConversionException extends Exception {

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
