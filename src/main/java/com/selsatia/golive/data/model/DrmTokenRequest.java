/*
 * Read-only request body naming a piece of content, its type and the requesting device; BasApiData
 * posts it to both the online and the offline DRM token endpoints.
 */
package com.selsatia.golive.data.model;

import com.selsatia.golive.model.Device;

public class DrmTokenRequest {
    private String contentId;
    private String contentType;
    private Device deviceInfo;

    public DrmTokenRequest(String contentId, String contentType, Device deviceInfo) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.deviceInfo = deviceInfo;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public Device getDeviceInfo() {
        return deviceInfo;
    }
}
