package com.selsatia.golive.utils.remote.exception;

/**
 * Exception which occurs in case of unexpected color number
 */
public class IllegalColorException extends RemoteResourcesException {
    public IllegalColorException(Exception cause) {
        // Only keeps the cause; this exception carries no message of its own.
        super(cause);
    }
}
