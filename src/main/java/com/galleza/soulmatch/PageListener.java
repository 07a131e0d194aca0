/*
 * Callback contract for a paged view: page selection, scroll progress inside a page, and the start
 * and end of a scroll.
 */
package com.galleza.soulmatch;

public interface PageListener {

	public void onPageSelected(int page);
	
	public void onPageScrolled(int page, float percentOffset, int offsetPixels);

	public void onScrollEnd();
	
	public void onScrollStart();
}
