/*
 * A thread-safe singly linked FIFO of pending posts. add appends at the tail and wakes waiters,
 * dequeue takes from the head without blocking, and poll waits up to a time limit when the queue
 * is empty.
 */
package com.galleza.soulmatch;

final class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    void add(PendingPost pendingPost) {
        synchronized (this) {
            if (pendingPost == null) {
                throw new NullPointerException("null cannot be enqueued");
            }
            // head and tail are null together, so a non-empty list without a tail is rejected as
            // inconsistent.
            if (tail != null) {
                tail.next = pendingPost;
                tail = pendingPost;
            } else if (head == null) {
                tail = pendingPost;
                head = pendingPost;
            } else {
                throw new IllegalStateException("Head present, but no tail");
            }
            this.notifyAll();
        }
    }

    PendingPost dequeue() {
        PendingPost head;
        synchronized (this) {
            head = this.head;
            if (head != null && (this.head = head.next) == null) {
                tail = null;
            }
        }
        return head;
    }

    PendingPost poll(int maxMillisToWait) throws InterruptedException {
        synchronized (this) {
            if (head == null) {
                // The wait may end early or time out, so dequeue can still return null.
                wait(maxMillisToWait);
            }
            return dequeue();
        }
    }
}
