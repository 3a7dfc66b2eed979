/*
 * Base attendance response whose success depends on the string result field.
 */
package com.valvanor.tiananyungu.model;

import android.text.TextUtils;

public class KqResp extends BaseModel {
    public int isFreetime;
    public String result;
    public String errorMsg;
    public String date;

    /**
     * Returns true only for the exact, case-sensitive text "success". A null or empty result
     * returns false, because TextUtils.isEmpty guards the equals call.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(result) && result.equals("success");
    }
}
