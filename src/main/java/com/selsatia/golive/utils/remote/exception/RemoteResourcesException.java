/*
 * Abstract base for remote resource errors that keeps a wrapped exception and reports it through
 * getCause.
 */
package com.selsatia.golive.utils.remote.exception;

/**
 * Class to handle exceptions with RemoteResource dealing
 */
public abstract class RemoteResourcesException extends Exception {

    private final Exception cause;

    RemoteResourcesException(Exception cause) {
        this.cause = cause;
    }

    @Override
    public synchronized Throwable getCause() {
        return cause;
    }
}
