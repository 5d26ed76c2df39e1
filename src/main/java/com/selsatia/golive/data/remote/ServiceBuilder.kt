/*
 * Lazily creates one implementation per API interface and keeps it for the life of the process.
 * buildService chooses the OkHttp client by interface. MainApi and CheckAppVersionApi use the
 * client with a disk cache and RequestInterceptor, which adds the bearer token. Any other
 * interface gets a client with neither of these. Each Retrofit instance reads the backend base URL
 * from Settings when it is created, runs calls on the io scheduler and converts JSON with Gson.
 */
package com.selsatia.golive.data.remote

import com.selsatia.golive.App
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.remote.interceptor.RequestInterceptor

import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

//creates a retrofit instance and generates the API requested
class ServiceBuilder private constructor() {

    companion object {

        /**
         * 1024 * 1024 * 5 = 5,242,880 bytes, which is the limit for the HTTP response cache kept
         * in the app's cache directory.
         */
        private val CACHE_SIZE_BYTES = 1024L * 1024L * 5L

        /**
         * Maps each interface class to its generated service, so repeated requests return the same
         * object. It is only accessed inside the lock in buildService.
         */
        private val mapHolder: MutableMap<Class<*>, Any> = HashMap()

        /**
         * Has no cache and no RequestInterceptor, so requests made through it carry no
         * Authorization header.
         */
        private val okHttpAuthClient = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            .build()

        /**
         * Built when the companion is first touched, so App.getContext() must already return a
         * context at that point.
         */
        private val okHttpClient = OkHttpClient.Builder()
            .cache(
                Cache(
                    App.getContext().cacheDir,
                    CACHE_SIZE_BYTES
                )
            )
            .addInterceptor(RequestInterceptor())
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            .build()

        fun <T : Any> buildService(service: Class<T>): T {
            // Locking on the companion makes the check and the insert one step, so two threads
            // cannot create two services for the same class.
            synchronized(this) {
                if (!mapHolder.containsKey(service)) {
                    val client =
                        if (service == MainApi::class.java) {
                            okHttpClient
                        } else if (service == CheckAppVersionApi::class.java) {
                            okHttpClient
                        } else {
                            okHttpAuthClient
                        }
                    // The base URL is read only at this moment. A later change in Settings does
                    // not reach a service that is already in the map.
                    mapHolder[service] = buildRetrofit(client).create(service)
                }
                // This unchecked cast holds because each entry was created from the very class
                // used as its key.
                return mapHolder[service] as T
            }
        }

        private fun buildRetrofit(okHttpClient: OkHttpClient): Retrofit {
            return Retrofit.Builder().baseUrl(
                Settings.getInstance(App.getContext()).getBackendBaseUrl()
            )
                .client(okHttpClient)
                .addCallAdapterFactory(
                    RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())
                )
                .addConverterFactory(GsonConverterFactory.create()).build()
        }
    }
}
