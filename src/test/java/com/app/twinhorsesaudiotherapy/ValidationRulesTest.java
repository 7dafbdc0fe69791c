/*
 * Pins each input check in Utils to fixed inputs and expected answers, so a change to any rule
 * fails this test.
 */
package com.app.twinhorsesaudiotherapy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.twinhorsesaudiotherapy.common.Utils;

import org.junit.Test;

public class ValidationRulesTest extends AppTest {

    @Test
    public void validationRules() {
        assertTrue(Utils.isValidationEmpty(null));
        assertTrue(Utils.isValidationEmpty(""));
        // The literal text NULL counts as empty, just like null or a blank string.
        assertTrue(Utils.isValidationEmpty("NULL"));
        assertFalse(Utils.isValidationEmpty("a"));

        assertFalse(Utils.isValidEmailBOOLEAN(""));
        assertFalse(Utils.isValidEmailBOOLEAN("ann@example"));
        assertTrue(Utils.isValidEmailBOOLEAN("ann.lee@example.com"));

        // True is expected when the two values differ and false when they are equal.
        assertTrue(Utils.isValidationTwoValueCompareMatch("pass1", "pass2"));
        assertFalse(Utils.isValidationTwoValueCompareMatch("pass1", "pass1"));

        assertTrue(Utils.isValidationEmptyWithZero(null));
        assertTrue(Utils.isValidationEmptyWithZero(""));
        assertTrue(Utils.isValidationEmptyWithZero("null"));
        assertTrue(Utils.isValidationEmptyWithZero("0"));
        // Zero written as 0.0 counts as empty too, not only a bare 0.
        assertTrue(Utils.isValidationEmptyWithZero("0.0"));
        assertFalse(Utils.isValidationEmptyWithZero("1"));

        // Null, zero and negative values are all invalid frequencies.
        assertTrue(Utils.isInValidFrequency(null));
        assertTrue(Utils.isInValidFrequency("0.0"));
        assertTrue(Utils.isInValidFrequency("-7.5"));
        assertFalse(Utils.isInValidFrequency("432.5"));
    }
}
