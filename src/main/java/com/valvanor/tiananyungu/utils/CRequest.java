/*
 * Splits URLs on '?' to get either the lowercased part before it or the key/value pairs after it
 * as a map. Only the text between the first and second '?' is parsed, and nothing is
 * percent-decoded.
 */
package com.valvanor.tiananyungu.utils;

import java.util.HashMap;
import java.util.Map;

public class CRequest {

    /**
     * 将url统一转换为小写，并去除请求参数，去除?字符串
     * @param url
     * @return
     */
    public static String getPathWithoutQuery(String url){
        String temp = url.trim().toLowerCase();
        String[] tempArray = temp.split("[?]");
        if(temp.length() > 0 && tempArray.length > 0  && tempArray[0] != null){
            return tempArray[0];
        }
        return null;
    }

    /**
     * 解析url中请求的参数
     * @param url           完整的网址
     * @param urlToLower    是否将网址的参数转换为小写
     * @return
     */
    public static Map<String, String> parseQueryParams(String url,boolean urlToLower){
        Map<String, String> queryParamsMap = new HashMap<>();
        String queryParams = getQueryString(url,urlToLower);
        if(queryParams == null){
            return queryParamsMap;
        }
        String[] queryParamsArray = queryParams.split("[&]");
        for (String param : queryParamsArray){
            // Only the pieces before and after the first '=' are kept, so "c=2=3" maps c to "2". A
            // repeated key keeps its last value, and the empty segments that "&&" produces are
            // skipped.
            String[] queryParamsValue =  param.split("[=]");
            if(queryParamsValue.length > 1){
                queryParamsMap.put(queryParamsValue[0] , queryParamsValue[1]);
            }else{
                if(!queryParamsValue[0].isEmpty()){
                    queryParamsMap.put(queryParamsValue[0] , "");
                }
            }
        }
        return queryParamsMap;
    }

    private static String getQueryString(String url,boolean urlToLower){
        String temp = (urlToLower == true ? url.trim().toLowerCase() : url.trim());
        String[] tempArray = temp.split("[?]");
        // A URL with no '?', or one that ends in '?', splits into a single piece and gives null.
        if(temp.length() > 1 && tempArray.length > 1  && tempArray[1] != null){
            return tempArray[1];
        }
        return null;
    }
}
