/*
 * MediaDrmCallback that sends Widevine provisioning and license requests over HTTP POST. Key
 * requests go to the license server URL taken from DrmKeyRequestData, with its headers and query
 * parameters, and record that object's license expiration. Provisioning uses the request's default
 * URL. Both paths go through executePost, which creates a fresh HTTP data source, applies the
 * headers, appends the query parameters, and reads the whole response into a byte array.
 */
package com.selsatia.client.integrationlayer.internal;

import android.net.Uri;
import android.util.Log;

import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;
import com.selsatia.client.integrationlayer.api.Logger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class WidevineMediaDrmCallback implements MediaDrmCallback {
    private static final String TAG = WidevineMediaDrmCallback.class.getName();
    private final HttpDataSource.Factory dataSourceFactory;

    private DrmKeyRequestData drmKeyRequestData;
    private Date              licenseExpiration;

    public WidevineMediaDrmCallback(DrmKeyRequestData drmKeyRequestData, String userAgent) {
        this.drmKeyRequestData = drmKeyRequestData;
        dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        Logger.w(TAG, "#executeProvisionRequest(..) called: default implementation used");
        // The provisioning payload is sent in the URL as the signedRequest parameter, decoded with
        // the platform default charset, and the POST body is left empty.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return executePost(url, new byte[0], null, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        Log.d(TAG, "#executeKeyRequest(): " + drmKeyRequestData.toString());

        // The expiration is copied when a key request runs, so getLicenseExpiration returns null
        // until the first key request.
        licenseExpiration = drmKeyRequestData.getLicenseExpiration();

        return executePost(drmKeyRequestData.getLicenseServerUrl(), request.getData(),
                drmKeyRequestData.getHeaders(), drmKeyRequestData.getQueryParams());
    }

    public Date getLicenseExpiration() {
        return licenseExpiration;
    }

    private byte[] executePost(String url, byte[] body, Map<String, String> requestHeaders, Map<String, String> requestParams) throws IOException {

        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        if (requestHeaders != null) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                dataSource.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Query parameters are appended to any the URL already has; none are removed.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // A non-null post body makes ExoPlayer send a POST. The request starts at position 0, and
        // an unset length reads to the end of the response.
        DataSpec dataSpec = new DataSpec(uriBuilder.build(), body, 0, 0, C.LENGTH_UNSET, null,
                DataSpec.FLAG_ALLOW_GZIP);
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
        byte[] result;
        try {
            result = Util.toByteArray(inputStream);
            Log.d(TAG, "license = " + result);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            // The exception is rethrown after logging, so the DRM session sees the failure.
            throw e;
        } finally {
            // The stream is closed even when reading fails, which releases the HTTP connection.
            inputStream.close();
        }
        return result;
    }
}
