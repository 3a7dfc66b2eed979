/*
 * Builds authenticated GET and form POST calls, runs them synchronously on the app's shared OkHttp
 * client, and turns JSON replies into the requested bean class. Each public request method first
 * adds access_token, an st timestamp, a signature and ccapp_id, either to the query string or to
 * the form body, then hands the Response to parseResponse. Successful bodies are checked for the
 * login-expired codes 40001 and 401, which post the login dialog on the main thread; other bodies
 * are converted and, when useCacheIfExist is set, stored in the database cache under the url cut
 * at &st. Failures, null responses and error replies fall back to that cache.
 */
package com.fenlario.common.httpapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fenlario.Global;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.entity.TokenErrorEntity;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.dao.BaseDao;
import com.fenlario.dao.DBHelper;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.ui.account.DialogActivity;
import com.valvanor.tiananyungu.utils.GsonUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.StringUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class HttpApi {
	/**
	 * Shared start of every signature input; the digest covers this prefix, then the millisecond
	 * timestamp, then a token.
	 */
	private static final String signaturePrefix = "YOUR_SIGNATURE_SECRET";
    private static HttpApi instance;
    /**
     * Bound to the main looper so the login dialog and error toasts, which are triggered on the
     * worker threads that run the blocking requests, reach the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

     private HttpApi(Context context) {
     }

    /**
     * Lazily creates the one shared instance under a class lock; later calls return that instance
     * whatever context they pass.
     */
    public static HttpApi getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpApi.class) {
                if (instance == null) {
                    instance = new HttpApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * 构造完整的 get 请求并执行
     *
     * @param url               完整的 url
     * @param cachable          JavaBean 对应的类对象
     * @param regularly         该字段暂时不用
     * @param useCacheIfExist   如果该 url 之前已经成功请求过就使用已缓存数据
     * @param extraHeaderValues todo:该字段暂时不用
     * @return 返回服务器的 json 结果
     */
    public <T> T doGetRequest(String url, Class<T> cachable, boolean regularly, boolean useCacheIfExist,
                              Object... extraHeaderValues) {
        try {
            // The signed url returned here is the one parseResponse and the cache receive; the
            // cache key strips the timestamp and signature again.
            url = appendAuthParams(url);
            Timber.e("doGetRequest: " + url);
            Response response = executeRequest(url, CCPlusAPI.Method.GET, null);
            return parseResponse(response, url, cachable, useCacheIfExist);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown while appending parameters, ends in a cache read
            // when useCacheIfExist is true, and otherwise in null.
            return handleException(e, url, cachable, useCacheIfExist);
        }
    }

    public <T> T doGetGroupRequest(String url, Class<T> cachable, boolean regularly, boolean useCacheIfExist,
                                   Object... extraHeaderValues) {
        try {
            // Signs with the temporary token instead of the access token.
            url = appendAddressAuthParams(url);
            Timber.e("doGetGroupRequest: " + url);
            Response response = executeRequest(url, CCPlusAPI.Method.GET, null);
            return parseResponse(response, url, cachable, useCacheIfExist);
        } catch (Exception e) {
            e.printStackTrace();
            return handleException(e, url, cachable, useCacheIfExist);
        }
    }


    public <T> T doGetAddressRequest(String url, boolean isGroup, Class<T> cachable, boolean regularly, boolean useCacheIfExist,
                                     Object... extraHeaderValues) {
        try {
            // True selects the temporary-token parameters and false the access-token parameters.
            if (isGroup) {
                url = appendAddressAuthParams(url);
            } else {
                url = appendAuthParams(url);
            }
            Timber.d("doGetAddressRequest: " + url);
            Response response = executeRequest(url, CCPlusAPI.Method.GET, null);
            return parseResponse(response, url, cachable, useCacheIfExist);
        } catch (Exception e) {
            e.printStackTrace();
            return handleException(e, url, cachable, useCacheIfExist);
        }
    }

    /**
     * 构造完整的 Post 请求并执行
     *
     * @param url        完整的 url
     * @param formBuilder    Post 的 body,用来表达参数
     * @param cachable   JavaBean 对应的类对象
     * @param regularly 该字段暂时不用
     * @param useCacheIfExist 如果该 url 之前已经成功请求过就使用已缓存数据
     * @param extraHeaderValues 该字段暂时不用
     * @return 服务器结果解析出的 JavaBean
     */
    public <T> T doPostRequest(String url, FormEncodingBuilder formBuilder, Class<T> cachable, boolean regularly, boolean useCacheIfExist,
                               Object... extraHeaderValues) {
        try {
               Timber.i("ec-doPostRequest: " + url);
            // One timestamp feeds both the st field and the signature, so the server can recompute
            // the same digest.
            String current = currentTimestamp();
            String signature = getSignature(current);
            // Urls on the ec base host carry the ec_token preference as access_token, but the
            // signature is still built from Global's access token.
            if(url.contains(CCPlusAPI.ecBaseUrl)){
                formBuilder.add("access_token", PrefUtil.getString("ec_token",""));
            }else{
                formBuilder.add("access_token", Global.getAccessToken());
            }
            formBuilder.add("st", current);
            formBuilder.add("signature",signature);
            formBuilder.add("ccapp_id", Constants.appIdVersionTag);

            Response response = executeRequest(url, CCPlusAPI.Method.POST,formBuilder.build());
            return parseResponse(response, url, cachable, useCacheIfExist );
        } catch (Exception e) {
            e.printStackTrace();
            return handleException(e, url, cachable, useCacheIfExist);
        }
    }


    /**
     * Builds a GET or a url-encoded POST and executes it synchronously, blocking the caller until
     * the reply arrives. Every exception is swallowed and null is returned, which parseResponse
     * treats as a failure and answers from cache.
     */
    private Response executeRequest(String url, CCPlusAPI.Method method, RequestBody formBody) {
        Request request = null;
        Request.Builder builder = new Request.Builder();
        try {
            if (CCPlusAPI.Method.GET == method) {
                request = builder.url(url).build();
            } else if (CCPlusAPI.Method.POST == method) {
                if (formBody != null) {
                    builder.header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    request = builder.url(url).post(formBody).build();
                }
            }

            // sync request
            return CCApplicationDelegate.getInstance().mHttpClient.newCall(request).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * 移除 url 中 &st 及其后的参数
     */
    private String stripTokenParams(String url) {
        // Everything from the first &st on is dropped, so a.json?access_token=T&st=123&signature=S
        // becomes a.json?access_token=T. Repeated calls with fresh timestamps therefore share one
        // cache row. A parameter whose name begins with st, such as &status=1, also cuts the key
        // at that point.
        if (url.contains("&st")) {
            url = url.split("&st")[0];
        }
        return url;
    }

    /**
     * parse message body to cachable JavaBean
     */
    public <T> T parseResponse(Response response, String url, Class<T> cachable, boolean useCacheIfExist) {
        // A null response comes from executeRequest failing; it, and any exception below, skips to
        // the cache fallback at the end.
        if (response != null && response.body() != null) {
            try {
                if (response.isSuccessful()) {
                    // The body stream can be read only once, so the string is kept and reused for
                    // both the error-code check and the bean conversion.
                    String body = response.body().string();
                    T result = null;
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        JsonParser jsonParser = new JsonParser();
                        JsonElement element = jsonParser.parse(body);
                        boolean isJsonObject = element.isJsonObject();
                        // Only JSON objects are checked against BaseResult; arrays and primitives
                        // go straight to conversion.
                        if(isJsonObject){
                            BaseResult baseResult = GsonUtil.fromJsonChecked(body, BaseResult.class);
                            // Login expiry returns null without reading the cache, so callers get
                            // no stale data while the dialog is showing.
                            if(baseResult != null && ("40001".equals(baseResult.errorCode) || "401".equals(baseResult.httpErrorCode))){
                                showLoginDialog();
                                return null;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // A body that is not valid JSON is not treated as an error here;
                        // conversion is still attempted below.
                        e.printStackTrace();
                    }

                        //服务器的 json 结果解析
                        result = JSonUtils.fromJson(body, cachable);
                        // The cache write happens for every 2xx reply that reached this point,
                        // whatever the conversion returned.
                        if (useCacheIfExist) {
                            writeToCache(url, cachable, result);
                        }

                    return result;
                } else {
                    // Non-2xx replies go to parseTokenResponse with their error body, which
                    // chooses between the login dialog, a toast, or conversion.
                    return parseTokenResponse(url, response.body().string(), useCacheIfExist, cachable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        T result = null;
        if (useCacheIfExist) {
            result = readFromCache(url, cachable);
        }
        return result;
    }


    /**
     * 为 url 追加 access_token、时间戳、签名和 ccapp_id 参数
     */
    public static String appendAuthParams(String url) {
        // Without an access token the url is returned untouched, and the token endpoint itself is
        // never signed.
        if(TextUtils.isEmpty(Global.getAccessToken())){
            return url;
        }
        if(url.contains("auth/token.json")){
            return url;
        }
        // For a.json and token T the result is
        // a.json?access_token=T&st=<millis>&signature=<digest>&ccapp_id=<tag>; if a ? is already
        // present, the first separator is & instead.
        String timestamp = currentTimestamp();
        String signature = getSignature(timestamp);
        if(url.contains(CCPlusAPI.ecBaseUrl)){
        if (url.contains("?")) {
            url += "&access_token=" + PrefUtil.getString("ec_token","") + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + Constants.appIdVersionTag;
        } else {
            url += "?access_token=" + PrefUtil.getString("ec_token","") + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + Constants.appIdVersionTag;
        }
        } else {
            if (url.contains("?")) {
                url += "&access_token=" + Global.getAccessToken() + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + Constants.appIdVersionTag;
            } else {
                url += "?access_token=" + Global.getAccessToken() + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + Constants.appIdVersionTag;
            }
        }
        return url;
    }


    public static String appendFixedAppParams(String url) {
        if (TextUtils.isEmpty(Global.getAccessToken())) {
            return url;
        }
        if (url.contains("auth/token.json")) {
            return url;
        }

        // Same layout as appendAuthParams, but the signature uses the ec_token preference and
        // ccapp_id is the fixed appTag. The gate above still checks Global's access token, not
        // ec_token.
        String timestamp = currentTimestamp();
        String signature = buildEcSignature(timestamp);
        String appTag = "YOUR_CCAPP_ID";
        
        if (url.contains("?")) {
            url += "&access_token=" + PrefUtil.getString("ec_token", "") + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + appTag;
        } else {
            url += "?access_token=" + PrefUtil.getString("ec_token", "") + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + appTag;
        }

        return url;
    }

    /**
     * 使用临时 token 为 url 追加鉴权参数
     */
    public static String appendAddressAuthParams(String url) {
        // Gated on the temporary token, which supplies both the access_token value and the
        // signature input.
        if(TextUtils.isEmpty(Global.getTempToken())){
            return url;
        }
        if(url.contains("auth/token.json")){
            return url;
        }
        String timestamp = currentTimestamp();
        String signature = getAddressAuthSignature(timestamp);
        if (url.contains("?")) {
            url += "&access_token=" + Global.getTempToken() + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + Constants.appIdVersionTag;
        } else {
            url += "?access_token=" + Global.getTempToken() + "&st=" + timestamp + "&signature=" + signature + "&ccapp_id=" + Constants.appIdVersionTag;
        }

        return url;
    }


    /**
     * 获取当前的时间戳
     *
     * @return当前时间戳
     */
    private static String currentTimestamp() {
        // Milliseconds since the epoch as decimal text, used verbatim as st and inside the
        // signature input.
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * Maps an empty or null access token to an empty string, so the signature input never contains
     * the text null.
     */
    private static String getAccessToken() {
        if(TextUtils.isEmpty(Global.getAccessToken())){
            return "";
        }
        return Global.getAccessToken();
    }

    /**
     * 生成签名 (signaturePrefix + 当前时间戳 + accessToken)
     */
    private static String getSignature(String current) {
        // StringUtil.digest hashes prefix, timestamp and access token concatenated in that order.
        return StringUtil.digest(signaturePrefix + current + getAccessToken());
    }


    /**
     * 生成签名 (signaturePrefix + 当前时间戳 + ecToken)
     */
    private static String buildEcSignature(String current){
        return StringUtil.digest(signaturePrefix + current + PrefUtil.getString("ec_token",""));
    }

    private static String getAddressAuthSignature(String current) {
        return StringUtil.digest(signaturePrefix + current + Global.getTempToken());
    }

    /**
     * 处理请求异常
     */
    public <T> T handleException(Exception e, String url, Class<T> cachable, boolean useCacheIfExist) {
        // The exception itself is ignored; the only recovery is the cached copy stored under this
        // url's stripped key.
        T result = null;
        if (useCacheIfExist) {
            result = readFromCache(url, cachable);
        }
        return result;
    }

    private <T> T parseTokenResponse(final String url, final String errbody, boolean useCacheIfExist, Class<T> cachable) {
         // Error bodies are read as TokenErrorEntity; a body that converts to null gives null with
         // no cache fallback.
         final TokenErrorEntity errorEntity = JSonUtils.fromJson(errbody, TokenErrorEntity.class);
        if (errorEntity == null) {
            return null;
        }
        // Either code means the session is invalid, so the login dialog is posted and null is
        // returned.
        if ("401".equals(errorEntity.getHttpErrorCode()) || "40001".equals(errorEntity.errorCode)) {
            showLoginDialog();
            return null;
        } else if ("error".equals(errorEntity.getResult())) {
            // The toast runs on the main thread; the flow then falls through to the cache read
            // below.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(errorEntity.getErrormsg())) {
                        ToastUtil.showText(errorEntity.getErrormsg());
                    }
                }
            });
        } else {
            // Any other non-2xx body is still treated as data: it is converted to T and cached,
            // just like a successful reply.
            T result = JSonUtils.fromJson(errbody, cachable);
            if (useCacheIfExist) {
                writeToCache(url, cachable, result);
            }

            return result;
        }

        T result = null;
        if (useCacheIfExist) {
            result = readFromCache(url, cachable);
        }
        return result;
    }

    /**
     * Posted rather than called directly because parsing runs on worker threads, so
     * DialogActivity.start runs on the main looper.
     */
    private void showLoginDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogActivity.start();
            }
        });
    }

    /**
     * 直接从数据库缓存中读取数据
     *
     * @param url      完整的 URL
     * @param cachable JavaBean 对应的类对象
     * @return 将之前缓存在数据库中的数据以 JavaBean 的形式返回
     */
    public <T> T readFromCache(String url, Class<T> cachable) {
        try {
            BaseDao<CacheTable, Integer> cacheTable = DBHelper.getInstance().createDao(CacheTable.class);
            // Reads with the stripped key so it matches what writeToCache stored; any DAO or
            // conversion failure gives null.
            return cacheTable.getCache(stripTokenParams(url), cachable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将请求结果缓存到数据库中
     *
     * @param url      完整的 URL
     * @param cachable JavaBean 对应的类对象
     * @param data     类型为 cachable 的 javaBean 数据
     */
    public <T> void writeToCache(String url, Class<T> cachable, final T data) {
        try {
            BaseDao<CacheTable, Integer> cacheTable = DBHelper.getInstance().createDao(CacheTable.class);
            // Stores the bean serialised back to JSON, not the raw body, under the stripped url.
            cacheTable.putCache(stripTokenParams(url), JSonUtils.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    

}
