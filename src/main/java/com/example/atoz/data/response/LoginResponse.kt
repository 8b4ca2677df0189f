package com.example.atoz.data.response

import com.google.gson.annotations.SerializedName

/**
 * The answer to both login and register.
 */
data class LoginResponse(

    @field:SerializedName("status")
    val status: Boolean = false,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("userId")
    val userId: Int? = null,

    @field:SerializedName("name")
    val name: String = "",

    @field:SerializedName("token")
    val token: String = ""
)
