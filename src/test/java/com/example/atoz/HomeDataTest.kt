/*
 * Checks HomeActivity's count, its restricted buttons and its link to DataActivity. It then checks
 * that DataActivity lists the server's sensor readings with units, normalized states and local
 * times.
 */
package com.example.atoz

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.TimeZone

class HomeDataTest : StubServerTest() {

    @Test
    fun homeShowsTheCountWarnsAndOpensData() {
        // Home shows this global count, so it is set before the screen opens.
        MainActivity.globalContentSize = 3
        val home = open(HomeActivity::class.java)
        assertEquals("3", home.findViewById<TextView>(R.id.tvContentSize).text.toString())
        for (button in listOf(R.id.btnNote, R.id.btnChat)) {
            home.findViewById<TextView>(button).performClick()
            assertEquals("Developer or Registered User Only", answerDialog())
        }
        home.findViewById<TextView>(R.id.btnData).performClick()
        assertEquals(DataActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun dataListsWhatTheDevicesSent() {
        val zone = TimeZone.getDefault()
        // A fixed non-UTC zone makes the time conversion visible; the old zone is restored before
        // the final time assertion.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"))
        send("sensors", "deviceId=esp-1&data_1=27.5&data_2=1.2&data_3=ON&data_4=Connected")
        // The second reading has an empty current and other state words, which its row is expected
        // to show as 0 A, OFF and Disconnect.
        send("sensors", "deviceId=esp-2&data_1=30&data_2=&data_3=off&data_4=lost")
        val data = open(DataActivity::class.java)
        val list = data.findViewById<RecyclerView>(R.id.rvDataSensor)
        waitFor { list.adapter?.itemCount == 2 && list.getChildAt(1) != null }
        fun row(i: Int) = listOf(R.id.tvData1, R.id.tvData2, R.id.tvData3, R.id.tvData4, R.id.tvDeviceId)
            .map { list.getChildAt(i).findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("27.5 °C", "1.2 A", "ON", "Connected", "Device : esp-1"), row(0))
        assertEquals(listOf("30 °C", "0 A", "OFF", "Disconnect", "Device : esp-2"), row(1))
        val time = list.getChildAt(0).findViewById<TextView>(R.id.tvTimestamp).text.toString()
        // the server's UTC time is shown in the device's zone
        val shown = SimpleDateFormat("d-MM-yyyy HH:mm:ss").parse(time)!!.time
        TimeZone.setDefault(zone)
        // The shown time, parsed back in the same zone, must land within a minute of now.
        assertTrue(time, Math.abs(System.currentTimeMillis() - shown) < 60_000)
        // DataActivity overwrites the same global with its own item count.
        assertEquals(2, MainActivity.globalContentSize)

        data.findViewById<TextView>(R.id.btnMainMenu).performClick()
        assertTrue(data.isFinishing)
    }
}
