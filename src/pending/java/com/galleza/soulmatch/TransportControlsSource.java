/*
 * Contract for a source of a default TransportControlsConfig together with an integer version,
 * with a nested final implementation.
 */
package com.galleza.soulmatch;

public interface TransportControlsSource {

    TransportControlsConfig getDefaultControls();

    int getVersion();

    /**
     * Default implementation with an empty config and version 0.
     */
    final class DefaultTransportControls implements TransportControlsSource {

        /**
         * Built once per instance, so every getDefaultControls call on the same object returns
         * this same config.
         */
        private final TransportControlsConfig defaultControls =
                new TransportControlsConfig.Builder().build();

        @Override
        public TransportControlsConfig getDefaultControls() {
            return defaultControls;
        }

        @Override
        public int getVersion() {
            return 0;
        }
    }
}
