/*
 * An immutable byte sequence that can encode itself, hash itself, compare ranges and append its
 * bytes to a Buffer without copying. Comparisons always go through the other string's overload, so
 * a subclass with its own storage takes part in equals and rangeEquals. The hash is computed
 * lazily and cached in a transient field.
 */
package app.bytes

import java.security.MessageDigest
import java.util.Base64
import kotlin.jvm.Transient

/**
 * An immutable sequence of bytes held in one array. Subclasses may keep their bytes elsewhere and
 * override every member that reads them.
 */
open class ByteString(
  /** The bytes of this string; never changed once built. */
  internal val data: ByteArray,
) {
  /** The cached [hashCode]; 0 until it has been computed. */
  @Transient internal var hash: Int = 0

  open fun utf8(): String = String(data, Charsets.UTF_8)

  open fun base64(): String = Base64.getEncoder().encodeToString(data)

  open fun digest(algorithm: String): ByteString =
    ByteString(MessageDigest.getInstance(algorithm).digest(data))

  open fun size(): Int = data.size

  open fun getByte(pos: Int): Byte = data[pos]

  /** Returns a copy of the bytes. */
  open fun toByteArray(): ByteArray = data.copyOf()

  /** Returns the array itself, without copying. */
  open fun internalArray(): ByteArray = data

  /** Returns a string with the ASCII letters A-Z lowered, or this one if it has none. */
  open fun toAsciiLowercase(): ByteString {
    // Returning this same instance when nothing needs lowering means the common case allocates
    // nothing.
    if (data.none { it in 'A'.code..'Z'.code }) return this
    return ByteString(ByteArray(data.size) { i ->
      val b = data[i]
      // Adding 32 ('a' - 'A') maps 'A'..'Z' onto 'a'..'z'; for example 'Q' (81) becomes 'q' (113).
      // Other bytes, non-ASCII ones included, are copied unchanged.
      if (b in 'A'.code..'Z'.code) (b + ('a' - 'A')).toByte() else b
    })
  }

  /**
   * Delegates to the other string's array overload, so a subclass that keeps its bytes elsewhere
   * compares over its own storage.
   */
  open fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean =
    other.rangeEquals(otherOffset, data, offset, byteCount)

  open fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    // Bounds are checked before comparing, so an out-of-range request gives false instead of
    // throwing; for example size 4, offset 2, byteCount 3 fails because 2 > 4 - 3.
    return offset >= 0 && offset <= data.size - byteCount &&
      otherOffset >= 0 && otherOffset <= other.size - byteCount &&
      arrayRangeEquals(data, offset, other, otherOffset, byteCount)
  }

  /** Appends [byteCount] bytes from [offset] to [buffer] as a shared segment, without copying. */
  open fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    // The segment points at this string's own array; shared = true and owner = false mark it as
    // one the buffer may not write into.
    val segment = Segment(data, offset, offset + byteCount, shared = true, owner = false)
    val head = buffer.head
    // An empty buffer gets a ring of one segment that links to itself in both directions.
    if (head == null) {
      segment.prev = segment
      segment.next = segment
      buffer.head = segment
    } else {
      // head.prev is the tail, so pushing after it appends at the end of the ring.
      head.prev!!.push(segment)
    }
    buffer.size += byteCount.toLong()
  }

  override fun equals(other: Any?): Boolean {
    return when {
      other === this -> true
      // Compares through the other string's rangeEquals, so a subclass with different storage
      // equals a plain string that holds the same bytes.
      other is ByteString -> other.size() == data.size && other.rangeEquals(0, data, 0, data.size)
      else -> false
    }
  }

  override fun hashCode(): Int {
    val result = hash
    // 0 also means "not yet computed", so contents that hash to 0 are rehashed on each call; the
    // result stays correct.
    if (result != 0) return result
    return data.contentHashCode().also { hash = it }
  }

  /**
   * Each byte prints as two lowercase hex digits; for example the bytes 1 and -1 give "[size=2
   * hex=01ff]".
   */
  override fun toString(): String =
    "[size=${data.size} hex=${data.joinToString("") { "%02x".format(it) }}]"

  companion object {
    /** The string of no bytes. */
    @JvmField
    val EMPTY: ByteString = ByteString(byteArrayOf())
  }
}
