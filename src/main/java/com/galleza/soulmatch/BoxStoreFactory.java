/*
 * Declares the ObjectBox database schema by hand and pairs it with generated entity metadata to
 * produce a store builder. buildModel first sets the highest entity, index and relation ids. It
 * then calls one define method per entity, and each adds that entity's id and uid pair, its
 * highest property id, its properties and any relations. The result is serialised to bytes.
 * createStoreBuilder passes those bytes to a BoxStoreBuilder and then registers the matching
 * EntityInfo singleton for each of the 17 entities. Ids and uids recur across calls and must agree
 * with each other, such as the last-id markers and the relation targets.
 */
package com.galleza.soulmatch;

import com.galleza.soulmatch.repository.entity.AppConfigEntity_;
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity_;
import com.galleza.soulmatch.repository.entity.FamilyModelEntity_;
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity_;
import com.galleza.soulmatch.repository.entity.UserCardEntity_;
import com.galleza.soulmatch.repository.entity.UserCavalierEntity_;
import com.galleza.soulmatch.repository.entity.UserFriendEntity_;
import com.galleza.soulmatch.repository.entity.UserImageCacheEntity_;
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity_;
import com.galleza.soulmatch.repository.entity.UserLevelEntity_;
import com.galleza.soulmatch.repository.entity.UserListShowExtraEntity_;
import com.galleza.soulmatch.repository.entity.UserModelEntity_;
import com.galleza.soulmatch.repository.entity.UserOnlineEntity_;
import com.galleza.soulmatch.repository.entity.UserPhotoEntity_;
import com.galleza.soulmatch.repository.entity.UserRelationEntity_;
import com.galleza.soulmatch.repository.entity.UserSocialEntity_;
import com.galleza.soulmatch.repository.entity.UserTimelineEntity_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;

/**
 * Holds only static methods and keeps no state, so each createStoreBuilder call builds a fresh
 * model and a fresh builder.
 */
public class BoxStoreFactory {

    /**
     * 创建BoxStoreBuilder 用于构造BoxStore的初始化
     * @return BoxStoreBuilder
     */
    public static BoxStoreBuilder createStoreBuilder() {
        // buildModel has to run first because the BoxStoreBuilder constructor takes the serialised
        // model; the entity calls below only attach the generated Java-side metadata for entities
        // already described in those bytes.
        BoxStoreBuilder storeBuilder = new BoxStoreBuilder(buildModel());
        // Seventeen EntityInfo singletons follow, one for each define method called in buildModel
        // and in the same order; an entity added to the model needs a line here too, and the two
        // lists should be changed together.
        storeBuilder.entity(UserModelEntity_.__INSTANCE);
        storeBuilder.entity(UserPhotoEntity_.__INSTANCE);
        storeBuilder.entity(UserCavalierEntity_.__INSTANCE);
        storeBuilder.entity(UserImageCacheEntity_.__INSTANCE);
        storeBuilder.entity(UserLevelEntity_.__INSTANCE);
        storeBuilder.entity(FamilyRelationEntity_.__INSTANCE);
        storeBuilder.entity(FamilyModelEntity_.__INSTANCE);
        storeBuilder.entity(UserIntimacyEntity_.__INSTANCE);
        storeBuilder.entity(AppConfigEntity_.__INSTANCE);
        storeBuilder.entity(UserOnlineEntity_.__INSTANCE);
        storeBuilder.entity(UserSocialEntity_.__INSTANCE);
        storeBuilder.entity(FamilyMemberEntity_.__INSTANCE);
        storeBuilder.entity(UserFriendEntity_.__INSTANCE);
        storeBuilder.entity(UserRelationEntity_.__INSTANCE);
        storeBuilder.entity(UserTimelineEntity_.__INSTANCE);
        storeBuilder.entity(UserCardEntity_.__INSTANCE);
        storeBuilder.entity(UserListShowExtraEntity_.__INSTANCE);

        // The builder is returned without build having been called, so the caller can set further
        // options before building the store.
        return storeBuilder;
    }

