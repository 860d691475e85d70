/*
 * Holds one ContentServer per JVM, started on first access, and a polling wait that tests use
 * after actions whose results come back to the main looper.
 */
package com.talviren.ttzc

import android.os.Looper
import com.talviren.ttzc.stub.ContentServer
import org.robolectric.Shadows.shadowOf

/** Shared by the tests: one content stand-in for the JVM, reached through the proxy setting, and a wait. */
object TestSupport {
    val server: ContentServer by lazy { ContentServer().start() }

    /** Points the app's requests at the shared content stand-in. */
    fun useServer() = server.useAsProxy()

    /** Runs the main looper until [cond] holds (requests run on io threads, their results come back on main). */
    fun waitUntil(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // Throws IllegalStateException after timeoutMs, so a condition that never holds fails
            // the test instead of hanging it.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }
}
