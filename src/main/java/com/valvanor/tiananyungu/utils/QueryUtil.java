/*
 * Builds a URL query string step by step. addParam and addParams append name=value pairs into one
 * StringBuilder that is created on first use. buildUrl or buildSignedUrl then put a base URL in
 * front of it. Values are always URL-encoded as UTF-8, and names are left as given. At least one
 * parameter must be added before building, because both build methods return null while nothing
 * has been appended.
 */
package com.valvanor.tiananyungu.utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;

public class QueryUtil {

    /**
     * Stays null until the first appendParam call. Its length then decides whether the next
     * separator is '?' or '&'.
     */
    private StringBuilder query;

    public QueryUtil() {
    }

    public QueryUtil addParam(String name, String value) {
        return appendParam(name, value, false, true);
    }


    /**
     * Accepts an Iterable, an array (primitive arrays too, read through reflection) or a single
     * object. Each non-null element becomes its own name=value pair, so name "id" with {1, 2}
     * appends "?id=1&id=2".
     */
    public QueryUtil addParams(String name, Object values) {
        return addValues(name, values, false, true);
    }

    public String buildUrl(String baseUrl) {
        if (query != null) {
            return baseUrl + query.toString();
        }
        return null;
    }

    /**
     * Joins the base URL and query exactly as buildUrl does, then hands the whole string to
     * StringUtil.signUrl.
     */
    public String buildSignedUrl(String baseUrl) {
        if (query != null) {
            String queryUrlAndParam = baseUrl + query.toString();
            return StringUtil.signUrl(queryUrlAndParam);
        }
        return null;
    }

    private QueryUtil addValues(String name, Object values, boolean encodeName, boolean encodeValues) {
        if (values instanceof Iterable) {
            for (Object o : (Iterable<?>) values) {
                if (o != null) {
                    appendParam(name, o.toString(), encodeName, encodeValues);
                }
            }
        } else if (values.getClass().isArray()) {
            int arrayLength = Array.getLength(values);
            for (int i = 0; i < arrayLength; i++) {
                Object o = Array.get(values, i);
                if (o != null) {
                    appendParam(name, o.toString(), encodeName, encodeValues);
                }
            }
        } else {
            appendParam(name, values.toString(), encodeName, encodeValues);
        }
        return this;
    }

    private QueryUtil appendParam(String name, String value, boolean encodeName, boolean encodeValue) {
        if (name == null) throw new IllegalArgumentException("Query param name must not be null.");
        if (value == null) {
            throw new IllegalArgumentException("Query param \"" + name + "\" value must not be null.");
        }
        try {
            StringBuilder query = this.query;
            if (query == null) {
                query = this.query = new StringBuilder();
            }
            // The first pair gets '?' and every later pair gets '&', so the result assumes the
            // base URL carries no query of its own.
            query.append(query.length() > 0 ? '&' : '?');
            if (encodeName) name = URLEncoder.encode(name, "UTF-8");
            // URLEncoder applies form encoding, so a space in a value becomes '+', and '&' or '='
            // inside a value are escaped rather than splitting the pair.
            if (encodeValue) value = URLEncoder.encode(value, "UTF-8");
            query.append(name).append('=').append(value);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unable to convert query parameter \"" + name + "\" value to UTF-8: " + value,
                    e);
        }
        return this;
    }
}
