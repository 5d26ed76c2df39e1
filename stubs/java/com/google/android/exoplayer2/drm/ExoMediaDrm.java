// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.drm;

/** A DRM module: builds key requests and takes their responses. */
public interface ExoMediaDrm<T> {

    final class KeyRequest {

        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    final class ProvisionRequest {

        private final byte[] data;
        private final String defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    KeyRequest getKeyRequest(byte[] initData);

    /** Takes a license server response and returns the id of the stored key set. */
    byte[] provideKeyResponse(byte[] response);

    /** Loads the keys of a stored key set; an unknown key set id is illegal. */
    void restoreKeys(byte[] keySetId);

    /** The seconds the keys of a stored key set still last, 0 once they have run out. */
    long getLicenseDurationRemainingSec(byte[] keySetId);

    void release();
}
