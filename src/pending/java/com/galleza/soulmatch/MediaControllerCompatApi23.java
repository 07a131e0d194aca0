/*
 * Interface that supplies a list of TransportControlsSource objects.
 */
package com.galleza.soulmatch;

import java.util.List;

public interface MediaControllerCompatApi23 {

    List<TransportControlsSource> getTransportControls();
}
