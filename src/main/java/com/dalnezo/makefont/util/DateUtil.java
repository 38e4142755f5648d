package com.dalnezo.makefont.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the sign-in page: Chinese numerals for the vertical date, digits for the rest.
 */
public class DateUtil {

    private static Calendar calendar(long mills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        return c;
    }

    /** 2026 gives "二零二六年". */
    public static String formatChineseYear(long mills) {
        return StringUtils.digitToChinese(calendar(mills).get(Calendar.YEAR)) + "年";
    }

    /** December gives "十二月". */
    public static String formatChineseMonth(long mills) {
        return StringUtils.toChineseNumeral(calendar(mills).get(Calendar.MONTH) + 1) + "月";
    }

    /** The 17th gives "十七日". */
    public static String formatChineseDay(long mills) {
        return StringUtils.toChineseNumeral(calendar(mills).get(Calendar.DAY_OF_MONTH)) + "日";
    }

    /** Day of month, two digits: "07". */
    public static String formatDay(long mills) {
        return new SimpleDateFormat("dd", Locale.CHINA).format(new Date(mills));
    }

    /** "12/2026". */
    public static String formatMonthYear(long mills) {
        return new SimpleDateFormat("MM/yyyy", Locale.CHINA).format(new Date(mills));
    }
}
