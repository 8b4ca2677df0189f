/*
 * Checks how MainActivity lists posts and how ContentDetailActivity shows one, with the posts
 * added over HTTP under the token that a real login produced. It also checks that the list screen
 * sends the user to LoginActivity when no login is saved or when the server refuses the token.
 */
package com.example.atoz

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ContentTest : StubServerTest() {

    /** Logs in, adds two posts as other clients would, and opens the list. */
    private fun openList(): Pair<MainActivity, RecyclerView> {
        logIn()
        val token = MainActivity.globalLoginToken
        // Form encoding turns + into a space; image, creator and category are left empty to
        // exercise the adapter's fallbacks.
        send("posts", "image=&title=Pertama&content=Isi+satu&creator=&category=", token = token)
        send("posts", "image=&title=Kedua&content=Isi+dua&creator=1+(Budi)&category=berita", token = token)
        val main = open(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.rv_content)
        // Waits until both rows exist in the adapter and the second is laid out.
        waitFor { list.adapter?.itemCount == 2 && list.getChildAt(1) != null }
        return main to list
    }

    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsEachRowAsTheAdapterFormatsIt() {
        val (_, list) = openList()
        assertEquals("Pertama", list.text(0, R.id.tvTitle))
        // The date shows a one- or two-digit day, a two-digit month and a four-digit year, then
        // hours, minutes and seconds.
        assertTrue(list.text(0, R.id.tvDate).matches(Regex("\\d{1,2}-\\d{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}")))
        // An empty creator and category fall back to "anonymous" and "unlist", and an empty image
        // falls back to the broken-image drawable.
        assertEquals("by anonymous", list.text(0, R.id.tvCreator))
        assertEquals("unlist", list.text(0, R.id.tvCategory))
        val picture = list.getChildAt(0).findViewById<ImageView>(R.id.img_item_photo)
        assertEquals(R.drawable.ic_broken_image, shadowOf(picture.drawable).createdFromResId)
        assertEquals("by 1 (Budi)", list.text(1, R.id.tvCreator))
        assertEquals("berita", list.text(1, R.id.tvCategory))
        assertEquals(2, MainActivity.globalContentSize)
    }

    @Test
    fun rowOpensItsDetail() {
        val (main, list) = openList()
        list.getChildAt(1).performClick()
        // The row click toasts a number and the content, here 2 for the second post.
        assertEquals("2) Isi dua", ShadowToast.getTextOfLatestToast())
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ContentDetailActivity::class.java.name, detail.component!!.className)

        // The captured intent builds the detail screen, so its extras carry the row's fields.
        val screen = Robolectric.buildActivity(ContentDetailActivity::class.java, detail).setup().get()
        assertEquals("Kedua", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("1 (Budi)", screen.findViewById<TextView>(R.id.tvCreator).text.toString())
        assertEquals("berita", screen.findViewById<TextView>(R.id.tvCategory).text.toString())
        assertEquals(list.text(1, R.id.tvDate), screen.findViewById<TextView>(R.id.tvDate).text.toString())
        assertEquals("Isi dua", screen.findViewById<TextView>(R.id.tvContent).text.toString())
        val picture = screen.findViewById<ImageView>(R.id.imageView)
        assertEquals(R.drawable.ic_broken_image, shadowOf(picture.drawable).createdFromResId)

        // The row's detail button toasts instead, with 1 and the first post's content.
        list.getChildAt(0).findViewById<TextView>(R.id.btnDetail).performClick()
        assertEquals("delete -> 1.) Isi satu", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun missingOrRefusedLoginLeadsToLogin() {
        // With no saved login, the list screen redirects to LoginActivity and finishes at once.
        val first = open(MainActivity::class.java)
        assertEquals(LoginActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        // These are the preference files and empty-string key that a login writes; the token is
        // one the server never issued.
        context.getSharedPreferences("pref_login_status", Context.MODE_PRIVATE).edit().putString("", "LOGIN").commit()
        context.getSharedPreferences("pref_login_token", Context.MODE_PRIVATE).edit().putString("", "expired").commit()
        val main = open(MainActivity::class.java)
        // No redirect happens yet; it waits until the refusal dialog is answered.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        assertEquals("Unauthorized\nSilahkan Login Kembali", answerDialog())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
