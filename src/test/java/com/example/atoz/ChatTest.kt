/*
 * Tests ChatActivity's list and menu against RestServerStub, which also answers as a Pusher
 * server. Events are posted through its HTTP API, and the app's subscription is seen through the
 * channel's occupied state. Helpers read the laid-out rows, the snackbar texts and a counter of
 * whole-list notifications from the adapter.
 */
package com.example.atoz

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ChatTest : StubServerTest() {

    /**
     * Scrolls to the last item and measures, so the newest rows are laid out; only laid-out rows
     * are returned, not every item.
     */
    private fun rows(chat: ChatActivity): List<String> {
        val list = chat.findViewById<RecyclerView>(R.id.rvChatMessage)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.measure(0, 0)
        return (0 until list.childCount).map { i ->
            val row = list.getChildAt(i)
            row.findViewById<TextView>(R.id.tvMessenger).text.toString() + " / " +
                row.findViewById<TextView>(R.id.tvMessage).text
        }
    }

    /**
     * Returns the view, then all its descendants depth-first, hidden ones included.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts of the snackbars shown now (one may still be leaving). */
    private fun snackbars(chat: ChatActivity) = views(chat.window.decorView)
        .filter { it.id == com.google.android.material.R.id.snackbar_text }.map { (it as TextView).text.toString() }

    /** Counts the notifications that the adapter the list shows gets. */
    private fun notifications(chat: ChatActivity): () -> Int {
        // Only onChanged is counted, so range notifications such as inserts leave the count
        // unchanged; the returned function reads the live count.
        var count = 0
        chat.findViewById<RecyclerView>(R.id.rvChatMessage).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() { override fun onChanged() { count++ } })
        return { count }
    }

    /** A backend triggers an event through Pusher's HTTP API. */
    private fun trigger(event: String, data: String) =
        send("apps/1/events", """{"name":"$event","channels":["my-channel"],"data":${com.google.gson.Gson().toJson(data)}}""", "application/json")

    @Test
    fun eventsOnMyChannelAddRows() {
        val screen = Robolectric.buildActivity(ChatActivity::class.java).setup()
        val chat = screen.get()
        assertEquals(3, chat.list.size)
        val changes = notifications(chat)
        val channel = Request.Builder().url(address + "apps/1/channels/my-channel").build()
        fun occupied() = OkHttpClient().newCall(channel).execute().body!!.string().contains("true")
        // Events are triggered only once the channel is occupied, that is, once the app has
        // subscribed, so none are sent before the app listens.
        waitFor { occupied() }

        // trigger JSON-encodes data again as a string, so {"name":"Ana"} travels as
        // "{\"name\":\"Ana\"}" inside the body.
        trigger("my-event", """{"name":"Ana","message":"Halo"}""")
        waitFor { chat.list.size == 4 && rows(chat).last() == "Ana / Halo" }
        assertEquals(1, changes())
        trigger("my-event", """{"name":"Budi","message":"Apa kabar"}""")
        waitFor { chat.list.size == 5 && rows(chat).last() == "Budi / Apa kabar" }
        // A missing message shows as empty text.
        trigger("my-event", """{"name":"Cici"}""")
        waitFor { chat.list.size == 6 && rows(chat).last() == "Cici / " }

        // Another event name only shows a snackbar, and the row count stays at six.
        trigger("my-event-samsung", """{"name":"Dodi","message":"Samsung"}""")
        waitFor { snackbars(chat).any { it.startsWith("Samsung Received event with data: ") } }
        assertEquals(6, chat.list.size)

        val list = chat.findViewById<RecyclerView>(R.id.rvChatMessage)
        // The last rows are Ana, Budi and Cici, so the second-to-last child is Budi's, whose
        // message the click shows.
        list.getChildAt(list.childCount - 2).performClick()
        waitFor { "Apa kabar" in snackbars(chat) }

        // closing the screen ends its connection
        screen.destroy()
        waitFor { !occupied() }
    }

    @Test
    fun menuAddsTheSampleRowAndAnswers() {
        val chat = open(ChatActivity::class.java)
        // single fails unless exactly one action menu view is on screen.
        val menu = views(chat.window.decorView).filterIsInstance<ActionMenuView>().single().menu
        assertTrue(menu.findItem(R.id.action_trash).isVisible)

        val changes = notifications(chat)
        // The language action appends a fourth sample row with one whole-list notification.
        menu.performIdentifierAction(R.id.action_language, 0)
        waitFor { "Language" in snackbars(chat) }
        assertEquals("4 Nama Sender / 4 Ini Pesan Yang Dikirim", rows(chat).last())
        assertEquals(1, changes())
        menu.performIdentifierAction(R.id.action_settings, 0)
        waitFor { "Setting" in snackbars(chat) }
        menu.performIdentifierAction(R.id.action_logout, 0)
        waitFor { "LogOut" in snackbars(chat) }

        chat.findViewById<View>(R.id.btnMainMenu).performClick()
        assertTrue(chat.isFinishing)
    }
}
