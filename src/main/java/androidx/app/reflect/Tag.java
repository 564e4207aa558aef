package androidx.app.reflect;

/**
 * Empty generic tagging interface.
 */
public interface Tag<R> {
}
