package androidx.app.reflect;

/**
 * {@link Lazy} whose producer runs at most once, under a lock.
 */
final class SynchronizedLazy<T> implements Lazy<T> {

    private static final Object UNSET = new Object();

    private final Object lock;
    private Producer<? extends T> producer;
    private volatile Object value = UNSET;

    /**
     * Creates the lazy; the lock becomes the lazy itself when bit 2 of {@code defaultMask} is set.
     */
    SynchronizedLazy(Producer<? extends T> producer, Object lock, int defaultMask, Object marker) {
        this.producer = producer;
        this.lock = (defaultMask & 2) != 0 ? this : lock;
    }

    /**
     * Returns the value, producing it on the first call.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = value;

        if (result == UNSET) {
            synchronized (lock) {
                result = value;

                if (result == UNSET) {
                    result = producer.produce();
                    value = result;
                    producer = null;
                }
            }
        }

        return (T) result;
    }
}