    /**
     * 构建数据库模型
     */
    private static byte[] buildModel() {
        // One ModelBuilder collects every entity; the three last-id markers are set before any
        // entity is defined, and build is called only after all define methods have run.
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 18 with the uid of UserListShowExtraEntity, the highest entity id
        // defined below; ids 1 to 18 are all taken except 14, which no entity in this file uses.
        modelBuilder.lastEntityId(18, 8896272911365674738L);
        // The last index id, 18 with its uid, repeats the index on UserListShowExtraEntity.unique;
        // a newly indexed property would take 19, and this marker would have to move with it.
        modelBuilder.lastIndexId(18, 8240655312614280911L);
        // Only relation ids 1 (UserSocialEntity.friends) and 3 (FamilyModelEntity.members) are in
        // use; this marker repeats the id and uid of relation 3.
        modelBuilder.lastRelationId(3, 1639181520088569783L);
        // Each define method opens its entity with modelBuilder.entity and closes it with
        // entityDone before returning, so entities are added strictly one after another; the call
        // order here does not follow entity ids (9, 4, 5, 17 and so on).
        defineUserModelEntity(modelBuilder);
        defineUserPhotoEntity(modelBuilder);
        defineUserCavalierEntity(modelBuilder);
        defineUserImageCacheEntity(modelBuilder);
        defineUserLevelEntity(modelBuilder);
        defineFamilyRelationEntity(modelBuilder);

        defineFamilyModelEntity(modelBuilder);
        defineUserIntimacyEntity(modelBuilder);
        defineAppConfigEntity(modelBuilder);
        defineUserOnlineEntity(modelBuilder);
        defineUserSocialEntity(modelBuilder);

        defineFamilyMemberEntity(modelBuilder);
        defineUserFriendEntity(modelBuilder);
        defineUserRelationEntity(modelBuilder);
        defineUserTimelineEntity(modelBuilder);
        defineUserCardEntity(modelBuilder);
        defineUserListShowExtraEntity(modelBuilder);
        // Serialises everything added above into the byte array that createStoreBuilder hands to
        // BoxStoreBuilder.
        return modelBuilder.build();
    }

