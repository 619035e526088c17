/*
 * Static helpers for time text and for reading age and sex from an ID number. Each helper returns
 * a neutral value when its input is null or too short.
 */
package com.brilelia.patient.utils;

import java.util.Calendar;

/**
 * 类描述：时间格式化，以及从身份证号读取年龄、性别
 */
public class FormatUtils {

    private static final long THIRTY_MINUTES = 30 * 60 * 1000L;

    /**
     * 时间为空时（如没有 regDate、updateTime、adviseTime）返回空字符串
     */
    public static String getFormatTime(Long millisecond, String outFormat) {
        return millisecond == null ? "" : com.tencent.qcloud.tim.uikit.zk.FormatUtils.getFormatTime(millisecond, outFormat);
    }

    /**
     * 18位身份证号第7到14位为出生日期 yyyyMMdd，按今天计算周岁
     */
    public static int getUserAge(String idNo) {
        // Only the length is checked. A 14-character prefix is enough, and non-digits in the date
        // part make parseInt throw NumberFormatException.
        if (idNo == null || idNo.length() < 14) {
            return 0;
        }
        int year = Integer.parseInt(idNo.substring(6, 10));
        int monthDay = Integer.parseInt(idNo.substring(10, 14));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Month and day are packed as MMdd for the comparison. For a birthday of 0815 and a today
        // of 0601, 601 < 815, so the birthday has not come yet and one year is taken off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    /**
     * 第17位奇数为男，偶数为女，号码不全时返回空字符串
     */
    public static String getUserSex(String idNo) {
        if (idNo == null || idNo.length() < 17 || !Character.isDigit(idNo.charAt(16))) {
            return "";
        }
        // Subtracting '0' gives the digit's value, e.g. '3' is odd, so the result is 男.
        return (idNo.charAt(16) - '0') % 2 == 0 ? "女" : "男";
    }

    /**
     * time 距现在是否已超过30分钟（毫秒）
     */
    public static boolean isOutOf30Mins(long time) {
        return System.currentTimeMillis() - time > THIRTY_MINUTES;
    }
}
