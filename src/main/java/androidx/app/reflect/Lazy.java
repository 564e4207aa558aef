package androidx.app.reflect;

/**
 * Holder of a lazily produced value.
 */
public interface Lazy<T> {
    T get();
}
