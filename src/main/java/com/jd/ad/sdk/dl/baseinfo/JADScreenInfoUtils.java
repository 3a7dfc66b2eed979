/*
 * Supplies the screen width and height, each gated by a config switch, caching the measured size
 * as a string in the local data store. Later calls parse the cached string instead of measuring
 * again. The two getters return -1 when their switch denies access or an exception is thrown.
 */
package com.jd.ad.sdk.dl.baseinfo;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.config.JADConfig;
import com.jd.ad.sdk.fdt.utils.ScreenUtils;
import com.jd.ad.sdk.storage.LocalDataStore;

public class JADScreenInfoUtils {

    public static int getScreenHeight(Context context) {

        try {
            if (!JADConfig.ConfigSwitch.INSTANCE.isAllowed("screenHeight")) {
                return -1;
            }

            // Index 1 is the height. A null context with no cached entry yields 0 here, not -1.
            return getScreenSize(context)[1];
        } catch (Exception e) {

        }
        return -1;
    }

    public static int getScreenWidth(Context context) {

        try {
            if (!JADConfig.ConfigSwitch.INSTANCE.isAllowed("screenWidth")) {
                return -1;
            }

            return getScreenSize(context)[0];
        } catch (Exception e) {

        }

        return -1;
    }

    // Returns {width, height}, cached as "width,height" in the local store
    public static int[] getScreenSize(Context context) {
        // Stays {0, 0} unless filled below. A parse failure after the first number can leave only
        // the width set.
        int[] result = new int[2];
        try {
            LocalDataStore dataStore = LocalDataStore.Factory.INSTANCE;
            String screenSize;
            if (dataStore.contains("screenSize", true)) {
                screenSize = dataStore.getString("screenSize");
            } else {
                // Without a context nothing can be measured, so {0, 0} is returned and nothing is
                // cached.
                if (context == null) {
                    return result;
                }

                result = ScreenUtils.measureScreenSize(context);
                // A 1080 by 2340 screen is stored as "1080,2340", which the split below parses
                // back.
                screenSize = result[0] + "," + result[1];
                dataStore.putString("screenSize", screenSize);
            }

            if (!TextUtils.isEmpty(screenSize)) {
                String[] split = screenSize.split(",");
                // A cached string without exactly two parts, such as "1080", leaves the result
                // unchanged.
                if (split.length == 2) {
                    result[0] = Integer.parseInt(split[0]);
                    result[1] = Integer.parseInt(split[1]);
                }
            }
        } catch (Exception e) {

        }

        return result;
    }

}
