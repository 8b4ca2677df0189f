/*
 * Shows one content item whose fields arrive as string extras on the starting Intent, keyed by the
 * EXTRA_CONTENT_* constants. onCreate reads them once and fills five TextViews. It then puts
 * either a fixed drawable or a Glide-loaded image into the ImageView.
 */
package com.example.atoz

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide

class ContentDetailActivity : AppCompatActivity() {

    /**
     * Keys a caller must use when putting the extras; a missing one makes getStringExtra return
     * null, and setText(null) leaves that TextView empty.
     */
    companion object{
        const val EXTRA_CONTENT_ID = "extra_content_id"
        const val EXTRA_CONTENT_IMAGE = "extra_content_image"
        const val EXTRA_CONTENT_TITLE = "extra_content_title"
        const val EXTRA_CONTENT_CONTENT = "extra_content_content"
        const val EXTRA_CONTENT_CREATOR = "extra_content_creator"
        const val EXTRA_CONTENT_CATEGORY = "extra_content_category"
        const val EXTRA_CONTENT_DATE = "extra_content_date"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout draw behind the system bars; the insets listener below pads the root
        // back inside them.
        enableEdgeToEdge()
        setContentView(R.layout.activity_content_detail)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        intent.getStringExtra(EXTRA_CONTENT_ID)
        val content_image = intent.getStringExtra(EXTRA_CONTENT_IMAGE)
        val content_title = intent.getStringExtra(EXTRA_CONTENT_TITLE)
        val content_content = intent.getStringExtra(EXTRA_CONTENT_CONTENT)
        val content_creator = intent.getStringExtra(EXTRA_CONTENT_CREATOR)
        val content_category = intent.getStringExtra(EXTRA_CONTENT_CATEGORY)
        val content_date = intent.getStringExtra(EXTRA_CONTENT_DATE)


        findViewById<TextView>(R.id.tvTitle).setText(content_title)
        findViewById<TextView>(R.id.tvCreator).setText(content_creator)
        findViewById<TextView>(R.id.tvCategory).setText(content_category)
        findViewById<TextView>(R.id.tvDate).setText(content_date)
        findViewById<TextView>(R.id.tvContent).setText(content_content)
        findViewById<ImageView>(R.id.imageView).apply {

            // a link ending in "posts" has no image file
            val lastPart = content_image?.takeLast(5)
            // takeLast(5) of "abc/posts" is "posts"; a link shorter than five characters is
            // returned whole, and a null link gives null, which goes to the Glide branch.
            if (lastPart == "posts"){
                this.setImageResource(R.drawable.ic_broken_image)
            }else{
                // Glide ties this load to the activity's lifecycle.
                Glide.with(this@ContentDetailActivity)
                    .load(content_image).into(this)
            }
        }


    }
}
