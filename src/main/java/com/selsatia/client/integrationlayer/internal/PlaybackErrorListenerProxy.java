/*
 * Logs each playback error callback and forwards it to a delegate that can be replaced at any
 * time; with no delegate set, errors are only logged. A generic player error is sent to the
 * delegate as a network error when the exception or anything in its cause chain is one of a fixed
 * set of socket, timeout, EOF, DNS or HTTP data source exceptions. Each method reads the delegate
 * into a local variable once, so a concurrent setDelegate cannot change it between the null check
 * and the call.
 */
package com.selsatia.client.integrationlayer.internal;

import com.selsatia.client.integrationlayer.api.Logger;
import com.selsatia.client.integrationlayer.api.PlaybackErrorListener;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

class PlaybackErrorListenerProxy extends PlaybackErrorListener {

    private static final String TAG       =PlaybackErrorListenerProxy.class.getName();
    private              PlaybackErrorListener delegate;

    PlaybackErrorListenerProxy(PlaybackErrorListener delegate) {
        this.delegate = delegate;
    }

    void setDelegate(PlaybackErrorListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPlayerError(Exception error) {
        Logger.e(TAG, "onPlayerError: ", error);
        PlaybackErrorListener delegate = this.delegate;
        if (delegate != null) {
            // Example: a player exception whose cause is an HttpDataSourceException reaches the
            // delegate as onNetworkError, not onPlayerError.
            if (isNetworkError(error)) {
                delegate.onNetworkError(error);
            } else {
                delegate.onPlayerError(error);
            }
        }
    }

    /**
     * This checks the exception AND its cause chain to see if they're network-related
     *
     * @param t is the throwable
     * @return TRUE/FALSE
     */
    private boolean isNetworkError(Throwable t) {
        if (isNetworkException(t)) {
            return true;
        }
        Throwable cause;
        // The walk stops when a cause is null or is the throwable itself, so a self-referencing
        // cause cannot loop.
        while ((cause = t.getCause()) != null && t != cause) {
            if (isNetworkException(cause)) {
                return true;
            }
            t = cause;
        }
        return false;
    }

    private boolean isNetworkException(Throwable t) {
        // InterruptedIOException also covers socket timeouts, because SocketTimeoutException is a
        // subclass of it.
        return  t instanceof SocketException ||
                t instanceof InterruptedIOException ||
                t instanceof EOFException ||
                t instanceof HttpDataSource.HttpDataSourceException ||
                t instanceof UnknownHostException;
    }

    @Override
    public void onNetworkError(Exception error) {
        Logger.e(TAG, "onNetworkError: ", error);
        PlaybackErrorListener delegate = this.delegate;
        if (delegate != null) {
            // Errors that are already network errors are passed on without being classified again.
            delegate.onNetworkError(error);
        }
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        Logger.e(TAG, "onDrmSessionManagerError: ", e);
        PlaybackErrorListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onDrmSessionManagerError(e);
        }
    }
}
