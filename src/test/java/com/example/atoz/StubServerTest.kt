/*
 * Base for the Robolectric tests: before each test it starts a new RestServerStub server and
 * points MainActivity.globalServerAddress at it, and it stops the server afterwards. Helpers send
 * raw HTTP requests, open activities, fill fields, pump the main looper until a condition holds,
 * and answer the latest dialog. Retrofit callbacks are posted to the main looper from other
 * threads, so tests call waitFor or answerDialog before asserting on network results.
 */
package com.example.atoz

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.atoz.stubs.RestServerStub
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the REST and Pusher stand-ins for each test and points the app at them. */
@RunWith(RobolectricTestRunner::class)
abstract class StubServerTest {
    lateinit var stub: RestServerStub
    lateinit var address: String

    @Before
    fun startStub() {
        stub = RestServerStub()
        // start returns the base address used by both the app and send.
        address = stub.start()
        MainActivity.globalServerAddress = address
    }

    @After
    fun stopStub() = stub.stop()

    /** Runs the main looper until [done] holds: Retrofit and Pusher answer on other threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // idle runs everything queued on the main looper, including callbacks posted from
            // network threads.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Waits at most ten seconds of real time, polling every 20 ms.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * The cast throws if the latest dialog is not an AlertDialog.
     */
    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    /** Waits for a dialog, returns its message and presses its OK. */
    fun answerDialog(): String {
        waitFor { dialog()?.isShowing == true }
        val dialog = dialog()!!
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets work posted by the OK press run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
        return message
    }

    /** What a device or a backend sends to the stand-in. */
    fun send(path: String, body: String, type: String = "application/x-www-form-urlencoded", token: String = "") {
        // The Authorization header is always sent, with an empty token by default.
        val request = Request.Builder().url(address + path).header("Authorization", "Bearer $token")
            .post(body.toRequestBody(type.toMediaType())).build()
        // Fails the test on any non-2xx answer.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
    }

    fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    fun fill(screen: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> screen.findViewById<TextView>(id).text = text }

    /** Registers and logs in through the app's screens, as a user would. */
    fun logIn(name: String = "Budi", email: String = "budi@example.com", password: String = "rahasia") {
        send("register", "name=$name&email=$email&password=$password")
        val login = open(LoginActivity::class.java)
        fill(login, R.id.edEmail to email, R.id.edPassword to password)
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        answerDialog()
        // Reading nextStartedActivity takes that intent off the queue, so a test's own checks see
        // only later starts.
        shadowOf(login).nextStartedActivity // MainActivity, which each test opens itself
    }

    val context: Context get() = RuntimeEnvironment.getApplication()
}
