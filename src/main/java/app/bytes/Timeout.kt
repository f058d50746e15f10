package app.bytes

/**
 * How long a [Sink] may wait.
 */
open class Timeout
