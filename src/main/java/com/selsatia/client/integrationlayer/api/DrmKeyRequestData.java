package com.selsatia.client.integrationlayer.api;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Includes configuration for communication with server that serves DRM keys.
 */
public class DrmKeyRequestData {

    /**
     * URL of the server to which to send key request.
     */
    private String licenseServerUrl;
    /**
     * HTTP headers map (name-value pairs) to attach to the key request.
     */
    private Map<String, String> headers;
    /**
     * HTTP params map (name-value pairs) to attach to the key request.
     */
    private Map<String, String> queryParams;
    /**
     * The date (and time) at which content key should expire.
     */
    private Date licenseExpiration;

    /**
     * All fields stay null until set.
     */
    public DrmKeyRequestData() {
    }

    /**
     * Maps and date are stored by reference, so later changes the caller makes to them show up
     * here.
     */
    public DrmKeyRequestData(String licenseServerUrl, Map<String, String> headers,
            Map<String, String> queryParams,
            Date licenseExpiration) {
        this.licenseServerUrl = licenseServerUrl;
        this.headers = headers;
        this.queryParams = queryParams;
        this.licenseExpiration = licenseExpiration;
    }

    public String getLicenseServerUrl() {
        return licenseServerUrl;
    }

    public void setLicenseServerUrl(String licenseServerUrl) {
        this.licenseServerUrl = licenseServerUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public Date getLicenseExpiration() {
        return licenseExpiration;
    }

    public void setLicenseExpiration(Date licenseExpiration) {
        this.licenseExpiration = licenseExpiration;
    }

    /**
     * The URL is a literal placeholder, not a reachable address. The maps are empty and mutable,
     * and the expiry is the moment of creation.
     */
    public static DrmKeyRequestData getDummyObject() {
        return new DrmKeyRequestData("dummy_license_server_url", new HashMap<String, String>(),
                new HashMap<String, String>(), new Date());
    }

    /**
     * Null fields print as "null", and the maps print with every header and parameter value.
     */
    @Override public String toString() {
        return "DrmKeyRequestData{"
                + "licenseServerUrl='" + licenseServerUrl + '\''
                + ", headers=" + headers
                + ", queryParams=" + queryParams
                + ", licenseExpiration=" + licenseExpiration
                + '}';
    }
}
