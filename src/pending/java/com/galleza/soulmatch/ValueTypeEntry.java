/*
 * Base for entries that expose an id, text, label, value type and scroll range, and that check ids
 * against a type index computed lazily from the value type.
 */
package com.galleza.soulmatch;

public abstract class ValueTypeEntry {
    boolean cacheValid;
    int cachedIndex;
    public ValueTypeEntry() {
        cacheValid = true;
        cachedIndex = 0;
    }

    public abstract long getId();

    public abstract String getText();

    public abstract String getLabel();

    public abstract Class<?> getValueType();

    public abstract ScrollRange getScrollRange();

    abstract boolean bindCallback(BrandCallbacks.BrandInfo callback);

    boolean matchesId(long id) {
        return IdMasks.apply(id,
                getCachedIndex()) == getId();
    }


    // 索引为0表示尚未计算
    public int getCachedIndex() {
        // If indexOf itself returns 0, the lookup repeats on every call.
        if (cachedIndex == 0) {
            cachedIndex = TypeIndices.indexOf(getValueType());
        }
        return cachedIndex;
    }
}
