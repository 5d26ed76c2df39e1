// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.model;

/**
 * One value, kept as text.
 */
public class Resource {

    private final String value;

    public Resource(String value) {
        this.value = value;
    }

    public String getAsString() {
        return value;
    }
}
