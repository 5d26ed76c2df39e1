/*
 * Sends the JSON login requests that DataService makes outside Retrofit: each public method builds
 * a small JSON body and posts it synchronously to the current host with OkHttp3. setHost must be
 * called before a request, because create reads host when it builds the request and host is shared
 * by all calls on the instance. The caller owns the returned Response and must read or close it.
 */
package com.selsatia.golive.data.service;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginService {
    private String host;
    private String deviceId;

    private OkHttpClient okHttpClient;

    LoginService(String deviceId) {
        // Builds its own client with default settings rather than the one from ServiceConstants.
        this.okHttpClient = new OkHttpClient.Builder().build();
        this.deviceId = deviceId;
    }

    LoginService setHost(String host) {
        this.host = host;
        return this;
    }

    Response getIspResponse() throws IOException {
        // The body holds only device_id; a device id abc gives {"device_id":"abc"}.
        String jsonBody = "{\"device_id\":\"" + deviceId + "\"}";
        Call call = create(jsonBody);
        return call.execute();
    }

    Response getGenerationOtpResponse(String msisdn) throws IOException {
        // built as a JSON object so that user input is escaped
        JsonObject json = new JsonObject();
        json.addProperty("msisdn", msisdn);
        String jsonBody = json.toString();
        Call call = create(jsonBody);
        return call.execute();
    }

    Response getValidationOtpResponse(String msisdn, String otp, String transactionId) throws IOException {
        // built as a JSON object so that user input is escaped
        JsonObject json = new JsonObject();
        json.addProperty("msisdn", msisdn);
        json.addProperty("otp", otp);
        json.addProperty("device_id", deviceId);
        json.addProperty("transaction_id", transactionId);
        String jsonBody = json.toString();
        Call call = create(jsonBody);
        return call.execute();
    }

    /**
     * execute() on the returned Call blocks the calling thread until the server replies; a host
     * that is not a valid URL makes Request.Builder.url throw IllegalArgumentException.
     */
    private Call create(String body) throws IOException {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, body);
        Request request = new Request.Builder()
                .url(host)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(requestBody)
                .build();
        return okHttpClient.newCall(request);
    }
}
