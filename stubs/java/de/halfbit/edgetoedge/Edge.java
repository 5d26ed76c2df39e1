// Stand-in for the de.halfbit edge-to-edge library (not served here): only the members this app calls.
package de.halfbit.edgetoedge;

/**
 * A set of view edges; Top and Bottom are the single ones, and plus joins sets.
 */
public class Edge {

    static final int TOP = 1;
    static final int BOTTOM = 2;

    private final int edges;

    Edge(int edges) {
        this.edges = edges;
    }

    public Edge plus(Edge other) {
        return new Edge(edges | other.edges);
    }

    boolean has(int edge) {
        return (edges & edge) != 0;
    }

    public static final class Top extends Edge {
        public static final Top INSTANCE = new Top();

        private Top() {
            super(TOP);
        }
    }

    public static final class Bottom extends Edge {
        public static final Bottom INSTANCE = new Bottom();

        private Bottom() {
            super(BOTTOM);
        }
    }
}
