/*
 * Home screen with three buttons that share one click handler. Two of them show the same
 * restricted-access warning, and the data button opens DataActivity. The screen also shows the
 * content count that DataActivity stores in MainActivity.globalContentSize.
 */
package com.example.atoz

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class HomeActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_home)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        val btnNote = findViewById<Button>(R.id.btnNote)
        btnNote.setOnClickListener(this);
        val btnChat = findViewById<Button>(R.id.btnChat)
        btnChat.setOnClickListener(this);
        val btnData = findViewById<Button>(R.id.btnData)
        btnData.setOnClickListener(this);

        val tvContentSize = findViewById<TextView>(R.id.tvContentSize)
        // The count is read only here in onCreate, so a newer value stored by DataActivity shows
        // only after this activity is created again; returning with back does not refresh it.
        tvContentSize.text = MainActivity.globalContentSize.toString()
    }

    /**
     * Dispatches by view id because this activity is the single listener for all three buttons.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnNote -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Warning")
                builder.setMessage("Developer or Registered User Only")

                builder.setPositiveButton("OK") { dialog , which ->
                    dialog.cancel()
                }
                builder.show()
            }
            R.id.btnChat -> {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Warning")
                builder.setMessage("Developer or Registered User Only")

                builder.setPositiveButton("OK") { dialog , which ->
                    dialog.cancel()
                }
                builder.show()
            }
            R.id.btnData -> {
                val moveIntent = Intent(this, DataActivity::class.java)
                // Home is not finished, so DataActivity's menu button returns here.
                startActivity(moveIntent)
            }
        }
    }
}
