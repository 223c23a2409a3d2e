/*
 * Builds ThreadPoolExecutors whose threads are named from a prefix and are all non-daemon at
 * normal priority.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {

    /**
     * Core size 0 and a SynchronousQueue hand each task straight to a thread, an idle one if any
     * or else a new one, with no upper limit; threads idle for 15 seconds end.
     */
    public static ThreadPoolExecutor newCachedExecutor(
            final String name) {
        return new ThreadPoolExecutor(
                0, Integer.MAX_VALUE, 15L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new NamedThreadFactory(name));
    }


    /**
     * Uses an unbounded LinkedBlockingQueue, so extra tasks wait in the queue instead of being
     * rejected.
     */
    public static ThreadPoolExecutor newFixedExecutor(
            final int nThreads, final String name) {
        return newFixedExecutorWithQueue(nThreads, new LinkedBlockingQueue<Runnable>(), name);
    }

    public static ThreadPoolExecutor newFixedExecutorWithQueue(
            final int nThreads, final LinkedBlockingQueue<Runnable> linkedBlockingQueue,
            final String name) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                nThreads, nThreads, 15L, TimeUnit.SECONDS,
                linkedBlockingQueue, new NamedThreadFactory(name));
        // Lets even core threads end after 15 idle seconds, so a quiet pool holds no threads; core
        // equals max, so at most nThreads run at once.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return threadPoolExecutor;
    }

    static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory(String name) {
            group = Thread.currentThread().getThreadGroup();
            namePrefix = StringHelper.getThreadPoolName(name);
        }

        @Override
        public Thread newThread(Runnable r) {
            // Numbers threads per factory starting from 1, e.g. prefix P gives P1, then P2; a
            // stack size of 0 means the platform default.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
