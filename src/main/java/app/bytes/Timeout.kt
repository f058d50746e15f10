package app.bytes

/**
 * How long a [Sink] may wait. The sinks here set no limit.
 */
open class Timeout
