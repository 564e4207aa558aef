package androidx.app.reflect;

import java.util.HashMap;
import java.util.Map;

/**
 * Map shared between threads whose missing values are produced once under a lock.
 */
final class LockingMap<K, V> {

    private final Map<K, V> map = new HashMap<>();

    /**
     * Returns the value stored for the key, producing and storing it first when there is none.
     */
    V getOrPut(K key, Producer<? extends V> producer) {
        synchronized (map) {
            if (map.containsKey(key)) {
                return map.get(key);
            }

            V value = producer.produce();
            map.put(key, value);
            return value;
        }
    }
}
