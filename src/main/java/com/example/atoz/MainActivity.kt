/*
 * Shows the signed-in user's content list, or sends the user to the login screen when no saved
 * login is found. onCreate reads the status, token and user id from SharedPreferences into
 * companion-object fields, then either finishes toward LoginActivity or calls getContent.
 * getContent sends the token as a Bearer header through ApiConfig's service without blocking. Its
 * callback turns each response item into a ContentRecord, appends it to list and hands list to
 * ListContentAdapter. Error responses and network failures appear in dialogs, and the
 * error-response dialog leads back to login.
 */
package com.example.atoz

import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.atoz.adapter.ListContentAdapter
import com.example.atoz.data.response.ContentResponse
import com.example.atoz.data.retrofit.ApiConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Companion fields live as long as the process, not as long as this activity. onCreate
     * overwrites the status, token and user id on each launch, and the response callback sets
     * globalContentSize.
     */
    companion object {

        var globalLoginStatus = ""
        var globalLoginUserId = ""
        var globalLoginUserName = ""
        var globalLoginToken = ""
        var globalContentSize = 0
        var globalServerAddress = ""

    }

    private lateinit var rvRecords:RecyclerView

    /**
     * Each login value is kept in its own preferences file, named by the matching pref field below
     * and read under the matching key field.
     */
    private lateinit var sharedPreferencesLoginStatus: SharedPreferences
    private lateinit var sharedPreferencesLoginToken: SharedPreferences
    private lateinit var sharedPreferencesLoginUserName: SharedPreferences
    private lateinit var sharedPreferencesLoginUserId: SharedPreferences

    private val prefLoginStatus = "pref_login_status"

    private val prefLoginToken = "pref_login_token"

    private val prefLoginUserName = "pref_login_user_name"

    private val prefLoginUserId = "pref_login_user_id"

    private var keyLoginStatus = ""

    private var keyLoginToken = ""

    private var keyLoginUserName = ""

    private var keyLoginUserId = ""

    /**
     * Only the getContent callback fills this list, and nothing here clears it. Since onCreate
     * calls getContent once per instance, the list holds the records from one response.
     */
    private val list = ArrayList<ContentRecord>()

    /**
     * Returns the same list object, not a copy, so a caller also sees records appended later.
     */
    fun getList(): ArrayList<ContentRecord> {
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_main)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val btnSent = findViewById<Button>(R.id.btnSent)
        btnSent.setOnClickListener(this)
        val btnLogin = findViewById<Button>(R.id.btnLogin)
        btnLogin.setOnClickListener(this)
        showLoading(false)

        // Missing entries fall back to FAILED, INVALID and an empty id. Either of the first two
        // defaults sends the user to login below.
        this.sharedPreferencesLoginStatus = this.getSharedPreferences(prefLoginStatus, MODE_PRIVATE)
        globalLoginStatus = "${sharedPreferencesLoginStatus.getString(keyLoginStatus, "FAILED")}"

        this.sharedPreferencesLoginToken = this.getSharedPreferences(prefLoginToken, MODE_PRIVATE)
        globalLoginToken = "${sharedPreferencesLoginToken.getString(keyLoginToken, "INVALID")}"

        this.sharedPreferencesLoginUserId = this.getSharedPreferences(prefLoginUserId, MODE_PRIVATE)
        globalLoginUserId = "${sharedPreferencesLoginUserId.getString(keyLoginUserId, "")}"

        // Not logged in or no valid token: open the login screen
        if(globalLoginStatus != "LOGIN" || globalLoginToken == "INVALID"){
            // This activity finishes here, without running getContent; login opens a new one.
            val moveIntent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(moveIntent)
            finish()
            return
        }

        val cardViewHome1 = findViewById<CardView>(R.id.cardViewHome1)
        // Doubling the card's elevation lifts the progress bar above the card; for example, a 4dp
        // card puts the bar at 8dp.
        ViewCompat.setElevation(findViewById(R.id.progressBar), cardViewHome1.elevation * 2)

        rvRecords = findViewById(R.id.rv_content)
        rvRecords.setHasFixedSize(true)
        getContent()
    }

    /**
     * Both buttons finish this activity after starting the next one, so pressing Back there does
     * not return to this screen.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnSent -> {
                val moveIntent = Intent(this@MainActivity, PostContentActivity::class.java)
                startActivity(moveIntent)
                finish()
            }
            R.id.btnLogin ->{
                val moveIntent = Intent(this@MainActivity, LoginActivity::class.java)
                startActivity(moveIntent)
                finish()
            }
        }
    }

    private fun getContent(){
        Log.e(ContentValues.TAG, "onNetwork: ")
        showLoading(true)
        // The saved token goes out as a Bearer header. The call is queued and returns at once, and
        // the views change only inside the callback.
        val token = "Bearer $globalLoginToken"
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        val client = ApiConfig.getApiService().getContent(token)
        client.enqueue(object : Callback<ContentResponse> {
            override fun onResponse(call: Call<ContentResponse>, response: Response<ContentResponse>) {
                if (response.isSuccessful) {
                    showLoading(false)
                    val responseBody = response.body()
                    // When the response succeeds but has no body, the spinner is already hidden
                    // and nothing else is shown.
                    if (responseBody != null) {

                        val data = responseBody.data
                        val jumlah = data?.size!!
                        // globalContentSize counts every item in the response, but the loop skips
                        // items without an id. Three items with one missing id give a size of 3
                        // but only two records.
                        globalContentSize = jumlah
                        for (i in 0..<jumlah) {
                            val record = data?.get(i)?.id?.let {
                                // Nullable fields pass through string templates, so a missing
                                // title becomes the text null rather than a null value.
                                ContentRecord(
                                    it,
                                    "${data[i]?.image}",
                                    "${data[i]?.title}",
                                    "${data[i]?.content}",
                                    "${data[i]?.creator}",
                                    "${data[i]?.category}",
                                    "${data[i]?.createdAt}",
                                    "${data[i]?.updatedAt}"
                                )
                            }
                            if (record != null) {
                                list.add(record)
                            }
                        }
                        // Runs once after the whole loop, so the adapter receives every record
                        // together.
                        showRecyclerList()
                    }
                }else {
                    // Any unsuccessful HTTP response ends in a dialog whose OK button opens
                    // LoginActivity and finishes this activity.
                    progressBar.visibility = View.GONE
                    showLoading(false)
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setTitle("Data Error")
                    builder.setMessage("${response.message()}\nSilahkan Login Kembali")
                    builder.setPositiveButton("OK") { dialog, which ->
                        val moveIntent = Intent(this@MainActivity, LoginActivity::class.java)
                        startActivity(moveIntent)
                        finish()
                        dialog.cancel()
                    }
                    builder.show()
                    Log.e(ContentValues.TAG, "onFailure: ${response.message()}")
                }
            }

            // Transport failures only show a dismissible dialog. The user stays on this screen
            // with an empty list, and nothing retries the call.
            override fun onFailure(call: Call<ContentResponse>, t: Throwable) {
                showLoading(false)
                val builder = AlertDialog.Builder(this@MainActivity)
                builder.setTitle("Server Error")
                builder.setMessage(t.message)
                builder.setPositiveButton("OK") { dialog, which ->
                    dialog.cancel()
                }
                builder.show()
                Log.e(ContentValues.TAG, "onFailure: ${t.message}")
            }

        })
    }

    /**
     * Looks up the progress bar on each call instead of holding it in a field.
     */
    private fun showLoading(isLoading: Boolean) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        if (isLoading) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Each call creates a fresh layout manager and adapter over the shared list.
     */
    private fun showRecyclerList() {
        rvRecords.layoutManager = LinearLayoutManager(this)
        val listContentAdapter = ListContentAdapter(list)
        rvRecords.adapter = listContentAdapter

    }

}
