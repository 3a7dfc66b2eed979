/*
 * CallbackRunnable calls exactly one of these two methods per request, and always on the main
 * thread.
 */
package com.valvanor.tiananyungu.api.http;

import okhttp3.Response;

/**
 * Answer of a CCPlusAPI/DataApi request, delivered on the main thread: the parsed body with its
 * response, or the error that ended the request.
 */
public interface Callback<T> {

    void success(T t, Response response);

    void failure(HttpError error);
}
