/*
 * Holds a Priority together with a payload of any type, using Priority.DEFAULT when null is
 * passed.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.network.download.task.Priority;

public class CircleImageView<E>  {

    public final Priority priority;

    public final E payload;

    public CircleImageView(Priority priority, E payload) {
        this.priority = priority == null? Priority.DEFAULT : priority;
        this.payload = payload;
    }
}
