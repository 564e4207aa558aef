package androidx.app.reflect;

/**
 * Typed null argument: stands for a null passed to a parameter of the given type.
 */
public final class TypeKey<T> implements Marker<T> {

    final Class<T> type;

    /**
     * Creates a null argument for a parameter of the given type.
     */
    public TypeKey(Class<T> type) {
        this.type = type;
    }
}
