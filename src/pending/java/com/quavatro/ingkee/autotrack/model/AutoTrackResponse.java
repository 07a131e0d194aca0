/*
 * Parses a response body into an entity of the class given at construction and keeps it for
 * getResultEntity.
 */
package com.quavatro.ingkee.autotrack.model;

import com.quavatro.ingkee.json.JsonParser;

import org.json.JSONObject;

public class AutoTrackResponse<E> {

    protected E resultEntity;
    private Class<E> mEntityClass;

    public AutoTrackResponse(Class<E> eClass) {
        mEntityClass = eClass;
    }

    /**
     * jsBody is not used; the result is true only when parsing produced a non-null entity.
     */
    public boolean parserBody(String body, JSONObject jsBody) {
        resultEntity = JsonParser.fromJson(body, mEntityClass);
        return resultEntity != null;
    }


    public E getResultEntity() {
        return resultEntity;
    }
}
