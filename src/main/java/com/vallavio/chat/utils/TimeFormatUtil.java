package com.vallavio.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    /**
     * A chat time label: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year,
     * "yyyy年M月d日 HH:mm" before that.
     */
    public static String getTextTime(long timeMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(time, today)) {
            pattern = "HH:mm";
        } else if (sameDay(time, yesterday)) {
            pattern = "昨天 HH:mm";
        } else if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the person born on birthday is 18 or older today; the 18th birthday itself counts.
     * False when the birthday is unknown.
     */
    public static boolean isHave18Years(Date birthday) {
        if (birthday == null) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age >= 18;
    }
}
