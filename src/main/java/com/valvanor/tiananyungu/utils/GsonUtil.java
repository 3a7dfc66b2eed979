/*
 * Converts between Java objects and JSON through one shared Gson instance. Most methods catch
 * parse and serialization exceptions, print the stack trace and return null, so callers must treat
 * null as failure. fromJsonChecked and fromJsonRaw instead let Gson's exceptions reach the caller.
 * copy round-trips an object through a JSON string to build an instance of another class.
 */
package com.valvanor.tiananyungu.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valvanor.tiananyungu.api.http.ConversionException;

import java.io.Reader;

public class GsonUtil {

    /**
     * Used by every method here except fromJsonRaw, which builds its own Gson.
     */
    private static final Gson gson = new Gson();

    /**
     * Field values carry over only where the JSON property names of the source match fields of
     * clazz; a null source or any failure yields null.
     */
    private static <T> T copy(Object original, Class<T> clazz) {
        if (original == null) {
            return null;
        }

        try {
            String json = gson.toJson(original);
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object src) {
        String val = null;
        try {
            // A String argument is returned as is rather than serialized, so abc stays abc instead
            // of becoming the quoted JSON string "abc".
            return src instanceof String ? (String) src : gson.toJson(src);
        } catch (Exception e) {
            e.printStackTrace();
            val = null;
        }
        return val;
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T> T fromJson(String json, Class<T> clz) {
        // Null or empty text returns null without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        T val = null;
        try {
            val = gson.fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
            val = null;
        }
        return val;
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T> T fromJson(Reader reader, Class<T> clazz) {
        T ret = null;
        try {
            ret = gson.fromJson(reader, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T> T fromJsonChecked(String body, Class<T> type) throws ConversionException {
        // When String is requested the body is passed through unparsed; any other type is parsed,
        // and Gson's exceptions propagate.
        return String.class == type ? (T) body : gson.fromJson(body, type);
    }

    public static Object fromJsonRaw(String body, Class<?> type) {
        Gson gson = new Gson();
        return gson.fromJson(body, type);
    }

}
