/*
 * Shows sensor readings, one item_row_data_sensor row per DataSensorRecord. onBindViewHolder
 * converts createdAt to local display time and fills a default for an empty current reading. It
 * maps each of the two status fields to either its own value on a blue background or a fallback
 * word on a yellow one. Every data field gets a background on each bind, so a recycled row never
 * keeps the colour of the row it showed before.
 */
package com.example.atoz.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.atoz.DataSensorRecord
import com.example.atoz.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class ListDataSensorAdapter(private val listDataSensor: ArrayList<DataSensorRecord>) :
    RecyclerView.Adapter<ListDataSensorAdapter.ListViewHolder>() {

    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_row_data_sensor, parent, false)
        return ListViewHolder(view)
    }
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // Seven values are destructured by component order, and createdAt is nullable, so the !!
        // below throws if it is null.
        val (id, deviceId, data_1, data_2, data_3, data_4, createdAt) = listDataSensor[position]

        // The trailing Z marks UTC, so the time is read in UTC and shown in the device's zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        val output = SimpleDateFormat("d-MM-yyyy HH:mm:ss")
        val d: Date = sdf.parse(createdAt!!)
        val formattedTime: String = output.format(d)

        var data2:String? = data_2
        var data3:String? = data_3
        var data4:String? = data_4
        // Only an empty string becomes "0". A null data_2 fails equals("") and stays null, which
        // the concatenation below renders as "null A".
        if(data_2.equals("")){
            data2 = "0"
        }

        // Anything but exactly "ON" counts as off, so "on" or a null value shows "OFF" on yellow.
        if(data_3.equals("") || !data_3.equals("ON")){
            data3 = "OFF"
            setYellowBackground(position,holder.tvData3)
        }else{
            setBlueBackground(position,holder.tvData3)
        }
        // Connection state follows the same rule: only the exact, case-sensitive "Connected" keeps
        // its text and blue background, and anything else shows "Disconnect".
        if(data_4.equals("") || !data_4.equals("Connected")){
            data4 = "Disconnect"
            setYellowBackground(position,holder.tvData4)
        }else{
            setBlueBackground(position,holder.tvData4)
        }

        holder.ivDataSensor.setImageResource(R.drawable.ic_baseline_account_circle_24)

        // Temperature is always on blue and current always on yellow, whatever the values.
        holder.tvData1.text = data_1+" °C"
        setBlueBackground(position,holder.tvData1)
        holder.tvData2.text = data2+" A"
        setYellowBackground(position,holder.tvData2)
        holder.tvData3.text = data3.toString()
        holder.tvData4.text = data4.toString()
        holder.tvDeviceId.text = "Device : "+ deviceId
        holder.tvTimestamp.text = formattedTime

    }
    /**
     * The colour does not depend on position, and each helper sets one fixed drawable.
     */
    private fun setYellowBackground(position: Int, textView: TextView){
        textView.setBackgroundResource(R.drawable.rounded_message_yellow_thin)
    }
    private fun setBlueBackground(position: Int,textView: TextView){
        textView.setBackgroundResource(R.drawable.rounded_message_blue_thin)
    }

    override fun getItemCount(): Int = listDataSensor.size



    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvData1: TextView = itemView.findViewById(R.id.tvData1)
        val tvData2: TextView = itemView.findViewById(R.id.tvData2)
        val tvData3: TextView = itemView.findViewById(R.id.tvData3)
        val tvData4: TextView = itemView.findViewById(R.id.tvData4)
        val tvDeviceId: TextView = itemView.findViewById(R.id.tvDeviceId)
        var tvTimestamp: TextView = itemView.findViewById(R.id.tvTimestamp)
        val ivDataSensor: ImageView = itemView.findViewById(R.id.ivDataSensor)
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: DataSensorRecord)
    }

}
