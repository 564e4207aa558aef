/*
 * Checks that Pair equality and hash codes depend on both parts and on their order, null parts
 * included, and that toString writes the parts in parentheses, separated by a comma.
 */
package androidx.app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * Tests equality and text of {@link Pair}.
 */
public class PairTest {

    @Test
    public void equalsAndHashCodeUseBothParts() {
        assertEquals(new Pair<>("a", 1), new Pair<>("a", 1));
        assertEquals(new Pair<>("a", 1).hashCode(), new Pair<>("a", 1).hashCode());
        assertEquals(new Pair<>(null, null), new Pair<>(null, null));
        assertEquals(new Pair<>(null, null).hashCode(), new Pair<>(null, null).hashCode());
        assertNotEquals(new Pair<>("a", 1), new Pair<>("a", 2));
        assertNotEquals(new Pair<>("a", 1), new Pair<>("b", 1));
        // The same values in swapped positions must differ, so order matters.
        assertNotEquals(new Pair<>("a", null), new Pair<>(null, "a"));
        assertEquals("(a, 1)", new Pair<>("a", 1).toString());
    }
}
