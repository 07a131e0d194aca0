/*
 * Keeps long keys in ascending order in an array parallel to their values, and finds them by
 * binary search over the first size slots. Removal writes a shared sentinel instead of shifting
 * entries, and gc squeezes the sentinels out. put, append, size, keyAt, valueAt and indexOfKey run
 * gc when needed, so index positions stay stable only between compactions.
 */
package com.galleza.soulmatch;

/**
 * Sparse map from long keys to values. Removed entries are only marked and
 * compacted lazily before index-based access or growth.
 */
public class LongSparseMap<E> implements Cloneable {
    /**
     * Marks a removed slot; it is compared by identity, so no stored value can be mistaken for it.
     */
    private static final Object deletedSentinel = new Object();
    private int size;
    private long[] keys;
    /**
     * Set when a slot is marked deleted; cleared only by gc and clear.
     */
    private boolean garbage = false;
    private Object[] values;

    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public LongSparseMap(int initialCapacity) {
        // Zero capacity shares the empty arrays, so the first insert must grow them.
        if (initialCapacity == 0) {
            this.keys = ContainerArrays.EMPTY_LONGS;
            this.values = ContainerArrays.EMPTY_OBJECTS;
            return;
        }
        int arraySize = ContainerArrays.idealLongArraySize(initialCapacity);
        this.keys = new long[arraySize];
        this.values = new Object[arraySize];
    }

    public LongSparseMap() {
        this(10);
    }

    /**
     * The keys and values arrays are cloned, but the stored values themselves are shared with the
     * copy.
     */
    public LongSparseMap<E> copy() {
        try {
            LongSparseMap<E> clone = (LongSparseMap) super.clone();
            clone.keys = (long[]) this.keys.clone();
            clone.values = (Object[]) this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public E get(long key) {
        return getOrDefault(key, null);
    }

    public E getOrDefault(long key, E valueIfKeyNotFound) {
        int i = ContainerArrays.binarySearch(this.keys, this.size, key);
        // A key that is still present but marked deleted counts as missing.
        if (i < 0 || this.values[i] == deletedSentinel) {
            return valueIfKeyNotFound;
        }
        return (E) this.values[i];
    }

    public void remove(long key) {
        int i = ContainerArrays.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            Object[] objArr = this.values;
            Object obj = objArr[i];
            Object obj2 = deletedSentinel;
            if (obj != obj2) {
                objArr[i] = obj2;
                this.garbage = true;
            }
        }
    }

    public void removeAt(int index) {
        Object[] objArr = this.values;
        Object obj = objArr[index];
        Object obj2 = deletedSentinel;
        if (obj != obj2) {
            objArr[index] = obj2;
            this.garbage = true;
        }
    }

    /**
     * Slides live entries left over the deleted ones, keeping their order. Keys 1, 2, 3 with 2
     * deleted become keys 1, 3 with size 2. Value slots that were moved from are set to null.
     */
    private void gc() {
        int n = this.size;
        long[] keys = this.keys;
        Object[] values = this.values;
        int i = 0;
        for (int j = 0; j < n; j++) {
            Object val = values[j];
            if (val != deletedSentinel) {
                if (j != i) {
                    keys[i] = keys[j];
                    values[i] = val;
                    values[j] = null;
                }
                i++;
            }
        }
        this.garbage = false;
        this.size = i;
    }

    public void put(long key, E value) {
        int i = ContainerArrays.binarySearch(this.keys, this.size, key);
        if (i >= 0) {
            this.values[i] = value;
            return;
        }
        // A negative search result is the complement of the insertion point. With keys 10, 30 and
        // size 2, putting 20 gives -2, so i2 is 1.
        int i2 = i ^ (-1);
        // Reuses a deleted slot at the insertion point without shifting anything; order holds
        // because the key stored there was the next larger one.
        if (i2 < this.size && this.values[i2] == deletedSentinel) {
            this.keys[i2] = key;
            this.values[i2] = value;
            return;
        }
        // Compacting only when full avoids growing the arrays for dead slots; indices shift, so
        // the insertion point is searched again.
        if (this.garbage && this.size >= this.keys.length) {
            gc();
            i2 = ContainerArrays.binarySearch(this.keys, this.size, key) ^ (-1);
        }
        if (this.size >= this.keys.length) {
            int n = ContainerArrays.idealLongArraySize(this.size + 1);
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
            this.keys = nkeys;
            this.values = nvalues;
        }
        int n2 = this.size;
        // Shifts the tail right by one. In the example, 30 moves to index 2 and 20 lands at 1,
        // giving size 3.
        if (n2 - i2 != 0) {
            long[] jArr = this.keys;
            System.arraycopy(jArr, i2, jArr, i2 + 1, n2 - i2);
            Object[] objArr = this.values;
            System.arraycopy(objArr, i2, objArr, i2 + 1, this.size - i2);
        }
        this.keys[i2] = key;
        this.values[i2] = value;
        this.size++;
    }

    public int size() {
        if (this.garbage) {
            gc();
        }
        return this.size;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public long keyAt(int index) {
        if (this.garbage) {
            gc();
        }
        return this.keys[index];
    }

    public E valueAt(int index) {
        if (this.garbage) {
            gc();
        }
        return (E) this.values[index];
    }

    public int indexOfKey(long key) {
        if (this.garbage) {
            gc();
        }
        return ContainerArrays.binarySearch(this.keys, this.size, key);
    }

    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        // Keys are left in place; with size zero they are never searched.
        this.size = 0;
        this.garbage = false;
    }

    public void append(long key, E value) {
        // A key not above the current last key falls back to put so ascending order is kept; a
        // larger key goes straight to the end without a search.
        if (this.size != 0 && key <= this.keys[this.size - 1]) {
            put(key, value);
            return;
        }
        if (this.garbage && this.size >= this.keys.length) {
            gc();
        }
        int pos = this.size;
        if (pos >= this.keys.length) {
            int n = ContainerArrays.idealLongArraySize(pos + 1);
            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];
            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);
            this.keys = nkeys;
            this.values = nvalues;
        }
        this.keys[pos] = key;
        this.values[pos] = value;
        this.size = pos + 1;
    }

    public String toString() {
        if (size() <= 0) {
            return "{}";
        }
        // size() above compacts first, so the loop sees only live entries and keyAt and valueAt
        // find nothing left to compact.
        StringBuilder buffer = new StringBuilder(this.size * 28);
        buffer.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(keyAt(i));
            buffer.append('=');
            E value = valueAt(i);
            // A map stored inside itself prints as a placeholder instead of recursing.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
