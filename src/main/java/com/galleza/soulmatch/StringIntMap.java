/*
 * Holds a private string-to-integer HashMap; the class is restricted to its library group.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StringIntMap {

    private Map<String, Integer> entries = new HashMap<>();

}
