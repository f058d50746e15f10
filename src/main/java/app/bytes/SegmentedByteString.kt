/*
 * Represents one byte string whose bytes are spread over several byte arrays. A directory holds
 * running end offsets followed by start positions. Each reader walks the segments in order and
 * turns a logical offset into an array index as pos - segmentOffset + segmentPos. For example,
 * segments of 3 and 5 bytes starting at 10 and 0 give the directory [3, 8, 10, 0]; size() is then
 * 8, and logical byte 4 is array index 1 of the second segment. Text conversions copy everything
 * into one array through materialize(), while write() hands the same arrays to a Buffer without
 * copying.
 */
package app.bytes

import java.security.MessageDigest
import kotlin.jvm.Transient

class SegmentedByteString(
  /**
   * The byte arrays holding this string's data. They may be shared with buffers and other byte
   * strings.
   */
  @Transient val segments: Array<ByteArray>,
  /**
   * The first `segments.size` entries hold the running end offset of each segment within this
   * string; the next `segments.size` entries hold each segment's start position in its array.
   */
  @Transient val directory: IntArray,
) : ByteString(EMPTY.data) {

  override fun utf8() = materialize().utf8()

  override fun equals(other: Any?): Boolean {
    return when {
      other === this -> true
      // Sizes must match first; rangeEquals then compares one segment at a time through the other
      // string's byte-array overload.
      other is ByteString -> other.size() == size() && rangeEquals(0, other, 0, size())
      else -> false
    }
  }

  override fun digest(algorithm: String): ByteString {
    val digest = MessageDigest.getInstance(algorithm)
    // Feeds each segment's slice, segmentLimit - pos bytes long, into the digest in order, so the
    // result matches digesting toByteArray() without building that copy.
    var s = 0
    val segmentsSize = segments.size
    var pos = 0
    while (s < segmentsSize) {
      val segmentPos = directory[segmentsSize + s]
      val segmentLimit = directory[s]
      digest.update(segments[s], segmentPos, segmentLimit - pos)
      pos = segmentLimit
      s++
    }
    return ByteString(digest.digest())
  }

  override fun hashCode(): Int {
    // A nonzero hash is the cached result of an earlier call; zero means it still has to be
    // computed.
    var result = hash
    if (result != 0) return result

    // Equivalent to Arrays.hashCode(toByteArray()) but without a copy.
    result = 1
    var s = 0
    val segmentsSize = segments.size
    var pos = 0
    while (s < segmentsSize) {
      val segmentPos = directory[segmentsSize + s]
      val segmentLimit = directory[s]
      val segmentData = segments[s]
      // The bound is segmentPos plus this segment's length, so only this segment's bytes are read
      // from a possibly larger shared array.
      for (i in segmentPos until (segmentLimit - pos + segmentPos)) {
        result = 31 * result + segmentData[i]
      }
      pos = segmentLimit
      s++
    }
    hash = result
    return result
  }

  /**
   * The last running end offset is the total length; with the directory [3, 8, 10, 0] this is 8.
   */
  override fun size() = directory[segments.size - 1]

  override fun base64(): String = materialize().base64()

  override fun toByteArray(): ByteArray {
    val result = ByteArray(size())
    var resultPos = 0
    var s = 0
    val segmentsSize = segments.size
    var pos = 0
    while (s < segmentsSize) {
      val segmentPos = directory[segmentsSize + s]
      val segmentLimit = directory[s]
      val segmentSize = segmentLimit - pos
      segments[s].copyInto(
        result,
        resultPos,
        segmentPos,
        segmentPos + segmentSize
      )
      resultPos += segmentSize
      pos = segmentLimit
      s++
    }
    return result
  }

  override fun getByte(pos: Int): Byte {
    // Rejects positions outside 0 until size() before any array is indexed.
    checkOffsetAndCount(directory[segments.size - 1].toLong(), pos.toLong(), 1)
    val segment = segment(pos)
    // segmentOffset is where this segment starts in the string: zero for the first segment,
    // otherwise the previous segment's end.
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
    val segmentPos = directory[segments.size + segment]
    return segments[segment][pos - segmentOffset + segmentPos]
  }

  override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
    // An offset or byteCount that is out of range returns false instead of throwing.
    if (offset < 0 || offset > size() - byteCount) return false

    var otherOffset = otherOffset
    val limit = offset + byteCount
    var s = segment(offset)
    var pos = offset
    while (pos < limit) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]
      // Each step ends at whichever comes first, the range end or the segment end; with segments
      // of 3 and 5 bytes, offset 2 and byteCount 4, the steps are 1 byte and then 3 bytes.
      val stepSize = minOf(limit, segmentOffset + segmentSize) - pos
      if (!other.rangeEquals(otherOffset, segments[s], pos - segmentOffset + segmentPos, stepSize)) {
        return false
      }
      otherOffset += stepSize
      pos += stepSize
      s++
    }

    return true
  }

  override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    // Both sides are bounds-checked here, so arrayRangeEquals only receives ranges that lie inside
    // both arrays.
    if (offset < 0 || offset > size() - byteCount
      || otherOffset < 0 || otherOffset > other.size - byteCount
    ) {
      return false
    }

    var otherOffset = otherOffset
    val limit = offset + byteCount
    var s = segment(offset)
    var pos = offset
    while (pos < limit) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]
      val stepSize = minOf(limit, segmentOffset + segmentSize) - pos
      if (!arrayRangeEquals(
          segments[s], pos - segmentOffset + segmentPos,
          other, otherOffset,
          stepSize
        )
      ) {
        return false
      }
      otherOffset += stepSize
      pos += stepSize
      s++
    }

    return true
  }

  override fun toString(): String = materialize().toString()

  override fun toAsciiLowercase() = materialize().toAsciiLowercase()

  override fun internalArray(): ByteArray = toByteArray()

  override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    val limit = offset + byteCount
    var s = segment(offset)
    var pos = offset
    while (pos < limit) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]
      val stepSize = minOf(limit, segmentOffset + segmentSize) - pos

      // Each new Segment wraps the existing array as shared and not owned, so the buffer reads
      // these bytes in place.
      val segment = Segment(
        data = segments[s],
        pos = pos - segmentOffset + segmentPos,
        limit = pos - segmentOffset + segmentPos + stepSize,
        shared = true,
        owner = false
      )

      val headSegment = buffer.head
      // An empty buffer gets a one-node circular list; otherwise the segment is pushed after the
      // tail, head.prev, which keeps byte order.
      if (headSegment == null) {
        segment.prev = segment
        segment.next = segment.prev
        buffer.head = segment
      } else {
        headSegment.prev!!.push(segment)
      }

      pos += stepSize
      s++
    }

    // The buffer's size grows once, by the whole byteCount, after all segments are linked.
    buffer.size += byteCount.toLong()
  }

  /** Returns a copy backed by a single byte array. */
  fun materialize(): ByteString = ByteString(toByteArray())

}
