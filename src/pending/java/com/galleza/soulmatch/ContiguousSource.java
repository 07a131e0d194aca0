package com.galleza.soulmatch;

/**
 * Contiguous version of {@link PagedSource}.
 *
 * @see PagedSource
 */
abstract class ContiguousSource<Key, Value> extends PagedSource<Key, Value> {
    /**
     * Fixed to true, so every subclass counts as contiguous.
     */
    @Override
    boolean isContiguous() {
        return true;
    }
}
