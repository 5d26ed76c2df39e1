package com.selsatia.golive.data.service;

import android.content.Context;

import com.selsatia.golive.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared HTTP settings outside the Retrofit services: a plain client for direct requests (such as
 * resolving a stream's redirect) and the date format the backend takes in query parameters.
 */
public final class ServiceConstants {

    /**
     * ISO-8601 in UTC, e.g. 2026-12-17T12:00:00Z. SimpleDateFormat is not thread-safe, so each
     * thread gets its own.
     */
    public static final ThreadLocal<SimpleDateFormat> OUTPUT_DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }
    };

    private static OkHttpClient okHttpClient;

    private ServiceConstants() {
    }

    /**
     * One client for the process, built on first use, with BuildConfig.selsatia_http_timeout (ms)
     * for connect and read, following redirects. The context is not kept.
     */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(BuildConfig.selsatia_http_timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(BuildConfig.selsatia_http_timeout, TimeUnit.MILLISECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
        }
        return okHttpClient;
    }
}
