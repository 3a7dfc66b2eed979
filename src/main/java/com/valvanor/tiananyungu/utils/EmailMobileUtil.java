/*
 * Checks account input against regular expressions; every check trims the text and rejects null or
 * empty input before matching, and several methods simply delegate to another.
 */
package com.valvanor.tiananyungu.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号与邮箱的格式检查。账号输入框里全是数字的按手机号校验，其余按邮箱校验。
 */
public class EmailMobileUtil {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Requires a local part of letters, digits, underscores, dots, plus signs or hyphens, then an
     * @, at least one domain label, and a final label of two or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    /** 电话样式：可带 + 号、空格和连字符的数字 */
    private static final Pattern PHONE_LIKE = Pattern.compile("^\\+?[\\d\\s-]+$");

    public static boolean isMobile(String text) {
        // Surrounding spaces are trimmed away, but a space inside the number makes it fail.
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isMobileNumber(String text) {
        return isMobile(text);
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text.trim()).matches();
    }

    /** 只含数字 */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && DIGITS.matcher(text.trim()).matches();
    }

    public static boolean isNumeric(String text) {
        return isNumber(text);
    }

    /** 输入是手机号的样子（全是数字），再用 isMobile 校验是否有效 */
    public static boolean looksLikeMobile(String text) {
        // Only checks that the text is all digits; length and leading digits are left to isMobile.
        return isNumber(text);
    }

    public static boolean looksLikePhone(String text) {
        return !TextUtils.isEmpty(text) && PHONE_LIKE.matcher(text.trim()).matches();
    }
}
