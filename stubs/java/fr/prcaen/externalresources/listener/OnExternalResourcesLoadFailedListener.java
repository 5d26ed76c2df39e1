// Stand-in for the ExternalResources library (not served here): only the members this app calls.
package fr.prcaen.externalresources.listener;

import fr.prcaen.externalresources.exception.ExternalResourceException;

public interface OnExternalResourcesLoadFailedListener {

    void onExternalResourcesLoadFailed(ExternalResourceException exception);
}
