/*
 * Base iterator where subclasses produce elements one at a time from computeNext and call
 * endOfData to mark the end. hasNext computes and caches one element ahead, and next hands that
 * element out and clears the cache, so computeNext runs at most once per element.
 */
package com.quavatro.ingkee.base.utils.guava;

import com.galleza.soulmatch.Checks;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class AbstractIterator<T> implements Iterator<T> {
    private State state = State.NOT_READY;
    private T nextValue;

    protected abstract T computeNext();

    public final T endOfData() {
        this.state = State.DONE;
        return null;
    }

    @Override
    public final boolean hasNext() {
        Checks.checkState(this.state != State.FAILED);
        switch (this.state) {
            case DONE:
                return false;
            case READY:
                return true;
            default:
                return this.tryToComputeNext();
        }
    }

    private boolean tryToComputeNext() {
        // Set to FAILED first so that if computeNext throws, the iterator stays FAILED and later
        // hasNext calls hit the state check instead of retrying.
        this.state = State.FAILED;
        this.nextValue = this.computeNext();
        if (this.state != State.DONE) {
            this.state = State.READY;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            this.state = State.NOT_READY;
            T result = this.nextValue;
            this.nextValue = null;
            return result;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    enum State {
        READY,
        NOT_READY,
        DONE,
        FAILED
    }
}
