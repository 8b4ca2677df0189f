/*
 * Holds one content entry's fields as an immutable value that Android components can pass around
 * as a Parcelable.
 */
package com.example.atoz

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContentRecord(
    val id: Int,
    val image: String,
    val title: String,
    val content: String,
    val creator: String,
    val category: String,
    val createdAt: String,
    val updateAt: String
) : Parcelable
