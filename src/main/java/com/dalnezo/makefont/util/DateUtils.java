/*
 * Turns millisecond timestamps and spans into display strings. The absolute formats build a fresh
 * SimpleDateFormat on each call, using the default locale and time zone. The relative formats
 * compare the current Calendar fields with the fields of the given time. formatDateSmart hands
 * same-day times to formatTimeAgo, which measures elapsed milliseconds against the current time
 * truncated to whole seconds. Localized pieces come from string resources reached through
 * MainApplication.getInstance2().
 */
package com.dalnezo.makefont.util;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Splits a span into whole days, hours, minutes and seconds by subtracting each larger unit
     * before dividing by the next, and drops leftover milliseconds below a second. The Long
     * argument is unboxed, so null throws NullPointerException.
     */
    public static String formatDuration(Long span){
        // For 90,061,000 ms, dividing by 86,400,000 gives 1 day. The remaining 3,661,000 gives 1
        // hour, then 1 minute, then 1 second.
        long day = span / (24*60*60*1000);
        long hour = (span - day*(24*60*60*1000)) / (60*60*1000);
        long minute = (span - day*(24*60*60*1000) - hour*(60*60*1000)) / (60*1000);
        long second = (span - day*(24*60*60*1000) - hour*(60*60*1000) - minute*(60*1000)) / 1000;

        // The four counts go in the order day, hour, minute, second as format arguments of the
        // award_event_header_time resource.
        return MainApplication.getInstance2().getString(R.string.award_event_header_time, day, hour, minute, second);
    }

    /**
     * 从当前时间, 至指定时间
     */
    public static String formatDateSmart(long time) {

        // Default result when no branch below replaces it, for example a time within the current
        // minute of the current day.
        String strTime = "刚刚";
        // Current date and time fields in the default time zone. MONTH is zero-based, hence the +1
        // so it matches the 1-based MM field parsed below.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int nHour = cal.get(Calendar.HOUR_OF_DAY);
        int nMinate = cal.get(Calendar.MINUTE);
        LogUtil.logWarning("", "now " + year + month + day);

        // The target time is formatted with dash separators and split into six numeric fields
        // (year, month, day, hour, minute, second), in the same default time zone as the Calendar
        // above.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String[] item = sdf.format(date).split("-");
        int msgYear = Integer.parseInt(item[0]);
        int msgMonth = Integer.parseInt(item[1]);
        int msgDay = Integer.parseInt(item[2]);
        int msgHour = Integer.parseInt(item[3]);
        int msgMin = Integer.parseInt(item[4]);
        Integer.parseInt(item[5]);
        LogUtil.logWarning("", "msg " + msgYear + msgMonth + msgDay);

        // Branches run from coarsest to finest. An earlier year gets the full year-month-day
        // format, an earlier month in the same year gets month-day, and only same-month times
        // reach the day comparison.
        if (year > msgYear) { // 跨年
            strTime = new SimpleDateFormat("yyyy年M月d日 HH:mm").format(date);
        } else if (month > msgMonth) { // 在同一年且跨月
            strTime = new SimpleDateFormat("M月d日 HH:mm").format(date);
        } else {
            // Compares day-of-month only. If today is the 15th, a time on the 13th gives 2 and the
            // month-day format, and a time on the 14th gives 1 and the 昨天 prefix with HH:mm.
            int diffDay = day - msgDay;
            if (diffDay > 1) { // 跨天
                strTime = new SimpleDateFormat("M月d日 HH:mm").format(date);
            } else if (diffDay == 1) {// 昨天
                strTime = "昨天" + new SimpleDateFormat("HH:mm").format(date);
            } else if (nHour > msgHour){// 一天之内
                strTime = formatTimeAgo(time);
            } else if (nMinate > msgMin){
                strTime = formatTimeAgo(time);
            }
        }

        return strTime;
    }

    /**
     * Classifies a time with the same field comparison as formatDateSmart but returns a code
     * instead of text. It gives 3 for an earlier year, 2 for an earlier month or two or more days
     * back, 1 for the previous day, and 0 otherwise.
     */
    public static int getRelativeDayCode(long time) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int nHour = cal.get(Calendar.HOUR_OF_DAY);
        int nMinate = cal.get(Calendar.MINUTE);
        LogUtil.logWarning("", "now " + year + month + day);

        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String[] item = sdf.format(date).split("-");
        int msgYear = Integer.parseInt(item[0]);
        int msgMonth = Integer.parseInt(item[1]);
        int msgDay = Integer.parseInt(item[2]);
        int msgHour = Integer.parseInt(item[3]);
        int msgMin = Integer.parseInt(item[4]);
        Integer.parseInt(item[5]);
        LogUtil.logWarning("", "msg " + msgYear + msgMonth + msgDay);

        if (year > msgYear) { // 跨年
            return 3;
        } else if (month > msgMonth) { // 在同一年且跨月
            return 2;
        } else {
            int diffDay = day - msgDay;
            if (diffDay > 1) { // 跨天
                return 2;
            } else if (diffDay == 1) {// 昨天
                return 1;
            } else {
                if (nHour > msgHour){// 一天之内
                    formatTimeAgo(time);
                } else if (nMinate > msgMin){
                    formatTimeAgo(time);
                }

            }
        }
        return 0;
    }

    public static String getTodayDate() {
        long time = System.currentTimeMillis();
        return formatDate(time);
    }

    /**
     * Truncates the current time to a whole second, so 1,234,567 ms becomes 1,234 and then
     * 1,234,000.
     */
    public static long getCurrentSecondsMillis(){
        return System.currentTimeMillis() / 1000 * 1000;
    }

    /**
     * Picks the largest unit whose threshold the elapsed time reaches and puts the whole count
     * before that unit's resource suffix. Months count as 30 days and years as 360 days. A
     * negative difference, meaning a future time, falls through to the just-now resource, and any
     * exception leaves the empty string.
     */
    public static String formatTimeAgo(long time) {
        String strTime = "";
        try {
            long now = getCurrentSecondsMillis();
            long diff = now - time;
            // The trailing L makes the product long. The int part 31,104,000 fits, but the full
            // value 31,104,000,000 would not fit in an int.
            if (diff >= 12 * 30 * 24 * 60 * 60 * 1000L) { // 年
                strTime = (diff / (12 * 30 * 24 * 60 * 60 * 1000L)) +
                        MainApplication.getInstance2().getResources().getString(R.string.str_time_year_ago);
            } else if (diff >= 30 * 24 * 60 * 60 * 1000L) {// 月
                strTime = (diff / (30 * 24 * 60 * 60 * 1000L)) +
                        MainApplication.getInstance2().getResources().getString(R.string.str_time_month_ago);
            } else if (diff >= 24 * 60 * 60 * 1000L) {// 天
                // A 90,000,000 ms gap (25 hours) is below the 30-day threshold but at least
                // 86,400,000, so it yields 1 followed by the day-ago suffix.
                strTime = (diff / (24 * 60 * 60 * 1000L)) +
                        MainApplication.getInstance2().getResources().getString(R.string.str_time_day_ago);
            } else if (diff >= 60 * 60 * 1000L) { // 小时
                strTime = (diff / (60 * 60 * 1000L)) +
                        MainApplication.getInstance2().getResources().getString(R.string.str_time_hour_ago);
            } else if (diff >= 60 * 1000L) {// 分钟
                strTime = (diff / (60 * 1000L)) +
                        MainApplication.getInstance2().getResources().getString(R.string.str_time_minute_ago);
            } else {
                strTime = MainApplication.getInstance2().getResources().getString(R.string.str_time_justnow);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return strTime;
    }

    /**
     * Creating a new SimpleDateFormat per call means no formatter instance is shared between
     * threads.
     */
    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    /**
     * Same fields as formatDateTime but with dots between the date parts. The Long argument is
     * unboxed, so null throws.
     */
    public static String formatDotDateTime(Long time){
        Calendar calendarMove = Calendar.getInstance();
        calendarMove.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return format.format(calendarMove.getTime());
    }

    public static String formatDateMinute(Long time){
        Calendar calendarMove = Calendar.getInstance();
        calendarMove.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(calendarMove.getTime());
    }

    /**
     * Parses the string as epoch milliseconds. Null or non-numeric input throws
     * NumberFormatException, which is caught and turned into an empty string.
     */
    public static String formatTimestampString(String timestamp){
        try{
            Calendar calendarMove = Calendar.getInstance();
            calendarMove.setTimeInMillis(Long.parseLong(timestamp));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(calendarMove.getTime());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return "";
    }
}
