/*
 * Holds a single Retrofit service for the backend and rebuilds it whenever the configured base URL
 * differs from the one it was built with. A service that a caller keeps keeps using the old URL.
 * Every request gets a Bearer token unless it already carries an Authorization header.
 */
package uc

import com.google.gson.Gson
import config.ApiConfig
import hd.AppPreferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit service of the app's backend. The instance is rebuilt when ApiConfig.getBaseUrl()
 * changes. A signed-out user's requests go as the anonymous session.
 */
object ApiClient {
    private var baseUrl: String? = null
    private var service: ApiService? = null

    /**
     * Synchronized so that two threads cannot build two services at once or see service and
     * baseUrl halfway through an update.
     */
    @Synchronized
    fun getService(): ApiService {
        val url = ApiConfig.getBaseUrl()
        if (service == null || url != baseUrl) {
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    // A request that already sets its own Authorization header, such as
                    // markAsRead, passes through unchanged.
                    if (request.header("Authorization") != null) {
                        chain.proceed(request)
                    } else {
                        // Otherwise the stored auth token is sent, or the anonymous token when the
                        // auth token is empty. Both are read on each request, so a new login takes
                        // effect without a rebuild.
                        chain.proceed(
                            request.newBuilder()
                                .header("Authorization", "Bearer " + AppPreferences.getAuthToken().ifEmpty { AppPreferences.getAnonymousToken() })
                                .build()
                        )
                    }
                }
                .build()
            service = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
            // Recorded only after the build succeeds, so a build that throws leaves the earlier
            // URL and service as they were.
            baseUrl = url
        }
        // Non-null here, because the branch above either found a service or has just assigned one.
        return service!!
    }
}
