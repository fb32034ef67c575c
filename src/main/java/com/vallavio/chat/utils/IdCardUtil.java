package com.vallavio.chat.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Mainland resident ID numbers: 18 digits (the last may be X) with an ISO 7064 MOD 11-2 check
 * digit, or the older 15-digit form with a yyMMdd birth date of the 1900s.
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isIdCardNo(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 15) {
            return idCard.matches("\\d{15}") && isDate("19" + idCard.substring(6, 12));
        }
        if (idCard.length() != 18 || !idCard.matches("\\d{17}[\\dXx]") || !isDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    // A real calendar date written as yyyyMMdd.
    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
