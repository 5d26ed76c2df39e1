// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.exception;

public class ExternalResourceException extends RuntimeException {

    public ExternalResourceException(String message) {
        super(message);
    }

    public ExternalResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
