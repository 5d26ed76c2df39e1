package com.selsatia.golive.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the backend, read with Gson from a failed response. Only the message is used.
 */
public class ErrorResponse {
    @SerializedName("message")
    private String message;

    public ErrorResponse() {
    }

    public String getMessage() {
        return message;
    }
}
