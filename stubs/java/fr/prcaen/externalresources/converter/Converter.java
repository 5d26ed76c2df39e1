// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.converter;

import java.io.IOException;
import java.io.Reader;

import fr.prcaen.externalresources.model.Resources;

/**
 * Turns a fetched body into Resources.
 */
public interface Converter {

    Resources fromReader(Reader reader) throws IOException;
}
