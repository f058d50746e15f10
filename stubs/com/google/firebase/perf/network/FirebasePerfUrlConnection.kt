/*
 * Stand-in for FirebasePerfUrlConnection of com.google.firebase:firebase-perf, which is not served
 * (and there is no Firebase project to report timings to): the connection is returned as it is,
 * not instrumented.
 */
package com.google.firebase.perf.network

/**
 * Returns the connection unchanged; Firebase Performance wraps it to record network timings.
 */
object FirebasePerfUrlConnection {

    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
