/*
 * Declares an empty marker interface with a nested implementation that holds a read-only view of
 * other Propagation instances.
 */
package com.galleza.soulmatch;

import java.util.Collections;
import java.util.List;

public interface Propagation {

    class PropagationList implements Propagation {

        private final List<Propagation> propagations;

        PropagationList(List<Propagation> propagations) {
            this.propagations = Collections.unmodifiableList(propagations);
        }

    }

}
