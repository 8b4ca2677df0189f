/*
 * Shows a login form, prefilled with the last email saved after a successful login, and sends the
 * entered email and password to the login endpoint. If the reply is positive, it copies the token,
 * user id, name and login status into shared fields on MainActivity and into six single-value
 * preference files. It then opens MainActivity once the success dialog is confirmed. onCreate must
 * run first, because it opens the preference files the save helpers write to and wires the login
 * button and register link to onClick. Network errors and non-2xx replies end in an error dialog,
 * with the progress bar hidden again.
 */
package com.example.atoz

import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.example.atoz.data.response.LoginResponse
import com.example.atoz.data.retrofit.ApiConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class LoginActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Each login value lives in its own preference file. These lateinit handles are opened in
     * onCreate, so calling a save helper before then throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferencesLoginStatus: SharedPreferences
    private lateinit var sharedPreferencesLoginToken: SharedPreferences
    private lateinit var sharedPreferencesLoginUserName: SharedPreferences
    private lateinit var sharedPreferencesLoginUserId: SharedPreferences
    private lateinit var sharedPreferencesLoginEmail: SharedPreferences
    private lateinit var sharedPreferencesLoginPassword: SharedPreferences

    /**
     * Names of the preference files, one file per stored value.
     */
    private val prefLoginStatus = "pref_login_status"
    private val prefLoginToken = "pref_login_token"
    private val prefLoginUserName = "pref_login_user_name"
    private val prefLoginUserId = "pref_login_user_id"
    private val prefLoginEmail = "pref_login_email"
    private val prefLoginPassword = "pref_login_password"


    /**
     * Keys used inside each preference file. They are never reassigned, so every file holds
     * exactly one entry under one fixed key, and reads and writes must use the same field.
     */
    private var keyLoginStatus: String = ""
    private var keyLoginToken: String = ""
    private var keyLoginUserName: String = ""
    private var keyLoginUserId: String = ""
    private var keyLoginEmail: String = ""
    private var keyLoginPassword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_login)
        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // behind the status or navigation bar. Returning insets unchanged leaves them available to
        // child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val edEmail: EditText = findViewById(R.id.edEmail)
        val edPassword: EditText = findViewById(R.id.edPassword)
        sharedPreferencesLoginStatus = getSharedPreferences(prefLoginStatus, Context.MODE_PRIVATE)
        sharedPreferencesLoginUserId = getSharedPreferences(prefLoginUserId, Context.MODE_PRIVATE)
        sharedPreferencesLoginUserName = getSharedPreferences(prefLoginUserName, Context.MODE_PRIVATE)
        sharedPreferencesLoginToken = getSharedPreferences(prefLoginToken, Context.MODE_PRIVATE)
        sharedPreferencesLoginEmail = getSharedPreferences(prefLoginEmail, Context.MODE_PRIVATE)
        // A missing entry falls back to the default, so on first launch the email field starts
        // blank.
        val strEmail = sharedPreferencesLoginEmail.getString(keyLoginEmail, "").toString()
        edEmail.setText(strEmail)
        // The password file is only ever written with a cleared value after login, so this
        // normally restores an empty password field.
        sharedPreferencesLoginPassword = getSharedPreferences(prefLoginPassword, Context.MODE_PRIVATE)
        val strPassword = sharedPreferencesLoginPassword.getString(
            keyLoginPassword, "").toString()
        edPassword.setText(strPassword)

        // The bar stays hidden until a login request starts.
        showLoading(false)
        val btnLogin: Button = findViewById(R.id.btnLogin)
        btnLogin.setOnClickListener(this)
        val tvRegister: TextView = findViewById(R.id.tvRegister)
        tvRegister.setOnClickListener(this)
    }

    /**
     * Looks up the bar on every call rather than caching it. It is shown while a login request is
     * in flight and hidden again in both callbacks.
     */
    private fun showLoading(isLoading: Boolean) {
        val progressBar: ProgressBar = findViewById(R.id.progressBar)
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE)
        } else {
            progressBar.setVisibility(View.GONE)

        }
    }

    override fun onClick(v: View) {
        // Both clickable views share this listener and are told apart by id; any other id does
        // nothing.
        when (v.id) {
            R.id.btnLogin -> {
                val edEmail: EditText = findViewById(R.id.edEmail)
                val email: String = edEmail.text.toString()
                val edPassword: EditText = findViewById(R.id.edPassword)
                val password: String = edPassword.text.toString()

                // Only emptiness is checked, so a field holding only spaces passes and any format
                // problems are left to the server.
                if (email.length > 0 && password.length > 0) {
                    loginUser(email, password)
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Alert")
                    builder.setMessage("Email & Password tidak boleh kosong")
                    builder.setPositiveButton("OK") { dialog, which -> dialog.cancel() }
                    builder.show()
                }

            }

            R.id.tvRegister -> {
                val moveIntent = Intent(this, RegisterActivity::class.java)
                startActivity(moveIntent)
                // finish removes the login screen, so pressing back from registration does not
                // return here.
                finish()
            }


        }
    }

    private fun loginUser(email: String, password: String) {
        Log.e(TAG, "onNetwork: ")

        showLoading(true)
        // enqueue runs the call off the main thread. Retrofit posts the callbacks back to the main
        // thread on Android, so the views and dialogs below are used directly.
        val client = ApiConfig.getApiService().loginUser(email, password)
        client.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                showLoading(false)
                // isSuccessful means an HTTP 2xx code. A login the server rejects can still arrive
                // here, with status false in the body.
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        // The toast appears for every parsed reply, accepted or not, so it is the
                        // only feedback when status is false. In that case, or when the body is
                        // null, the user stays on this screen with no dialog.
                        Toast.makeText(
                            applicationContext,
                            "${responseBody.status} userId: ${responseBody.userId}",
                        Toast.LENGTH_SHORT).show()
                        Log.e(TAG, "Message: ${responseBody.message}")
                        Log.e(TAG, "UserId: ${responseBody.userId}")
                        Log.e(TAG, "Name: ${responseBody.name}")
                        if (responseBody.status) {
                            // The MainActivity fields are set first so the next screen can read
                            // them at once. The preference writes below reach disk in the
                            // background and keep the session across restarts.
                            MainActivity.globalLoginStatus = "LOGIN"
                            MainActivity.globalLoginToken = responseBody.token
                            MainActivity.globalLoginUserId = responseBody.userId.toString()
                            MainActivity.globalLoginUserName = responseBody.name
                            savePrefLoginStatus("LOGIN")
                            savePrefLoginToken(responseBody.token)
                            savePrefLoginUserId(responseBody.userId.toString())
                            savePrefLoginUserName(responseBody.name)
                            savePrefLoginEmail(email)
                            // Only the email is remembered: the password is not kept on the device.
                            savePrefLoginPassword("")
                            val builder = AlertDialog.Builder(this@LoginActivity)
                            builder.setTitle("Success")
                            builder.setMessage(
                                "Login Sebagai : ${MainActivity.globalLoginUserName}")
                            // Navigation happens only when OK is pressed. Cancelling the dialog
                            // another way, such as with back, leaves the user logged in but still
                            // on this screen.
                            builder.setPositiveButton("OK") { dialog, which ->
                                val moveIntent = Intent(this@LoginActivity, MainActivity::class.java)
                                startActivity(moveIntent)
                                finish()
                                dialog.cancel()
                            }
                            builder.show()
                        }
                    }


                } else {
                    val builder = AlertDialog.Builder(this@LoginActivity)
                    builder.setTitle("Error")
                    // response.message() is the HTTP reason phrase, which may be blank, leaving
                    // the dialog with no text.
                    builder.setMessage(response.message())
                    builder.setPositiveButton("OK") { dialog, which -> dialog.cancel() }
                    builder.show()

                    Log.e(TAG, "onFailure: ${response.message()}")
                }
            }
            // Called for transport failures such as no connection or an unparsable body, not for
            // HTTP error codes. t.message may be null, leaving the dialog without text.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                showLoading(false)
                val builder = AlertDialog.Builder(this@LoginActivity)
                builder.setTitle("Error")
                builder.setMessage(t.message)
                builder.setPositiveButton("OK") { dialog, which -> dialog.cancel() }
                builder.show()
                Log.e(TAG, "onFailure: ${t.message}")
            }
        })

    }

    /**
     * Every save helper follows this pattern: edit the file opened in onCreate, put one string
     * under its fixed key, and apply. apply updates memory at once and writes to disk
     * asynchronously without reporting failure.
     */
    private fun savePrefLoginStatus(loginStatus: String) {
        val editor = sharedPreferencesLoginStatus.edit()
        editor.putString(keyLoginStatus, loginStatus)
        editor.apply()
    }

    private fun savePrefLoginUserId(userid: String) {
        val editor = sharedPreferencesLoginUserId.edit()
        editor.putString(keyLoginUserId, userid)
        editor.apply()
    }

    private fun savePrefLoginUserName(userName: String) {
        val editor = sharedPreferencesLoginUserName.edit()
        editor.putString(keyLoginUserName, userName)
        editor.apply()
    }

    private fun savePrefLoginToken(token: String) {
        val editor = sharedPreferencesLoginToken.edit()
        editor.putString(keyLoginToken, token)
        editor.apply()
    }


    private fun savePrefLoginEmail(email: String) {
        val editor = sharedPreferencesLoginEmail.edit()
        editor.putString(keyLoginEmail, email)
        editor.apply()
    }
    private fun savePrefLoginPassword(password: String) {
        val editor = sharedPreferencesLoginPassword.edit()
        editor.putString(keyLoginPassword, password)
        editor.apply()
    }
    }
