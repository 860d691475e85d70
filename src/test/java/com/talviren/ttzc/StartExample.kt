/*
 * Starts its own ContentServer, routes the app's requests to it through the proxy setting, builds
 * MainActivity and prints each non-empty TextView's text, indented by its depth in the view tree.
 */
package com.talviren.ttzc

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.stub.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The README's start: Robolectric hosts the app against the content stand-in and prints what the screen shows.
 * Run with `mvn -B test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val server = ContentServer().start()
        server.useAsProxy()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 50 rounds of a 20 ms sleep and an idle give work on other threads about a second to post
        // results.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        printTexts(activity.window.decorView, "")
        server.stop()
    }

    private fun printTexts(view: View, indent: String) {
        if (view is TextView && view.text.isNotEmpty()) println(indent + view.text)
        // Each level of nesting adds two spaces.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), "$indent  ")
    }
}
