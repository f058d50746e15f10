/*
 * Checks that a SegmentedByteString built from slices of several arrays behaves like a plain
 * ByteString of the same bytes: equality both ways, hash, digest, indexing and range comparison.
 * It also checks that writing a range into a Buffer reuses the backing arrays. The fixture's
 * directory holds the cumulative segment ends 3, 7 and 12, followed by each segment's start offset
 * within its own array.
 */
package app.bytes

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SegmentedByteStringTest {

  private val text = "hello world!"

  /** "hello world!" over three arrays whose segments start at positions 2, 0 and 1. */
  private fun segmented() = SegmentedByteString(
    arrayOf("xxhel".toByteArray(), "lo wy".toByteArray(), "zorld!q".toByteArray()),
    intArrayOf(3, 7, 12, 2, 0, 1),
  )

  @Test
  fun segmentedEqualsPlainStringOfSameBytes() {
    val plain = ByteString(text.toByteArray())
    val seg = segmented()
    assertTrue(seg == plain)
    assertTrue(plain == seg)
    assertEquals(plain.hashCode(), seg.hashCode())
    assertEquals(plain.digest("SHA-256"), seg.digest("SHA-256"))
    assertArrayEquals(text.toByteArray(), seg.toByteArray())
    assertEquals('h'.code.toByte(), seg.getByte(0))
    // Position 3 falls in the second segment, which covers positions 3 to 7, so it reads index 3 -
    // 3 + 0 of "lo wy". Position 11 falls in the third segment and reads index 11 - 7 + 1 = 5 of
    // "zorld!q".
    assertEquals('l'.code.toByte(), seg.getByte(3))
    assertEquals('w'.code.toByte(), seg.getByte(6))
    assertEquals('!'.code.toByte(), seg.getByte(11))
    assertFalse(seg == ByteString("hello world?".toByteArray()))
  }

  @Test(expected = ArrayIndexOutOfBoundsException::class)
  fun getByteRefusesPositionPastEnd() {
    segmented().getByte(12)
  }

  @Test
  fun rangeEqualsAcrossSegmentsAndRefusesOutOfRange() {
    val seg = segmented()
    // Positions 2 to 8 touch all three arrays: "l", then "lo w", then "o".
    assertTrue(seg.rangeEquals(2, "llo wo".toByteArray(), 0, 6))
    assertTrue(seg.rangeEquals(4, ByteString("o world".toByteArray()), 0, 7))
    assertFalse(seg.rangeEquals(-1, "hello".toByteArray(), 0, 5))
    // Here 8 + 5 runs past the size 12, and the next two calls ask for bytes 1 to 4 of a 3-byte
    // argument; each gives false rather than throwing.
    assertFalse(seg.rangeEquals(8, "rld!?".toByteArray(), 0, 5))
    assertFalse(seg.rangeEquals(0, "hel".toByteArray(), 1, 3))
    assertFalse(seg.rangeEquals(0, ByteString("hel".toByteArray()), 1, 3))
  }

  @Test
  fun writeAppendsSharedSegmentsOfTheRangeOnly() {
    val seg = segmented()
    val buffer = Buffer()
    // Range 1 to 9 yields the slices "el", "lo w" and "or". The second call adds "!" as a segment
    // of its own, for 9 bytes in four segments.
    seg.write(buffer, 1, 8)
    seg.write(buffer, 11, 1)

    assertEquals(9L, buffer.size)
    val parts = mutableListOf<Segment>()
    var s = buffer.head!!
    // The buffer's segments form a circular list, so the walk stops when it comes back to head.
    do {
      parts += s
      s = s.next!!
    } while (s !== buffer.head)
    assertSame(parts.last(), buffer.head!!.prev)
    assertEquals(listOf("el", "lo w", "or", "!"), parts.map { String(it.data, it.pos, it.limit - it.pos) })
    assertSame(seg.segments[0], parts[0].data)
    assertSame(seg.segments[2], parts[3].data)
    // Every segment is marked shared and not owned, since each is a slice of an array the byte
    // string still holds.
    assertTrue(parts.all { it.shared && !it.owner })
  }
}
