/*
 * Gives ObjectBox the metadata for SearchEntity: its names, model entity id 4, its three
 * properties, the id property, an id reader and the cursor factory. The ids must agree with those
 * declared for SearchEntity in MyObjectBox, which are entity 4 and properties 1, 2 and 3.
 * __ALL_PROPERTIES lists the properties in the positions each Property states.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SearchEntity_ implements EntityInfo<SearchEntity> {

    public static final Class<SearchEntity> __ENTITY_CLASS = SearchEntity.class;

    public static final String __DB_NAME = "SearchEntity";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "SearchEntity";

    public static final CursorFactory<SearchEntity> __CURSOR_FACTORY = new SearchEntityCursor.Factory();

    @Internal
    @SuppressWarnings("unused")
    static final SearchEntityIdGetter __ID_GETTER = new SearchEntityIdGetter();

    /**
     * Declared before the Property fields so that they receive a non-null entity reference, since
     * static fields initialize in textual order.
     */
    public final static SearchEntity_ __INSTANCE = new SearchEntity_();

    public static final Property<SearchEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<SearchEntity> messageId = new Property<>(__INSTANCE, 1, 2, long.class, "messageId");

    /**
     * Positions 0 to 2 and model ids 1 to 3 coincide here but not in MessageEntity_, so neither
     * number can be inferred from the other.
     */
    public static final Property<SearchEntity> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");

    @SuppressWarnings("unchecked")
    public static final Property<SearchEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            messageId,
            content
    };

    public static final Property<SearchEntity> __ID_PROPERTY = id;

    @Override
    public Class<SearchEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __DB_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<SearchEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<SearchEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<SearchEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class SearchEntityIdGetter implements IdGetter<SearchEntity> {
        @Override
        public long getId(SearchEntity object) {
            return object.getId();
        }
    }

}
