/*
 * Shows chat messages in a RecyclerView and appends messages that arrive as Pusher events over a
 * websocket. onCreate connects the list to listChatMessageAdapter, connects to Pusher, binds two
 * events on "my-channel" and then adds three sample rows; onDestroy disconnects. A "my-event"
 * payload is parsed on the UI thread into a ChatMessageRecord, added to list and followed by
 * notifyDataSetChanged. The language menu item uses the same add-then-notify step. Event handlers
 * are posted to the UI thread, which is busy running onCreate, so the sample rows always come
 * before pushed ones.
 */
package com.example.atoz

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.atoz.adapter.ListChatMessageAdapter
import com.google.android.material.snackbar.Snackbar
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import org.json.JSONObject

/**
 * The activity is its own click listener; onCreate registers it on btnMainMenu only.
 */
class ChatActivity : AppCompatActivity() , View.OnClickListener {

    private lateinit var rvRecords:RecyclerView
    private var mainMenu: Menu? = null

    /**
     * This is the backing list of listChatMessageAdapter, the adapter that rvRecords shows. Records
     * are appended to it and are only removed by the clear in onCreate.
     */
    val list = ArrayList<ChatMessageRecord>()
    /**
     * The adapter is given this same list, so a row appears only after list is changed and the
     * adapter is notified.
     */
    val listChatMessageAdapter = ListChatMessageAdapter(list)

    /**
     * Latest record built by a pushed event or the language item; each one replaces the previous
     * here, while list keeps them all.
     */
    var records: ChatMessageRecord = ChatMessageRecord("","Sender","Pesan","Date Time")
    private var menuShowing=true
    /**
     * Set in onCreate before anything else uses it; onDestroy calls disconnect on it.
     */
    private lateinit var pusher: Pusher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // Pads the root view by the system bar sizes so rows are not drawn under the status or
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // Named reference to the activity for the event callbacks, which use it for findViewById
        // and runOnUiThread.
        val activity = this

        rvRecords = findViewById(R.id.rvChatMessage)
        // Tells RecyclerView that its own size does not depend on adapter contents, so adding rows
        // does not re-measure the view itself.
        rvRecords.setHasFixedSize(true)

        list.clear()


        val btnMainMenu = findViewById<Button>(R.id.btnMainMenu)
        btnMainMenu.setOnClickListener(this)


        //Pusher
            val options = PusherOptions()
            // setHost below runs after this, so when a server address is set its host takes the
            // cluster's place.
            options.setCluster("ap1")
            // On a server of our own (MainActivity.globalServerAddress) the client connects there.
            if (MainActivity.globalServerAddress.isNotEmpty()) {
                val server = java.net.URI(MainActivity.globalServerAddress)
                // Host and port come from the parsed URI, and the socket runs without TLS.
                options.setHost(server.host).setWsPort(server.port).setUseTLS(false)
            }
            pusher =
                Pusher("YOUR_PUSHER_APP_KEY", options)
            // ConnectionState.ALL subscribes the listener to every state change; both callbacks
            // only log.
            pusher.connect(object : ConnectionEventListener {
                override fun onConnectionStateChange(change: ConnectionStateChange) {
                    Log.i(
                        "Pusher",
                        "State changed from " + change.previousState +
                                " to " + change.currentState
                    )
                }

                override fun onError(message: String, code: String?, e: Exception?) {
                    Log.i(
                        "Pusher",
                        "There was a problem connecting! " +
                                "code (" + code + "), message (" + message + "), exception(" + e + ")"
                    )
                }
            }, ConnectionState.ALL)

