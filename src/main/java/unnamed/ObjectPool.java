/*
 * Keeps up to 20 spare objects for reuse; acquire returns a pooled one when available and
 * otherwise builds a new one through create.
 */
package unnamed;

import java.util.Queue;

abstract class ObjectPool<T extends Poolable> {
    private final java.util.Queue<T> pool = com.bumptech.glide.util.Util.createQueue(20);

    T acquire() {
        final T item = pool.poll();
        return item == null ? create() : item;
    }

    abstract T create();

    public void release(final T object) {
        // Released objects beyond 20 are dropped.
        if (pool.size() < 20) {
            pool.offer(object);
        }
    }
}
