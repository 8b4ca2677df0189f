/*
 * Builds the Retrofit ApiService that the activities call, with Gson conversion and callbacks
 * delivered on the main thread.
 */
package com.example.atoz.data.retrofit

import android.os.Handler
import android.os.Looper
import com.example.atoz.MainActivity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiConfig {
    companion object {
        /**
         * Used while MainActivity.globalServerAddress is empty.
         */
        private const val DEFAULT_SERVER_ADDRESS = "http://10.0.2.2:8080/"

        /**
         * MainActivity.globalServerAddress is read on every call, so a new address applies to the
         * next service built; Retrofit rejects a base URL without a trailing slash.
         */
        fun getApiService(): ApiService {
            val retrofit = Retrofit.Builder()
                .baseUrl(MainActivity.globalServerAddress.ifEmpty { DEFAULT_SERVER_ADDRESS })
                .addConverterFactory(GsonConverterFactory.create())
                // The activities' callbacks touch views, so they are delivered on the main thread.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
            return retrofit.create(ApiService::class.java)
        }
    }
}
