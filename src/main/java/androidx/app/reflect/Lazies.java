package androidx.app.reflect;

/**
 * Creates {@link Lazy} values backed by a {@link Producer}.
 */
class Lazies {
    public static <T> Lazy<T> lazy(Producer<? extends T> producer) {
        return new SynchronizedLazy<>(producer, null, 2, null);
    }
}
