package com.norvifen.truckerdriver.utils;

public class StringUtils {

    /**
     * null, empty and whitespace-only text all count as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Text that Float.parseFloat reads, e.g. "50.5"; a lone "." is not a number.
     */
    public static boolean isNumber(String str) {
        try {
            Float.parseFloat(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Hides the middle four digits of a mobile number, e.g. 13812345678 gives 138****5678.
     * Text too short to hold a mobile number is returned unchanged.
     */
    public static String blurPhoneNumber(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
