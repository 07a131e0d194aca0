/*
 * Extends ScrollListener with the left, right, top and bottom edges of some content's bounds.
 */
package com.galleza.soulmatch;

public interface ContentBounds extends ScrollListener {

    int getContentLeft();
    
    int getContentRight();
    

    int getContentBottom();
    
    int getContentTop();
}
