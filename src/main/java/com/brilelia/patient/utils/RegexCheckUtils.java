/*
 * Format checks for a phone number, a password and an 18-digit ID number. Every check returns
 * false for null.
 */
package com.brilelia.patient.utils;

import java.util.regex.Pattern;

/**
 * 类描述：手机号、密码、身份证号格式校验
 */
public class RegexCheckUtils {

    /**
     * Eleven digits, starting with 1, with a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 6-16位，必须同时包含字母和数字
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}$");
    /**
     * Checks a region part starting 1-9, a birth year of 18xx to 20xx, month 01-12 and day 01-31.
     * It does not check the real number of days in each month.
     */
    private static final Pattern ID_CARD =
            Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    /**
     * Weights for the first 17 digits. The weighted sum mod 11 indexes ID_CHECK_CODES to get the
     * expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 18位身份证号：格式、出生日期范围与第18位校验码
     */
    public static boolean isCurrectIDCardNumber(String idNo) {
        if (idNo == null || !ID_CARD.matcher(idNo).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern has already proven the first 17 characters are digits, so subtracting
            // '0' gives their values.
            sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lowercase x passes because it is uppercased before the comparison with X.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }
}
