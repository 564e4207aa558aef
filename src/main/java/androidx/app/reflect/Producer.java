package androidx.app.reflect;

/**
 * Supplier of a value, run when the value is first needed.
 */
interface Producer<T> {

    /**
     * Produces the value.
     */
    T produce();
}
