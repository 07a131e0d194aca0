package com.galleza.soulmatch;

import com.galleza.soulmatch.repository.entity.*;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * The ObjectBox model of the per-user database (the user, family and config entities of
 * com.galleza.soulmatch.repository.entity), as ObjectBox's build plugin generates it: entity and
 * property ids are the ones their generated EntityName_ classes carry. Every entity registered in
 * builder() also needs a build method called from getModel().
 */
public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(UserOnlineEntity_.__INSTANCE);
        builder.entity(UserSocialEntity_.__INSTANCE);
        builder.entity(UserTimelineEntity_.__INSTANCE);
        builder.entity(UserPhotoEntity_.__INSTANCE);
        builder.entity(UserCavalierEntity_.__INSTANCE);
        builder.entity(UserRelationEntity_.__INSTANCE);
        builder.entity(UserFriendEntity_.__INSTANCE);
        builder.entity(UserCardEntity_.__INSTANCE);
        builder.entity(UserModelEntity_.__INSTANCE);
        builder.entity(AppConfigEntity_.__INSTANCE);
        builder.entity(UserLevelEntity_.__INSTANCE);
        builder.entity(UserIntimacyEntity_.__INSTANCE);
        builder.entity(FamilyModelEntity_.__INSTANCE);
        builder.entity(FamilyRelationEntity_.__INSTANCE);
        builder.entity(FamilyMemberEntity_.__INSTANCE);
        builder.entity(UserListShowExtraEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(18, 3606685722661385661L);
        modelBuilder.lastIndexId(16, 2160564994046350509L);
        modelBuilder.lastRelationId(3, 3945399986740616419L);
        buildEntityUserOnlineEntity(modelBuilder);
        buildEntityUserSocialEntity(modelBuilder);
        buildEntityUserTimelineEntity(modelBuilder);
        buildEntityUserPhotoEntity(modelBuilder);
        buildEntityUserCavalierEntity(modelBuilder);
        buildEntityUserRelationEntity(modelBuilder);
        buildEntityUserFriendEntity(modelBuilder);
        buildEntityUserCardEntity(modelBuilder);
        buildEntityUserModelEntity(modelBuilder);
        buildEntityAppConfigEntity(modelBuilder);
        buildEntityUserLevelEntity(modelBuilder);
        buildEntityUserIntimacyEntity(modelBuilder);
        buildEntityFamilyModelEntity(modelBuilder);
        buildEntityFamilyRelationEntity(modelBuilder);
        buildEntityFamilyMemberEntity(modelBuilder);
        buildEntityUserListShowExtraEntity(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityUserOnlineEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserOnlineEntity");
        entityBuilder.id(1, 3974472180483494549L).lastPropertyId(6, 3567650918811027160L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1874370060911115832L).flags(129);
        entityBuilder.property("unique", 9).id(2, 863997935906379235L).flags(2080).indexId(1, 286047027601169588L);
        entityBuilder.property("uid", 5).id(3, 809316977769350589L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 1710120207266921767L).flags(4);
        entityBuilder.property("online", 5).id(5, 1615799251266681025L).flags(4);
        entityBuilder.property("message", 9).id(6, 3567650918811027160L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserSocialEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserSocialEntity");
        entityBuilder.id(2, 3806181192090944904L).lastPropertyId(7, 30647297799865309L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2198596463150913214L).flags(129);
        entityBuilder.property("unique", 9).id(2, 2417773760517496459L).flags(2080).indexId(2, 3553150927777381754L);
        entityBuilder.property("uid", 5).id(3, 2507878327640409979L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 2312422107965567750L).flags(4);
        entityBuilder.property("numMutual", 5).id(5, 525593721925200101L).flags(4);
        entityBuilder.property("numFollower", 5).id(6, 3074778324846667419L).flags(4);
        entityBuilder.property("numFollowing", 5).id(7, 30647297799865309L).flags(4);
        entityBuilder.relation("friends", 1, 3214352699374015788L, 7, 4008236718479115377L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserTimelineEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserTimelineEntity");
        entityBuilder.id(3, 3909540233252564652L).lastPropertyId(14, 2586392333823240583L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2779372861888566155L).flags(129);
        entityBuilder.property("unique", 9).id(2, 397987138790924072L).flags(2080).indexId(3, 3288151925371094231L);
        entityBuilder.property("uid", 5).id(3, 3711295342361485629L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 3150268302673251350L).flags(4);
        entityBuilder.property("content", 9).id(5, 218092472010709457L);
        entityBuilder.property("postId", 9).id(6, 1106791421715625336L);
        entityBuilder.property("createTime", 6).id(7, 2549986087408698684L).flags(4);
        entityBuilder.property("likeNum", 5).id(8, 1447480793104560669L).flags(4);
        entityBuilder.property("visitCount", 5).id(14, 2586392333823240583L).flags(4);
        entityBuilder.property("city", 9).id(10, 547434012720083122L);
        entityBuilder.property("commentNum", 5).id(11, 1069740972710002552L).flags(4);
        entityBuilder.property("likeStatus", 5).id(12, 39071449844241213L).flags(4);
        entityBuilder.property("isDel", 5).id(13, 3014703556577801433L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserPhotoEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserPhotoEntity");
        entityBuilder.id(4, 767690962813189991L).lastPropertyId(8, 4316262722085345717L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1713217869777223127L).flags(129);
        entityBuilder.property("unique", 9).id(2, 1448283289167119751L).flags(2080).indexId(4, 955565188707350507L);
        entityBuilder.property("uid", 5).id(3, 775960077719367684L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4358070204968315311L).flags(4);
        entityBuilder.property("url", 9).id(5, 4209213469702862875L);
        entityBuilder.property("status", 5).id(6, 1851332084272010863L).flags(4);
        entityBuilder.property("pos", 5).id(7, 2169206491968992816L).flags(4);
        entityBuilder.property("key", 9).id(8, 4316262722085345717L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserCavalierEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserCavalierEntity");
        entityBuilder.id(5, 3825549360573910427L).lastPropertyId(13, 629281749673946121L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1884332798349409231L).flags(129);
        entityBuilder.property("unique", 9).id(2, 3107096995725449773L).flags(2080).indexId(5, 3185682212158685206L);
        entityBuilder.property("uid", 5).id(3, 1333885431669583978L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 239511454883299687L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 314023562294975158L).flags(4);
        entityBuilder.property("nick", 9).id(6, 2419298929815721844L);
        entityBuilder.property("portrait", 9).id(7, 4378073227558579746L);
        entityBuilder.property("gender", 5).id(8, 958501781222172571L).flags(4);
        entityBuilder.property("birth", 9).id(9, 134305832919439395L);
        entityBuilder.property("description", 9).id(10, 1832866460235945128L);
        entityBuilder.property("value", 9).id(11, 2917909832107416691L);
        entityBuilder.property("point", 5).id(12, 2755427968230143369L).flags(4);
        entityBuilder.property("total", 5).id(13, 629281749673946121L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserRelationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserRelationEntity");
        entityBuilder.id(6, 3292250742029698232L).lastPropertyId(7, 3624069753276149003L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2481341902813593637L).flags(129);
        entityBuilder.property("unique", 9).id(2, 2460936700291020965L).flags(2080).indexId(6, 4599213647816794031L);
        entityBuilder.property("uid", 5).id(3, 3914312619795009088L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 3679603993646628681L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 411505985288537958L).flags(4);
        entityBuilder.property("relation", 9).id(6, 4121178119987477099L);
        entityBuilder.property("greet", 5).id(7, 3624069753276149003L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserFriendEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserFriendEntity");
        entityBuilder.id(7, 4008236718479115377L).lastPropertyId(16, 1241742939730865242L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 236139031360029912L).flags(129);
        entityBuilder.property("unique", 9).id(2, 1369443015446528936L).flags(2080).indexId(7, 4451480560186283650L);
        entityBuilder.property("uid", 5).id(3, 2899252346765725796L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 1570524784335247041L).flags(4);
        entityBuilder.property("type", 5).id(5, 896083423514279218L).flags(4);
        entityBuilder.property("targetId", 5).id(6, 2944590130387142211L).flags(4);
        entityBuilder.property("nick", 9).id(7, 4506989806504357697L);
        entityBuilder.property("portrait", 9).id(8, 3212979809368198496L);
        entityBuilder.property("dyFrameUrl", 9).id(14, 4403964484196890208L);
        entityBuilder.property("stFrameUrl", 9).id(15, 997378594312092815L);
        entityBuilder.property("gender", 5).id(9, 3706616553792086927L).flags(4);
        entityBuilder.property("birth", 9).id(10, 2872362696931356151L);
        entityBuilder.property("description", 9).id(11, 2228661245597881052L);
        entityBuilder.property("state", 5).id(12, 3417454354319381835L).flags(4);
        entityBuilder.property("relation", 9).id(13, 4609242400746123958L);
        entityBuilder.property("medalUrl", 9).id(16, 1241742939730865242L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserCardEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserCardEntity");
        entityBuilder.id(8, 1017959669027391870L).lastPropertyId(22, 3015587418398702574L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3863280073721791724L).flags(129);
        entityBuilder.property("unique", 9).id(2, 1181594372505415452L).flags(2080).indexId(8, 1588623086495720075L);
        entityBuilder.property("uid", 5).id(3, 1300308426596335699L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 417117749042239164L).flags(4);
        entityBuilder.property("position", 5).id(5, 4426165925949162931L).flags(4);
        entityBuilder.property("status", 5).id(6, 2110893799332190946L).flags(4);
        entityBuilder.property("isLike", 5).id(7, 1111638644614118049L).flags(4);
        entityBuilder.property("tagTitle", 9).id(8, 1781223335201890911L);
        entityBuilder.property("tagStartColor", 9).id(9, 3085974062413224197L);
        entityBuilder.property("tagEndColor", 9).id(10, 2730239192428501010L);
        entityBuilder.property("cardId", 5).id(11, 2588212795802957973L).flags(4);
        entityBuilder.property("tabId", 5).id(12, 3781909530716276756L).flags(4);
        entityBuilder.property("voiceUrl", 9).id(13, 2905751433325890846L);
        entityBuilder.property("duration", 7).id(14, 1759465854176072692L).flags(4);
        entityBuilder.property("dramaId", 5).id(15, 3482173700791857730L).flags(4);
        entityBuilder.property("coverUrl", 9).id(16, 1823815284740832365L);
        entityBuilder.property("captionText", 9).id(17, 2905747386729190742L);
        entityBuilder.property("backgroundId", 5).id(18, 747581397432797782L).flags(4);
        entityBuilder.property("backgroundType", 5).id(19, 3657601726782184809L).flags(4);
        entityBuilder.property("backgroundUrl", 9).id(20, 535813781673956304L);
        entityBuilder.property("isRecommend", 5).id(21, 2059214897697961555L).flags(4);
        entityBuilder.property("cv", 9).id(22, 3015587418398702574L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserModelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserModelEntity");
        entityBuilder.id(9, 1514453217820765543L).lastPropertyId(29, 897216070819690441L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2580954109703462117L).flags(129);
        entityBuilder.property("unique", 9).id(2, 3240503479953308685L).flags(2080).indexId(9, 1581316993763833618L);
        entityBuilder.property("uid", 5).id(3, 4193025883725296719L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 532246765071135221L).flags(4);
        entityBuilder.property("nick", 9).id(5, 531249646645702637L);
        entityBuilder.property("portrait", 9).id(6, 1978993843347010308L);
        entityBuilder.property("dyFrameUrl", 9).id(25, 796966710563543695L);
        entityBuilder.property("stFrameUrl", 9).id(26, 2894746121170809192L);
        entityBuilder.property("gender", 5).id(7, 1374586816476974117L).flags(4);
        entityBuilder.property("hometown", 9).id(8, 1148861757559242620L);
        entityBuilder.property("birth", 9).id(9, 2507485440899368023L);
        entityBuilder.property("description", 9).id(10, 2703238350120103624L);
        entityBuilder.property("timbre", 5).id(11, 1608878351903158935L).flags(4);
        entityBuilder.property("location", 9).id(12, 415002229889555645L);
        entityBuilder.property("official", 5).id(13, 2223178177850542456L).flags(4);
        entityBuilder.property("isVip", 1).id(23, 1799802233130044191L).flags(4);
        entityBuilder.property("authentication", 1).id(14, 2468056752008854264L).flags(4);
        entityBuilder.property("authenticationPhoto", 9).id(15, 530185289264045920L);
        entityBuilder.property("rawString", 9).id(16, 1128441035595003468L);
        entityBuilder.property("age", 5).id(17, 2207341068275859638L).flags(4);
        entityBuilder.property("constellation", 9).id(18, 2927249052958453339L);
        entityBuilder.property("job", 9).id(19, 823726397347619204L);
        entityBuilder.property("incoming", 9).id(20, 2904014170341097081L);
        entityBuilder.property("height", 9).id(21, 2915927952918467655L);
        entityBuilder.property("myFamilyId", 5).id(22, 2268293981257355159L).flags(4);
        entityBuilder.property("medalUrl", 9).id(27, 1780437755194221411L);
        entityBuilder.property("headFrameLevel", 5).id(28, 1804806537616303002L).flags(4);
        entityBuilder.property("medalLevel", 5).id(29, 897216070819690441L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityAppConfigEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AppConfigEntity");
        entityBuilder.id(10, 3736384800288729066L).lastPropertyId(6, 3599087194359763936L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2659914919719474137L).flags(129);
        entityBuilder.property("unique", 9).id(2, 3847674336295890995L).flags(2080).indexId(10, 4156138465618551557L);
        entityBuilder.property("uid", 5).id(3, 2155104305131700551L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4310287151580991983L).flags(4);
        entityBuilder.property("beauty", 9).id(5, 25164552073649056L);
        entityBuilder.property("gift", 9).id(6, 3599087194359763936L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserLevelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserLevelEntity");
        entityBuilder.id(11, 2590228973668779107L).lastPropertyId(18, 970275553651329619L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1940125538726407915L).flags(129);
        entityBuilder.property("unique", 9).id(2, 2115427361371422693L).flags(2080).indexId(11, 4498614774494037992L);
        entityBuilder.property("uid", 5).id(3, 1891210687469671755L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4497462449660597564L).flags(4);
        entityBuilder.property("richCurrentValue", 5).id(5, 3177814687246707563L).flags(4);
        entityBuilder.property("richLevel", 5).id(6, 2997400427032748572L).flags(4);
        entityBuilder.property("richNextDiff", 5).id(7, 2171837147196164409L).flags(4);
        entityBuilder.property("richCurrentLevelMax", 5).id(17, 316461463945741776L).flags(4);
        entityBuilder.property("richTotal", 5).id(8, 517964632839052514L).flags(4);
        entityBuilder.property("richLevelTitle", 9).id(9, 4113355225283834918L);
        entityBuilder.property("richImage", 9).id(10, 3327078243323619584L);
        entityBuilder.property("charmCurrentValue", 5).id(11, 3202050319278412380L).flags(4);
        entityBuilder.property("charmLevel", 5).id(12, 1241762190176028295L).flags(4);
        entityBuilder.property("charmNextDiff", 5).id(13, 4129015541634392123L).flags(4);
        entityBuilder.property("charmCurrentLevelMax", 5).id(18, 970275553651329619L).flags(4);
        entityBuilder.property("charmTotal", 5).id(14, 1841520305822493886L).flags(4);
        entityBuilder.property("charmLevelTitle", 9).id(15, 1535661761440007191L);
        entityBuilder.property("charmImage", 9).id(16, 744166960647172598L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserIntimacyEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserIntimacyEntity");
        entityBuilder.id(12, 3820542516279143050L).lastPropertyId(14, 1741571682075756027L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1531593287524284112L).flags(129);
        entityBuilder.property("unique", 9).id(2, 2997226752441798920L).flags(2080).indexId(12, 717414714552167307L);
        entityBuilder.property("uid", 5).id(3, 2481800383324481089L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 2670995439426980744L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 2121777581417825182L).flags(4);
        entityBuilder.property("intimacy", 9).id(6, 1107458398505123189L);
        entityBuilder.property("value", 5).id(7, 2271127809672290059L).flags(4);
        entityBuilder.property("intimacyIncrease", 9).id(8, 428358900134239894L);
        entityBuilder.property("lastShowValue", 5).id(14, 1741571682075756027L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityFamilyModelEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FamilyModelEntity");
        entityBuilder.id(13, 4572488515792783340L).lastPropertyId(38, 4114862505249133721L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3404099511101253855L).flags(129);
        entityBuilder.property("unique", 9).id(2, 4526159732568302357L).flags(2080).indexId(13, 1723980258849997964L);
        entityBuilder.property("fid", 5).id(5, 212717169313235049L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4283989751258508547L).flags(4);
        entityBuilder.property("name", 9).id(6, 3250857677074720068L);
        entityBuilder.property("portrait", 9).id(7, 227260044705178652L);
        entityBuilder.property("description", 9).id(8, 3726986406546566344L);
        entityBuilder.property("oUid", 5).id(9, 383931444651477761L).flags(4);
        entityBuilder.property("oName", 9).id(10, 1846402235533458154L);
        entityBuilder.property("oGender", 5).id(11, 4231767355970170165L).flags(4);
        entityBuilder.property("oPortrait", 9).id(12, 1547780799891898475L);
        entityBuilder.property("oDyFrameUrl", 9).id(37, 3095948695528996356L);
        entityBuilder.property("oStFrameUrl", 9).id(38, 4114862505249133721L);
        entityBuilder.property("oBirth", 9).id(25, 4051095505125236100L);
        entityBuilder.property("mCount", 5).id(13, 1861855467486649612L).flags(4);
        entityBuilder.property("vDay", 5).id(26, 3116109151957011000L).flags(4);
        entityBuilder.property("vWeek", 5).id(27, 2399465201090632842L).flags(4);
        entityBuilder.property("vTotal", 5).id(28, 2584863183930660541L).flags(4);
        entityBuilder.property("mLimit", 5).id(19, 837252767029976921L).flags(4);
        entityBuilder.property("rWeek", 5).id(17, 1379399746935213856L).flags(4);
        entityBuilder.property("rTotal", 5).id(18, 4485925590097139057L).flags(4);
        entityBuilder.property("flTotal", 5).id(20, 1077437199943715106L).flags(4);
        entityBuilder.property("fLevel", 5).id(21, 2433065980821727736L).flags(4);
        entityBuilder.property("flCurrentLevelMax", 5).id(22, 3859946601750119462L).flags(4);
        entityBuilder.property("isMember", 5).id(32, 2469083335737253939L).flags(4);
        entityBuilder.property("role", 5).id(36, 1722182801913703945L).flags(4);
        entityBuilder.property("isSignIn", 5).id(33, 1386576550348541927L).flags(4);
        entityBuilder.property("status", 5).id(34, 4067600324747392281L).flags(4);
        entityBuilder.relation("members", 3, 3945399986740616419L, 16, 240250439487555245L);
        entityBuilder.entityDone();
    }

    private static void buildEntityFamilyRelationEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FamilyRelationEntity");
        entityBuilder.id(15, 2091544363156365642L).lastPropertyId(7, 4328503143202789110L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4461924705818956865L).flags(129);
        entityBuilder.property("unique", 9).id(2, 207128214245753799L).flags(2080).indexId(14, 1817291913848307672L);
        entityBuilder.property("fid", 5).id(3, 1473296309217601390L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 3128025757861715547L).flags(4);
        entityBuilder.property("uid", 5).id(5, 1628148076250591817L).flags(4);
        entityBuilder.property("status", 5).id(6, 1049494329209345346L).flags(4);
        entityBuilder.property("signin", 5).id(7, 4328503143202789110L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityFamilyMemberEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FamilyMemberEntity");
        entityBuilder.id(16, 240250439487555245L).lastPropertyId(16, 3431163361981263767L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 498754494775075318L).flags(129);
        entityBuilder.property("unique", 9).id(2, 3031046677846037574L).flags(2080).indexId(15, 3476575117080086181L);
        entityBuilder.property("fid", 5).id(3, 4033932273280181469L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 4053139668002793028L).flags(4);
        entityBuilder.property("uid", 5).id(5, 1810467064830982830L).flags(4);
        entityBuilder.property("nick", 9).id(6, 2422688373944892295L);
        entityBuilder.property("gender", 5).id(7, 3148567529257267424L).flags(4);
        entityBuilder.property("portrait", 9).id(8, 4339211828950142786L);
        entityBuilder.property("dyFrameUrl", 9).id(15, 896853338832889574L);
        entityBuilder.property("stFrameUrl", 9).id(16, 3431163361981263767L);
        entityBuilder.property("birth", 9).id(9, 1574778645489338393L);
        entityBuilder.property("authentication", 5).id(10, 350298192276317718L).flags(4);
        entityBuilder.property("contribution", 5).id(11, 3846069136448390770L).flags(4);
        entityBuilder.property("isCreator", 5).id(12, 4451972365689809409L).flags(4);
        entityBuilder.property("role", 5).id(13, 3659327758485972315L).flags(4);
        entityBuilder.property("isVip", 5).id(14, 1020965851957980145L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityUserListShowExtraEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("UserListShowExtraEntity");
        entityBuilder.id(18, 3606685722661385661L).lastPropertyId(6, 62975895586384062L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1058430916967680553L).flags(129);
        entityBuilder.property("unique", 9).id(2, 3671565084653155244L).flags(2080).indexId(16, 2160564994046350509L);
        entityBuilder.property("uid", 5).id(3, 632158785456627793L).flags(4);
        entityBuilder.property("timestamp", 6).id(4, 565087396262898000L).flags(4);
        entityBuilder.property("targetId", 5).id(5, 1335913737556203681L).flags(4);
        entityBuilder.property("sameProvince", 5).id(6, 62975895586384062L).flags(4);
        entityBuilder.entityDone();
    }
}
