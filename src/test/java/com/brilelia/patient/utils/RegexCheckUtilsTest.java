/*
 * Unit tests for RegexCheckUtils that pin down the edges of each check. Phone numbers must have
 * exactly 11 digits, an accepted second digit and no padding. Passwords need 6 to 16 characters,
 * both letters and digits, and no space. ID numbers need 18 characters with a valid month, a year
 * that is not 17xx and a matching check digit, and a final X is accepted in either case. Each
 * check rejects null.
 */
package com.brilelia.patient.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexCheckUtilsTest {

    @Test
    public void mobile() {
        assertTrue(RegexCheckUtils.checkMobile("13800000001"));
        assertTrue(RegexCheckUtils.checkMobile("19912345678"));
        assertFalse(RegexCheckUtils.checkMobile("12800000001"));
        assertFalse(RegexCheckUtils.checkMobile("1380000000"));
        assertFalse(RegexCheckUtils.checkMobile("138000000012"));
        assertFalse(RegexCheckUtils.checkMobile(" 13800000001"));
        assertFalse(RegexCheckUtils.checkMobile(null));
    }

    @Test
    public void password() {
        assertTrue(RegexCheckUtils.checkPassword("Abc123"));
        // Sixteen characters is the longest accepted; the next case adds one digit and fails.
        assertTrue(RegexCheckUtils.checkPassword("a234567890123456"));
        assertFalse(RegexCheckUtils.checkPassword("Ab123"));
        assertFalse(RegexCheckUtils.checkPassword("a2345678901234567"));
        assertFalse(RegexCheckUtils.checkPassword("abcdefgh"));
        assertFalse(RegexCheckUtils.checkPassword("12345678"));
        assertFalse(RegexCheckUtils.checkPassword("Abc 123"));
        assertFalse(RegexCheckUtils.checkPassword(null));
    }

    @Test
    public void idCardNumber() {
        assertTrue(RegexCheckUtils.isCurrectIDCardNumber("210102199001011237"));
        assertTrue(RegexCheckUtils.isCurrectIDCardNumber("21010419750618302X"));
        assertTrue(RegexCheckUtils.isCurrectIDCardNumber("21010419750618302x"));
        // The same number as the first case with its last digit raised by one.
        assertFalse(RegexCheckUtils.isCurrectIDCardNumber("210102199001011238"));   // wrong check digit
        assertFalse(RegexCheckUtils.isCurrectIDCardNumber("210102199013011237"));   // month 13
        assertFalse(RegexCheckUtils.isCurrectIDCardNumber("210102170001011237"));   // year 17xx
        assertFalse(RegexCheckUtils.isCurrectIDCardNumber("21010219900101123"));
        assertFalse(RegexCheckUtils.isCurrectIDCardNumber(null));
    }
}
