/*
 * Checks that the lazy from Lazies.lazy runs its producer once. Eight threads are released
 * together by a latch and call get while the producer is still busy. A second test has the
 * producer return null and checks that null is kept as the value. It is not taken for an
 * unproduced value.
 */
package androidx.app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;

/**
 * Tests that {@link Lazies#lazy} runs its producer once.
 */
public class LaziesTest {

    @Test
    public void producerRunsOnceAcrossThreads() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch start = new CountDownLatch(1);
        final Lazy<Integer> lazy = Lazies.lazy(new Producer<Integer>() {

            @Override
            public Integer produce() {
                // Parking for 20 ms keeps the first run busy while the other threads reach get, so
                // a missing lock would very likely show as a second run.
                LockSupport.parkNanos(20000000L);
                // Returning the run count means the value 1 proves the first run's result is the
                // one kept.
                return runs.incrementAndGet();
            }
        });
        Thread[] threads = new Thread[8];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Every thread waits here until countDown, so all eight calls to get start
                        // as close together as possible.
                        start.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    lazy.get();
                }
            });
            threads[i].start();
        }
        start.countDown();
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(Integer.valueOf(1), lazy.get());
        assertEquals(1, runs.get());
    }

    @Test
    public void nullValueIsKept() {
        final AtomicInteger runs = new AtomicInteger();
        Lazy<Object> lazy = Lazies.lazy(new Producer<Object>() {

            @Override
            public Object produce() {
                runs.incrementAndGet();
                return null;
            }
        });
        assertNull(lazy.get());
        // SynchronizedLazy marks an unproduced value with its own sentinel object, not null, so
        // this second call must not run the producer again.
        assertNull(lazy.get());
        assertEquals(1, runs.get());
    }
}
