/*
 * Gson models for the sensor list: "data" holds one DataSensorItem per reading, with its device
 * id, four readings kept as strings and the creation time as sent. Every property defaults to null
 * when absent.
 */
package com.example.atoz.data.response

import com.google.gson.annotations.SerializedName

data class DataSensorResponse(

    @field:SerializedName("data")
    val data: List<DataSensorItem?>? = null
)

data class DataSensorItem(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("deviceId")
    val deviceId: String? = null,

    @field:SerializedName("data_1")
    val data_1: String? = null,

    @field:SerializedName("data_2")
    val data_2: String? = null,

    @field:SerializedName("data_3")
    val data_3: String? = null,

    @field:SerializedName("data_4")
    val data_4: String? = null,

    @field:SerializedName("created_at")
    val created_at: String? = null
)
