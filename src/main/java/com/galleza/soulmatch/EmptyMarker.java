package com.galleza.soulmatch;

/**
 * 标记类空类型
 */
public interface EmptyMarker {
}
