package androidx.app.reflect;

/**
 * Empty generic marker interface.
 */
public interface Marker<T> {
}
