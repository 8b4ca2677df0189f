/*
 * Drives LoginActivity and RegisterActivity against the RestServerStub server and checks the
 * dialogs, the next started screen and what a login leaves in shared preferences. Users are
 * registered directly by HTTP where a test only needs one to exist. Refusals are covered on the
 * client, with empty fields, and from the server, with a wrong password, a duplicate email or no
 * server at all.
 */
package com.example.atoz

import android.content.Context
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : StubServerTest() {

    /**
     * Each login value sits in its own preferences file under the empty-string key; null means
     * nothing was written, while an empty string means a value was written blank.
     */
    private fun saved(pref: String) = context.getSharedPreferences(pref, Context.MODE_PRIVATE).getString("", null)

    @Test
    fun loginSavesTheSessionAndOpensTheList() {
        send("register", "name=Budi&email=budi@example.com&password=rahasia")
        val login = open(LoginActivity::class.java)
        fill(login, R.id.edEmail to "budi@example.com", R.id.edPassword to "rahasia")
        login.findViewById<TextView>(R.id.btnLogin).performClick()

        assertEquals("Login Sebagai : Budi", answerDialog())
        // nextStartedActivity gives the intent that the login started, here the list screen.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertEquals("LOGIN", saved("pref_login_status"))
        // Budi is the only registered user, so the server's first id, 1, is expected.
        assertEquals("1", saved("pref_login_user_id"))
        assertEquals("Budi", saved("pref_login_user_name"))
        assertTrue(saved("pref_login_token")!!.isNotEmpty())
        // the next login screen is filled in with the saved email; the password is not kept
        val again = open(LoginActivity::class.java)
        assertEquals("budi@example.com", again.findViewById<TextView>(R.id.edEmail).text.toString())
        assertEquals("", again.findViewById<TextView>(R.id.edPassword).text.toString())
        assertEquals("", saved("pref_login_password"))
    }

    @Test
    fun loginRefusals() {
        send("register", "name=Budi&email=budi@example.com&password=rahasia")
        val login = open(LoginActivity::class.java)
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        assertEquals("Email & Password tidak boleh kosong", answerDialog())

        fill(login, R.id.edEmail to "budi@example.com", R.id.edPassword to "salah")
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        assertEquals("Email atau Password salah", answerDialog())
        // A refused login writes no status at all.
        assertEquals(null, saved("pref_login_status"))

        // With the server stopped, the request gets no answer, so the dialog shows the connection
        // error.
        stub.stop()
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        assertTrue(answerDialog().startsWith("Failed to connect"))
    }

    @Test
    fun registerThenLogIn() {
        val register = open(RegisterActivity::class.java)
        fill(register, R.id.edName to "Ana", R.id.edEmail to "ana@example.com", R.id.edPassword to "kunci")
        register.findViewById<TextView>(R.id.btnRegister).performClick()
        answerDialog()
        assertEquals(LoginActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)

        val login = open(LoginActivity::class.java)
        fill(login, R.id.edEmail to "ana@example.com", R.id.edPassword to "kunci")
        login.findViewById<TextView>(R.id.btnLogin).performClick()
        assertEquals("Login Sebagai : Ana", answerDialog())
    }

    @Test
    fun registerRefusals() {
        send("register", "name=Budi&email=budi@example.com&password=rahasia")
        val register = open(RegisterActivity::class.java)
        // The name is left empty, so the check fires before any request is made.
        fill(register, R.id.edEmail to "budi@example.com", R.id.edPassword to "lain")
        register.findViewById<TextView>(R.id.btnRegister).performClick()
        assertEquals("Nama, Email & Password tidak boleh kosong", answerDialog())

        // Only the name changes; email and password keep their earlier text.
        fill(register, R.id.edName to "Budi Dua")
        register.findViewById<TextView>(R.id.btnRegister).performClick()
        assertEquals("Email sudah terdaftar", answerDialog())
        // The refusal dialog's OK only cancels it, so no screen is started, unlike after a
        // success.
        assertEquals(null, shadowOf(register).nextStartedActivity)
    }
}
