/*
 * Gson model of a version-check reply: an upgrade status, a store link, and the login methods the
 * server allows, each described by a nested AllowedLogin with its name, type and endpoint
 * addresses.
 */
package com.selsatia.golive.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckVersionResponse {
    /**
     * These initializers remain when the reply omits the key, giving VERSION_OK and an empty link.
     */
    @SerializedName("status")
    public Status status = Status.VERSION_OK;

    @SerializedName("appStoreUrl")
    public String appStoreUrl = "";

    @SerializedName("allowedLogins")
    public List<AllowedLogin> allowedLogins;

    public static class AllowedLogin implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public LoginType type;

        @SerializedName("loginAddress")
        public String address;

        @SerializedName("validationAddress")
        public String validationAddress;

        @SerializedName("generationAddress")
        public String generationAddress;
    }

    /**
     * The serialized names map the server's strings onto constants; an unknown string does not
     * match any of them.
     */
    public enum LoginType {
        @SerializedName("Credentials")
        CREDENTIALS,

        @SerializedName("ISP")
        ISP,

        @SerializedName("OTP")
        OTP,

        @SerializedName("VOUCHER")
        VOUCHER,
    }

    public enum Status {
        @SerializedName("VERSION_OK")
        VERSION_OK,

        @SerializedName("FORCE_UPGRADE")
        FORCE_UPGRADE,

        @SerializedName("RECOMMENDED_UPGRADE")
        RECOMMENDED_UPGRADE
    }
}
