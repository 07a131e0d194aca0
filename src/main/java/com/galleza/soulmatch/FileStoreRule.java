package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule that a FileStore's builder adds to the store (such as a TimeoutValue); a Dispatcher holds
 * all that were added, as one.
 */
public interface FileStoreRule {

    final class Dispatcher implements FileStoreRule {
        private final List<FileStoreRule> rules;

        public Dispatcher(List<FileStoreRule> rules) {
            this.rules = new ArrayList<>(rules);
        }
    }
}
