/*
 * Reports that a service was opened. recordServiceView reads the stored SmartiInfo through
 * PrefUtil and makes up to two CCPlusAPI calls whose callbacks do nothing, so responses and
 * failures are both dropped.
 */
package com.valvanor.tiananyungu.utils;

import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.SmartiInfo;

import okhttp3.Response;

//供一些页面调用存储记录
public class PutDataService {

    public static void recordServiceView(String serviceId) { //记录最近使用的服务
        SmartiInfo smartiInfo = PrefUtil.getSmartiInfo();
        // The recently-used record needs the stored user's id, so it is skipped when the
        // SmartiInfo, its data or its user is missing.
        if (smartiInfo != null && smartiInfo.data != null && smartiInfo.data.user != null) {
            CCPlusAPI.getInstance().addRecentlyService(smartiInfo.data.user.id, serviceId, new Callback<String>() {
                @Override
                public void failure(HttpError error) {

                }

                @Override
                public void success(String data, Response response) {

                }
            });
        }

        // The action log is sent whether or not a user is stored.
        CCPlusAPI.getInstance().logAction(serviceId, "service_view", new Callback<String>() {
            @Override
            public void failure(HttpError error) {

            }

            @Override
            public void success(String data, Response response) {

            }
        });
    }
}
