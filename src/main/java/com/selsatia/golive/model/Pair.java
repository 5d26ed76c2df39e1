/*
 * Holds two values as one, so two results can be returned or used as a key together; equality and
 * hash go by both values, and either may be null.
 */
package com.selsatia.golive.model;

import java.util.Objects;

/**
 * Two values held together, immutable once built (the values themselves may change).
 */
public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes, since equals compares the same two values and
        // Objects.hashCode returns 0 for null.
        return Objects.hashCode(first) ^ Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
