/*
 * A node of a buffer's doubly linked ring, covering one range of an array, with flags that tell
 * whether the array is shared and whether this node may write into it.
 */
package app.bytes

/**
 * A part of a [Buffer]: the bytes of [data] from [pos] up to [limit], linked to its neighbours in
 * the buffer's circular list.
 */
class Segment(
  @JvmField val data: ByteArray,
  /** The first readable byte. */
  @JvmField var pos: Int,
  /** The first byte past the readable ones. */
  @JvmField var limit: Int,
  /** True when other segments or byte strings also use [data]. */
  @JvmField var shared: Boolean,
  /** True when this segment may write into [data]. */
  @JvmField var owner: Boolean,
) {
  @JvmField var prev: Segment? = null

  @JvmField var next: Segment? = null

  /** Links [segment] in right after this one and returns it. */
  fun push(segment: Segment): Segment {
    // The new segment copies the old next before next is repointed. Both neighbours must already
    // be linked, as they are in a ring, or next!! throws.
    segment.prev = this
    segment.next = next
    next!!.prev = segment
    next = segment
    return segment
  }
}
