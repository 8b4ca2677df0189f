/*
 * Declares the server's REST endpoints as Retrofit calls. Login and register send form fields and
 * both decode into LoginResponse. Posts are listed or added with an Authorization header, and
 * sensor readings are listed without one. Each method returns an unstarted Call that the caller
 * enqueues or executes.
 */
package com.example.atoz.data.retrofit

import com.example.atoz.data.response.ContentResponse
import com.example.atoz.data.response.DataSensorResponse
import com.example.atoz.data.response.LoginResponse
import com.example.atoz.data.response.PostContentResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {

    /**
     * The token goes out verbatim as the Authorization header value; any scheme prefix is the
     * caller's to add.
     */
    @GET("posts")
    fun getContent(
        @Header("Authorization") token: String
    ): Call<ContentResponse>

    @FormUrlEncoded
    @POST("login")
    fun loginUser(
        @Field("email") email: String,
        @Field("password") password: String
    ): Call<LoginResponse>

    @FormUrlEncoded
    @POST("register")
    fun registerUser(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("password") password: String
    ): Call<LoginResponse>

    /**
     * The image part carries its own part name and file name, while the text parts get their names
     * here.
     */
    @Multipart
    @POST("posts")
    fun postContent(
        @Header("Authorization") token: String,
        @Part image: MultipartBody.Part,
        @Part("title") title: RequestBody,
        @Part("content") content: RequestBody,
        @Part("creator") creator: RequestBody,
        @Part("category") category: RequestBody
    ): Call<PostContentResponse>

    /**
     * Same endpoint as postContent, but sent as form fields, with image given as a plain string.
     */
    @FormUrlEncoded
    @POST("posts")
    fun postContentWithOutImage(
        @Header("Authorization") token: String,
        @Field("image") image: String,
        @Field("title") title: String,
        @Field("content") content: String,
        @Field("creator") creator: String,
        @Field("category") category: String
    ): Call<PostContentResponse>

    @GET("sensors")
    fun getDataSensor(): Call<DataSensorResponse>
}
