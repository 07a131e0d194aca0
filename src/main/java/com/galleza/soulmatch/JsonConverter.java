/*
 * Converts any object to a JSON string and back, given the target Type.
 */
package com.galleza.soulmatch;

import java.lang.reflect.Type;

public interface JsonConverter {

    <T> String toJson(T src);

    <T> T fromJson(String json, Type type);
}
