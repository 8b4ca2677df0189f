/*
 * One chat row: four nullable strings defaulting to null, made Parcelable by @Parcelize.
 */
package com.example.atoz

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChatMessageRecord(
    val ivMessengerUrl: String? = null,
    val messenger: String? = null,
    val message: String? = null,
    val timestamp: String? = null
) : Parcelable
