package com.selsatia.golive.data.remote.interceptor

import com.selsatia.golive.App
import com.selsatia.golive.data.SecureStorage
import com.selsatia.golive.data.remote.MainApi

import okhttp3.Interceptor
import okhttp3.Response

//intercepts every request and adds the token
class RequestInterceptor : Interceptor {

    var token: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // The token is reread from storage on every request, so a login or logout takes effect
        // without rebuilding the client.
        val currentToken =
            SecureStorage.getInstance(App.getContext()).loadBasToken()?.token //checks if user has a token stored
        token = currentToken

        // When no token is stored, the request is sent with neither header.
        if (currentToken != null) { //we add our token in the header of the request
            request.addHeader("Authorization", "Bearer $currentToken")
            request.addHeader("Accept-Version", MainApi.API_VERSION)
        }
        //The request is sent to the server
        return chain.proceed(request.build())
    }
}
