/*
 * Formats integer amounts kept in small units as decimal strings: weight is divided by 1000,
 * length and money by 100, and the WithUnit variants append ton, meter or yuan suffixes.
 */
package com.norvifen.truckerdriver.utils;

import java.text.DecimalFormat;

public class UnitUtils {
    /**
     * The #.## pattern keeps at most two decimals and drops trailing zeros, so weight 1500 gives
     * 1.5 and 2000 gives 2.
     */
    private static DecimalFormat mDecimalFormat = new DecimalFormat("#.##");

    public static String convertWeight(int weight) {
        return mDecimalFormat.format(weight / 1000f);
    }

    public static String convertLength(int length) {
        return mDecimalFormat.format(length / 100f);
    }

    public static String convertMoney(int money) {
        return mDecimalFormat.format(money / 100f);
    }

    public static String convertWeightWithUnit(int weight) {
        return convertWeight(weight) + "吨";
    }

    public static String convertLengthWithUnit(int length) {
        return convertLength(length) + "米";
    }

    public static String convertMoneyWithUnit(int money) {
        return convertMoney(money) + "元";
    }
}
