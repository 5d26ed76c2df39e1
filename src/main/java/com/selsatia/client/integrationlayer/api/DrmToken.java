/*
 * Holds a DRM token string together with the date its license expires, filled either by the
 * two-argument constructor or by the setters after the empty constructor; both fields stay null
 * until assigned.
 */
package com.selsatia.client.integrationlayer.api;

import java.util.Date;

/**
 * Represents a DRM token with its expiration date
 */
public class DrmToken {

    private String token; // DRM token
    private Date licenseExpiration; // token expiration date

    public DrmToken() {
    }

    public DrmToken(String token, Date licenseExpiration) {
        this.token = token;
        this.licenseExpiration = licenseExpiration;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getLicenseExpiration() {
        return licenseExpiration;
    }

    public void setLicenseExpiration(Date licenseExpiration) {
        this.licenseExpiration = licenseExpiration;
    }
}
