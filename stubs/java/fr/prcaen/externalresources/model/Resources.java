// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Resources by key.
 */
public class Resources {

    private final Map<String, Resource> members = new HashMap<>();

    public void add(String key, Resource resource) {
        members.put(key, resource);
    }

    public Resource get(String key) {
        return members.get(key);
    }
}
