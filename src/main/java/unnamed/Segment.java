package unnamed;

import javax.annotation.Nullable;

/**
 * A segment of a buffer.
 *
 * <p>Each segment in a buffer is a circularly-linked list node referencing the following and
 * preceding segments in the buffer.
 *
 * <p>The underlying byte arrays of segments may be shared between buffers and byte strings. When a
 * segment's byte array is shared the segment may not be recycled, nor may its byte data be changed.
 * The lone exception is that the owner segment is allowed to append to the segment, writing data at
 * {@code limit} and beyond. There is a single owning segment for each byte array. Positions,
 * limits, prev, and next references are not shared.
 * Segment 是用一个双链表连接起来的。
 * 当一段连续的空间被分割，里面的数据从第一部分转移到第二部分时，形成了一个新的 Segment ，原来的数据同时有两个 引用，label 为共享。
 *
 */
final class Segment {
  /** The size of all segments in bytes. */
  static final int SIZE = 8192;

  /** Segments will be shared when doing so avoids {@code arraycopy()} of this many bytes. */
  static final int SHARE_MINIMUM = 1024;

  final byte[] data;

  /** Next byte of application data byte to read in this segment. */
  int pos;

  /** First byte of data to write to this segment. */
  int limit;

  /** True if other segments or byte strings use the same byte array. */
  boolean shared;

  /** True if this segment owns the byte array and can append to it, extending {@code limit}. */
  boolean owner;

  /** Next segment in a linked or circularly-linked list. */
  Segment next;

  /** Previous segment in a circularly-linked list. */
  Segment prev;

  /**
   * A fresh segment owns its array and is unshared. It may be appended to and later recycled.
   */
  Segment() {
    this.data = new byte[SIZE];
    this.owner = true;
    this.shared = false;
  }

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /**
   * Returns a new segment that shares the underlying byte array with this. Adjusting pos and limit
   * are safe but writes are forbidden. This also marks the current segment as shared, which
   * prevents it from being pooled.
   * 将代表原内存的 label 设定为『共享』，并将 pos 等信息原封不动地写入到新的 Segment 中
   */
  final Segment share() {
    // This segment is flagged shared before the copy exists, so neither may be recycled or
    // overwritten. The copy is not the owner and cannot append.
    shared = true;
    return new Segment(data, pos, limit, true, false);
  }

  /** Returns a new segment that its own private copy of the underlying byte array. */
  final Segment unsharedCopy() {
    return new Segment(data.clone(), pos, limit, false, true);
  }

  /**
   * Removes this segment of a circularly-linked list and returns its successor.
   * Returns null if the list is now empty.
   */
  public @Nullable Segment pop() {
    // Read before unlinking. If next is this segment, it was the only node and the list is now
    // empty.
    Segment result = next != this ? next : null;
    prev.next = next;
    next.prev = prev;
    // Cleared so a popped segment keeps no links into the list it left.
    next = null;
    prev = null;
    return result;
  }

  /**
   * Appends {@code segment} after this segment in the circularly-linked list.
   * Returns the pushed segment.
   */
  public Segment append(Segment segment) {
    // The new segment's links are taken from next before next is overwritten. Reversing the order
    // would lose the old successor.
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }

  /**
   * Splits this head of a circularly-linked list into two segments. The first segment contains the
   * data in {@code [pos..pos+byteCount)}. The second segment contains the data in {@code
   * [pos+byteCount..limit)}.
   *
   * <p>Returns the new head of the circularly-linked list.
   * 该方法实际上是将原来 pos 到 pos+byteCount 的数据分成了两个 label
   */
  public Segment split(int byteCount) {
    // byteCount must be between 1 and the readable bytes. For example, pos 100 and limit 600 allow
    // 1 to 500.
    if (byteCount <= 0 || byteCount > limit - pos) throw new IllegalArgumentException();

    Segment prefix;

    // Only share segments when the copy will be large; short ones are copied.
    if (byteCount >= SHARE_MINIMUM) {
      prefix = share(); // 调用该方法是为了让 segment 的 pos 等信息得到复刻
    } else {
      prefix = SegmentPool.take();
      System.arraycopy(data, pos, prefix.data, 0, byteCount);
    }

    // pos is 0 for a pooled copy and the original pos for a shared one. The limit is measured from
    // either.
    prefix.limit = prefix.pos + byteCount;

    pos += byteCount;
    // Inserting before this segment makes the prefix the new head.
    prev.append(prefix);
    return prefix;
  }

  /**
   * Call this when the tail and its predecessor may both be less than half full. This will copy
   * data so that segments can be recycled.
   */
  public void compact() {
    if (prev == this) throw new IllegalStateException();
    if (!prev.owner) return; // Cannot compact: prev isn't writable.
    int byteCount = limit - pos;
    // Free room is the tail space plus the already read front, which a shift can reclaim only when
    // prev is unshared. For example, unshared with limit 6000 and pos 2000 gives 8192 − 6000 +
    // 2000 = 4192.
    int availableByteCount = SIZE - prev.limit + (prev.shared ? 0 : prev.pos);
    if (byteCount > availableByteCount) return; // Cannot compact: not enough writable space.
    writeTo(prev, byteCount);
    pop();
    SegmentPool.recycle(this);
  }

  /** Moves {@code byteCount} bytes from this segment to {@code sink}.
   * 在拷贝之前会检查 sink 的大小。
   * */
  public void writeTo(Segment sink, int byteCount) {
    if (!sink.owner) throw new IllegalArgumentException();
    // A shift happens only when the tail lacks room. A shared array is never shifted, because
    // other segments read those bytes in place.
    if (sink.limit + byteCount > SIZE) {
      // We can't fit byteCount bytes at the sink's current position. Shift sink first.
      if (sink.shared) throw new IllegalArgumentException();
      // Even after shifting, the readable bytes plus byteCount must fit within SIZE.
      if (sink.limit + byteCount - sink.pos > SIZE) throw new IllegalArgumentException();
      System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit - sink.pos);
      sink.limit -= sink.pos;
      sink.pos = 0;
    }

    System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
    sink.limit += byteCount;
    pos += byteCount;
  }
}
