/*
 * A command for the plugin and configuration centers' queues: the higher priority runs first,
 * equal priorities in the order they were queued.
 */
package com.galtator.api.config;

import java.util.concurrent.atomic.AtomicLong;

public abstract class PriorityBaseCmd implements Runnable, Comparable<PriorityBaseCmd> {
    private static final AtomicLong SEQ = new AtomicLong();
    public int priority;
    private final long seq = SEQ.incrementAndGet();

    @Override
    public int compareTo(PriorityBaseCmd o) {
        if (priority != o.priority) {
            return Integer.compare(o.priority, priority);
        }
        return Long.compare(seq, o.seq);
    }
}
