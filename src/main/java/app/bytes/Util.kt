/*
 * Low-level helpers for byte ranges: a bounds check, a range comparison and a lookup from a byte
 * position to the segment that holds it.
 */
package app.bytes

/** Throws when [offset] and [byteCount] do not lie within [size]. */
internal fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
  // size - offset < byteCount avoids the overflow that offset + byteCount could hit; for example
  // size 10, offset 8, byteCount 3 throws because 2 < 3.
  if (offset < 0 || byteCount < 0 || offset > size || size - offset < byteCount) {
    throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
  }
}

/** True when [byteCount] bytes of [a] from [aOffset] equal those of [b] from [bOffset]. */
internal fun arrayRangeEquals(
  a: ByteArray,
  aOffset: Int,
  b: ByteArray,
  bOffset: Int,
  byteCount: Int,
): Boolean {
  // A byteCount of 0 runs no iterations and returns true.
  for (i in 0 until byteCount) {
    if (a[i + aOffset] != b[i + bOffset]) return false
  }
  return true
}

/** Returns the index of the segment that holds byte [pos]: the first whose end offset passes it. */
internal fun SegmentedByteString.segment(pos: Int): Int {
  var low = 0
  var high = segments.size - 1
  // Binary search over ascending end offsets; with ends [3, 7, 10] and pos 5 it returns 1, since 7
  // is the first end above 5.
  while (low < high) {
    val mid = (low + high) ushr 1
    if (directory[mid] > pos) high = mid else low = mid + 1
  }
  return low
}
