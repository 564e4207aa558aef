package androidx.app.reflect;

/**
 * Function from one value to another, used as a caller-supplied matcher.
 */
public interface Transformer<A, B> {

    /**
     * Transforms the given value.
     */
    B transform(A a);
}
