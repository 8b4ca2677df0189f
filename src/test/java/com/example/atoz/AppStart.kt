/*
 * Prints, rather than asserts, what each launcher activity shows right after start, each run
 * against a fresh RestServerStub server. For every activity the launcher intent resolves to, it
 * builds the activity and pumps the main looper for about two seconds so network answers arrive.
 * It then prints the visible texts, any open dialog and the next started screen.
 */
package com.example.atoz

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its launcher does, under Robolectric, against the stand-ins in stubs/ (see
 * README): opens each launcher activity and prints what its screen shows.
 */
class AppStart : StubServerTest() {

    /**
     * Collects non-empty texts depth-first; a view that is not VISIBLE hides its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        println("Server stand-in at $address")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        for (entry in context.packageManager.queryIntentActivities(launcher, 0)) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(entry.activityInfo.name) as Class<Activity>
            val screen = Robolectric.buildActivity(type).setup().get()
            // waitFor keeps idling the main looper until the two seconds pass, well under its
            // ten-second limit.
            val end = System.currentTimeMillis() + 2000
            waitFor { System.currentTimeMillis() > end }
            println("== ${type.simpleName}: " + texts(screen.window.decorView).joinToString(" | "))
            dialog()?.takeIf { it.isShowing }?.let { println("   dialog: " + texts(it.window!!.decorView).joinToString(" | ")) }
            shadowOf(screen).nextStartedActivity?.let { println("   opens: " + it.component!!.shortClassName) }
        }
    }
}
