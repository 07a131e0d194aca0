/*
 * Carries one loaded page of items along with an old size, a new size and an offset. The nested
 * ResultConsumer type receives such a result together with an int result type. The two-argument
 * constructor leaves both sizes at zero.
 */
package com.galleza.soulmatch;

import java.util.Collections;
import java.util.List;

class PageLoadResult<T> {
    private static final PageLoadResult EMPTY = new PageLoadResult(Collections.emptyList(), 0);
    private static final PageLoadResult EMPTY_RESULT = new PageLoadResult(Collections.emptyList(), 0);
    public final List<T> page;
    public final int oldSize;
    public final int newSize;
    public final int offset;

    /**
     * Returns one shared instance whose page is an immutable empty list and whose offset is zero,
     * so adding to its page throws UnsupportedOperationException.
     */
    static <T> PageLoadResult<T> emptyResult() {
        return EMPTY_RESULT;
    }

    PageLoadResult(List<T> list, int oldSize, int newSize, int offset) {
        this.page = list;
        this.oldSize = oldSize;
        this.newSize = newSize;
        this.offset = offset;
    }

    PageLoadResult(List<T> list, int offset) {
        this.page = list;
        this.oldSize = 0;
        this.newSize = 0;
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "Result " + this.oldSize + ", " + this.page + ", " + this.newSize + ", offset " + this.offset;
    }

    /**
     * Callback that is handed a result along with an int saying what kind of result it is.
     */
    abstract static class ResultConsumer<T> {
        public abstract void onResult(int resultType, PageLoadResult<T> result);
    }
}
