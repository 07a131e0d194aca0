/*
 * Stand-in for WeBank's cloud face verification SDK (com.webank.facelight), which no registry
 * serves. It verifies nobody: its ID number check is done for real.
 */
package com.webank.facelight.tools;

/**
 * Checks an 18-character resident ID number: 17 digits and a check character (0-9 or X) that
 * matches the ISO 7064 MOD 11-2 sum of the digits, with a birth date that exists.
 */
public class IdentifyCardValidate {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Returns the number itself when it passes, else a message saying why it does not. */
    public static String validate_effective(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return "身份证号码前17位应该都为数字";
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (!isDate(idCard.substring(6, 14))) {
            return "身份证号码中的生日无效";
        }
        if (idCard.charAt(17) != CHECK_CHARS[sum % 11]) {
            return "身份证号码校验位错误";
        }
        return idCard;
    }

    private static boolean isDate(String yyyymmdd) {
        int year = Integer.parseInt(yyyymmdd.substring(0, 4));
        int month = Integer.parseInt(yyyymmdd.substring(4, 6));
        int day = Integer.parseInt(yyyymmdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int max = (month == 2 && leap) ? 29 : days[month - 1];
        return day <= max;
    }
}
