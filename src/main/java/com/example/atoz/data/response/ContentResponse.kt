/*
 * Gson decodes the post list answer into these models, with the top-level "data" array becoming a
 * list of ContentItem. Every property is nullable with a null default, so missing keys or null
 * elements decode without error and readers must check each value.
 */
package com.example.atoz.data.response

import com.google.gson.annotations.SerializedName

data class ContentResponse(

    @field:SerializedName("data")
    val data: List<ContentItem?>? = null
)

data class ContentItem(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("image")
    val image: String? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("content")
    val content: String? = null,

    @field:SerializedName("creator")
    val creator: String? = null,

    @field:SerializedName("category")
    val category: String? = null,

    @field:SerializedName("createdAt")
    val createdAt: String? = null,

    @field:SerializedName("updatedAt")
    val updatedAt: String? = null
)
