/*
 * An immutable value holding a SessionRecord, a timestamp and an int, returned through the
 * ImageMetadata getters. The SessionRecord must not be null. equals accepts any ImageMetadata and
 * compares the three getter results, and hashCode mixes the same three fields, so equal objects
 * hash alike.
 */
package com.galleza.soulmatch;

import java.util.Objects;

final class ImmutableImageMetadata extends ImageMetadata {
    private final SessionRecord tagBundle;
    private final long timestamp;
    private final int rotationDegrees;

    ImmutableImageMetadata(SessionRecord tagBundle, long timestamp, int rotationDegrees) {
        // Rejecting null here lets equals and hashCode call tagBundle methods without their own
        // null checks.
        Objects.requireNonNull(tagBundle, "Null tagBundle");
        this.tagBundle = tagBundle;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public SessionRecord getSessionRef() {
        return tagBundle;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getProgressPercent() {
        return rotationDegrees;
    }

    @Override
    public String toString() {
        return "ImmutableImageInfo{"
                + "tagBundle=" + tagBundle
                + ", timestamp=" + timestamp
                + ", rotationDegrees=" + rotationDegrees
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ImageMetadata) {
            ImageMetadata that = (ImageMetadata) o;
            // Reads the other side through its getters, so a different ImageMetadata subclass with
            // the same three values counts as equal.
            return (this.tagBundle.equals(that.getSessionRef()))
                    && (this.timestamp == that.getTimestamp())
                    && (this.rotationDegrees == that.getProgressPercent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each field is mixed in by multiplying by 1000003 and then XOR-ing in that field's hash.
        h$ *= 1000003;
        h$ ^= tagBundle.hashCode();
        h$ *= 1000003;
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves. For example,
        // 1L << 32 contributes 1.
        h$ ^= (int) ((timestamp >>> 32) ^ timestamp);
        h$ *= 1000003;
        h$ ^= rotationDegrees;
        return h$;
    }
}
