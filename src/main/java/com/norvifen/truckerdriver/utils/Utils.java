/*
 * Helpers for dp/px conversion and for turning timestamps and integer kg or cm values into display
 * strings. The two relative-time formatters differ: the millisecond one stops at a week, while the
 * Date one counts years and 30-day months. The shared yyyy-MM-dd formatter serves future dates and
 * parseTime.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
        // example, 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String formatDateWithCurrent(long begin) {
        long end = System.currentTimeMillis();
        // A timestamp later than now is reported as "just now" rather than as a negative span.
        if (begin > end) {
            return "刚刚";
        }

        long between = (end - begin) / 1000;// 除以1000是为了转换成秒
        // The elapsed seconds are split into days and the remaining hours, minutes and seconds;
        // for example, 90061 s is 1 day, 1 hour, 1 minute and 1 second.
        long day = between / (24 * 3600);
        long hour = between % (24 * 3600) / 3600;
        long minute = between % 3600 / 60;
        long second = between % 60;

        String result = "";
        // Only the largest nonzero unit is shown, and any span of 7 days or more collapses to "a
        // week ago". When every part is zero, no branch matches and the initial result is
        // returned.
        if (day > 0) {
            if (day >= 7) {
                result = "一周前";
            } else {
                result = day + "天前";
            }
        } else if (hour > 0) {
            result = hour + "小时前";
        } else if (minute > 0) {
            result = minute + "分钟前";
        } else if (second > 0) {
            result = second + "秒前";
        }
        return result;
    }

    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDateWithCurrent(Date begin) {
        String result = "";
        // A null begin throws inside the try, and the catch swallows it, so the initial result is
        // returned.
        try {
            Date now = new Date();
            // Future dates are shown as a plain calendar date instead of a relative phrase.
            if (begin.after(now)) {
                return sSimpleDateFormat.format(begin);
            }
            long s = (now.getTime() - begin.getTime()) / 1000;
            Dlog.i("tk", "" + s);
            //有几年
            long count = s / (24 * 3600 * 365);
            if (count > 0) {
                result = count + "年前";
                return result;
            }
            //有几个月
            count = s / (24 * 3600 * 30);
            if (count > 0) {
                result = count + "月前";
                return result;
            }

            //有几天
            count = (s / (24 * 3600));
            if (count > 0) {
                result = count + "天前";
                return result;
            }
            //有几小时
            count = (s / 3600);
            if (count > 0) {
                result = count + "小时前";
                return result;
            }
            //有几分 秒
            count = (s / 60);
            if (count > 0) {
                result = count + "分钟前";
            } else {
                // Spans under 60 seconds read as "just now".
                result = "刚刚";
            }
        } catch (Exception ignored) {
        }
        return result;
    }


    private String getCurrentTime() {
        Date now = new Date();
        String dateTime = sSimpleDateFormat.format(now);
        return dateTime;
    }


    public static String parseTime(Date date) {
        String dateTime = sSimpleDateFormat.format(date);
        return dateTime;
    }


    public static String formatKgToTon(int kg) {
        // Values below 1000 kg show "less than 1 ton"; otherwise 1250 gives 1.25 ton.
        if (kg < 1000) {
            return "不到1吨";
        }
        double ton = kg / 1000.0;
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(ton) + "吨";
    }

    public static String formatCmToM(int cm) {
        // Values below 100 cm show "less than 1 meter"; otherwise 250 gives 2.5 meters.
        if (cm < 100) {
            return "不到1米";
        }
        double m = cm / 100.0;
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(m) + "米";
    }
}
