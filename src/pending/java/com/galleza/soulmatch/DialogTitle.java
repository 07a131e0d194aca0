/*
 * Contract for a store of QueueEntry items that can be transformed, counted, queried, delayed,
 * flushed and reset.
 */
package com.galleza.soulmatch;

public interface DialogTitle {

    QueueEntry transform(QueueEntry item);

    void reset();

    boolean contains(Object item);

    void setDelay(long value);

    int size();

    void flush();

}
