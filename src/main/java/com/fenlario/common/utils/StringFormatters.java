/*
 * Date formatting and parsing helpers, plus a few wheel pickers and text-coloring helpers. The
 * static SimpleDateFormat instances are shared by every caller, while parseDate and
 * formatRelativeTime use per-thread formats held in ThreadLocals. The parsing helpers turn a
 * failed parse into a fallback value (0, null, the input text or the current time) instead of
 * throwing. The picker methods inflate a wheel layout and seed it from the TextView's current text
 * when that text matches the expected pattern. The user's choice is then written back into that
 * same TextView.
 */
package com.fenlario.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.common.ui.wheelview.ScreenInfo;
import com.fenlario.common.ui.wheelview.WheelMain;
import com.fenlario.common.ui.wheelview.WheelShareType;
import com.fenlario.common.ui.wheelview.WheelView;
import com.valvanor.tiananyungu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringFormatters {
    public final static SimpleDateFormat rfc822Format = new SimpleDateFormat("EEE, dd MMM yy HH:mm:ss Z");
    public final static SimpleDateFormat dateCn = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public final static SimpleDateFormat datePathFormat = new SimpleDateFormat("/yyyyMM/dd/", Locale.CHINA);
    public final static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public final static SimpleDateFormat dotMinuteFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    public final static SimpleDateFormat chineseMonthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    public final static SimpleDateFormat monthSecondFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    /**
     * The seconds-precision pattern that most of the parse helpers here expect as input.
     */
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat timeSecondFormat = new SimpleDateFormat("HH:mm:ss");
    public final static SimpleDateFormat timeMinuteFormat = new SimpleDateFormat("HH:mm");
    public final static SimpleDateFormat time12Format = new SimpleDateFormat("h:mm a");
    public final static SimpleDateFormat weekTime12Format = new SimpleDateFormat("E h:mm a");
    public final static SimpleDateFormat DATE_FORMAT_OLDER = new SimpleDateFormat("E MMM d");


    /**
     * Each thread gets its own format, created lazily by initialValue on that thread's first get.
     * As a result parseDate and formatRelativeTime never share one SimpleDateFormat instance
     * between threads.
     */
    private static final ThreadLocal<SimpleDateFormat> dateTimeThreadLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateThreadLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into "yyyy-MM-dd HH:mm" by dropping the seconds. Null
     * gives an empty string, and text that does not parse is returned unchanged.
     */
    public static String formatToMinute(String time) {
        if (time == null)  {
            return "";
        }
        String res;
        try {
            Date date = dateTimeFormat.parse(time);
            res = dateMinuteFormat.format(date);
            return res;
        } catch (ParseException e) {
            res = time;
            return res;
        }
    }

    /**
     * Returns epoch milliseconds, or 0 when the text does not match the pattern, so a failure
     * cannot be told apart from a real epoch-start value.
     */
    public static long parseDateTimeMillis(String strDate) {
        try {
            return dateTimeFormat.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long parseMinuteMillis(String strDate) {
        try {
            return dateMinuteFormat.parse(strDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns a Chinese relative-time label for a "yyyy-MM-dd HH:mm:ss" string, or an empty string
     * when the string cannot be parsed.
     */
    public static String formatRelativeTime(String timeStr) {
        String result = "";
        Date date = StringFormatters.parseDate(timeStr);
        if (date == null) {
            return result;
        }
        Calendar c = Calendar.getInstance();
        String today = dateThreadLocal.get().format(c.getTime());
        String indate = dateThreadLocal.get().format(date);
        // On the same local calendar day the hours are floored, so 90 minutes ago gives "1小时前" and
        // 59 minutes ago gives "59分钟前". A time in the future makes the difference negative, so
        // hour is 0, min is below 1, and the label is "刚刚".
        if (today.equals(indate)) {
            int hour = (int) ((c.getTimeInMillis() - date.getTime()) / 3600000);
            if (hour == 0) {
                long min = (c.getTimeInMillis() - date.getTime()) / 60000;
                result = min < 1 ? "刚刚" : Math.max(min, 1) + "分钟前";
            } else {
                result = hour + "小时前";
            }
        } else {
            // Dividing epoch milliseconds by 86400000 counts UTC days, not local ones. Near local
            // midnight, two different local dates can therefore give 0 here, which reuses the hour
            // and minute labels. A count of 1 or 2 gives the yesterday or day-before label plus
            // HH:mm. A count of 3 or more gives month, day and time, and a negative count leaves
            // the result empty.
            long sTime = date.getTime() / 86400000;
            long nowTime = c.getTimeInMillis() / 86400000;
            int time = (int) (nowTime - sTime);
            if (time == 0) {
                int hour = (int) ((c.getTimeInMillis() - date.getTime()) / 3600000);
                if (hour == 0) {
                    long min = (c.getTimeInMillis() - date.getTime()) / 60000;
                    result = min < 1 ? "刚刚" : Math.max(min, 1) + "分钟前";
                } else {
                    result = hour + "小时前";
                }
            } else if (time == 1) {
                result = "昨天";
                result += timeMinuteFormat.format(date);
            } else if (time == 2) {
                result = "前天";
                result += timeMinuteFormat.format(date);
            } else if (time >= 3) {
                result = chineseMonthDayTimeFormat.format(date);
            }
        }
        return result;
    }

    /**
     * Parses with this thread's own "yyyy-MM-dd HH:mm:ss" format and returns null when parsing
     * fails.
     */
    public static Date parseDate(String timeStr) {
        try {
            return dateTimeThreadLocal.get().parse(timeStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads one calendar field from a date string parsed with the given format. If parsing fails,
     * the Calendar still holds the current time, so the field of "now" is returned. A fieldType
     * other than the five listed returns 0.
     */
    public static int getDateField(int fieldType, String sdate, SimpleDateFormat sdf) {
        Calendar c = Calendar.getInstance();
        try {
            Date date = sdf.parse(sdate);
            c.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int result = 0;
        switch (fieldType) {
            case Calendar.YEAR:
            result = c.get(Calendar.YEAR);
            break;

            case Calendar.MONTH:
            result = c.get(Calendar.MONTH) + 1; // 月份从0-11，所以加1。
            break;

            case Calendar.DATE:
            result = c.get(Calendar.DATE);
            break;

            case Calendar.HOUR_OF_DAY:
            result = c.get(Calendar.HOUR_OF_DAY);
            break;

            case Calendar.MINUTE:
            result = c.get(Calendar.MINUTE);
            break;
        }

        return result;
    }

    /**
     * Requires context to be an Activity, because it is cast for ScreenInfo. The wheel starts at
     * the TextView's "yyyy-MM-dd HH:mm" value when that is valid, otherwise at the current time.
     * Confirming writes wheelMain.getTime() into the TextView, and cancelling leaves the TextView
     * as it was.
     */
    public static void showTimePicker(Context context, final TextView textView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View timePickerView = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo((Activity)context);
        final WheelMain wheelMain = new WheelMain(timePickerView);
        wheelMain.textSize = screenInfo.getHeight();

        String time = textView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (StringFormatters.isValidDate(time, "yyyy-MM-dd HH:mm")){
            try {
                calendar.setTime(dateMinuteFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to the wheel as is, unlike getDateField,
        // which adds 1.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMain.initDateTime(year, month, day, hour, minute);

        new AlertDialog.Builder(context).setTitle("选择时间").setView(timePickerView)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                textView.setText(wheelMain.getTime());
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .show();
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as month 13 or day 30 of February
     * instead of rolling them over. Null or empty input returns false.
     */
    public static boolean isValidDate(String strDate, String pattern) {
        if (!TextUtils.isEmpty(strDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setLenient(false);
            try {
                sdf.format(sdf.parse(strDate));
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static void showShareTypePicker(Context context, final TextView textView, View parentView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View timePickerView = inflater.inflate(R.layout.share_type_picker, null);

        final WheelView wvShareType = (WheelView) timePickerView.findViewById(R.id.share_type);
        final WheelView wvShareTypeInfo = (WheelView) timePickerView.findViewById(R.id.share_type_info);

        ScreenInfo screenInfo = new ScreenInfo((Activity)context);
        final WheelShareType wheelShareType = new WheelShareType(timePickerView);
        wheelShareType.textSize = screenInfo.getHeight();

        Resources resources = context.getResources();
        final String[] shareType = resources.getStringArray(R.array.ShareTypeArray);
        final String[] shareKnowledgeTypeInfo = resources.getStringArray(R.array.ShareKnowledgeTypeInfoArray);
        final String[] shareLifeTypeInfo = resources.getStringArray(R.array.ShareLifeTypeInfoArray);
        // The detail list for the first type comes from ShareKnowledgeTypeInfoArray, and for any
        // other type from ShareLifeTypeInfoArray; the finish handler chooses the array by the same
        // rule.
        wheelShareType.setItems(shareType, shareKnowledgeTypeInfo, shareLifeTypeInfo);

        View vContainer = inflater.inflate(R.layout.reserver_popupwindow_layout, null, true);
        TextView tvTip = (TextView) vContainer.findViewById(R.id.reserver_popup_select_tv);
        tvTip.setText(R.string.tip_choose_type);
        // The fourth argument makes the popup focusable, so it takes key and touch input while it
        // is shown.
        final PopupWindow popupWindow = new PopupWindow(vContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();

        final LinearLayout llPickerContainer = (LinearLayout) vContainer.findViewById(R.id.reserve_select_dialog_whellview);
        vContainer.findViewById(R.id.reserve_hide_select_dialogIb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide button detaches the picker view from the container before dismissing,
                // while the finish button only dismisses.
                llPickerContainer.removeViewInLayout(timePickerView);
                popupWindow.dismiss();
            }
        });
        vContainer.findViewById(R.id.reserver_select_finish_background_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int typeIndex = wvShareType.getCurrentItem();
                int typeInfoIndex = wvShareTypeInfo.getCurrentItem();
                // typeInfoIndex indexes whichever array typeIndex selects, so it has to fall
                // within that array's length.
                String info = typeIndex == 0 ? shareKnowledgeTypeInfo[typeInfoIndex] : shareLifeTypeInfo[typeInfoIndex];
                textView.setText(shareType[typeIndex]  + "/" + info);
                popupWindow.dismiss();
            }
        });
        // The picker is added to the container only after both listeners are set, just before the
        // popup is shown at the bottom of parentView.
        timePickerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        llPickerContainer.addView(timePickerView);

        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Formats the time left until a deadline, given in epoch milliseconds, as days, hours and
     * minutes, leaving out any zero part and the seconds. For example, 90,061,000 ms left gives 1
     * day, 1 hour and 1 minute: "1天1小时1分钟". A past deadline, or less than a minute left, gives an
     * empty string.
     */
    public static String formatRemainingTime(long deadline) {
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();
        long temp = deadline - timeInMillis;
        if (temp < 0) {
            return "";
        }
        long days = (temp / (1000 * 60 * 60 * 24));
        // Each unit subtracts the larger units already counted, which keeps hours within 0–23 and
        // minutes within 0–59.
        long hours = (temp / (1000 * 60 * 60) - days * 24);
        long minutes = (temp / (1000 * 60) - days * 24 * 60 - hours * 60);

        StringBuffer buffer = new StringBuffer();
        if (days > 0) {
            buffer.append(days + "天");
        }
        if (hours > 0) {
            buffer.append(hours + "小时");
        }
        if (minutes > 0) {
            buffer.append(minutes + "分钟");
        }
        return buffer.toString();
    }

    /**
     * Follows the same flow as showTimePicker, but uses the timepicker_showview layout and the
     * seconds pattern "yyyy-MM-dd HH:mm:ss", and also passes seconds to the wheel.
     */
    public static void showDateTimePicker(Context context, final TextView textView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View timePickerView = inflater.inflate(R.layout.timepicker_showview, null);
        ScreenInfo screenInfo = new ScreenInfo((Activity)context);
        final WheelMain wheelMain = new WheelMain(timePickerView);
        wheelMain.textSize = screenInfo.getHeight();

        String time = textView.getText().toString();
        Calendar calendar = Calendar.getInstance();
        if (StringFormatters.isValidDate(time, "yyyy-MM-dd HH:mm:ss")){
            try {
                calendar.setTime(dateTimeFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        wheelMain.initDateTimeWithSeconds(year, month, day, hour, minute, second);

        new AlertDialog.Builder(context).setTitle("选择时间").setView(timePickerView)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                textView.setText(wheelMain.getTime());
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        })
                                        .show();
    }

    /**
     * Colors the whole text and shrinks it to 80% of the surrounding size. With
     * EXCLUSIVE_INCLUSIVE, characters later appended at the end also take the color and size. text
     * must not be null.
     */
    public static SpannableStringBuilder colorTextSmall(int color, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Works like colorTextSmall but keeps the original size; only the color span is added.
     */
    public static SpannableStringBuilder colorText(int color, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ssb.setSpan(colorSpan, 0, text.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    public static boolean isOverFiveMinutes(long oldMsec, long msec) {
        // Integer division floors to whole minutes, so the gap must reach 6 full minutes. A gap of
        // 5 min 59 s gives 5 and false, while 6 min gives true; a negative gap is always false.
        long interval = (msec - oldMsec) / 60000; // 毫秒化分钟
        if (interval > 5) {
            return true;
        }
        return false;
    }

}
