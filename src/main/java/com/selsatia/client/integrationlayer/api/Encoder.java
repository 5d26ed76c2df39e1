package com.selsatia.client.integrationlayer.api;

/**
 * Data to use at endpoint for Zenmetor Redirector. Zenmetor Redirector has REST API that will prepare and redirect to content URL
 * based on these parameters.
 */
public interface Encoder {

    /**
     * Video URL (or parameter for Zenmetor Redirector to determine the URL), i.e. channel name
     */
    String getVideoUrl();

    /**
     * Selsatia content ID, optional with null
     */
    String getContentId();

    /**
     * Selsatia program ID, optional with null
     */
    String getProgramId();

    /**
     * Selsatia content type
     */
    String getContentType();

    /**
     * true, for playing offline content. Otherwise, false.
     */
    boolean isOffline();
}
