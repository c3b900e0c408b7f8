/*
 * Checks KPSignUtil.sign against a known MD5 digest, and checks each of KPStrUtil's form rules
 * with one accepted and one rejected input.
 */
package com.kp.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KPStrUtilTest {

    @Test
    public void signIsTheLowercaseHexMd5OfTheText() {
        // RFC 1321 test suite value
        assertEquals("900150983cd24fb0d6963f7d28e17f72", KPSignUtil.sign("abc"));
    }

    @Test
    public void formChecksAcceptOnlyWhatTheyName() {
        assertTrue(KPStrUtil.isLegalId("11010519491231002X"));
        // The rejected id differs from the accepted one only in its last character, and the next
        // one is sixteen characters long, so this tests both the check character and the length.
        assertFalse(KPStrUtil.isLegalId("110105194912310021"));
        assertFalse(KPStrUtil.isLegalId("1101051949123100"));
        assertTrue(KPStrUtil.isLegalName("张三"));
        // Each rejected input differs from the accepted one in one point: Latin letters in the
        // name, a hyphen in the account and an inner space in the password.
        assertFalse(KPStrUtil.isLegalName("Zhang"));
        assertTrue(KPStrUtil.isOkAccount("player_01"));
        assertFalse(KPStrUtil.isOkAccount("player-01"));
        assertTrue(KPStrUtil.isOkPsd("s3cret!#"));
        assertFalse(KPStrUtil.isOkPsd("pass word"));
        assertTrue(KPStrUtil.checkIsEmpty("000000000000000"));
        assertFalse(KPStrUtil.checkIsEmpty("35209900176148"));
    }
}
