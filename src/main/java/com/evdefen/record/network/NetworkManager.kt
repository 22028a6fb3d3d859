/*
 * Builds and caches the Retrofit instance that every service interface is created from.
 * getRetrofitService reuses the cached instance while its base URL still matches the system
 * property. Every instance shares one OkHttp client, whose interceptor adds the stored credentials
 * to each request.
 */
package com.evdefen.record.network

import com.evdefen.record.Preferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one Retrofit client. The server's address is a single setting, the system property
 * "record.server.url" (this machine by default); uploaded files are served under its "cdn/".
 * Every call carries the stored userIdx and userToken as the useridx and usertoken headers,
 * unless the call names them itself.
 */
object NetworkManager {
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty("record.server.url", "http://127.0.0.1:8080/")

    @JvmStatic
    val cdnUrl: String
        get() = baseUrl + "cdn/"

    private var retrofit: Retrofit? = null

    /**
     * Preferences are read on every request, so a changed or cleared token applies to the next
     * call without rebuilding the client. An empty stored value adds no header.
     */
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        for ((header, key) in listOf("useridx" to "userIdx", "usertoken" to "userToken")) {
            val value = Preferences.getString(key)
            if (chain.request().header(header) == null && value.isNotEmpty()) request.header(header, value)
        }
        chain.proceed(request.build())
    }.build()

    internal fun <T> getRetrofitService(service: Class<T>): T {
        // If the property no longer equals the cached base URL, a new instance is built and cached
        // in its place. For example, changing record.server.url between two calls makes the second
        // call build a fresh instance.
        val current = retrofit?.takeIf { it.baseUrl().toString() == baseUrl }
            ?: Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().also { retrofit = it }
        return current.create(service)
    }
}
