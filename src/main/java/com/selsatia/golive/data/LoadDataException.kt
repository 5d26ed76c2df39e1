/*
 * Wraps load failures in an exception carrying an Error.Codes value that the app can act on.
 * Network exceptions map directly to codes. Retrofit HTTP errors map by status and, for 400 to
 * 402, by keywords found in the error body. A backend login error maps to SERVER_LOGIN_ERROR and
 * keeps its message. The code is set only during construction and its setter is private, so it
 * stays fixed afterwards.
 */
package com.selsatia.golive.data

import com.selsatia.golive.data.model.ErrorResponse
import com.selsatia.golive.model.Error
import com.selsatia.golive.utils.Log
import com.google.gson.Gson
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

class LoadDataException : Exception {

    /**
     * Stays UNSPECIFIED_ERROR when a throwable matches none of the cases below.
     */
    var error: Error.Codes = Error.Codes.UNSPECIFIED_ERROR
        private set


    constructor(error: Error.Codes) {
        this.error = error
    }

    /**
     * The message is logged first; an HttpException is classified by its status, and other
     * throwable types keep the default code.
     */
    constructor(throwable: Throwable) : super() {
        Log.e(TAG, throwable.message)
        when (throwable) {
            is SocketTimeoutException -> error = Error.Codes.SERVER_NOT_REACHABLE
            is UnknownHostException -> error = Error.Codes.NO_CONNECTION
            is ConnectException -> error = Error.Codes.NO_CONNECTION
            is HttpException -> process(throwable)
        }
    }

    //Holds case for login error from backend
    constructor(response: ErrorResponse) : super(response.message) {
        this.error = Error.Codes.SERVER_LOGIN_ERROR
    }

    private fun process(httpException: HttpException) {
        process(httpException.code(), getResponseBody(httpException.response()))
    }

    /**
     * Returns the raw error body text, or an empty string when there is no response, no error
     * body, or reading it fails.
     */
    private fun getResponseBody(response: Response<*>?): String {
        try {
            val errorBody: ResponseBody? = response?.errorBody()
            if (errorBody != null) {
                return errorBody.string()
            }
        } catch (e: IOException) {
            Log.e(TAG, "Can't parse error response: " + e.message)
        }
        return ""
    }

    /**
     * For example, 423 gives ACCOUNT_LOCKED, 502 gives SERVER_NOT_REACHABLE, and an unlisted 418
     * gives UNSPECIFIED_ERROR; 409 and 403 both collapse to SYSTEM_ERROR.
     */
    private fun process(status: Int, responseBody: String) {
        this.error = when (status) {
            HTTP_CODE_LOCKED -> Error.Codes.ACCOUNT_LOCKED
            400, 401, 402 -> {
                processBadRequest(responseBody)
            }
            404 -> Error.Codes.RESOURCE_NOT_FOUND
            500, 503 -> Error.Codes.SYSTEM_ERROR
            502, 504 -> Error.Codes.SERVER_NOT_REACHABLE
            409 -> {
                Log.d(javaClass.name, "RESOURCE_ALREADY_EXISTS")
                Error.Codes.SYSTEM_ERROR
            }
            403 -> Error.Codes.SYSTEM_ERROR
            else -> Error.Codes.UNSPECIFIED_ERROR
        }
    }

    /**
     * Plain substring checks where the first match wins: a body containing both
     * DEVICE_LIMIT_EXCEEDED and INVALID_INPUT yields DEVICE_LIMIT_EXCEEDED.
     */
    private fun processBadRequest(responseBody: String): Error.Codes {
          return when {
              responseBody.contains("DEVICE_LIMIT_EXCEEDED") -> {
                  Error.Codes.DEVICE_LIMIT_EXCEEDED
              }
              responseBody.contains("DEVICE_REMOVAL_EXCEEDED") -> {
                  Error.Codes.DEVICE_REMOVAL_EXCEEDED
              }
              responseBody.contains("INVALID_INPUT") -> {
                  Error.Codes.INVALID_INPUT
              }
              // Checked before SYSTEM_ERROR, which it contains
              responseBody.contains("CONTEGO_SYSTEM_ERROR") -> {
                  Error.Codes.CONTEGO_SYSTEM_ERROR
              }
              responseBody.contains("SYSTEM_ERROR") -> {
                  Error.Codes.SYSTEM_ERROR
              }
              responseBody.contains("NOT_AUTHENTICATED") -> {
                  Error.Codes.NOT_AUTHENTICATED
              }
              responseBody.contains("WRONG_PASSWORD") -> {
                  Error.Codes.WRONG_PASSWORD
              }
              responseBody.contains("MISSING_ENTITLEMENT") -> {
                  // errorMessage is set on the shared enum constant, so it is visible to every
                  // holder of MISSING_ENTITLEMENT until overwritten.
                  Error.Codes.MISSING_ENTITLEMENT.apply { this.errorMessage = getMessageFromResponseBody(responseBody)}
              }
              else -> {
                  Error.Codes.UNSPECIFIED_ERROR
              }
          }
    }

    private fun getMessageFromResponseBody(responseBody: String) : String {
        // Parses the whole body as ErrorResponse JSON and takes its message field.
        return Gson().fromJson(responseBody, ErrorResponse::class.java).message
    }

    companion object {

        private const val HTTP_CODE_LOCKED = 423
        private val TAG = LoadDataException::class.java.name
    }
}
