package com.selsatia.golive.utils.remote.exception;

/**
 * Exception which generates in case of obtained url from json doesn't match
 * specific resource in App
 */
public class IllegalUrlException extends RemoteResourcesException {
    public IllegalUrlException(String url) {
        // The unmatched url becomes the message of the wrapped IllegalStateException.
        super(new IllegalStateException("Unknown url: "+url));
    }
}
