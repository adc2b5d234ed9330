package com.norvifen.truckerdriver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Checks of Chinese ID card and business licence numbers. Each check returns its "valid" marker
 * (isCardID, isBusinesslicense) for a good number and otherwise the error text to show.
 */
public class RegexUtils {
    public static final String isCardID = "身份证号码有效";
    public static final String isBusinesslicense = "营业执照号码有效";

    private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
            "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";
    private static final String CREDIT_CODE_CHARS = "0123456789ABCDEFGHJKLMNPQRTUWXY";
    private static final int[] CREDIT_CODE_WEIGHTS = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};

    /**
     * An 18-digit ID card number: area code, birth date, sequence and the ISO 7064 MOD 11-2
     * check character (X stands for 10).
     */
    public static String isCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return "身份证号码应为18位，最后一位可为X";
        }
        if (!AREA_CODES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birthday = format.parse(id.substring(6, 14));
            if (birthday.after(new Date())) {
                return "身份证出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
            return "身份证号码校验位错误";
        }
        return isCardID;
    }

    /**
     * A 15-digit registration number (ISO 7064 MOD 11,10 check digit) or an 18-character unified
     * social credit code (MOD 31 check character).
     */
    public static String isBusinesslicense(String num) {
        String license = num == null ? "" : num.trim().toUpperCase();
        if (license.matches("\\d{15}")) {
            int p = 10;
            for (int i = 0; i < 14; i++) {
                int s = (p + license.charAt(i) - '0') % 10;
                p = (s == 0 ? 10 : s) * 2 % 11;
            }
            return (p + license.charAt(14) - '0') % 10 == 1 ? isBusinesslicense : "营业执照号码校验位错误";
        }
        if (license.matches("[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += CREDIT_CODE_CHARS.indexOf(license.charAt(i)) * CREDIT_CODE_WEIGHTS[i];
            }
            int check = (31 - sum % 31) % 31;
            return CREDIT_CODE_CHARS.charAt(check) == license.charAt(17) ? isBusinesslicense : "营业执照号码校验位错误";
        }
        return "营业执照号码应为15位数字或18位统一社会信用代码";
    }
}
