/*
 * Appends a short tag for an object to a builder: its class name, then '{' and its identity hash
 * in hex, or the text null for a null object.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShortClassTag {
    public static void append(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append("null");
            return;
        }
        String name = obj.getClass().getSimpleName();
        int lastIndexOf;
        if (name == null || name.length() <= 0) {
            name = obj.getClass().getName();
            // Character 46 is '.', so an anonymous class named com.x.Foo$1 is cut to Foo$1.
            lastIndexOf = name.lastIndexOf(46);
            if (lastIndexOf > 0) {
                name = name.substring(lastIndexOf + 1);
            }
        }
        sb.append(name);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
    }
}
