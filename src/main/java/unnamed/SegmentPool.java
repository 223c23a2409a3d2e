package unnamed;

import javax.annotation.Nullable;

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
final class SegmentPool {
    /**
     * The maximum number of bytes to pool.
     */
    private static final long MAX_SIZE = 64 * 1024; // 64 KiB.

    /**
     * Singly-linked list of segments.
     */
    @Nullable
    static Segment next;

    /**
     * Total bytes in this pool.
     */
    static long byteCount;

    private SegmentPool() {
    }

    static Segment take() {
        synchronized (SegmentPool.class) {
            if (next != null) {
                Segment result = next;
                next = result.next;
                result.next = null;
                // Every pooled segment counts as 8192 bytes, so at most 8 fit under MAX_SIZE (8 ×
                // 8192 = 65536).
                byteCount -= 8192L; // one segment
                return result;
            }
        }
        return new Segment(); // Pool is empty.
    }

    static void recycle(Segment segment) {
        // Only a segment detached from every list may be recycled.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        // Shared segments are never pooled.
        if (segment.shared) return; // This segment cannot be recycled.
        synchronized (SegmentPool.class) {
            if (byteCount + 8192L > MAX_SIZE) return; // Pool is full.
            byteCount += 8192L;
            segment.next = next;
            // The segment is reset so that take() hands out an empty one.
            segment.pos = segment.limit = 0;
            next = segment;
        }
    }
}
