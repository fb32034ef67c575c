/*
 * Checks isIdCardNo on both lengths. For 18 characters the final check character must match, in X
 * or x. For 15 digits the yyMMdd date must be real. A wrong check digit, February 30, month 13, 17
 * characters, an X in 15 characters and null are all rejected.
 */
package com.vallavio.chat.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardUtilTest {

    @Test
    public void acceptsRealDatesWithTheirCheckDigitInBothForms() {
        assertTrue(IdCardUtil.isIdCardNo("11010519491231002X"));
        assertTrue(IdCardUtil.isIdCardNo("11010519491231002x"));
        assertFalse(IdCardUtil.isIdCardNo("110101199003071234"));
        assertFalse(IdCardUtil.isIdCardNo("440304200802300057"));
        assertFalse(IdCardUtil.isIdCardNo("11010519491231002"));
        assertTrue(IdCardUtil.isIdCardNo("110105491231002"));
        assertFalse(IdCardUtil.isIdCardNo("110105491331002"));
        assertFalse(IdCardUtil.isIdCardNo("11010549123100X"));
        assertFalse(IdCardUtil.isIdCardNo(null));
    }
}
