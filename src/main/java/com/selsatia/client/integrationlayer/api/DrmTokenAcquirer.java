package com.selsatia.client.integrationlayer.api;

/***
 * Acquires authentication tokens for DRM protected content.
 */
public interface DrmTokenAcquirer {

    /**
     * Requests an authentication token for the given credentials.
     *
     * @param username    Username for the user.
     * @param password    Password for the user.
     * @param usernameTok Username token associated with the device.
     * @return Returns the authentication token for the given credentials.
     */
    DrmToken acquireAuthenticationToken(String username, String password, String usernameTok);

}
