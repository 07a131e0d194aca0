/*
 * Immutable pair of two values, either of which may be null, with value-based equality and
 * hashing.
 */
package com.galleza.soulmatch;

public class Pair<F, S> {
    private final F first;
    private final S second;

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality needs the exact same runtime class, so a subclass instance never equals a plain
        // Pair.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Pair other = (Pair) o;

        // A null component matches only another null component.
        if (first != null ? !first.equals(other.first) : other.first != null) {
            return false;
        }
        return second != null ? second.equals(other.second) : other.second == null;
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(first) + hash(second), with null counted as 0; for component hashes 2
        // and 3 this gives 65, so equal pairs always hash alike.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Tuple2{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