            // bind channel
            val channel = pusher.subscribe("my-channel")
            channel.bind("my-event") { event ->
                Log.i(
                    "Pusher",
                    "Received event with data: " + event
                )

                // Pusher calls this on its own thread; views may only be touched on the UI thread.
                activity.runOnUiThread {
                val parentLayout = activity.findViewById<View>(android.R.id.content)
                val snackbar = Snackbar.make(
                    parentLayout, "Received event with data: " + event,
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()

                val dataPusher: String = event.getData()
                var messenger: String = ""
                var message: String = ""

                // JSONObject throws JSONException if the data is not JSON object text. Example:
                // {"name":"A","message":"hi"} yields messenger "A" and message "hi"; a payload
                // without "name" leaves messenger as "".
                val jsonObject = JSONObject(dataPusher)

                if (jsonObject.has("name")) {
                    messenger = jsonObject.getString("name")
                }

                if (jsonObject.has("message")) {
                    message = jsonObject.getString("message")
                }


                // Replaces the layout manager set in onCreate with a new one on each event.
                rvRecords.setLayoutManager(LinearLayoutManager(activity))

                // Every pushed record gets the same fixed timestamp text; the payload is not read
                // for it.
                records = ChatMessageRecord(
                    "", messenger, message,
                    "25/01/02 10:06:00"
                )

                list.add(records)

                // Redraws every row; it must run after the add and on the UI thread, which
                // runOnUiThread ensures.
                listChatMessageAdapter.notifyDataSetChanged()
                }
            }
            // This event only shows a snackbar; its data never reaches list.
            channel.bind("my-event-samsung") { event ->
                Log.i(
                    "Pusher Samsung",
                    "Received event with data: " + event
                )

                activity.runOnUiThread {
                val parentLayout = activity.findViewById<View>(android.R.id.content)
                val snackbar = Snackbar.make(
                    parentLayout, "Samsung Received event with data: " + event,
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()
                }
            }


        // Local variable that shadows the records field, so the field keeps its initial value
        // here.
        var records = ChatMessageRecord("","Nama Sender","Ini Pesan Yang Dikirim","Ini Jam Dikirim")
        list.add(records)

        rvRecords.setLayoutManager(LinearLayoutManager(this))
        // Attached after the first sample row; the next two each add and notify.
        rvRecords.setAdapter(listChatMessageAdapter)

        var recordsx = ChatMessageRecord("","Nama Sender 2","2 Ini Pesan Yang Dikirim\n2 Ini Pesan Yang Dikirim","2 Ini Jam Dikirim")
        list.add(recordsx)
        listChatMessageAdapter.notifyDataSetChanged()

        recordsx = ChatMessageRecord("","3 Nama Sender 3","3 Ini Pesan Yang Dikirim 3 Ini Pesan Yang Dikirim 3 Ini Pesan Yang Dikirim","4 Ini Jam Dikirim")
        list.add(recordsx)
        listChatMessageAdapter.notifyDataSetChanged()


        // The adapter calls onItemClicked with the tapped row's record. A null message shows as
        // the text "null", because toString is called on the nullable value.
        listChatMessageAdapter.setOnItemClickCallback(object : ListChatMessageAdapter.OnItemClickCallback {
            override fun onItemClicked(data: ChatMessageRecord) {

                val parentLayout = findViewById<View>(android.R.id.content)
                val snackbar = Snackbar.make(
                    parentLayout, data.message.toString(),
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()


            }
        })




    }

    /**
     * Inflates R.menu.main and makes the trash item visible; returning true lets the menu be
     * shown.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main, menu)
        val textActionTrash: MenuItem? = menu.findItem(R.id.action_trash)
        if (textActionTrash != null) {
            textActionTrash.setVisible(true)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate connects, so the connection ends with this screen; a recreated one connects again.
        pusher.disconnect()
    }

    override fun onClick(v: View) {

        // finish() closes this screen, which leads to onDestroy and the Pusher disconnect.
        if (v.id==R.id.btnMainMenu){finish()}
    }

    /**
     * The language item appends a fixed record with the same add-then-notify steps as a pushed
     * event; settings and logout only show a snackbar. Every branch returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        if (id == R.id.action_language) {


            rvRecords.setLayoutManager(LinearLayoutManager(this))

            records = ChatMessageRecord(
                "", "4 Nama Sender", "4 Ini Pesan Yang Dikirim",
                "4 Jam Dikirim"
            )

            list.add(records)

            listChatMessageAdapter.notifyDataSetChanged()

            val parentLayout = findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(
                parentLayout, "Language",
                Snackbar.LENGTH_SHORT
            )
            snackbar.show()


        } else if (id == R.id.action_settings) {

            val parentLayout = findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(
                parentLayout, "Setting",
                Snackbar.LENGTH_SHORT
            )
            snackbar.show()


        } else if (id == R.id.action_logout) {

            val parentLayout = findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(
                parentLayout, "LogOut",
                Snackbar.LENGTH_SHORT
            )
            snackbar.show()


        }

        return false
    }


    /**
     * Hides the given item and, when mainMenu is set, its trash item, then shows a snackbar.
     */
    fun toggleMenuVisibility(menu: MenuItem) {
        if (mainMenu != null) {
            val mainItem = mainMenu!!.findItem(R.id.action_trash)
            if (mainItem != null) {
                mainItem.setVisible(false)
            }
        }
        mainMenu = findViewById(R.id.action_trash)
        menu.setVisible(false)

        val parentLayout = findViewById<View>(android.R.id.content)
        val snackbar = Snackbar.make(
            parentLayout, "Menu Testing",
            Snackbar.LENGTH_SHORT
        )
        snackbar.show()
    }



}
