/*
 * Gson model for the answer to a post upload; both properties are null when absent.
 */
package com.example.atoz.data.response

import com.google.gson.annotations.SerializedName

data class PostContentResponse(

    @field:SerializedName("success")
    val success: Boolean? = null,

    @field:SerializedName("message")
    val message: String? = null
)
