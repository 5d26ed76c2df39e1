// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.exception;

/**
 * No resource under the asked key.
 */
public class NotFoundException extends ExternalResourceException {

    public NotFoundException(String key) {
        super("Resource not found: " + key);
    }
}
