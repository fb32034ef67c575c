/*
 * Checks isHave18Years around the eighteenth birthday: the 28th of the month before it counts as
 * adult, the 1st of the month after does not, and null gives false.
 */
package com.vallavio.chat.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class TimeFormatUtilTest {

    private static boolean adult(LocalDate birthday) {
        // Turns the day into midnight in the default zone, the same zone LocalDate.now() uses.
        return TimeFormatUtil.isHave18Years(Date.from(birthday.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    @Test
    public void isEighteenFromTheEighteenthBirthdayOn() {
        LocalDate eighteen = LocalDate.now().minusYears(18);
        assertTrue(adult(eighteen.minusMonths(1).withDayOfMonth(28)));
        assertFalse(adult(eighteen.plusMonths(1).withDayOfMonth(1)));
        assertFalse(TimeFormatUtil.isHave18Years(null));
    }
}
