/*
 * Holds an immutable key, subject and position, plus a volatile valid flag that starts true.
 */
package com.galleza.soulmatch;

final class SimplePagerTitleView {
    final Object key;
    final RequestSubject subject;
    final int position;

    volatile boolean valid;

    SimplePagerTitleView(Object key, RequestSubject subject, int position) {
        this.key = key;
        this.subject = subject;
        this.position = position;
        valid = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SimplePagerTitleView) {
            SimplePagerTitleView request = (SimplePagerTitleView) obj;
            // Keys match by identity and subjects by equals; position and valid take no part.
            return key == request.key && subject.equals(request.subject);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the subject's signature hash rather than subject.hashCode().
        return key.hashCode() + subject.signature.hashCode();
    }
}
