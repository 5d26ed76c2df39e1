package com.selsatia.golive.utils.remote.exception;

/**
 * Exception which generates in case of specific resource has no value
 */
public class EmptyValueException extends RemoteResourcesException {
    public EmptyValueException(String resourceName) {
        // The message naming the resource sits on the wrapped IllegalStateException, not on this
        // exception.
        super(new IllegalStateException("Resource "+resourceName+" absents"));
    }
}
