/*
 * Gson-mapped response holding a pre-authorization token string and its license expiration, which
 * toDrmToken turns into the integration layer's DrmToken for the player.
 */
package com.selsatia.golive.model;

import com.selsatia.client.integrationlayer.api.DrmToken;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class PreAuthToken implements Serializable {

    @SerializedName("licenseExpiration")
    public Date licenseExpiration;

    @SerializedName("preAuthToken")
    public String token;

    public DrmToken toDrmToken() {
        return new DrmToken(token, licenseExpiration);
    }

}
