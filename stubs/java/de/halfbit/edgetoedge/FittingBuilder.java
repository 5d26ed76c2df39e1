// Stand-in for the de.halfbit edge-to-edge library (not served here): only the members this app calls.
package de.halfbit.edgetoedge;

/**
 * Receiver of the block given to EdgeToEdgeBuilder.fit; the block returns the edges to fit.
 */
public final class FittingBuilder {

    FittingBuilder() {
    }
}
