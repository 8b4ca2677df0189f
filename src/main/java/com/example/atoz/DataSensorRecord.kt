/*
 * Holds one sensor reading row, built by DataActivity from the API response; only id is required.
 */
package com.example.atoz

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DataSensorRecord(
    val id: Int,
    val deviceId: String? = null,
    val data_1: String? = null,
    val data_2: String? = null,
    val data_3: String? = null,
    val data_4: String? = null,
    val createdAt: String? = null
) : Parcelable
