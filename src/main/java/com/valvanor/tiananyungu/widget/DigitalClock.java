/*
 * Sets one pattern for both the 12-hour and the 24-hour mode, so the clock shows HH:mm:ss whatever
 * the device's time setting is, while TextClock itself keeps the time updated.
 */
package com.valvanor.tiananyungu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * 考勤页的时钟：24 小时制，显示到秒，自己走时。
 */
public class DigitalClock extends TextClock {
    private static final String FORMAT = "HH:mm:ss";

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat24Hour(FORMAT);
        setFormat12Hour(FORMAT);
    }
}
