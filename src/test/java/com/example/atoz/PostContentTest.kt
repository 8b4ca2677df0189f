/*
 * Posts through PostContentActivity with and without a picked picture, then checks both in
 * MainActivity's list and fetches the uploaded picture from the server. The picture is a small
 * JPEG written to a temporary file and returned as the chooser's result. A second test checks the
 * required fields and the main-menu link.
 */
package com.example.atoz

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Real picture decoding and JPEG encoding, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PostContentTest : StubServerTest() {

    /**
     * Fills title and content, presses post and returns the confirmation dialog's message.
     */
    private fun post(screen: PostContentActivity, title: String, content: String): String {
        screen.findViewById<TextView>(R.id.edTitle).text = title
        screen.findViewById<TextView>(R.id.edContent).text = content
        // The wait then advances the looper's clock 500 ms per pass, so the delayed dialog appears
        // without real waiting.
        screen.findViewById<TextView>(R.id.btnPost).performClick()
        // the confirmation comes 2 s after the answer
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); dialog()?.isShowing == true }
        return answerDialog()
    }

    @Test
    fun postsWithAndWithoutAPictureAreListed() {
        // Posting needs the login token, so each test logs in first.
        logIn()
        val plain = open(PostContentActivity::class.java)
        assertEquals("Content ditambahkan", post(plain, "Tanpa gambar", "Isi"))
        assertEquals(MainActivity::class.java.name, shadowOf(plain).nextStartedActivity.component!!.className)

        val withPicture = open(PostContentActivity::class.java)
        // Tapping the picture starts a chooser for a result.
        withPicture.findViewById<android.view.View>(R.id.img_item_photo).performClick()
        val chooser = shadowOf(withPicture).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val jpeg = File.createTempFile("photo", ".jpg")
        // A 64 by 48 image, all black because no pixels are set.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg)
        shadowOf(withPicture).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg)))
        assertEquals("Content ditambahkan", post(withPicture, "Dengan gambar", "Isi"))

        val main = open(MainActivity::class.java)
        val list = main.findViewById<RecyclerView>(R.id.rv_content)
        waitFor { list.adapter?.itemCount == 2 && list.getChildAt(1) != null }
        assertEquals("Dengan gambar", list.getChildAt(1).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("by 1 (Budi)", list.getChildAt(1).findViewById<TextView>(R.id.tvCreator).text.toString())
        // getList holds the posts as listed, and the picture's image field is a URL the server
        // serves.
        val picture = main.getList()[1].image
        OkHttpClient().newCall(Request.Builder().url(picture).build()).execute().use {
            // The server hands the uploaded picture back typed as JPEG.
            assertEquals("image/jpeg", it.header("Content-Type"))
            assertEquals(listOf(0xFF, 0xD8), it.body!!.bytes().take(2).map { b -> b.toInt() and 0xFF })
        }
    }

    @Test
    fun titleAndContentAreRequiredAndMainMenuGoesBack() {
        logIn()
        val screen = open(PostContentActivity::class.java)
        screen.findViewById<TextView>(R.id.edContent).text = "Isi"
        // With the title empty, the post is refused before any request and no screen opens.
        screen.findViewById<TextView>(R.id.btnPost).performClick()
        assertEquals("Title & Content tidak boleh kosong", answerDialog())
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        screen.findViewById<TextView>(R.id.tvMainMenu).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