    /**
     * Defines entity 9 with 28 properties. Property ids run from 1 to 29 with 24 unused, and they
     * are not in declaration order: dyFrameUrl and stFrameUrl take 25 and 26 but sit right after
     * portrait at 6.
     */
    private static void defineUserModelEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserModelEntity");
        // lastPropertyId repeats the id and uid of the highest-numbered property, here medalLevel
        // at 29; adding a property means giving it 30 and updating this call to match.
        entityBuilder.id(9, 713755923724512132L).lastPropertyId(29, 8933805208558980689L);
        entityBuilder.flags(1);
        // Every entity in this file starts with an id property of type code 6 and flags 129, then
        // a unique string property with flags 2080 and an index id. Only the uids and the index id
        // vary between entities.
        entityBuilder.property("id", 6).id(1, 8756223627353942811L).flags(129);
        // The index id here, 9, equals the entity id; most entities follow that pairing, but
        // FamilyModelEntity (entity 13) uses index 14, so an index id cannot be inferred from its
        // entity id.
        entityBuilder.property("unique", 9).id(2, 254673477807768047L).flags(2080).indexId(9, 2936765887709948721L);
        entityBuilder.property("uid", 5).id(3, 4276413380011600255L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 7806999447262453428L).flags(4);
        entityBuilder.property("nick", 9).id(5, 6864103114257090768L);
        entityBuilder.property("portrait", 9).id(6, 2385648318861306184L);
        entityBuilder.property("dyFrameUrl", 9).id(25, 3608097822440021673L);
        entityBuilder.property("stFrameUrl", 9).id(26, 4089399481597165274L);
        entityBuilder.property("gender", 5).id(7, 31194743697539820L).flags(4);
        entityBuilder.property("hometown", 9).id(8, 630124483248819635L);
        entityBuilder.property("birth", 9).id(9, 6687601298616810362L);
        entityBuilder.property("description", 9).id(10, 5762402703254731070L);
        entityBuilder.property("timbre", 5).id(11, 7543263468330381867L).flags(4);
        entityBuilder.property("location", 9).id(12, 3869899193707989670L);
        entityBuilder.property("official", 5).id(13, 1720172761635292650L).flags(4);
        // isVip and authentication use type code 1 here, while FamilyMemberEntity declares
        // properties with the same names using code 5, so a type code cannot be copied from one
        // entity to another by property name.
        entityBuilder.property("isVip", 1).id(23, 8084470981251162929L).flags(4);
        entityBuilder.property("authentication", 1).id(14, 6846744147575753666L).flags(4);
        entityBuilder.property("authenticationPhoto", 9).id(15, 3874496568961045157L);
        entityBuilder.property("rawString", 9).id(16, 584088132586408167L);
        entityBuilder.property("age", 5).id(17, 2322142010442547335L).flags(4);
        entityBuilder.property("constellation", 9).id(18, 977325239081709321L);
        entityBuilder.property("job", 9).id(19, 2439658048774685001L);
        entityBuilder.property("incoming", 9).id(20, 4666241434056115800L);
        entityBuilder.property("height", 9).id(21, 7019817996634358082L);
        entityBuilder.property("myFamilyId", 5).id(22, 2608356161478700293L).flags(4);
        entityBuilder.property("medalUrl", 9).id(27, 2616131199102658197L);
        entityBuilder.property("headFrameLevel", 5).id(28, 3564033001665160832L).flags(4);
        entityBuilder.property("medalLevel", 5).id(29, 8933805208558980689L).flags(4);
        // Closes this entity so the next define method can open its own.
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 4 with eight properties numbered 1 to 8 in declaration order, so the
     * lastPropertyId of 8 belongs to key, the final one.
     */
    private static void defineUserPhotoEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserPhotoEntity");
        entityBuilder.id(4, 692847528843308981L).lastPropertyId(8, 363798044183572123L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 966011526699581211L).flags(129);
        entityBuilder.property("unique", 9).id(2, 5950681815045696604L).flags(2080).indexId(4, 710621075296103564L);
        entityBuilder.property("uid", 5).id(3, 5922231192454679561L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 8057675117679983425L).flags(4);
        entityBuilder.property("url", 9).id(5, 5038795003677433675L);
        entityBuilder.property("status", 5).id(6, 8475163494367324861L).flags(4);
        entityBuilder.property("pos", 5).id(7, 8623755410144045572L).flags(4);
        entityBuilder.property("key", 9).id(8, 363798044183572123L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 5; its thirteen properties are numbered 1 to 13 in order, and lastPropertyId
     * names total, the last one declared.
     */
    private static void defineUserCavalierEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserCavalierEntity");
        entityBuilder.id(5, 7035929169244278144L).lastPropertyId(13, 8567333796828289871L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3240416620581451100L).flags(129);
        entityBuilder.property("unique", 9).id(2, 4239384527708272793L).flags(2080).indexId(5, 2845123273206125387L);
        entityBuilder.property("uid", 5).id(3, 5688208587270335508L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 147206620991206675L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 5742686886084771055L).flags(4);
        entityBuilder.property("nick", 9).id(6, 2109870736233937988L);
        entityBuilder.property("portrait", 9).id(7, 986239145579758383L);
        entityBuilder.property("gender", 5).id(8, 3871518111657246020L).flags(4);
        entityBuilder.property("birth", 9).id(9, 1233704845655243492L);
        entityBuilder.property("description", 9).id(10, 2766984372193960318L);
        // value is a string (code 9) here but code 5 in UserIntimacyEntity, another case where the
        // same name carries a different type in another entity.
        entityBuilder.property("value", 9).id(11, 1194021948825969486L);
        entityBuilder.property("point", 5).id(12, 7006826143965469370L).flags(4);
        entityBuilder.property("total", 5).id(13, 8567333796828289871L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 17, although it is the fourth entity set up, which again shows that entity
     * ids do not follow position in buildModel. Its eight properties run 1 to 8 with url last.
     */
    private static void defineUserImageCacheEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserImageCacheEntity");
        entityBuilder.id(17, 8428186488839519627L).lastPropertyId(8, 6291020976651413234L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8775336227395578517L).flags(129);
        entityBuilder.property("unique", 9).id(2, 4086312061899201378L).flags(2080).indexId(17, 727669869901022130L);
        entityBuilder.property("uid", 5).id(3, 4709517103830213448L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 445214192387277824L).flags(4);
        entityBuilder.property("path", 9).id(5, 7715942795071606581L);
        entityBuilder.property("width", 5).id(6, 4199044535267544165L).flags(4);
        entityBuilder.property("height", 5).id(7, 1127353221771833933L).flags(4);
        entityBuilder.property("url", 9).id(8, 6291020976651413234L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 11 with parallel rich and charm groups. richCurrentLevelMax and
     * charmCurrentLevelMax carry ids 17 and 18 even though each is declared in the middle of its
     * group, so lastPropertyId names charmCurrentLevelMax at 18, not charmImage at 16.
     */
    private static void defineUserLevelEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserLevelEntity");
        entityBuilder.id(11, 2747232377039488185L).lastPropertyId(18, 6247041296646004249L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5940878719020943846L).flags(129);
        entityBuilder.property("unique", 9).id(2, 8876177558114646920L).flags(2080).indexId(11, 4060320619018611188L);
        entityBuilder.property("uid", 5).id(3, 620871187084954813L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4309282920735358498L).flags(4);
        entityBuilder.property("richCurrentValue", 5).id(5, 701786755062319690L).flags(4);
        entityBuilder.property("richLevel", 5).id(6, 4846254684437964961L).flags(4);
        entityBuilder.property("richNextDiff", 5).id(7, 3522805951907754658L).flags(4);
        entityBuilder.property("richCurrentLevelMax", 5).id(17, 6809636929977458349L).flags(4);
        entityBuilder.property("richTotal", 5).id(8, 8595904062847824901L).flags(4);
        entityBuilder.property("richLevelTitle", 9).id(9, 340399296787306337L);
        entityBuilder.property("richImage", 9).id(10, 8785041084932630652L);
        entityBuilder.property("charmCurrentValue", 5).id(11, 2830928800918370859L).flags(4);
        entityBuilder.property("charmLevel", 5).id(12, 9185709420456633984L).flags(4);
        entityBuilder.property("charmNextDiff", 5).id(13, 4117921640811882619L).flags(4);
        entityBuilder.property("charmCurrentLevelMax", 5).id(18, 6247041296646004249L).flags(4);
        entityBuilder.property("charmTotal", 5).id(14, 2870908955898263821L).flags(4);
        entityBuilder.property("charmLevelTitle", 9).id(15, 4737903043905937051L);
        entityBuilder.property("charmImage", 9).id(16, 1928504844296259972L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 15, which puts fid at property 3, the slot the user-centred entities give to
     * uid, and moves uid to 5. Its seven properties run 1 to 7 with signin last.
     */
    private static void defineFamilyRelationEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("FamilyRelationEntity");
        entityBuilder.id(15, 7782411484197505183L).lastPropertyId(7, 2129764898997348932L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6777625491670571555L).flags(129);
        entityBuilder.property("unique", 9).id(2, 7617000434901225603L).flags(2080).indexId(15, 9146230903863533755L);
        entityBuilder.property("fid", 5).id(3, 5873682345531614196L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4929412219827670015L).flags(4);
        entityBuilder.property("uid", 5).id(5, 6696341928813946379L).flags(4);
        entityBuilder.property("status", 5).id(6, 8723133940832800070L).flags(4);
        entityBuilder.property("signin", 5).id(7, 2129764898997348932L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 13 with 28 scalar properties and one relation. Ids are sparse: 3, 14 to 16,
     * 23, 24, 29 to 31 and 35 are absent. lastPropertyId therefore names oStFrameUrl at 38, even
     * though it is declared in the middle of the list.
     */
    private static void defineFamilyModelEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("FamilyModelEntity");
        entityBuilder.id(13, 7486607861751677642L).lastPropertyId(38, 57497084397767210L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5639228718571902071L).flags(129);
        // Uses index id 14 rather than its entity id 13; no entity in this file uses index 13.
        entityBuilder.property("unique", 9).id(2, 3208383595351342631L).flags(2080).indexId(14, 222046828843118404L);
        // fid takes property id 5 and timestamp 4, so the declaration order here differs from the
        // numbering.
        entityBuilder.property("fid", 5).id(5, 6355392499766557142L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 7839092636522401688L).flags(4);
        entityBuilder.property("name", 9).id(6, 1012784549794930679L);
        entityBuilder.property("portrait", 9).id(7, 2552252188901111299L);
        entityBuilder.property("description", 9).id(8, 2130682266020795490L);
        entityBuilder.property("oUid", 5).id(9, 2285069781762148831L).flags(4);
        entityBuilder.property("oName", 9).id(10, 2454881913348342192L);
        entityBuilder.property("oGender", 5).id(11, 4819632526427911231L).flags(4);
        entityBuilder.property("oPortrait", 9).id(12, 7465728022002796275L);
        entityBuilder.property("oDyFrameUrl", 9).id(37, 7573841999080638603L);
        entityBuilder.property("oStFrameUrl", 9).id(38, 57497084397767210L);
        entityBuilder.property("oBirth", 9).id(25, 4544905121000690019L);
        entityBuilder.property("mCount", 5).id(13, 8610733318757328502L).flags(4);
        entityBuilder.property("vDay", 5).id(26, 4430327755764329142L).flags(4);
        entityBuilder.property("vWeek", 5).id(27, 2902786634417754521L).flags(4);
        entityBuilder.property("vTotal", 5).id(28, 8013569715399677442L).flags(4);
        entityBuilder.property("mLimit", 5).id(19, 8011418531993992457L).flags(4);
        entityBuilder.property("rWeek", 5).id(17, 9077788135374654695L).flags(4);
        entityBuilder.property("rTotal", 5).id(18, 6509144191927502003L).flags(4);
        entityBuilder.property("flTotal", 5).id(20, 2845282111537569298L).flags(4);
        entityBuilder.property("fLevel", 5).id(21, 4363208532291815022L).flags(4);
        entityBuilder.property("flCurrentLevelMax", 5).id(22, 5244122704222509930L).flags(4);
        entityBuilder.property("isMember", 5).id(32, 7226557009388606969L).flags(4);
        entityBuilder.property("role", 5).id(36, 6031089368608828990L).flags(4);
        entityBuilder.property("isSignIn", 5).id(33, 2097269188329177898L).flags(4);
        entityBuilder.property("status", 5).id(34, 6427167332438100908L).flags(4);
        // members is relation 3, whose uid is the one repeated by lastRelationId. Its last two
        // arguments, 16 and 8039732598894488163L, are the id and uid of FamilyMemberEntity and
        // must stay identical to that entity's own id call.
        entityBuilder.relation("members", 3, 1639181520088569783L, 16, 8039732598894488163L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 12. Property ids run 1 to 8 and then jump to 14 for lastShowValue, so
     * lastPropertyId is 14 although only nine properties are declared.
     */
    private static void defineUserIntimacyEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserIntimacyEntity");
        entityBuilder.id(12, 6798660271327042627L).lastPropertyId(14, 4053120330875773749L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4574504350116890877L).flags(129);
        entityBuilder.property("unique", 9).id(2, 6343715951557106923L).flags(2080).indexId(12, 633394898276875739L);
        entityBuilder.property("uid", 5).id(3, 6761378895582912575L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4030398946834920592L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 142931250391708511L).flags(4);
        entityBuilder.property("intimacy", 9).id(6, 999628985403878148L);
        entityBuilder.property("value", 5).id(7, 5675225114353119354L).flags(4);
        entityBuilder.property("intimacyIncrease", 9).id(8, 3327170813896310891L);
        entityBuilder.property("lastShowValue", 5).id(14, 4053120330875773749L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 10 with six properties in order; beauty and gift are strings with no flags,
     * like every type-9 property in this file other than unique.
     */
    private static void defineAppConfigEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("AppConfigEntity");
        entityBuilder.id(10, 2420625354291626439L).lastPropertyId(6, 7239851095685640984L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2004644872869700234L).flags(129);
        entityBuilder.property("unique", 9).id(2, 3455118723278596470L).flags(2080).indexId(10, 6958235972091539855L);
        entityBuilder.property("uid", 5).id(3, 4429048076820439245L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4976612696100391656L).flags(4);
        entityBuilder.property("beauty", 9).id(5, 1724917162372424580L);
        entityBuilder.property("gift", 9).id(6, 7239851095685640984L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 1, the lowest entity id, with six properties in order and message last.
     */
    private static void defineUserOnlineEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserOnlineEntity");
        entityBuilder.id(1, 6840084384939265001L).lastPropertyId(6, 6981855736070122188L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5456373699668669318L).flags(129);
        entityBuilder.property("unique", 9).id(2, 645296118074937108L).flags(2080).indexId(1, 4962352517644015138L);
        entityBuilder.property("uid", 5).id(3, 8975984772245928248L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 3477589107729871290L).flags(4);
        entityBuilder.property("online", 5).id(5, 8330784905702530280L).flags(4);
        entityBuilder.property("message", 9).id(6, 6981855736070122188L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 2 with seven scalar properties numbered in order, plus a to-many relation to
     * UserFriendEntity.
     */
    private static void defineUserSocialEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserSocialEntity");
        entityBuilder.id(2, 2184054672698275374L).lastPropertyId(7, 9138313969228125448L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6363022087342804585L).flags(129);
        entityBuilder.property("unique", 9).id(2, 6633669371120814304L).flags(2080).indexId(2, 5568056102215397091L);
        entityBuilder.property("uid", 5).id(3, 6230790301049644781L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 287302169467454735L).flags(4);
        entityBuilder.property("numMutual", 5).id(5, 3158632735012498355L).flags(4);
        entityBuilder.property("numFollower", 5).id(6, 7315202945005514413L).flags(4);
        entityBuilder.property("numFollowing", 5).id(7, 9138313969228125448L).flags(4);
        // friends is relation 1. Its target pair, 7 and 5969538507313226259L, matches
        // UserFriendEntity's id call, so the two must be changed together.
        entityBuilder.relation("friends", 1, 8144108872458620980L, 7, 5969538507313226259L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 16, the target of FamilyModelEntity.members. Like FamilyRelationEntity, it
     * puts fid at 3 and uid at 5. dyFrameUrl and stFrameUrl take 15 and 16, after isVip at 14, so
     * stFrameUrl is the lastPropertyId even though isVip is declared last.
     */
    private static void defineFamilyMemberEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("FamilyMemberEntity");
        entityBuilder.id(16, 8039732598894488163L).lastPropertyId(16, 5905863613733265384L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3457142791711634086L).flags(129);
        entityBuilder.property("unique", 9).id(2, 1444894532917239243L).flags(2080).indexId(16, 2694267610551343808L);
        entityBuilder.property("fid", 5).id(3, 8495169991310130778L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 3343319058382179108L).flags(4);
        entityBuilder.property("uid", 5).id(5, 3508085749889789676L).flags(4);
        entityBuilder.property("nick", 9).id(6, 752356434329193662L);
        entityBuilder.property("gender", 5).id(7, 8932868003232280165L).flags(4);
        entityBuilder.property("portrait", 9).id(8, 5782904029152902687L);
        entityBuilder.property("dyFrameUrl", 9).id(15, 6706509519579710176L);
        entityBuilder.property("stFrameUrl", 9).id(16, 5905863613733265384L);
        entityBuilder.property("birth", 9).id(9, 479260601700444708L);
        entityBuilder.property("authentication", 5).id(10, 5061180352624371131L).flags(4);
        entityBuilder.property("contribution", 5).id(11, 7263987504220876779L).flags(4);
        entityBuilder.property("isCreator", 5).id(12, 888950894356862405L).flags(4);
        entityBuilder.property("role", 5).id(13, 2192600096469593510L).flags(4);
        entityBuilder.property("isVip", 5).id(14, 5360154440527502361L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 7, the target of UserSocialEntity.friends, with sixteen properties. The frame
     * urls take 14 and 15 mid-list, and medalUrl takes 16 as both the last declared property and
     * the lastPropertyId.
     */
    private static void defineUserFriendEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserFriendEntity");
        entityBuilder.id(7, 5969538507313226259L).lastPropertyId(16, 669186367894449497L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7434642122990323185L).flags(129);
        entityBuilder.property("unique", 9).id(2, 5679370283974510534L).flags(2080).indexId(7, 1557054244069682560L);
        entityBuilder.property("uid", 5).id(3, 4017344858625996326L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 1342478872009661070L).flags(4);
        entityBuilder.property("type", 5).id(5, 810247094549530450L).flags(4);
        entityBuilder.property("targetId", 5).id(6, 3482972947065357631L).flags(4);
        entityBuilder.property("nick", 9).id(7, 1331764834166635255L);
        entityBuilder.property("portrait", 9).id(8, 2586398276892792098L);
        entityBuilder.property("dyFrameUrl", 9).id(14, 7819997020203599843L);
        entityBuilder.property("stFrameUrl", 9).id(15, 1214527496956337196L);
        entityBuilder.property("gender", 5).id(9, 5241293473090702983L).flags(4);
        entityBuilder.property("birth", 9).id(10, 5486268742014874378L);
        entityBuilder.property("description", 9).id(11, 1180223709328271431L);
        entityBuilder.property("state", 5).id(12, 5532110034431662196L).flags(4);
        // relation here is an ordinary string property, separate from the model-level links
        // declared through the relation method.
        entityBuilder.property("relation", 9).id(13, 5772279446866817224L);
        entityBuilder.property("medalUrl", 9).id(16, 669186367894449497L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 6 with seven properties numbered in declaration order, with greet last and at
     * the lastPropertyId.
     */
    private static void defineUserRelationEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserRelationEntity");
        entityBuilder.id(6, 9208376077377849196L).lastPropertyId(7, 4183259897364002807L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5101726414545165978L).flags(129);
        entityBuilder.property("unique", 9).id(2, 6143626337984394577L).flags(2080).indexId(6, 4286879780979146709L);
        entityBuilder.property("uid", 5).id(3, 8742999241924700315L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 7683946978090589789L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 6690622715347482838L).flags(4);
        entityBuilder.property("relation", 9).id(6, 8338762800708333763L);
        entityBuilder.property("greet", 5).id(7, 4183259897364002807L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 3. Property id 9 is absent, and visitCount takes 14 while being declared
     * right after likeNum at 8, so lastPropertyId is 14 with thirteen properties declared.
     */
    private static void defineUserTimelineEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserTimelineEntity");
        entityBuilder.id(3, 11968983664732563L).lastPropertyId(14, 6158348703944715492L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8001198243380451396L).flags(129);
        entityBuilder.property("unique", 9).id(2, 8357767460036330147L).flags(2080).indexId(3, 4147830284115332129L);
        entityBuilder.property("uid", 5).id(3, 5861305167981846013L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 314293454616787269L).flags(4);
        entityBuilder.property("content", 9).id(5, 4805071495306170472L);
        entityBuilder.property("postId", 9).id(6, 3871906989512323100L);
        // createTime shares type code 6 with id and timestamp, unlike the code-5 counters around
        // it such as likeNum and commentNum.
        entityBuilder.property("createTime", 6).id(7, 7049778296360927486L).flags(4);
        entityBuilder.property("likeNum", 5).id(8, 4666081620929257503L).flags(4);
        entityBuilder.property("visitCount", 5).id(14, 6158348703944715492L).flags(4);
        entityBuilder.property("city", 9).id(10, 1569361763374137164L);
        entityBuilder.property("commentNum", 5).id(11, 7488986422883816171L).flags(4);
        entityBuilder.property("likeStatus", 5).id(12, 6965498369831617268L).flags(4);
        entityBuilder.property("isDel", 5).id(13, 1119087704550920152L).flags(4);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 8 with 22 properties numbered 1 to 22 in declaration order, so cv is both the
     * last one declared and the lastPropertyId.
     */
    private static void defineUserCardEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserCardEntity");
        entityBuilder.id(8, 3627312166554705795L).lastPropertyId(22, 5698650442447252045L);
        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 8179239468248916746L).flags(129);
        entityBuilder.property("unique", 9).id(2, 5838316906852397209L).flags(2080).indexId(8, 1153124410267941732L);
        entityBuilder.property("uid", 5).id(3, 5889261318416339960L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 2388247351546720883L).flags(4);
        entityBuilder.property("position", 5).id(5, 3741432472120867238L).flags(4);
        entityBuilder.property("status", 5).id(6, 2318385077252895107L).flags(4);

        entityBuilder.property("isLike", 5).id(7, 3027066725638552417L).flags(4);

        entityBuilder.property("tagTitle", 9).id(8, 2415454948846199617L);
        entityBuilder.property("tagStartColor", 9).id(9, 5695680478702720233L);
        entityBuilder.property("tagEndColor", 9).id(10, 1687914111089445068L);
        entityBuilder.property("cardId", 5).id(11, 1231390999620081927L).flags(4);
        entityBuilder.property("tabId", 5).id(12, 8330295082721382871L).flags(4);

        entityBuilder.property("voiceUrl", 9).id(13, 2381697346425120589L);
        // duration is the only property in the file with type code 7; like the other non-string
        // properties it still carries flags 4.
        entityBuilder.property("duration", 7).id(14, 3407913908637703464L).flags(4);
        entityBuilder.property("dramaId", 5).id(15, 5857230285598331034L).flags(4);
        entityBuilder.property("coverUrl", 9).id(16, 2694066653141819756L);
        entityBuilder.property("captionText", 9).id(17, 7306868986062806409L);
        entityBuilder.property("backgroundId", 5).id(18, 6699712891340090668L).flags(4);
        entityBuilder.property("backgroundType", 5).id(19, 6268647224167952866L).flags(4);
        entityBuilder.property("backgroundUrl", 9).id(20, 8017436217789938508L);
        entityBuilder.property("isRecommend", 5).id(21, 1908991156398585200L).flags(4);
        entityBuilder.property("cv", 9).id(22, 5698650442447252045L);
        entityBuilder.entityDone();
    }

    /**
     * Defines entity 18, the highest entity id. Its id and uid are what lastEntityId in buildModel
     * repeats, and its index 18 is what lastIndexId repeats, so adding an entity or an index after
     * it means updating both markers.
     */
    private static void defineUserListShowExtraEntity(ModelBuilder modelBuilder) {
        EntityBuilder entityBuilder = modelBuilder.entity("UserListShowExtraEntity");
        entityBuilder.id(18, 8896272911365674738L).lastPropertyId(6, 8051042620917186918L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 499745876655504806L).flags(129);
        entityBuilder.property("unique", 9).id(2, 7720539243531015109L).flags(2080).indexId(18, 8240655312614280911L);
        entityBuilder.property("uid", 5).id(3, 6888537382425328243L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4731855740611908222L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 8388491465001977756L).flags(4);
        entityBuilder.property("sameProvince", 5).id(6, 8051042620917186918L).flags(4);
        entityBuilder.entityDone();
    }
}
