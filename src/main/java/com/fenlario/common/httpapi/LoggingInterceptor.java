/*
 * Logs each HTTP exchange at debug level: the request line, any POST body, the full response text
 * and the elapsed milliseconds. Reading the response body consumes it, so the interceptor reads it
 * into a string. It then returns a copy of the response carrying a new body built from that string
 * and the original media type.
 */
package com.fenlario.common.httpapi;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor{

    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.currentTimeMillis();
        // The timing covers the rest of the chain, including the network and the cache.
        Response response = chain.proceed(chain.request());
        long t2 = System.currentTimeMillis();

        long t = t2 - t1;

        MediaType mediaType = response.body().contentType();
        // Buffers the whole body in memory; after this the original body cannot be read again.
        String content = response.body().string();
        Log.d(TAG, "\n");
        Log.d(TAG, "----------Start----------------");
        Log.d(TAG, "| " + request.toString());
        if("POST".equals(request.method())){

            try {
                Buffer requestbuffer = new Buffer();

                // The request body is written into a separate buffer so it can be logged as UTF-8
                // text.
                Request copy =request.newBuilder().build();
                copy.body().writeTo(requestbuffer);

                Log.d(TAG, "| RequestParams:{"+requestbuffer.readUtf8()+"}");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        Log.d(TAG,  "| Response:" + content);
        Log.d(TAG,  "----------End:" + t + "毫秒----------");
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }

    private void reportEvent(Context context,HashMap<String, String> extras){
        MobclickAgent.onEvent(context, "",extras);

    }
}
