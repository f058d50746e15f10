package app.bytes

/**
 * A queue of bytes held in a circular list of [Segment]s: [head] is the first, `head.prev` the
 * last.
 */
class Buffer {
  /** The first segment, or null when the buffer is empty. */
  @JvmField var head: Segment? = null

  /** The number of bytes held. */
  @JvmField var size: Long = 0L
}
