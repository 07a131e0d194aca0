package com.galleza.soulmatch;

import java.util.Collections;
import java.util.List;

public interface getPropagation {

    class PropagationList implements getPropagation {

        private final List<getPropagation> propagations;

        PropagationList(List<getPropagation> propagations) {
            // This is a read-only view, so later changes to the passed list still show through.
            this.propagations = Collections.unmodifiableList(propagations);
        }

    }

}
