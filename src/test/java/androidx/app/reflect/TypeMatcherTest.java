/*
 * Checks the TypeMatcher rules that the lookups rely on: assignment with and without boxing, how a
 * null argument type matches, and rejection when lengths differ.
 */
package androidx.app.reflect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests the matching rules that the lookups rest on.
 */
public class TypeMatcherTest {

    @Test
    public void matchingRules() {
        // int boxes to Integer, which is a Number.
        assertTrue(TypeMatcher.isAssignableWithBoxing(Number.class, int.class, true));
        assertTrue(TypeMatcher.isAssignableWithBoxing(int.class, Integer.class, true));
        // Without boxing, Integer.isAssignableFrom(int) is false.
        assertFalse(TypeMatcher.isAssignableWithBoxing(Integer.class, int.class, false));
        // Boxing does not widen: long becomes Long, and Integer is not a Long.
        assertFalse(TypeMatcher.isAssignableWithBoxing(long.class, Integer.class, true));
        assertTrue(TypeMatcher.parametersMatch(new Class<?>[]{null}, new Class<?>[]{String.class}, true));
        // A null argument fits a String parameter but never a primitive one.
        assertFalse(TypeMatcher.parametersMatch(new Class<?>[]{null}, new Class<?>[]{int.class}, true));
        // A length mismatch fails before any type is compared.
        assertFalse(TypeMatcher.parametersMatch(new Class<?>[]{String.class}, new Class<?>[0], true));
    }
}
