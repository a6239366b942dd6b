/*
 * Checks an 18-character ID number's format and weighted check digit, then reads the birth date or
 * sex from fixed positions; an invalid number gives an empty string.
 */
package com.pelvafen.utils;

/**
 * 18位身份证号码:前17位数字,第18位为校验码(0-9或X)
 */
public class IdcardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private static boolean isValidate18Idcard(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted digit sum modulo 11 picks the expected check character, e.g. sum 189 gives
        // 2 and so 'X'; a lowercase x also matches.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
    }

    /**
     * @return 出生日期,如1980-01-31;号码无效时为空串
     */
    public static String getBirthDayByIdCard(String idcard) {
        if (!isValidate18Idcard(idcard)) {
            return "";
        }
        // Characters 7 to 14 are read as year, month and day without checking that the date
        // exists.
        return idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14);
    }

    /**
     * @return 第17位奇数为男,偶数为女;号码无效时为空串
     */
    public static String getSexbyIdcard(String idcard) {
        if (!isValidate18Idcard(idcard)) {
            return "";
        }
        return (idcard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }
}
