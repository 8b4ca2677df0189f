/*
 * Lets a signed-in user write a post with a title, content, category and an optional picture, then
 * uploads it through the Retrofit service from ApiConfig. The gallery result handler stores the
 * picked image in getFile, and the Post button reads it to choose between a multipart upload with
 * the image and a plain upload without one. onCreate copies the stored login values into
 * MainActivity's shared globals, and onClick later reads them to build the Bearer header and the
 * creator label. Both upload paths show a spinner while the call runs, report errors in a dialog,
 * and after a success wait two seconds before offering a return to MainActivity.
 */
package com.example.atoz

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.example.atoz.data.response.PostContentResponse
import com.example.atoz.data.retrofit.ApiConfig
import com.example.atoz.utils.reduceFileImage
import com.example.atoz.utils.uriToFile

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles its own clicks, so onClick receives every registered view and branches on the view id.
 */
class PostContentActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Local copy of the picked image made by uriToFile. It stays null until a pick succeeds, and
     * whether it is set decides which upload method the Post button calls.
     */
    private var getFile: File? = null
    private lateinit var sharedPreferencesLoginStatus: SharedPreferences
    private lateinit var sharedPreferencesLoginToken: SharedPreferences
    private lateinit var sharedPreferencesLoginUserName: SharedPreferences
    private lateinit var sharedPreferencesLoginUserId: SharedPreferences
    /**
     * Names of the preference files. Each login value lives in its own SharedPreferences file
     * rather than under separate keys in one file.
     */
    private val prefLoginStatus = "pref_login_status"
    private val prefLoginToken = "pref_login_token"
    private val prefLoginUserName = "pref_login_user_name"
    private val prefLoginUserId = "pref_login_user_id"
    /**
     * Keys read inside each of the preference files above in onCreate.
     */
    private var keyLoginStatus = ""
    private var keyLoginToken = ""
    private var keyLoginUserName = ""
    private var keyLoginUserId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_post_content)
        // With edge-to-edge enabled, the root view is padded by the system bar insets so content
        // is not drawn under the status or navigation bars. The insets are returned unconsumed, so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // The post button, the main-menu text and the photo preview all route to onClick through
        // this activity.
        val btnPost = findViewById<Button>(R.id.btnPost)
        btnPost.setOnClickListener(this)
        val tvMainMenu = findViewById<TextView>(R.id.tvMainMenu)
        tvMainMenu.setOnClickListener(this)
        val imgItemPhoto = findViewById<ImageView>(R.id.img_item_photo)
        imgItemPhoto.setOnClickListener(this)
        // The spinner starts hidden; only the upload methods show it.
        showLoading(false)
        // Stored login values overwrite MainActivity's globals on every open of this screen. The
        // fallbacks are "FAILED" for status, "INVALID" for the token, and empty strings for user
        // id and name.
        sharedPreferencesLoginStatus = getSharedPreferences(prefLoginStatus, Context.MODE_PRIVATE)
        MainActivity.globalLoginStatus = sharedPreferencesLoginStatus.getString(keyLoginStatus, "FAILED").toString()
        sharedPreferencesLoginToken = getSharedPreferences(prefLoginToken, Context.MODE_PRIVATE)
        MainActivity.globalLoginToken = sharedPreferencesLoginToken.getString(keyLoginToken, "INVALID").toString()
        sharedPreferencesLoginUserId = getSharedPreferences(prefLoginUserId, Context.MODE_PRIVATE)
        MainActivity.globalLoginUserId = sharedPreferencesLoginUserId.getString(keyLoginUserId, "").toString()
        sharedPreferencesLoginUserName = getSharedPreferences(prefLoginUserName, Context.MODE_PRIVATE)
        MainActivity.globalLoginUserName = sharedPreferencesLoginUserName.getString(keyLoginUserName, "").toString()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnPost
            -> {
                if (getFile != null) {
                    val file = reduceFileImage(getFile as File)
                    val requestImageFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    val imageMultipart: MultipartBody.Part = MultipartBody.Part.createFormData(
                        "image",
                        file.name,
                        requestImageFile
                    )
                }
                // The three text fields are read fresh on every click, so edits made after a
                // failed upload are sent on the next try.
                val edTitle: TextView = findViewById(R.id.edTitle)
                val title: String = edTitle.text.toString()
                val edContent: TextView = findViewById(R.id.edContent)
                val content: String = edContent.text.toString()
                val edCategory: TextView = findViewById(R.id.edCategory)
                val strCategory: String = edCategory.text.toString()
                val creator: String
                // Worked example: a stored token "abc" gives the header "Bearer abc", and user id
                // 42 with name "x" gives the creator "42 (x)".
                val token:String = "Bearer ${MainActivity.globalLoginToken}"
                creator = "${MainActivity.globalLoginUserId} (${MainActivity.globalLoginUserName})"
                // Only title and content are required. The category may be empty and is sent
                // unchanged.
                if (title.isNotEmpty() && content.isNotEmpty()) {
                    if (getFile != null) {
                        // The picked file is shrunk by reduceFileImage, then wrapped as an
                        // image/jpeg body under the form field "image" with the file's own name.
                        val file = reduceFileImage(getFile as File)
                        val requestImageFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                        val imageMultipart: MultipartBody.Part = MultipartBody.Part.createFormData(
                            "image",
                            file.name,
                            requestImageFile
                        )
                        postContent(token, imageMultipart, title, content, creator, strCategory)
                    } else {
                        // The endpoint without an image still takes an image argument, so an empty
                        // string is passed in its place.
                        val image: String = ""
                        postContentWithOutImage(token, image, title, content, creator, strCategory)
                    }
                } else {
                    // Shown when title or content is blank. The message tells the user, in
                    // Indonesian, that title and content must not be empty, and OK only dismisses
                    // the dialog so the form stays filled.
                    val builder : AlertDialog.Builder = AlertDialog.Builder(this)
                    builder.setTitle("Alert")
                    builder.setMessage("Title & Content tidak boleh kosong")
                    builder.setPositiveButton("OK") { dialog, which
                        ->dialog.cancel()
                    }
                    builder.show()
                }
            }
            R.id.tvMainMenu
            -> {
                // Finishing after starting MainActivity keeps this screen off the back stack.
                val moveIntent = Intent(this@PostContentActivity, MainActivity::class.java)
                startActivity(moveIntent)
                finish()
            }
            R.id.img_item_photo
            -> {
                startGallery()
            }
        }
    }

    private fun startGallery() {
        val intent = Intent()
        intent.action = Intent.ACTION_GET_CONTENT
        intent.type = "image/*"
        val chooser = Intent.createChooser(intent, "Choose a Picture")
        launcherIntentGallery.launch(chooser)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. A cancelled pick leaves
     * any earlier getFile and its preview unchanged.
     */
    private val launcherIntentGallery = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val selectedImg: Uri = result.data?.data as Uri
            Log.e(ContentValues.TAG, "selectedImage=" + selectedImg)
            // The content URI is copied to a file because the multipart body is built from a File,
            // not from a URI.
            val myFile = uriToFile(selectedImg, this@PostContentActivity)
            Log.e(ContentValues.TAG, "myFile=" + myFile)
            getFile = myFile
            Log.e(ContentValues.TAG, "getFile=" + getFile)
            val imgItemPhoto = findViewById<ImageView>(R.id.img_item_photo)
            imgItemPhoto.setImageURI(selectedImg)
        }
    }

    /**
     * Turns each text field into a request body and sends it alongside the image part. enqueue
     * runs the call in the background, and Retrofit on Android delivers the callbacks on the main
     * thread, so the views can be touched directly.
     */
    private fun postContent(
        token: String,
        imageMultipart: MultipartBody.Part,
        title: String,
        content: String,
        creator: String,
        category: String
    ) {
        showLoading(true)
        Log.e(ContentValues.TAG, "onNetwork: ")
        val client = ApiConfig.getApiService()
            .postContent(
                token,
                imageMultipart,
                title.toRequestBody(),
                content.toRequestBody(),
                creator.toRequestBody(),
                category.toRequestBody()
            )
        client.enqueue(object : Callback<PostContentResponse> {
            override fun onResponse(
                call: Call<PostContentResponse>,
                response: Response<PostContentResponse>
            ) {
                // On a 2xx reply the spinner is hidden, then shown again for 2000 ms before the
                // confirmation dialog. If the body is null, no spinner or dialog appears at all.
                showLoading(false)
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        Log.e(ContentValues.TAG, "Response: " + responseBody.message)
                        Log.e(ContentValues.TAG, "Response: " + responseBody.success)
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                        progressBar.visibility = View.VISIBLE
                        val handler = android.os.Handler()
                        handler.postDelayed({
                            progressBar.visibility = View.GONE
                            val builder: AlertDialog.Builder = AlertDialog.Builder(this@PostContentActivity)
                            builder.setTitle("Alert")
                            builder.setMessage("Content ditambahkan")
                            // Confirming the success dialog returns to MainActivity and closes
                            // this screen.
                            builder.setPositiveButton("OK") { dialog, which
                                ->
                                val moveIntent = Intent(this@PostContentActivity, MainActivity::class.java)
                                startActivity(moveIntent)
                                finish()
                            }
                            builder.show()
                        }, 2000)
                    }
                } else {
                    // A non-2xx reply shows the HTTP status message and keeps the user here, so
                    // the form can be sent again.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@PostContentActivity)
                    builder.setTitle("Error")
                    builder.setMessage(response.message())
                    builder.setPositiveButton("OK") { dialog, which
                        ->
                    }
                    builder.show()
                    Log.e(ContentValues.TAG, "onFailure: " + response.message())
                }
            }

            // Reached when no HTTP reply arrives, for example on a network error. The throwable's
            // message is shown, and it may be null.
            override fun onFailure(call: Call<PostContentResponse>, t: Throwable) {
                showLoading(false)
                val builder: AlertDialog.Builder = AlertDialog.Builder(this@PostContentActivity)
                builder.setTitle("Alert")
                builder.setMessage(t.message)
                builder.setPositiveButton("OK") { dialog, which
                    ->
                }
                builder.show()
            }
        })
    }

    /**
     * Sends the fields as plain strings through the service's image-free endpoint. Its callback
     * handling is the same as in postContent: a delayed success dialog, a status-message dialog
     * for non-2xx replies, and the exception message on failure.
     */
    private fun postContentWithOutImage(
        token: String,
        image: String,
        title: String,
        content: String,
        creator: String,
        category: String
    ) {
        showLoading(true)
        Log.e(ContentValues.TAG, "onNetwork: ")
        val client = ApiConfig.getApiService()
            .postContentWithOutImage(
                token,
                image,
                title,
                content,
                creator,
                category
            )
        client.enqueue(object : Callback<PostContentResponse> {
            override fun onResponse(
                call: Call<PostContentResponse>,
                response: Response<PostContentResponse>
            ) {
                showLoading(false)
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null) {
                        Log.e(ContentValues.TAG, "Response: " + responseBody.message)
                        Log.e(ContentValues.TAG, "Response: " + responseBody.success)
                        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                        progressBar.visibility = View.VISIBLE
                        val handler = android.os.Handler()
                        // The same 2000 ms delay as the image upload runs before the confirmation
                        // dialog appears.
                        handler.postDelayed({
                            progressBar.visibility = View.GONE
                            val builder: AlertDialog.Builder = AlertDialog.Builder(this@PostContentActivity)
                            builder.setTitle("Alert")
                            builder.setMessage("Content ditambahkan")
                            builder.setPositiveButton("OK") { dialog, which
                                ->
                                val moveIntent = Intent(this@PostContentActivity, MainActivity::class.java)
                                startActivity(moveIntent)
                                finish()
                            }
                            builder.show()
                        }, 2000)
                    }
                } else {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@PostContentActivity)
                    builder.setTitle("Error")
                    builder.setMessage(response.message())
                    builder.setPositiveButton("OK") { dialog, which
                        ->
                    }
                    builder.show()
                    Log.e(ContentValues.TAG, "onFailure: " + response.message())
                }
            }
            override fun onFailure(call: Call<PostContentResponse>, t: Throwable) {
                showLoading(false)
                val builder: AlertDialog.Builder = AlertDialog.Builder(this@PostContentActivity)
                builder.setTitle("Alert")
                builder.setMessage(t.message)
                builder.setPositiveButton("OK") { dialog, which
                    ->
                }
                builder.show()
            }
        })
    }

    /**
     * Looks up the progress bar on each call instead of caching it, and toggles it between VISIBLE
     * and GONE, so a hidden spinner takes no layout space.
     */
    private fun showLoading(isLoading: Boolean) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        if (isLoading) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }
}
