package androidx.app.reflect;

import java.util.Objects;

/**
 * Small comparison helpers.
 */
final class Assertions {

    /**
     * Null-safe equality: two nulls are equal.
     */
    static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
