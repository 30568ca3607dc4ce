/*
 * Checks how NetThreadPool sets up its private ThreadPoolExecutor for each size. Integer.MAX_VALUE
 * gives a pool with no core threads over a SynchronousQueue, any positive size gives that many
 * threads over a LinkedBlockingQueue with a 60-second idle timeout, and sizes of zero or less
 * throw IllegalArgumentException. The executor is read by reflection and kept in a field, so stop
 * can shut it down after each test and interrupt any task still waiting.
 */
package app.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The pool's two shapes (unbounded and fixed), its daemon threads and the sizes it refuses. */
public class NetThreadPoolTest {

    /**
     * Set by executorOf so that stop can shut the pool down even after an assertion fails.
     */
    private ThreadPoolExecutor executor;

    private ThreadPoolExecutor executorOf(NetThreadPool pool) throws Exception {
        Field field = NetThreadPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        executor = (ThreadPoolExecutor) field.get(pool);
        return executor;
    }

    @After
    public void stop() {
        if (executor != null) executor.shutdownNow();
    }

    @Test
    public void maxValueGivesAnUnboundedPoolThatHandsEachTaskToAThread() throws Exception {
        ThreadPoolExecutor pool = executorOf(new NetThreadPool(Integer.MAX_VALUE));

        assertEquals(0, pool.getCorePoolSize());
        assertEquals(Integer.MAX_VALUE, pool.getMaximumPoolSize());
        assertTrue(pool.getQueue() instanceof SynchronousQueue);
        assertFalse(pool.allowsCoreThreadTimeOut());

        // Three tasks that wait for each other can only finish if each got its own thread.
        CountDownLatch allRunning = new CountDownLatch(3);
        // Each task counts down and then waits for the others, so the latch reaches zero only if
        // three threads run at once; a task left waiting for a free thread behind a blocked one
        // would never start.
        for (int i = 0; i < 3; i++) {
            pool.execute(() -> {
                allRunning.countDown();
                try {
                    allRunning.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The five-second timeout bounds the test, which would otherwise hang if too few threads
        // ran.
        assertTrue(allRunning.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void anyOtherSizeGivesThatManyThreadsAndAQueue() throws Exception {
        ThreadPoolExecutor pool = executorOf(new NetThreadPool(2));

        assertEquals(2, pool.getCorePoolSize());
        assertEquals(2, pool.getMaximumPoolSize());
        assertTrue(pool.getQueue() instanceof LinkedBlockingQueue);
        assertTrue(pool.allowsCoreThreadTimeOut());
        assertEquals(60, pool.getKeepAliveTime(TimeUnit.SECONDS));
    }

    @Test
    public void threadsAreDaemonsNamedNetThreadInOrder() throws Exception {
        ThreadPoolExecutor pool = executorOf(new NetThreadPool(2));
        String[] names = new String[2];
        boolean[] daemons = new boolean[2];
        CountDownLatch bothRunning = new CountDownLatch(2);
        for (int i = 0; i < 2; i++) {
            pool.execute(() -> {
                Thread thread = Thread.currentThread();
                // Thread names end in their creation index, so the name picks the slot, and the
                // latch holds both tasks so that they must run on two different threads.
                int index = thread.getName().endsWith("0") ? 0 : 1;
                names[index] = thread.getName();
                daemons[index] = thread.isDaemon();
                bothRunning.countDown();
                try {
                    bothRunning.await();
                } catch (InterruptedException ignored) {
                }
            });
        }

        assertTrue(bothRunning.await(5, TimeUnit.SECONDS));
        assertEquals("NetThread0", names[0]);
        assertEquals("NetThread1", names[1]);
        assertTrue(daemons[0]);
        assertTrue(daemons[1]);
    }

    @Test
    public void zeroOrLessThreadsAreRefused() {
        // Integer.MIN_VALUE is included so that the most negative int is refused as well as small
        // sizes.
        for (int n : new int[] {0, -1, Integer.MIN_VALUE}) {
            try {
                new NetThreadPool(n);
                fail("n = " + n + " must be refused");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
