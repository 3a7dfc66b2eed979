/*
 * Detects display notches and the status bar height across device vendors. The vendor checks reach
 * hidden Huawei, Vivo and Xiaomi system classes by reflection, and when a class or method is
 * absent they log instead of throwing and return false, {0, 0} or 0. The Oppo check uses a
 * package-manager feature flag. hasDisplayCutout uses the platform DisplayCutout API and gates
 * isViewOverlapsNotch, which compares a view's on-screen rectangle with the first cutout
 * rectangle.
 */
package com.valvanor.tiananyungu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class BangsUtil {
    /**
     * Flag passed to addHwFlags and clearHwFlags by the two Huawei window methods.
     */
    public static final int HW_NOTCH_FLAG = 0X00010000;
    /**
     * Feature id passed to FtFeature.isFeatureSupport in hasVivoNotch.
     */
    public static final int VIVO_NOTCH_FEATURE = 0x00000020;
    public static final int NOTCH_FLAG_UNUSED = 0x00000008;

    /**
     * 判断是否刘海屏-华为
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl_Loader = context.getClassLoader();
            // Loaded through the context's class loader, so a missing vendor class becomes
            // ClassNotFoundException and a false result.
            Class HwNotchSizeUtil_Class = cl_Loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method HwNotchSizeUtil_Method = HwNotchSizeUtil_Class.getMethod("hasNotchInScreen");
            // The Class object is passed as the receiver; reflection ignores the receiver when the
            // target method is static.
            ret = (boolean) HwNotchSizeUtil_Method.invoke(HwNotchSizeUtil_Class);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
        }
        return ret;
    }

    /**
     * 获取刘海尺寸-华为
     * int[0] 刘海屏宽度
     * int[1] 刘海屏高度
     */
    public static int[] getHuaweiNotchSize(Context context) {
        // Stays {0, 0} when any reflection step fails, so callers cannot tell a device with no
        // notch from a failed lookup.
        int[] ret = new int[]{0, 0};
        try {
            Class HwNotchSizeUtil_Class = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method HwNotchSizeUtil_Method = HwNotchSizeUtil_Class.getMethod("getNotchSize");
            ret = (int[]) HwNotchSizeUtil_Method.invoke(HwNotchSizeUtil_Class);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        }
        return ret;
    }

    /**
     * 华为刘海 适配方式
     *
     * @param window
     */
    public static void addHuaweiNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class hwNotchSizeUtilClazz = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = hwNotchSizeUtilClazz.getConstructor(WindowManager.LayoutParams.class);
            // Builds the vendor LayoutParamsEx around the window's current LayoutParams object and
            // then calls addHwFlags on it. Every failure is logged and ignored.
            Object layoutParamsExObject = con.newInstance(layoutParams);
            Method method = hwNotchSizeUtilClazz.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObject, HW_NOTCH_FLAG);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 清除华为刘海 适配方式
     *
     * @param window
     */
    public static void clearHuaweiNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        try {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class hwNotchSizeUtilClazz = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = hwNotchSizeUtilClazz.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObject = con.newInstance(layoutParams);
            Method method = hwNotchSizeUtilClazz.getMethod("clearHwFlags", int.class);
            // Mirror of addHuaweiNotchFlag that calls clearHwFlags with the same flag.
            method.invoke(layoutParamsExObject, HW_NOTCH_FLAG);
        } catch (Exception e) {
            Log.e("test", "hw clear notch screen flag api error");
        } finally {
        }
    }

    /**
     * OPPO 刘海屏 判断 API
     * <p>
     * 通过包管理器获取特性
     * public boolean hasSystemFeature (String feature)
     * 参数为-com.oppo.feature.screen.heteromorphism
     * 返回值为true表示有刘海
     *
     * @param context
     * @return
     */
    public static boolean hasOppoNotch(Context context) {
        // No reflection is used; false also covers devices that do not declare this feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 获取系统状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework dimen by name. getIdentifier returns 0 when the name is not
        // found, which leaves the default in place.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取ACTIVITY状态栏高度
     *
     * @param context
     * @return
     */
    public static int getActivityStatusBarHeight(Activity context) {
        // Unlike getStatusBarHeight, which falls back to 0, this method falls back to 96 pixels
        // when the framework dimen is missing.
        int result = 96;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * VIVO 刘海屏判断
     * hasNotchAtVivo()
     * <p>
     * 用反射来获取他们api中的一些类
     */
    public static boolean hasVivoNotch(Context context) {
        try {
            boolean ret = false;
            try {
                ClassLoader cl = context.getClassLoader();
                Class ftFeature = cl.loadClass("android.util.FtFeature");
                Method get = ftFeature.getMethod("isFeatureSupport", int.class);
                ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH_FEATURE);
            } catch (ClassNotFoundException e) {
                Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
            } catch (Exception e) {
                Log.e("Notch", "hasNotchAtVivo Exception");
            } finally {
                // Returning from finally makes ret the result of every path through the inner try
                // and discards any exception caught above, so devices without FtFeature get false.
                return ret;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 小米机型通过 SystemProperties 读取整型系统属性，注意classloader的不同方式
     *
     * @return
     */
    public static int getXiaomiSystemProperty(String key, Activity activity) {
        Class c = null;
        int isNotchInScreen = 0;
        if (isXiaomi()) {
            try {
                c = activity.getClassLoader().loadClass("android.os.SystemProperties");
                // Reflects SystemProperties.getInt(String, int) with a default of 0. An unset key,
                // a non-Xiaomi device or any reflection failure all yield 0.
                Method getInt = c.getMethod("getInt", String.class, int.class);

                isNotchInScreen = (Integer) getInt.invoke(c, new String(key), new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return isNotchInScreen;
        } else {
            return 0;
        }
    }

    /**
     * 判断是否是小米
     *
     * @return
     */
    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 判断是否有刘海（仅Android 9.0（API 28）及以上版本）
     *
     * @param window
     * @return
     */
    public static boolean hasDisplayCutout(Window window) {
        WindowInsets windowInsets = null;
        View decorView = window.getDecorView();
        // getRootWindowInsets needs API 23 and getDisplayCutout needs API 28. The insets are also
        // null while the decor view is detached, which makes the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            windowInsets = decorView.getRootWindowInsets();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            // Only a cutout with at least one bounding rect and a positive top safe inset counts,
            // so a cutout that insets only the sides or bottom returns false.
            if (displayCutout != null && displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() > 0 && displayCutout.getSafeInsetTop() > 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * 判断VIEW是否和刘海位置有重叠
     *
     * @param activity
     * @param focusView
     * @return
     */
    public static boolean isViewOverlapsNotch(Activity activity, View focusView) {
        if (hasDisplayCutout(activity.getWindow())) {
            // Reads the insets that hasDisplayCutout just checked and compares only the first
            // bounding rect; any further cutouts are ignored.
            List<Rect> rects = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getBoundingRects();
            int leftCutoutRect = rects.get(0).left;
            int rightCutoutRect = rects.get(0).right;
            int topCutoutRect = rects.get(0).top;
            int bottomCutoutRect = rects.get(0).bottom;
            int[] location = new int[2];
            focusView.getLocationOnScreen(location);
            int focusWidth = focusView.getWidth();
            int focusHeight = focusView.getHeight();
            int leftFocusRect = location[0];
            int rightFocusRect = location[0] + focusWidth;
            int topFocusRect = location[1];
            // The view's rectangle in pixels, spanning left to right and top to bottom.
            int bottomFocusRect = location[1] + focusHeight;
            // First pass: one of the view's horizontal edges lies within the cutout's vertical
            // span, and then any horizontal overlap is tested. Example: a cutout spanning 400..680
            // by 0..80 and a 100x100 view at (500, 40) give 500..600 by 40..140. The top 40 lies
            // in 0..80 and the right edge 600 lies in 400..680, so the method returns true.
            if ((bottomFocusRect <= bottomCutoutRect && bottomFocusRect>topCutoutRect) || (topFocusRect < bottomCutoutRect && topFocusRect >= topCutoutRect)) {
                //以下四种条件要考虑到
                if ((rightFocusRect > leftCutoutRect && rightFocusRect <= rightCutoutRect) || (leftFocusRect >= leftCutoutRect && rightFocusRect <= rightCutoutRect) || (leftFocusRect >= leftCutoutRect && leftFocusRect < rightCutoutRect) || (leftFocusRect < leftCutoutRect && rightFocusRect > rightCutoutRect)) {
                    return true;
                }
            }
            // Second pass, with the axes swapped: a vertical edge of the view lies within the
            // cutout's horizontal span, and the vertical ranges overlap.
            if ((leftFocusRect >= leftCutoutRect && leftFocusRect < rightCutoutRect) || (rightFocusRect > leftCutoutRect && rightFocusRect <= rightCutoutRect)) {
                //以下四种条件要考虑到
                if ((bottomFocusRect > topCutoutRect && bottomFocusRect <= bottomCutoutRect) || (topFocusRect >= topCutoutRect && bottomFocusRect <= bottomCutoutRect) || (topFocusRect >= topCutoutRect && topFocusRect < bottomCutoutRect) || (topFocusRect < topCutoutRect && bottomFocusRect > bottomCutoutRect)) {
                    return true;
                }
            }
            // Catches a view that fully encloses the cutout, where no edge of the view falls
            // inside the cutout.
            if (leftFocusRect <= leftCutoutRect && rightFocusRect >= rightCutoutRect && topFocusRect <= topCutoutRect && bottomFocusRect >= bottomCutoutRect) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
