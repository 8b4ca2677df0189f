/*
 * Shows chat messages in a RecyclerView, one item_row_message row per ChatMessageRecord.
 * ListViewHolder looks up the four views of an inflated row once, and onBindViewHolder fills them
 * from the record at that position and alternates the bubble colour. A row click hands its record
 * to the callback given through setOnItemClickCallback.
 */
package com.example.atoz.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.atoz.ChatMessageRecord
import com.example.atoz.R

class ListChatMessageAdapter(private val listChatMessage: ArrayList<ChatMessageRecord>) :
    RecyclerView.Adapter<ListChatMessageAdapter.ListViewHolder>() {

    /**
     * This is lateinit with no default, so a row click before setOnItemClickCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_row_message, parent, false)
        return ListViewHolder(view)
    }
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // Values are destructured by component order, so reordering the first four properties of
        // ChatMessageRecord would put values into the wrong views.
        val (ivMessengerUrl, messenger, message, timestamp) = listChatMessage[position]

        holder.ivMessenger.setImageResource(R.drawable.ic_baseline_account_circle_24)
        holder.tvMessenger.text = messenger
        setBubbleBackground(position,holder.tvMessage)
        holder.tvMessage.text = message
        holder.tvTimestamp.text = timestamp

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than bind time, so the record still
            // matches the row after items shift.
            onItemClickCallback.onItemClicked(listChatMessage[holder.adapterPosition])
        }

    }

    // alternate bubble backgrounds between even and odd rows
    private fun setBubbleBackground(position: Int,textView: TextView){
        // Row 0 is blue, row 1 yellow and row 2 blue again.
        if (position%2==0){
            textView.setBackgroundResource(R.drawable.rounded_message_blue)
        }
        else{
            textView.setBackgroundResource(R.drawable.rounded_message_yellow)
        }
    }

    override fun getItemCount(): Int = listChatMessage.size



    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMessenger: TextView = itemView.findViewById(R.id.tvMessenger)
        val tvMessage: TextView = itemView.findViewById(R.id.tvMessage)
        var tvTimestamp: TextView = itemView.findViewById(R.id.tvTimestamp)
        val ivMessenger: ImageView = itemView.findViewById(R.id.ivMessenger)
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: ChatMessageRecord)
    }

}
