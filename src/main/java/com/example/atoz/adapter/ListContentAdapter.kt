/*
 * Binds ContentRecord items into item_row_content rows and opens ContentDetailActivity when a row
 * is tapped. For each row, onBindViewHolder reformats updatedAt into a display date, puts fallback
 * text in place of a missing creator or category, and loads the image with Glide or shows a
 * placeholder. The same cleaned values are shown in the row and put into the Intent extras, so the
 * detail screen gets the fallbacks and the formatted date rather than the raw fields.
 */
package com.example.atoz.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.atoz.ContentDetailActivity
import com.example.atoz.ContentRecord
import com.example.atoz.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class ListContentAdapter(private val listContent: ArrayList<ContentRecord>) :
    RecyclerView.Adapter<ListContentAdapter.ListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_row_content, parent, false)
        return ListViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // Eight values are destructured by component order and must match the property order of
        // ContentRecord.
        val (id, image, title, content, creator, category, createdAt, updatedAt) = listContent[position]

        // updatedAt must match this pattern exactly, with milliseconds and a literal Z, or parse
        // throws ParseException and the bind fails.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC+7")
        // The result is formatted in the device's default zone, and the day is not zero-padded
        // while the month is.
        val output = SimpleDateFormat("d-MM-yyyy HH:mm:ss")
        val d: Date = sdf.parse(updatedAt)
        val formattedTime: String = output.format(d)


        var nameCreator = creator
        var nameCategory = category
        val nameDate = formattedTime

        // The literal text "null" also counts as missing, so a creator of "null" or "   " is shown
        // as "anonymous".
        if (nameCreator.isEmpty() || nameCreator.isBlank() || nameCreator=="null") {
            nameCreator="anonymous"
        }
        // Category follows the same rule, with "unlist" as the fallback.
        if (nameCategory.isEmpty() || nameCategory.isBlank() || nameCategory=="null") {
            nameCategory="unlist"
        }


        // takeLast returns the whole string when it is shorter than five characters, so such
        // values can never equal "posts".
        val lastPart = image.takeLast(5)

        // links ending in "posts" carry no picture, show the placeholder instead
        if ((image.isEmpty() || image.isBlank()) || (lastPart=="posts")) {
            holder.imgItemPhoto.setImageResource(R.drawable.ic_broken_image)

        } else {
            Glide.with(holder.itemView.context).load(image).into(holder.imgItemPhoto        )
        }
        holder.imgItemStar.setImageResource(R.drawable.star_0)
        holder.tvTitle.text = title
        holder.tvDate.text = nameDate
        holder.tvContent.text = content
        holder.tvCreator.text = "by " + nameCreator
        holder.tvCategory.text = nameCategory

        holder.itemView.setOnClickListener {
            // The toast reads the current adapter position, while the extras below use values
            // captured when the row was bound.
            Toast.makeText(holder.itemView.context, listContent[holder.adapterPosition].id.toString() + ") " + listContent[holder.adapterPosition].content, Toast.LENGTH_SHORT).show()
            val intentDetail = Intent(holder.itemView.context,ContentDetailActivity::class.java)
            // The extras are keyed by plain strings, so the receiving screen has to read exactly
            // these keys, and id arrives as a String.
            intentDetail.putExtra("extra_content_id",id.toString())
            intentDetail.putExtra("extra_content_image",image)
            intentDetail.putExtra("extra_content_title",title)
            intentDetail.putExtra("extra_content_content",content)
            intentDetail.putExtra("extra_content_creator",nameCreator)
            intentDetail.putExtra("extra_content_category",nameCategory)
            intentDetail.putExtra("extra_content_date",nameDate)
            holder.itemView.context.startActivity(intentDetail)
        }

        holder.btnDetail.setOnClickListener{
            // This only shows a toast and leaves the list and the adapter unchanged.
            Toast.makeText(holder.itemView.context, "delete -> "+ listContent[holder.adapterPosition].id + ".) "+ listContent[holder.adapterPosition].content, Toast.LENGTH_SHORT).show()

        }
    }

    override fun getItemCount(): Int = listContent.size



    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val imgItemStar: ImageView = itemView.findViewById(R.id.img_item_star)
        val imgItemPhoto: ImageView = itemView.findViewById(R.id.img_item_photo)
        val btnDetail : Button = itemView.findViewById(R.id.btnDetail)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tvCreator: TextView = itemView.findViewById(R.id.tvCreator)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
    }

}
