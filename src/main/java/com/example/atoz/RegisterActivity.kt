/*
 * Shows a sign-up form, checks that name, email and password are all non-empty, and posts them to
 * the server's register endpoint through ApiService. onCreate wires both clickable views to
 * onClick, which either starts the request or opens LoginActivity and closes this screen.
 * registerUser shows the progress bar and enqueues the call. Its callback hides the bar again and
 * shows a dialog; on success, the dialog's OK opens LoginActivity. The callback runs on the main
 * thread because ApiConfig posts Retrofit callbacks to the main looper.
 */
package com.example.atoz

import android.content.ContentValues.TAG
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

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

class RegisterActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_register)
        // With edge-to-edge drawing the content extends under the system bars, so the root gets
        // padding equal to their insets; returning the insets passes them on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // The progress bar stays hidden until a request is in flight.
        showLoading(false)
        val btnRegister: Button = findViewById(R.id.btnRegister)
        btnRegister.setOnClickListener(this)
        val tvLogin: TextView = findViewById(R.id.tvLogin)
        tvLogin.setOnClickListener(this)
    }

    private fun showLoading(isLoading: Boolean) {
        val progressBar: ProgressBar = findViewById(R.id.progressBar)
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE)
        } else {
            progressBar.setVisibility(View.GONE)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnRegister -> {
                val name: String = findViewById<EditText>(R.id.edName).text.toString()
                val email: String = findViewById<EditText>(R.id.edEmail).text.toString()
                val password: String = findViewById<EditText>(R.id.edPassword).text.toString()

                // Only emptiness is checked, so any non-empty text, even a single space, is sent
                // as is.
                if (name.length > 0 && email.length > 0 && password.length > 0) {
                    registerUser(name, email, password)
                } else {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Alert")
                    builder.setMessage("Nama, Email & Password tidak boleh kosong")
                    builder.setPositiveButton("OK") { dialog, which -> dialog.cancel() }
                    builder.show()
                }
            }

            R.id.tvLogin -> {
                // finish removes this screen, so going back from the login screen does not return
                // here.
                val moveIntent = Intent(this, LoginActivity::class.java)
                startActivity(moveIntent)
                finish()
            }
        }
    }

    private fun registerUser(name: String, email: String, password: String) {
        Log.e(TAG, "onNetwork: ")

        // Each call builds a fresh ApiService, so the server address current at this moment is
        // used.
        showLoading(true)
        val client = ApiConfig.getApiService().registerUser(name, email, password)
        client.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                showLoading(false)
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null && responseBody.status) {
                        // this@RegisterActivity is needed because a plain this here is the
                        // Callback object.
                        val builder = AlertDialog.Builder(this@RegisterActivity)
                        builder.setTitle("Success")
                        builder.setMessage("Registrasi Berhasil : ${responseBody.name}")
                        // The OK handler starts LoginActivity and closes this screen before
                        // dismissing the dialog.
                        builder.setPositiveButton("OK") { dialog, which ->
                            val moveIntent = Intent(this@RegisterActivity, LoginActivity::class.java)
                            startActivity(moveIntent)
                            finish()
                            dialog.cancel()
                        }
                        builder.show()
                    }
                } else {
                    // A non-2xx answer shows the HTTP status message, not any body text.
                    val builder = AlertDialog.Builder(this@RegisterActivity)
                    builder.setTitle("Error")
                    builder.setMessage(response.message())
                    builder.setPositiveButton("OK") { dialog, which -> dialog.cancel() }
                    builder.show()
                    Log.e(TAG, "onFailure: ${response.message()}")
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                // onFailure covers requests that got no HTTP answer, such as a refused connection;
                // the exception's message becomes the dialog text.
                showLoading(false)
                val builder = AlertDialog.Builder(this@RegisterActivity)
                builder.setTitle("Error")
                builder.setMessage(t.message)
                builder.setPositiveButton("OK") { dialog, which -> dialog.cancel() }
                builder.show()
                Log.e(TAG, "onFailure: ${t.message}")
            }
        })
    }
}
