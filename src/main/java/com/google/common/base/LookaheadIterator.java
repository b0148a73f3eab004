/*
 * Base for iterators that produce each element on demand: a subclass implements computeNext and
 * calls endOfData when nothing is left. hasNext computes and buffers one element ahead, next hands
 * it out and resets the state, and the state field keeps computeNext from running more than once
 * per element.
 */
package com.google.common.base;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class LookaheadIterator implements Iterator {

    public Object nextValue;
    public State state = State.NOT_READY;

    public abstract Object computeNext();

    public final Object endOfData() {
        state = State.DONE;
        return null;
    }

    @Override
    public final boolean hasNext() {
        StateCheck.checkState(state != State.FAILED);
        switch (state) {
            case DONE:
                return false;

            case READY:
                return true;
        }

        return tryToComputeNext();
    }

    public final boolean tryToComputeNext() {
        // Marking FAILED first means an exception thrown by computeNext leaves the iterator
        // FAILED, which hasNext checks against on every later call.
        state = State.FAILED;
        nextValue = computeNext();
        if (state != State.DONE) {
            state = State.READY;
            return true;
        }
        return false;
    }

    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            state = State.NOT_READY;
            Object result = nextValue;
            nextValue = null;
            return result;
        }
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public enum State {
        READY,
        NOT_READY,
        DONE,
        FAILED
    }

}
