/*
 * Fetches sensor readings from the remote API when the screen is created and lists them in a
 * RecyclerView. onCreate sets up the insets, the views and the menu button, then calls
 * getDataSensor, which enqueues an asynchronous Retrofit call. Its callback fills the shared list
 * with DataSensorRecord entries and stores the entry count in MainActivity.globalContentSize.
 * showRecyclerList then attaches the adapter. An unsuccessful HTTP response sends the user to
 * LoginActivity, while a network failure only shows an error dialog.
 */
package com.example.atoz

import android.content.ContentValues
import android.content.Intent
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

import com.example.atoz.adapter.ListDataSensorAdapter
import com.example.atoz.data.response.DataSensorResponse
import com.example.atoz.data.retrofit.ApiConfig

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DataActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var rvRecords: RecyclerView
    /**
     * Backing store handed to the adapter; it is filled only in the response callback, so it stays
     * empty until a call succeeds.
     */
    val list = ArrayList<DataSensorRecord>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_data)
        // Pads the root view by the system bar insets, because edge-to-edge drawing lets content
        // extend under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Starts with the indicator hidden; getDataSensor shows it again right after.
        showLoading(false)

        val cardView = findViewById<CardView>(R.id.cardViewHome1)
        val cardViewElevation = cardView.elevation
        // Raises the progress bar to twice the card's elevation so it draws above the card instead
        // of behind it.
        ViewCompat.setElevation(findViewById(R.id.progressBar), cardViewElevation * 2)

        rvRecords = findViewById<RecyclerView>(R.id.rvDataSensor)
        rvRecords.setHasFixedSize(true)

        list.clear()

        val btnMainMenu = findViewById<Button>(R.id.btnMainMenu)
        btnMainMenu.setOnClickListener(this);

        getDataSensor()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnMainMenu -> {
                // Finishing returns to whichever screen launched this one, such as HomeActivity,
                // which stays on the back stack.
                finish()
            }
        }
    }

    private fun getDataSensor() {
        Log.e(ContentValues.TAG, "onNetwork: ")
        showLoading(true)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        val client = ApiConfig.getApiService().getDataSensor()
        // Retrofit on Android delivers these callbacks on the main thread, so the views below can
        // be changed directly.
        client.enqueue(object : Callback<DataSensorResponse> {
            override fun onResponse(
                call: Call<DataSensorResponse>,
                response: Response<DataSensorResponse>
            ) {
                if (response.isSuccessful) {
                    showLoading(false)
                    val responseBody = response.body()
                    if (responseBody != null) {
                        val jumlah = responseBody.data?.size!!
                        // The count covers every returned element, including ones dropped below
                        // for a null id; HomeActivity displays this value.
                        MainActivity.globalContentSize = jumlah
                        for(i in 0 until jumlah){
                            val data = responseBody.data!![i]
                            // An element with a null id yields null and is skipped. Any other
                            // missing field becomes the text "null" through toString.
                            val extractData = data?.id?.let {
                                DataSensorRecord(
                                    it,
                                    data?.deviceId.toString(),
                                    data?.data_1.toString(),
                                    data?.data_2.toString(),
                                    data?.data_3.toString(),
                                    data?.data_4.toString(),
                                    data?.created_at.toString()
                                )
                            }
                            if (extractData != null) {
                                list.add(extractData)
                            }
                        }
                        // The adapter is built once, after the loop, so it receives the complete
                        // list.
                        showRecyclerList()
                    }
                } else {
                    progressBar.visibility = View.GONE
                    showLoading(false)
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@DataActivity)
                    builder.setTitle("Data Error")
                    builder.setMessage(response.message() + "\nSilahkan Login Kembali")

                    // Confirming opens LoginActivity and finishes this screen, so pressing back
                    // does not return here.
                    builder.setPositiveButton("OK") { dialog , which ->
                        val moveIntent = Intent(this@DataActivity, LoginActivity::class.java)
                        startActivity(moveIntent)
                        finish()
                        dialog.cancel()
                    }
                    builder.show()
                    Log.e(ContentValues.TAG, "onFailure: ${response.message()}")
                }
            }

            override fun onFailure(call: Call<DataSensorResponse>, t: Throwable) {
                showLoading(false)
                val builder: AlertDialog.Builder = AlertDialog.Builder(this@DataActivity)
                builder.setTitle("Server Error")
                builder.setMessage(t.message)

                // On a network failure the user stays on this screen with an empty list, and no
                // retry is made.
                builder.setPositiveButton("OK") { dialog , which ->
                    dialog.cancel()
                }
                builder.show()
                Log.e(ContentValues.TAG, "onFailure: ${t.message}")
            }
        })
    }

    private fun showLoading(isLoading: Boolean) {
        val loadingIndicator = findViewById<ProgressBar>(R.id.progressBar)
        if (isLoading) {
            loadingIndicator.visibility = View.VISIBLE
        } else {
            loadingIndicator.visibility = View.GONE
        }
    }

    private fun showRecyclerList() {
        // A new layout manager and adapter are set on each call, replacing any previous ones.
        rvRecords.layoutManager = LinearLayoutManager(this)
        val listDataSensorAdapter = ListDataSensorAdapter(list)
        rvRecords.adapter = listDataSensorAdapter
    }
}
