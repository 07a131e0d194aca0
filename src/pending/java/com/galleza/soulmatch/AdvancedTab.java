/*
 * Combines ConfigCallback and LoadMoreListener into one type, adding no methods of its own.
 */
package com.galleza.soulmatch;

public interface AdvancedTab extends ConfigCallback, LoadMoreListener {

}
