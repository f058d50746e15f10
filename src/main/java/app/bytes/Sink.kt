/*
 * Destination that takes bytes from a Buffer and supports flush, close and a timeout.
 */
package app.bytes

import java.io.Closeable
import java.io.Flushable

interface Sink : Closeable, Flushable {
  fun write(source: Buffer, byteCount: Long)

  override fun flush()

  fun timeout(): Timeout

  override fun close()
}
