/*
 * Builds the database model and a store builder for three entities. builder() passes the
 * serialized model from getModel() into the BoxStoreBuilder and registers each entity's metadata
 * instance, so the store can map the classes to the model. getModel() first declares the last used
 * entity, index and relation ids. It then declares one entity at a time, with an id and uid pair
 * for each entity, property, index and relation. These id numbers must agree with the metadata
 * classes such as MessageEntity_ and SearchEntity_.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(MessageEntity_.__INSTANCE);
        builder.entity(SearchEntity_.__INSTANCE);
        builder.entity(ConversationEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each last* call repeats the highest id pair used below: entity 4 is SearchEntity, index
        // 12 is the index on SearchEntity.messageId, and relation 2 is the messages relation.
        modelBuilder.lastEntityId(4, 6108669765766065560L);
        modelBuilder.lastIndexId(12, 4896391895606475398L);
        modelBuilder.lastRelationId(2, 6050502187489058274L);
        buildEntityMessageEntity(modelBuilder);
        buildEntitySearchEntity(modelBuilder);
        buildEntityConversationEntity(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityMessageEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MessageEntity");
        // lastPropertyId repeats the pair of the highest property id in this entity, which is 9
        // for messageSortKey out of 7, 3, 9, 8 and 4.
        entityBuilder.id(1, 6911372539647312851L).lastPropertyId(9, 8691146989073820340L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(7, 6149672652848726517L).flags(129);
        entityBuilder.property("versionId", 6).id(3, 3383299219778671743L).flags(4);
        entityBuilder.property("messageSortKey", 6).id(9, 8691146989073820340L).flags(12).indexId(10, 3920136015919721265L);
        entityBuilder.property("messageId", 6).id(8, 7357966001498073859L).flags(44).indexId(8, 6981795837785989624L);
        entityBuilder.property("rawString", 9).id(4, 4461216129628566500L);
        entityBuilder.entityDone();
    }

    private static void buildEntitySearchEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchEntity");
        entityBuilder.id(4, 6108669765766065560L).lastPropertyId(3, 8581168839662073600L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7587470509034142998L).flags(129);
        entityBuilder.property("messageId", 6).id(2, 2838901962299775645L).flags(44).indexId(12, 4896391895606475398L);
        entityBuilder.property("content", 9).id(3, 8581168839662073600L);
        entityBuilder.entityDone();
    }

    private static void buildEntityConversationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ConversationEntity");
        entityBuilder.id(3, 988456537377807034L).lastPropertyId(12, 5940643155611841192L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4755700987628117388L).flags(129);
        entityBuilder.property("versionId", 6).id(3, 9167080248762179386L).flags(4);
        entityBuilder.property("conversationKey", 9).id(6, 1305369435483036243L).flags(2080).indexId(5, 3245359127596102106L);
        entityBuilder.property("conversationSortKey", 6).id(7, 3017418422899445642L).flags(12).indexId(9, 5626794959373105511L);
        entityBuilder.property("conversationType", 5).id(8, 449365562882655230L).flags(4);
        entityBuilder.property("unread", 5).id(9, 3651449935148918213L).flags(4);
        entityBuilder.property("rawString", 9).id(4, 6794985046084351701L);
        entityBuilder.property("updateTime", 5).id(11, 6997402832236957954L).flags(4);
        entityBuilder.property("dbUpdateTimestamp", 6).id(12, 5940643155611841192L).flags(4);
        // lastMessageId is a property that points at MessageEntity, exposed under the name
        // lastMessage, and it has its own index 11.
        entityBuilder.property("lastMessageId", "MessageEntity", "lastMessage", 11).id(10, 2617167192184551349L).flags(1548).indexId(11, 2338118598532574571L);
        // The messages relation targets entity 1 with the same uid given to MessageEntity above,
        // so changing either of those id pairs requires changing both.
        entityBuilder.relation("messages", 2, 6050502187489058274L, 1, 6911372539647312851L);
        entityBuilder.entityDone();
    }
}
